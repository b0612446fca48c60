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
        Phone.waitFor("screen", 5, 30);
        Phone.waitFor("screen", 4, 10);
        Phone.waitUntil(() -> Phone.flag("demoMode"), 1, "demo mode");
        Phone.press(Phone.FIVE, "screen", 2);

        Phone.waitFor("screen", 5, 30);
        Phone.waitFor("screen", 4, 10);
        Phone.waitFor("phaseTimer", 7, 30);
        Phone.waitFor("phaseTimer", 17, 30);
        Phone.waitFor("screen", 2, 20);
    }
}
