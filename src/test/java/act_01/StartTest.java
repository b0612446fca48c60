package act_01;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 1: the splash gives way to the main menu, with the menu's images loaded.
 */
public class StartTest
{
    @Test
    public void splashGivesWayToMainMenu() throws Exception
    {
        Phone.start();
        Phone.waitFor("screen", 1, 5);
        Phone.waitFor("screen", 2, 10);
        assertNotNull(Phone.get("openImage"));
        assertNotNull(Phone.get("pointImage"));
        assertNotNull(Phone.get("ballTitleImage"));
        assertNotNull(Phone.get("peopleImage"));
    }
}
