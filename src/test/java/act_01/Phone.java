package act_01;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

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

    private Phone()
    {
    }

    static void start() throws Exception
    {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "act_01.Start"});
        for(int i = 0; i < 100 && canvas == null; i++)
        {
            Thread.sleep(50);
            canvas = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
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
     * Waits until the int or byte field holds the value, and fails after the given seconds.
     */
    static void waitFor(String name, int value, int seconds) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while(number(name) != value)
        {
            if(System.currentTimeMillis() > end)
            {
                throw new AssertionError(name + " is " + number(name) + ", not " + value);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Presses a key, then waits long enough for one tick of the game loop to read it.
     */
    static void press(int code) throws Exception
    {
        key(code);
        Thread.sleep(250);
    }
}
