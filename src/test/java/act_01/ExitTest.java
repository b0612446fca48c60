package act_01;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 12: the fifth menu entry ends the game loop, and the MIDlet tells the phone it is
 * destroyed.
 */
public class ExitTest
{
    @Test
    public void fifthMenuEntryEndsTheMidlet() throws Exception
    {
        Phone.start();
        Phone.waitFor("screen", 2, 10);
        Phone.waitFor("introDone", 1, 5);
        Phone.press(Phone.UP);
        Phone.waitFor("menuCursor", 4, 5);
        Phone.press(Phone.FIVE);
        for(int i = 0; i < 50 && "act_01.Start".equals(MIDletBridge.getCurrentMIDlet().getClass().getName()); i++)
        {
            Thread.sleep(100);
        }
        assertNotEquals("act_01.Start", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
