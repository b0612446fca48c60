package act_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 5 and the end of job 7: a whole game played with the player's keys ends on the ranking
 * page with its score in the table, and the right soft key starts a new game.
 */
public class GameTest
{
    @Test
    public void tenFramesEndOnTheRankingPage() throws Exception
    {
        Phone.toMenu();
        Phone.startGame(false);
        int boards = 0;
        int total = -1;
        while(Phone.number("screen") != 11)
        {
            Phone.waitUntil(() -> Phone.number("screen") == 11 || Phone.number("phaseTimer") == 17
                || Phone.number("phaseTimer") == 4 && Phone.number("aimMode") == 0, 30, "a ball or a score board");
            if(Phone.number("phaseTimer") == 17)
            {
                boards++;
                Thread.sleep(300);
                total = ((int[]) Phone.get("runningScore2"))[9];
                Phone.press(Phone.FIVE, () -> Phone.number("phaseTimer") != 17 || Phone.number("screen") == 11,
                    "the next frame");
            } else
            if(Phone.number("screen") == 4)
            {
                Phone.bowl();
            }
        }
        assertTrue("a score board for each frame, saw " + boards, boards >= 10);
        assertTrue("the game scored", total > 0);
        Phone.waitFor("lastScore", total, 5);
        int[] table = (int[]) Phone.get("highScores");
        boolean ranked = false;
        for(int score : table)
        {
            ranked |= score == total;
        }
        assertTrue(Arrays.toString(table), ranked);

        Phone.press(Phone.SOFT_RIGHT, "screen", 4);
        Phone.waitForAim();
        assertEquals(0, Phone.number("currentFrame"));
    }
}
