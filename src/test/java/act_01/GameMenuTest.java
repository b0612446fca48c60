/*
 * Starts a game with music, sets the angle, then opens the in-play menu through openMenu before
 * each choice. Each step presses a key until a canvas field, read by reflection, shows the
 * expected value. openMenu waits for transition to reach 1 before the menu gets any key.
 */
package act_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Job 8: the left soft key in play opens the game menu: continue, settings, help and exit.
 */
public class GameMenuTest
{
    @Test
    public void continueSettingsHelpAndExit() throws Exception
    {
        Phone.toMenu();
        Phone.startGame(true);
        Phone.press(Phone.FIVE, "aimMode", 1);

        openMenu();
        Phone.press(Phone.FIVE, "screen", 4);
        // Waiting for transition 0 lets play resume, and the asserts check that the aim step set
        // before the menu was kept.
        Phone.waitFor("transition", 0, 5);
        assertEquals(4, Phone.number("phaseTimer"));
        assertEquals(1, Phone.number("aimMode"));

        openMenu();
        Phone.press(Phone.DOWN, "menuCursor", 1);
        Phone.press(Phone.FIVE, "subScreen", 6);
        Phone.press(Phone.FIVE, () -> !Phone.flag("musicOn"), "music off");
        Phone.waitUntil(() -> !Phone.musicPlaying(), 5, "the music to stop");
        Phone.press(Phone.FIVE, () -> Phone.flag("musicOn"), "music on");
        Phone.waitUntil(Phone::musicPlaying, 5, "the music to play");
        Phone.press(Phone.SOFT_RIGHT, "subScreen", 0);

        Phone.press(Phone.DOWN, "menuCursor", 2);
        Phone.press(Phone.FIVE, "subScreen", 2);
        Phone.press(Phone.SOFT_RIGHT, "subScreen", 0);

        // Exit returns to the main menu and leaves music off, though it was turned back on.
        Phone.press(Phone.UP, "menuCursor", 3);
        Phone.press(Phone.FIVE, "screen", 2);
        assertEquals(0, Phone.number("menuState"));
        assertFalse(Phone.flag("musicOn"));
        Phone.waitUntil(() -> !Phone.musicPlaying(), 5, "the music to stop");
    }

    private static void openMenu() throws Exception
    {
        Phone.press(Phone.SOFT_LEFT, "screen", 10);
        Phone.waitFor("transition", 1, 5);
    }
}
