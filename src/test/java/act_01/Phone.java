package act_01;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator the way the phone does and reaches the running canvas. The
 * emulator loads the game through its own class loader, so the canvas is read by reflection.
 */
final class Phone
{
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int FIVE = 53;

    static Object canvas;

    interface Check
    {
        boolean ok() throws Exception;
    }

    private Phone()
    {
    }

    static void start() throws Exception
    {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "act_01.Start"});
        for(int i = 0; i < 100 && canvas == null; i++)
        {
            Thread.sleep(50);
            canvas = display().getCurrent();
        }
    }

    static Display display()
    {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    static void key(int code)
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    static Field field(String name) throws Exception
    {
        Field f = canvas.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) throws Exception
    {
        return field(name).get(canvas);
    }

    static int number(String name) throws Exception
    {
        return ((Number) get(name)).intValue();
    }

    static boolean flag(String name) throws Exception
    {
        return ((Boolean) get(name)).booleanValue();
    }

    static void set(String name, Object value) throws Exception
    {
        field(name).set(canvas, value);
    }

    static Object call(String name) throws Exception
    {
        Method m = canvas.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(canvas);
    }

    /**
     * True while the player is started and MicroEmulator's MIDI sequencer really plays the file.
     */
    static boolean musicPlaying() throws Exception
    {
        Player player = (Player) get("midiPlayer");
        Field f = player.getClass().getDeclaredField("sequencer");
        f.setAccessible(true);
        Sequencer sequencer = (Sequencer) f.get(player);
        return player.getState() == Player.STARTED && sequencer != null && sequencer.isRunning();
    }

    /**
     * Waits until the check holds, and fails after the given seconds.
     */
    static void waitUntil(Check check, int seconds, String what) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while(!check.ok())
        {
            if(System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the int or byte field holds the value.
     */
    static void waitFor(final String name, final int value, int seconds) throws Exception
    {
        waitUntil(() -> number(name) == value, seconds, name + " " + value + " (it is " + number(name) + ")");
    }

    /**
     * Presses a key until the check holds. The game reads one key a tick, and a key that comes
     * between a tick's update and its paint can be dropped, so a press with no effect is
     * repeated.
     */
    static void press(int code, Check done, String what) throws Exception
    {
        for(int i = 0; i < 5 && !done.ok(); i++)
        {
            key(code);
            long end = System.currentTimeMillis() + 1000;
            while(!done.ok() && System.currentTimeMillis() < end)
            {
                Thread.sleep(20);
            }
        }
        waitUntil(done, 0, what);
    }

    static void press(int code, final String name, final int value) throws Exception
    {
        press(code, () -> number(name) == value, name + " " + value + " (it is " + number(name) + ")");
    }

    /**
     * Starts the game and waits until the main menu takes keys.
     */
    static void toMenu() throws Exception
    {
        start();
        waitFor("screen", 2, 10);
        waitFor("introDone", 1, 5);
    }

    /**
     * From the main menu: the first entry, the sound question, the first bowler, and 5 to leave
     * the intro. The game then waits for the first aim.
     */
    static void startGame(boolean music) throws Exception
    {
        press(FIVE, "menuState", 5);
        press(music ? FIVE : SOFT_RIGHT, "screen", 5);
        press(FIRE, "screen", 4);
        press(FIVE, () -> !flag("demoMode"), "the intro to end");
        waitForAim();
    }

    static void waitForAim() throws Exception
    {
        waitUntil(() -> number("phaseTimer") == 4 && number("aimMode") == 0, 30, "aiming");
    }

    /**
     * Sets the angle, stops the spin slider and the power meter, and throws.
     */
    static void bowl() throws Exception
    {
        press(FIVE, "aimMode", 1);
        press(FIVE, "aimMode", 2);
        press(FIVE, "aimMode", 0);
    }
}
