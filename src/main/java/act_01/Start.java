package act_01;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the one game canvas, and the canvas calls exit() when
 * its loop ends.
 */
public class Start extends MIDlet
{
    private static Start instance;
    private BallGameCanvas canvas;

    public Start()
    {
        instance = this;
    }

    public void startApp()
    {
        if(canvas == null)
        {
            canvas = new BallGameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
    }

    public static void exit()
    {
        instance.notifyDestroyed();
    }
}
