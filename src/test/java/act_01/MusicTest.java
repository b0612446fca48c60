/*
 * Starts one game with music and one without, checking the emulator's sequencer each time; the
 * in-play menu's exit entry leads back between them.
 */
package act_01;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 9: the answer to the sound question starts the looping music or leaves it stopped.
 */
public class MusicTest
{
    @Test
    public void soundQuestionStartsOrLeavesTheMusic() throws Exception
    {
        Phone.toMenu();
        Phone.startGame(true);
        assertTrue(Phone.musicPlaying());
        Thread.sleep(3000);
        assertTrue("loops past the end of the file", Phone.musicPlaying());

        Phone.press(Phone.SOFT_LEFT, "screen", 10);
        Phone.waitFor("transition", 1, 5);
        Phone.press(Phone.UP, "menuCursor", 3);
        Phone.press(Phone.FIVE, "screen", 2);
        // The second game can start only once introDone is 1 again.
        Phone.waitFor("introDone", 1, 5);
        Phone.startGame(false);
        assertFalse(Phone.musicPlaying());
    }
}
