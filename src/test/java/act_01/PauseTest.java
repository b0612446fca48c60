package act_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Job 10: when another screen hides the game, it pauses on a "press any key" page, and any key
 * returns to where the player was.
 */
public class PauseTest
{
    @Test
    public void hiddenGamePausesUntilAKey() throws Exception
    {
        Phone.toMenu();
        Phone.startGame(true);

        Phone.display().setCurrent(new Form("call"));
        Phone.waitFor("screen", 15, 5);
        assertFalse(Phone.musicPlaying());

        Phone.display().setCurrent((Displayable) Phone.canvas);
        Phone.waitUntil(() -> Phone.display().getCurrent() == Phone.canvas, 5, "the game to show again");
        Phone.press(Phone.DOWN, "screen", 4);
        Phone.waitUntil(Phone::musicPlaying, 5, "the music to play again");
        assertEquals(4, Phone.number("phaseTimer"));
    }
}
