package act_01;

import org.junit.Test;

/**
 * Job 11: left idle, the main menu plays a demo frame and comes back by itself; '5' leaves the
 * demo early.
 */
public class DemoTest
{
    @Test
    public void idleMenuPlaysTheDemo() throws Exception
    {
        Phone.toMenu();
        Phone.waitFor("screen", 5, 15);
        Phone.waitUntil(() -> Phone.flag("demoMode"), 1, "demo mode");
        Phone.waitFor("screen", 4, 5);
        Phone.press(Phone.FIVE, "screen", 2);

        Phone.waitFor("screen", 5, 15);
        Phone.waitFor("screen", 4, 5);
        Phone.waitFor("phaseTimer", 7, 15);
        Phone.waitFor("phaseTimer", 17, 15);
        Phone.waitFor("screen", 2, 10);
    }
}
