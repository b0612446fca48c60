package act_01;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 7: a score joins the table of the five best, highest first, and the table comes back from
 * the record store.
 */
public class RankingTest
{
    @Test
    public void scoresAreRankedAndSaved() throws Exception
    {
        Phone.toMenu();
        // The menu catches a pending score on every tick.
        Phone.set("highScores", new int[] {200, 150, 100, 80, 50});
        score(120);
        assertArrayEquals(new int[] {200, 150, 120, 100, 80}, (int[]) Phone.get("highScores"));
        assertEquals(2, Phone.number("newScoreRank"));
        score(100);
        assertArrayEquals(new int[] {200, 150, 120, 100, 100}, (int[]) Phone.get("highScores"));
        assertEquals(4, Phone.number("newScoreRank"));

        Phone.set("highScores", new int[] {200, 0, 0, 0, 0});
        Phone.set("lastRoundScore", 0);
        Thread.sleep(300);
        assertArrayEquals(new int[] {200, 0, 0, 0, 0}, (int[]) Phone.get("highScores"));

        // A game ends by leaving its score pending and showing the ranking page.
        Phone.set("lastRoundScore", 130);
        Phone.set("screen", 11);
        Phone.waitFor("lastScore", 130, 5);
        Phone.press(Phone.SOFT_LEFT, "screen", 2);
        Phone.set("highScores", new int[5]);
        Phone.call("loadRecords");
        assertArrayEquals(new int[] {200, 130, 0, 0, 0}, (int[]) Phone.get("highScores"));
    }

    private static void score(int points) throws Exception
    {
        Phone.set("lastRoundScore", points);
        Phone.waitFor("lastRoundScore", 0, 5);
    }
}
