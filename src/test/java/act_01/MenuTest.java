package act_01;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 2, 3 and 4: the main menu's cursor, and the pages that open from it and return.
 */
public class MenuTest
{
    @BeforeClass
    public static void toMenu() throws Exception
    {
        Phone.toMenu();
    }

    @Test
    public void cursorMovesAndWraps() throws Exception
    {
        Phone.press(Phone.DOWN, "menuCursor", 1);
        Phone.press(Phone.UP, "menuCursor", 0);
        Phone.press(Phone.UP, "menuCursor", 4);
        Phone.press(Phone.DOWN, "menuCursor", 0);
    }

    @Test
    public void helpAndAboutOpenAndReturn() throws Exception
    {
        open(2, 2);
        open(3, 3);
    }

    @Test
    public void rankingOpensAndReturns() throws Exception
    {
        open(1, 6);
    }

    /**
     * Selects the entry, which opens the menu state, then returns with the right soft key.
     */
    private static void open(int entry, int state) throws Exception
    {
        Phone.press(Phone.DOWN, "menuCursor", entry);
        Phone.press(Phone.FIVE, "menuState", state);
        assertEquals(2, Phone.number("screen"));
        Phone.press(Phone.SOFT_RIGHT, "menuState", 0);
    }
}
