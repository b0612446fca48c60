package act_01;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job 6: the running game scores by bowling's rules. Each game is set into the frame arrays the
 * way the game fills them, while the canvas waits on a score board and recomputes it on every
 * paint.
 */
public class ScoringTest
{
    @Test
    public void scoreBoardFollowsBowlingRules() throws Exception
    {
        Phone.toMenu();
        Phone.startGame(false);
        while(Phone.number("phaseTimer") != 17)
        {
            Phone.bowl();
            Phone.waitUntil(() -> Phone.number("phaseTimer") == 17
                || Phone.number("phaseTimer") == 4 && Phone.number("aimMode") == 0, 30, "the next ball");
        }

        assertArrayEquals("open", new int[] {7, 14, 21, 28, 35, 42, 49, 56, 63, 70},
            totals("34 34 34 34 34 34 34 34 34 34"));
        assertArrayEquals("spare", new int[] {13, 20, 27, 34, 41, 48, 55, 62, 69, 76},
            totals("6/ 34 34 34 34 34 34 34 34 34"));
        assertArrayEquals("strike", new int[] {17, 24, 31, 38, 45, 52, 59, 66, 73, 80},
            totals("X 34 34 34 34 34 34 34 34 34"));
        assertArrayEquals("double strike, then open", new int[] {23, 40, 47, 54, 61, 68, 75, 82, 89, 96},
            totals("X X 34 34 34 34 34 34 34 34"));
        assertArrayEquals("tenth frame bonus balls", new int[] {7, 14, 21, 28, 35, 42, 49, 56, 83, 103},
            totals("34 34 34 34 34 34 34 34 X X73"));
        assertArrayEquals("perfect", new int[] {30, 60, 90, 120, 150, 180, 210, 240, 270, 300},
            totals("X X X X X X X X X XXX"));
        assertEquals("strike marks of a perfect game, three in the tenth frame", 12 * 11 * 11,
            strikeMarkPixels());
    }

    /**
     * Paints the score board with a glyph strip whose strike mark alone is green, and counts the
     * green pixels.
     */
    private static int strikeMarkPixels() throws Exception
    {
        int[] strip = new int[83 * 11];
        for(int i = 0; i < strip.length; i++)
        {
            int x = i % 83;
            strip[i] = x >= 61 && x < 72 ? 0xff00ff00 : 0xff0000ff;
        }
        ((Image[]) Phone.get("uiImages"))[9] = Image.createRGBImage(strip, 83, 11, false);
        Image board = Image.createImage(240, 320);
        Method draw = Phone.canvas.getClass().getDeclaredMethod("drawScoreBoard", Graphics.class);
        draw.setAccessible(true);
        draw.invoke(Phone.canvas, board.getGraphics());
        int[] rgb = new int[240 * 320];
        board.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int green = 0;
        for(int i = 0; i < rgb.length; i++)
        {
            green += (rgb[i] & 0xffffff) == 0x00ff00 ? 1 : 0;
        }
        return green;
    }

    /**
     * Fills the frame arrays for ten frames written as rolls (X strike, / spare), lets the score
     * board repaint, and returns the ten totals it shows.
     */
    private static int[] totals(String game) throws Exception
    {
        int[][] hits = new int[3][11];
        int[] strikes = new int[11];
        int[] spares = new int[11];
        String[] frames = game.split(" ");
        for(int f = 0; f < 10; f++)
        {
            for(int b = 0; b < frames[f].length(); b++)
            {
                char c = frames[f].charAt(b);
                hits[b][f] = c == 'X' ? 10 : c == '/' ? 10 - hits[b - 1][f] : c - '0';
                strikes[f] = c == 'X' ? 1 : f == 9 ? 0 : strikes[f];
                spares[f] = c == '/' ? 1 : f == 9 ? 0 : spares[f];
            }
        }
        Phone.set("runningScore", new int[11]);
        Phone.set("runningScore2", new int[11]);
        Phone.set("frameHits", hits[0]);
        Phone.set("frameHits2", hits[1]);
        Phone.set("frameHits3", hits[2]);
        Phone.set("strikeFlags", strikes);
        Phone.set("spareFlags", spares);
        Phone.set("currentFrame", 9);
        Thread.sleep(800);
        int[] shown = new int[10];
        System.arraycopy((int[]) Phone.get("runningScore2"), 0, shown, 0, 10);
        return shown;
    }
}
