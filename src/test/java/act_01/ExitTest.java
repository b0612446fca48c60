package act_01;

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
        Phone.toMenu();
        Phone.press(Phone.UP, "menuCursor", 4);
        Phone.press(Phone.FIVE, () -> !"act_01.Start".equals(MIDletBridge.getCurrentMIDlet().getClass().getName()),
            "the MIDlet to end");
    }
}
