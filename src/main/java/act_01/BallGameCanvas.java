/*
 * Runs a bowling game on a MIDP Canvas. A background thread started by the constructor loops in
 * run: it calls updateState, then repaint and serviceRepaints, and pads each pass to at least 100
 * ms. The static screen value picks both the update method and the draw method. Inside the game
 * screen, phaseTimer steps through aiming, the throw, the ball's roll, the pin fall and the score
 * board. keyPressed maps platform key codes into the shared keyCode, which update code consumes
 * with keyReleased(0). Several draw methods also advance state (titleOffset, shotStyle, the power
 * bar, the pin fall), so update and paint alternate one to one and their order matters; scores are
 * rebuilt from per-frame arrays and the best five are kept in a RecordStore.
 */
package act_01;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BallGameCanvas extends Canvas implements Runnable{
     /**
      * Counts paints of the menu. drawMenu moves peopleImage 8 px per paint; once 8 * introFrame
      * passes 240 it holds this at 30 and draws the main list instead.
      */
     int introFrame;
     /**
      * Ticks of updateMenu without a key before the main menu starts a demo. At 100 ms or more per
      * pass through run, 100 ticks take at least ten seconds.
      */
     public final byte idleLimit;
     public byte idleTimer;
     public boolean startRequested;
     /**
      * Screen numbers read by updateState and paint. Numbers with no case in either switch (6 to 9
      * and 12) fall to the default and do nothing.
      */
     static final int STATE_EXIT = 0;
	 static final int STATE_SPLASH = 1;
	 static final int STATE_MENU = 2;
	 static final int STATE_LOADING = 3;
	 static final int STATE_GAME = 4;
	 static final int STATE_ACTOR_SELECT = 5;
	 static final int STATE_6 = 6;
	 static final int STATE_7 = 7;
	 static final int STATE_8 = 8;
	 static final int STATE_9 = 9;
	 static final int STATE_OPTIONS = 10;
	 static final int STATE_RANKING = 11;
	 static final int STATE_12 = 12;
	 static final int STATE_SOUND_PROMPT = 13;
	 static final int STATE_LOADING_2 = 14;
	 static final int STATE_PAUSE_PROMPT = 15;
	 /**
	  * Static, so the game thread (updateState, run's loop test) and the event thread (paint,
	  * hideNotify) share it; run stops when it becomes STATE_EXIT.
	  */
	 static int screen = STATE_SPLASH;
	 /**
	  * Values of subScreen, the page shown inside the in-game options screen; updateSettings and
	  * drawSettings both switch on them.
	  */
	 static final int SUB_LIST = 0;
	 static final int SUB_CONTINUE = 1;
	 static final int SUB_HELP = 2;
	 static final int SUB_ABOUT = 3;
	 static final int SUB_RANKING = 4;
	 static final int SUB_EXIT = 5;
	 static final int SUB_MUSIC = 6;
	 /**
	  * Holds a MENU_ value that selects the page of the main menu screen for updateMenu and
	  * drawMenu.
	  */
	 int menuState;
	 static final int MENU_MAIN = 0;
	 static final int MENU_PLAY = 1;
	 static final int MENU_HELP = 2;
	 static final int MENU_ABOUT = 3;
	 static final int MENU_EXIT = 4;
	 static final int MENU_START = 5;
	 static final int MENU_RANKING = 6;
	 int subScreen;
	 protected static final int MAX_PHASE = 5;
	 protected static final int MAX_FRAME = 15;
	 protected final int lineHeight;
	 protected final Font titleFont;
	 protected final Font  bodyFont;
	 protected final Font  hudFont;
	 protected final Font  smallFont;
	 protected static final int CODE_A = 1;
	 protected static final int CODE_B = 6;
	 /**
	  * Layout code elsewhere uses the literals 240 and 320 directly, so these fields alone do not
	  * set the drawing area.
	  */
	 public final int screenWidth;
	 public final int screenHeight;
	 /**
	  * Computed from bodyFont: for a font height h this is 207 - h.
	  */
	 protected final int baseY;
     private Image[] uiImages;
     private Image[] actorImages;
     private Image[] logoImages;
     private Image ballImage;
     private Image[] boardImages;
     private Image casingImage;
     private Image[] menuBoardImages;
     private Image openImage;
     private Image ballTitleImage;
     private Image peopleImage;
     private Image pointImage;
     private Image nameImage;
     private Image arrowImage;
     private Image closeImage;
     /**
      * Raw four-byte contents of record 1 in the record store, which saveRecords writes back
      * unchanged.
      */
     protected byte[] recordBytes;
     /**
      * The five best scores, best first. insertScore keeps that order and saveRecords writes them
      * to records 3 to 7.
      */
     protected int[] highScores;
     /**
      * Game phase, not a timer. updateGame moves it through 0, 1, 2, 4 (aim), 5 (path), 6 (throw)
      * and 7 (roll), then 8, 9 or 10 (pin fall for ball one, ball two, or any ball of the last
      * frame), then 11 (redraw). From 11 it returns to 2 or goes on to 17 (score board). drawGame
      * switches on the same number.
      */
     int phaseTimer;
     /**
      * Aiming step inside phase 4: 0 moves aimAngle, 1 runs the spin slider, 2 runs the power bar.
      * The third confirm sets it back to 0 and starts phase 5.
      */
     int aimMode;
     private int unusedCounter;
     /**
      * Asks drawGame's redraw branch to repaint the whole field on its next paint, after the
      * options screen or a return from the background.
      */
     boolean redrawPending;
     /**
      * Set when a pin-fall phase ends. True sends phase 11 on to the score board (17); false sends
      * it back to phase 2 for the frame's next ball.
      */
     boolean extraTurn;
     boolean pendingFlag;
     /**
      * Step of the throw animation. Phase 4 drawing sets it to 1 and each drawBallPhase call adds
      * one. When it reaches 5, phase 6 resets it to 1 and moves to phase 7.
      */
     private int shotStyle;
     /**
      * Release x of the ball on the lane. updateAngle moves it by 6 per tick and holds it to
      * 63..130, and resetRound sets it to 90. It is also the M end point in computeTrajectory.
      */
     private int aimAngle;
     /**
      * Vertical offset of the 60 by 5 strip drawn by drawPlayerSide. From 0, paints take it to 2,
      * 4 and so on up to 12, where animDone turns on and the same paint brings it back to 10. It
      * then drops by 2 per paint, and at 0 drawingBusy is cleared, eleven paints in all.
      */
     int titleOffset;
     boolean animDone;
     /**
      * Ball within the current frame: 0 before ball one reaches the pins, 1 after ball one, 2
      * after ball two or a strike. Phase 2 turns 2 back into 0, and phase 7 is reached only
      * through phase 2, so phase 7 sees 0 or 1.
      */
     int gameSubState;
     /**
      * Power bar state. bounceCount rises by one per paint up to 14 while bounceStep follows it.
      * bounceStep then stays at 14 while bounceCount falls back to 0, where both restart.
      */
     int bounceStep;
     int bounceCount;
     /**
      * Moves 10 px per power bar step alongside bounceCount; resetRound sets it to 200.
      */
     int ballY;
     /**
      * Number of path steps for the next throw, 13 to 16, which updateWidth picks from
      * bounceCount; a fuller bar gives fewer, longer steps.
      */
     int shotWidthSel;
     /**
      * Path step being shown. computeTrajectory sets it to shotWidthSel, and phase 7 lowers it by
      * one per tick, so the ball moves from the release end (index n) toward the pins (index 0).
      */
     int ballIndex;
     /**
      * Spin taken from the slider position, from 3 down to -3. 0 is a straight throw, and the sign
      * picks which R table and lane limits computeTrajectory uses.
      */
     int spinDirection;
     /**
      * Frame index 0..9 for every per-frame array; phase 17 stops raising it at 9.
      */
     int currentFrame;
     /**
      * Lane x where the ball meets the pins, in playerX units. computeTrajectory sets it,
      * drawField shifts it on each paint of a pin-fall phase, and markHits and knockPin compare it
      * with pin positions.
      */
     private int ballX;
     /**
      * Set by computeTrajectory when a curved path is pushed back onto the right (1) or left (2)
      * lane limit while its y is above 40. ballX then becomes 208 or 0.
      */
     private int bounceSideFlag;
     /**
      * Tick within a pin-fall phase, 0 to 5; each phase ends when the count would reach 6.
      * markHits uses steps 0 to 3 to reach the pin rows from front to back.
      */
     int stepCounter;
     /**
      * Per-pin animation state indexed by pin number 1..10: the accumulated x, y and z offsets of
      * a falling pin, added to by knockPin.
      */
     int[] playerOffsetX;
     int[] playerOffsetY;
     int[] playerOffsetZ;
     /**
      * Current and previous pose frames of each pin for drawPinPose. 4 is the tall upright frame,
      * lower numbers lean one way and higher ones the other, and 0 and 8 are the widest and lowest
      * frames.
      */
     int[] playerPose;
     int[] playerPosePrev;
     /**
      * Asks the next phase 11 paint to repaint the whole background before the strip animation
      * runs.
      */
     boolean refreshField;
     /**
      * Pins counted for balls one, two and three of each frame. For frames 0 to 8 a strike leaves
      * frameHits2 at 0, and only frame 9 uses frameHits3.
      */
     int[] frameHits;
     int[] frameHits2;
     int[] frameHits3;
     /**
      * Pins in each frame (balls one and two, plus ball three in frame 9), rebuilt by
      * computeScores.
      */
     int[] frameSums;
     /**
      * Totals through each frame; computeScores fills both arrays.
      */
     int[] runningScore;
     int[] runningScore2;
     /**
      * 1 marks a strike or spare in that frame; computeScores and the score board branch on these
      * flags.
      */
     int[] strikeFlags;
     int[] spareFlags;
     /**
      * Ball path points {x, y} in lane units, indices 0 to shotWidthSel (at most 16).
      * drawTrajectory also reads index ballIndex + 1 to erase the previous position.
      */
     int[][] trajectory;
     /**
      * Straight-throw limits for the path's x at each step. The range widens from 91 at the far
      * end to 24..170 at the release end.
      */
     int[] clampMax;
     int[] clampMin;
     int[] spareArr;
     /**
      * Pin k holds k once fallen and 0 while standing. markHits and copyHits fill it; phase 17 and
      * resetRound clear it for a new rack.
      */
     int[] pinsDown;
     /**
      * Pins already down when ball one finished. drawFieldPins copies fallen pins into it at step
      * 5 of ball one, and ball two animates only the pins missing from it.
      */
     int[] pinsDown2;
     /**
      * Knock-on pins found by applyHitRules: pinsHitA for ball one, pinsHitB for later balls.
      * copyHits merges the current table into pinsDown.
      */
     int[] pinsHitA;
     int[] pinsHitB;
     private Random random;
     /**
      * Threshold for a pin's z offset in applyHitRules, drawn anew in knockPin on each call.
      */
     private int sideBias;
     int spinCount;
     /**
      * Spin slider. sliderIndex moves one step per paint between 0 and 9, and sliderDir gives the
      * direction (0 up, 1 down). updateSpin maps the index to spinDirection, and drawPivot places
      * the marker from pivotX/pivotY.
      */
     private int sliderDir;
     private int sliderIndex;
     /**
      * When 1, knockPin sets sideBias to 0 instead of a random value; phase 7 sets it to 0.
      */
     private int throwFlag;
     private int scoreMode;
     /**
      * Score board animation counters, cleared on entering phase 17 and stepped by drawGame during
      * that phase.
      */
     private int blinkCounter;
     private int blinkCounter2;
     private Font paintFont;
     private Player midiPlayer;
     protected int lastRoundScore;
     protected RecordStore recordStore;
     /**
      * Integer kept in record 2 of the store.
      */
     protected int configValue;
    /**
     * Order must follow updateMenu's cursor cases 0 to 4: start, ranking, help, about, exit.
     */
    private String[] mainMenuItems = {"开始游戏", "游戏排行", "帮助信息", "关于信息", "退出游戏"};
    /**
     * Order must follow updateSettings's cursor cases 0 to 3: continue, music, help, exit.
     */
    private String[] gameMenuItems = {"继续游戏", "游戏设置", "帮助信息", "退出游戏"};
    /**
     * Per-pin tables indexed by pin number 1..10; the per-pin loops do not read slot 0. The four
     * groups of equal y (one, two, three and four pins) are the rows from front to back.
     * slotX/slotY place the small markers drawn by drawFreeSlots.
     */
    final int[] slotX = {0, 199, 193, 204, 188, 199, 209, 182, 193, 204, 215};
    final int[] slotY= {0, 44, 36, 36, 28, 28, 28, 20, 20, 20, 20};
    /**
     * Pin positions in lane units. markHits and knockPin compare ballX with playerX, and
     * drawPinsAndBall turns playerX/playerY plus the offsets into screen pixels.
     */
    final int[] playerX = {0, 66, 52, 80, 38, 66, 94, 24, 52, 80, 108};
    final int[] playerY = {0, 26, 22, 22, 18, 18, 18, 14, 14,14, 14};
    /**
     * Positions of the standing-pin image used by drawStandingPins.
     */
    final int[] fieldX = {0, 62, 58, 66, 54, 62, 70, 50, 58, 66, 74};
    final int[] fieldY = {0, 23, 22, 22, 21, 21, 21, 20, 20, 20, 20};
   private Thread gameThread;
   /**
    * Eight bytes that loadImage copies over the start of every decoded image.
    */
   byte[] pngHeader;
   InputStream midiStream;
   /**
    * Static index into actorImages, read by drawBallSelect and reset to 0 when play returns to the
    * menu.
    */
   public static int selectedActor = 0;
   /**
    * Cursor shared by the main menu, actor select and options list; each page resets it to 0 when
    * it hands over.
    */
   public int menuCursor;
   /**
    * Internal codes stored in keyCode. The directions and fire follow the digit keys 2, 8, 4, 6
    * and 5, and the soft keys keep their negative codes.
    */
   static final int KEY_UP = 2;
   static final int KEY_DOWN = 8;
   static final int KEY_LEFT = 4;
   static final int KEY_RIGHT = 6;
   static final int KEY_FIRE = 5;
   static final int KEY_SOFT_LEFT = -6;
   static final int KEY_SOFT_RIGHT = -7;
   /**
    * Last mapped key, or -1 for none. keyPressed writes it on the event thread, and update code
    * reads it on the game thread.
    */
   static int keyCode;
   /**
    * Raw code of the last press, kept after keyCode is cleared. Demo code looks for KEY_NUM5 here,
    * because a '5' press is stored as KEY_FIRE in keyCode.
    */
   static int lastRawKey;
   // 1 while a press waits for an update to read it, 2 if it was also released meanwhile.
   static int keyState;
   /**
    * Demo countdown on the actor select screen, seeded with randomInt(randomRange).
    */
   public int introTimer;
    private int ballType = 0;
    /**
     * Upper bound for every demo timer: randomInt(20) gives 0 to 19 ticks.
     */
    public int randomRange = 20;
    private int introCounter = 0;
    /**
     * The selected main menu entry is drawn only where this holds 0. Over 20 ticks it is hidden at
     * steps 1, 3 and 5 and shown the rest of the time; UP or DOWN restart the pattern.
     */
    private int[] blinkPattern = {0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int blinkIndex = 0;
    /**
     * Frame 0..6 of the 16 px pointer animation in pointImage.
     */
    private byte spriteFrame = 0;
    /**
     * Set to 1 once introCounter has reached 5. Until then the main menu ignores keys, and
     * drawMenu clips the list to 195 + introCounter * 18, so one 18 px row appears per tick.
     */
    private byte introDone = 0;
    /**
     * Sizes of the two selection boards, used to centre them on the 240 by 320 screen.
     */
    private int colorW = 69;
    private int colorH = 134;
    private int ballW = 69;
    private int ballH = 105;
    private byte selectPage = 0;
    private byte arrowOffset = 0;
     /**
      * Splash timing: updateLogo shows logo frame 0 for ticks 1 to 10 and frame 1 for ticks 11 to
      * 20, then leaves.
      */
     int logoTimer;
     byte logoFrame;
     /**
      * Demo timers for the three aim steps, each reseeded from randomInt(randomRange) when its
      * step fires. swingStep is the demo's aim change per tick and flips sign at the aim limits.
      */
     public int swingTimer;
     public int pauseTimer;
     public int wanderTimer;
     public int swingStep;
    private byte blinkFrame;
     /**
      * Ticks the demo keeps the score board up before ending; set back to 20 when the demo returns
      * to the menu.
      */
     public byte exitCountdown = 20;
    /**
     * Rank to highlight in drawRanking. 99 lies outside 0..4, so it highlights nothing.
     */
    private int newScoreRank = 99;
    private int rankBlink;
     private int lastScore;
    /**
     * Wipe between the game and the options screen. fadeCount climbs to 10 while opening and falls
     * to 0 on return, and the draw code clips to 32 * fadeCount px, so 10 covers all 320 rows.
     * transition is 1 once the screen is fully open.
     */
    private int transition;
    private int fadeCount;
    /**
     * Cycles 0, 1, 2 on each options list tick; drawSettings shows the arrow only at 1, which
     * makes it blink.
     */
    private byte settingsCursor;
    public static boolean musicOn;
    /**
     * Screen to return to from the pause prompt, or -1 when none is saved.
     */
    int savedScreen = -1;
    /**
     * True while the computer plays: the aim steps run on timers instead of keys, and paint shows
     * the skip banner.
     */
    public boolean demoMode;
    /**
     * Ten marker positions for the spin slider, one per sliderIndex value.
     */
    int[] pivotX;
    int[] pivotY;
    /**
     * Sprite cells indexed by actor (row, same index as ballType) and pose (column 0..5): source
     * x, source y, width and height inside that actor's sheet, passed to drawClipped.
     */
    int shotPos[][];
    int shotMode[][];
    int shotWidth[][];
    int shotHeight[][];
    /**
     * Set by drawGame while the strip animation of phases 2 and 11 runs; those phases wait in
     * updateGame until it clears.
     */
    boolean drawingBusy;
    /**
     * Set to 1 by hideNotify. drawGame then repaints everything in its redraw branch and sets it
     * back to 0.
     */
    byte backgrounded;
    /**
     * Blink phase 0..3 of the demo banner; the text shows on even values.
     */
    public byte blinkTick;

    int getScreen()
    {
        return screen;
    }

    void setScreen(int i)
    {
        screen = i;
    }

    void setMenuState(int i)
    {
        menuState = i;
    }

    void setSubScreen(int i)
    {
        subScreen = i;
    }

    public BallGameCanvas()
    {
        idleLimit = 100;
        idleTimer = idleLimit;
        menuState = MENU_MAIN;
        lineHeight = 25;
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The screen size is fixed. The fonts are made here, but most images wait for the loaders
        // that updateState calls.
        screenWidth = 240;
        screenHeight = 320;
        pngHeader = new byte[] {-119, 80, 78, 71, 13, 10, 26, 10};
        swingStep = 6;
        // Points along the slider's arc, one per sliderIndex 0..9.
        pivotX = (new int[] {
            175, 177, 181, 186, 193, 202, 209, 215, 218, 220
        });
        pivotY = (new int[] {
            250, 258, 265, 271, 275, 275, 270, 
            264, 257, 250
        });
        // Row r holds actor r's six pose cells; shotMode, shotWidth and shotHeight below use the
        // same layout.
        shotPos = (new int[][] {
            new int[] {
                0, 64, 136, 209, 262, 323
            }, new int[] {
                0, 72, 161, 245, 318, 388
            }, new int[] {
                0, 59, 125, 189, 251, 299
            }, new int[] {
                0, 70, 157, 236, 308, 359
            }, new int[] {
                0, 62, 129, 191, 254, 315
            }, new int[] {
                0, 65, 151, 232, 278, 337
            }
        });
        shotMode = (new int[][] {
            new int[] {
                2, 3, 3, 0, 0, 0
            }, new int[] {
                0, 0, 1, 1, 1, 1
            }, new int[] {
                2, 2, 2, 0, 0, 0
            }, new int[] {
                0, 0, 0, 0, 0, 0
            }, new int[] {
                0, 0, 0, 0, 2, 2
            }, new int[] {
                5, 5, 5, 0, 0, 0
            }
        });
        shotWidth = (new int[][] {
            new int[] {
                63, 71, 72, 52, 60, 65
            }, new int[] {
                71, 86, 83, 68, 70, 79
            }, new int[] {
                58, 66, 63, 61, 47, 45
            }, new int[] {
                69, 86, 78, 71, 50, 50
            }, new int[] {
                61, 66, 60, 63, 59, 59
            }, new int[] {
                64, 85, 80, 45, 58, 84
            }
        });
        shotHeight = (new int[][] {
            new int[] {
                94, 93, 93, 96, 96, 96
            }, new int[] {
                96, 94, 93, 95, 94, 94
            }, new int[] {
                94, 94, 94, 96, 96, 96
            }, new int[] {
                95, 94, 94, 95, 95, 95
            }, new int[] {
                96, 95, 95, 96, 94, 94
            }, new int[] {
                90, 91, 91, 96, 96, 96
            }
        });
        backgrounded = 0;
        blinkTick = 0;
        lastRawKey = 0;
        logoImages = new Image[2];
        // Full screen mode gives the canvas the whole 240 by 320 area the layout assumes.
        setFullScreenMode(true);
        introFrame = 0;
        paintFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallFont = bodyFont;
        baseY = 208 - bodyFont.getHeight() - 1;
        uiImages = new Image[11];
        actorImages = new Image[6];
        boardImages = new Image[2];
        menuBoardImages = new Image[1];
        // Four bytes, the size of every record this class reads and writes.
        recordBytes = new byte[4];
        highScores = new int[5];
        phaseTimer = 0;
        spinCount = 0;
        gameSubState = 0;
        aimMode = 0;
        bounceStep = 0;
        bounceCount = 0;
        ballY = 240;
        shotWidthSel = 0;
        ballIndex = 0;
        spinDirection = 0;
        pendingFlag = false;
        animDone = false;
        ballX = 0;
        bounceSideFlag = 0;
        pinsDown = new int[11];
        pinsDown2 = new int[11];
        pinsHitA = new int[11];
        pinsHitB = new int[11];
        stepCounter = 0;
        playerOffsetX = new int[11];
        playerOffsetY = new int[11];
        playerOffsetZ = new int[11];
        playerPose = new int[11];
        playerPosePrev = new int[11];
        currentFrame = 0;
        frameHits = new int[11];
        frameHits2 = new int[11];
        frameHits3 = new int[11];
        frameSums = new int[11];
        runningScore = new int[11];
        runningScore2 = new int[11];
        strikeFlags = new int[11];
        spareFlags = new int[11];
        // 22 rows cover a path of up to 17 points (shotWidthSel 16) plus the extra erase index
        // read by drawTrajectory.
        trajectory = new int[22][2];
        clampMax = new int[22];
        clampMin = new int[22];
        spareArr = new int[22];
        sliderDir = 0;
        sliderIndex = 4;
        throwFlag = 0;
        scoreMode = 1;
        blinkCounter = 0;
        blinkCounter2 = 0;
        unusedCounter = 0;
        random = new Random();
        sideBias = 0;
        // The splash logos load before the thread starts, because run's first update and paint are
        // on STATE_SPLASH and drawSplash reads them.
        try
        {
            logoImages[0] = loadImage("/image/logo0.sql");
            logoImages[1] = loadImage("/image/LL.sql");
        }
        catch(Exception exception)
        {
            System.out.println("logoImage err---" + exception);
        }
        try
        {
            // The thread starts last, so every array and table above exists before run reaches
            // updateState.
            gameThread = new Thread(this);
            gameThread.start();
        }
        catch(Exception exception1)
        {
            System.out.println("start:   " + exception1);
        }
    }

    // Image resources are PNG files stored without their signature and with a length-based XOR on four bytes.
    Image loadImage(String s)
    {
        try
        {
            // The resource starts with a four-byte big-endian total length. The rest is read in at
            // offset 8, which leaves the first eight bytes free for the signature.
            DataInputStream datainputstream = new DataInputStream(java.lang.Runtime.getRuntime().getClass().getResourceAsStream(s));
            byte abyte0[] = new byte[datainputstream.readInt()];
            datainputstream.read(abyte0, 8, abyte0.length - 8);
            datainputstream.close();
            System.gc();
            int length = abyte0.length;
            // Four bytes starting at a quarter of the length are XORed with the length's bytes,
            // high byte first. For length 1000, bytes 250 to 253 are XORed with 0, 0, 3 and 232.
            // XOR undoes itself, so the same step restores the stored values.
            abyte0[length >> 2] ^= length >>> 24;
            abyte0[(length >> 2) + 1] ^= length >>> 16;
            abyte0[(length >> 2) + 2] ^= length >>> 8;
            abyte0[(length >> 2) + 3] ^= length;
            // For lengths of 32 or more the XORed bytes start at index 8 or later, so this copy
            // does not overlap them.
            System.arraycopy(pngHeader, 0, abyte0, 0, 8);
            return Image.createImage(abyte0, 0, abyte0.length);
        }
        catch(IOException ioexception)
        {
            System.out.println((new StringBuffer()).append("create image error ex = ").append(ioexception).toString());
            return null;
        }
    }

    /**
     * Puts the game back to the start of a ten-frame game: no pins down, every pose upright (4),
     * scores cleared, frame 0, aim at 90 and phase 0. updateState calls it on every main menu
     * tick, so a game begun from the menu starts from these values. It leaves lastRoundScore
     * alone, because the ranking screen still needs it.
     */
    private void resetRound()
    {
        transition = 0;
        backgrounded = 0;
        redrawPending = false;
        phaseTimer = 0;
        spinCount = 0;
        gameSubState = 0;
        titleOffset = 0;
        aimMode = 0;
        bounceStep = 0;
        bounceCount = 0;
        ballY = 200;
        shotWidthSel = 0;
        spinDirection = 0;
        ballIndex = 0;
        ballX = 89;
        for(int i = 0; i < 11; i++)
        {
            pinsDown[i] = 0;
            pinsDown2[i] = 0;
            pinsHitA[i] = 0;
            pinsHitB[i] = 0;
            playerOffsetX[i] = 0;
            playerOffsetY[i] = 0;
            playerOffsetZ[i] = 0;
            playerPose[i] = 4;
            playerPosePrev[i] = 4;
            frameHits[i] = 0;
            frameHits2[i] = 0;
            frameHits3[i] = 0;
            frameSums[i] = 0;
            runningScore[i] = 0;
            runningScore2[i] = 0;
            strikeFlags[i] = 0;
            spareFlags[i] = 0;
        }

        refreshField = false;
        stepCounter = 0;
        currentFrame = 0;
        aimAngle = 90;
        throwFlag = 0;
        scoreMode = 1;
        blinkCounter = 0;
        blinkCounter2 = 0;
        shotStyle = 0;
    }
            
    private void initMusic()
    {
        // The null test makes the player get created only once, though updateState calls this on
        // every splash tick. If creation fails, midiPlayer stays null and setMusic's catch reports
        // the failure.
        if(midiStream == null)
        {
            midiStream = getClass().getResourceAsStream("/sound/game.mid");
            try
            {
                midiPlayer = Manager.createPlayer(midiStream, "audio/midi");
            }
            catch(MediaException mediaexception) { }
            catch(IOException ioexception) { }
        }
    }

    public void setMusic(boolean flag)
    {
        try
        {
            if(flag)
            {
                // A loop count of -1 repeats the MIDI until stop is called.
                midiPlayer.setLoopCount(-1);
                midiPlayer.start();
            } else
            {
                midiPlayer.stop();
            }
        }
        catch(Exception exception)
        {
            System.out.println("musicoff:   " + exception + " off = " + flag);	
        }
    }

    private void loadMenuImages()
    {
        try
        {
            // Each image loads only while its field is null, so callers can run this on every tick
            // and pay only for the null tests after the first load.
            if(openImage == null)
            {
                openImage = loadImage("/image/open.sql");
            }
            if(pointImage == null)
            {
                pointImage = loadImage("/image/point.sql");
            }
            if(uiImages[0] == null)
            {
                uiImages[0] = loadImage("/image/b0.sql");
            }
            if(ballTitleImage == null)
            {
                ballTitleImage = loadImage("/image/ball.sql");
            }
            if(peopleImage == null)
            {
                peopleImage = loadImage("/image/people.sql");
            }
        }
        catch(Exception exception)
        {
            System.out.println("menu&open image err---" + exception);
        }
    }

    private void releaseOpenImage()
    {
        // Drops only pointImage; a later loadMenuImages reloads it.
        pointImage = null;
    }

    private void loadGameImages()
    {
        try
        {
            // Loads boards 0 and 1, the casing, all six actor sheets and the name strip. Actor
            // slot j gets sheet a<j>. updateState calls this on every main menu tick, so the actor
            // grid is ready when actor select opens.
            for(int i = 0; i < 2; i++)
            {
                if(boardImages[i] == null)
                {
                    boardImages[i] = loadImage("/image/board" + i + ".sql");
                }
            }

            if(casingImage == null)
            {
                casingImage = loadImage("/image/casing0.sql");
            }
            for(int j = 0; j < actorImages.length; j++)
            {
                if(actorImages[j] == null)
                {
                    actorImages[j] = loadImage("/image/a" + j + ".sql");
                }
            }

            if(nameImage == null)
            {
                nameImage = loadImage("/image/name.sql");
            }
        }
        catch(Exception exception)
        {
            System.out.println("actor err-----" + exception);
        }
    }

    private void releaseGameImages()
    {
        // Board 0 stays, because the sound prompt, help, ranking and options pages draw it after
        // this runs. Clearing every actor slot lets the next loadActorImage fill slot 0 with the
        // chosen actor.
        boardImages[1] = null;
        casingImage = null;
        for(int i = 0; i < actorImages.length; i++)
        {
            actorImages[i] = null;
        }
    }

    public void loadBasicImages()
    {
        try
        {
            // Loads the eleven game sheets. By how the draw code uses them: 0 is the backdrop of
            // menu pages, 1 the lane (also repainted in parts to erase), 2 the overlay frame, 3
            // the panel strip, 4 the falling pin poses, 5 the standing pin, 6 the slider marker, 7
            // the small pin marker, 8 the sliding strip, 9 the digits and score glyphs, 10 the
            // score frame.
            for(int i = 0; i < 11; i++)
            {
                if(uiImages[i] == null)
                {
                    uiImages[i] = loadImage("/image/b" + i + ".sql");
                }
            }

            for(int j = 0; j < 1; j++)
            {
                if(menuBoardImages[j] == null)
                {
                    menuBoardImages[j] = loadImage("/image/gmenuboard" + j + ".sql");
                }
            }

            if(closeImage == null)
            {
                closeImage = loadImage("/image/close.sql");
            }
            if(arrowImage == null)
            {
                arrowImage = loadImage("/image/arrow.sql");
            }
        }
        catch(Exception exception)
        {
            System.out.println("basicImg err-----" + exception);
        }
    }

    private void releaseAllImages()
    {
        // Drops the game sheets, actor sprites, ball and casing, but keeps the boards, closeImage
        // and arrowImage.
        for(int i = 0; i < 11; i++)
        {
            uiImages[i] = null;
        }

        for(int j = 0; j < actorImages.length; j++)
        {
            actorImages[j] = null;
        }

        for(int k = 0; k < 1; k++)
        {
            menuBoardImages[k] = null;
        }

        ballImage = null;
        casingImage = null;
    }

    private void releaseActorImages()
    {
        for(int i = 0; i < 6; i++)
        {
            actorImages[i] = null;
        }

    }

    public void loadActorImage(int i)
    {
        try
        {
            // Loads sheet a<i> into slot 0 only if slot 0 is empty. drawActorFrame draws slot 0
            // and picks cells by ballType, so i has to be that same ballType, which is what
            // STATE_LOADING passes.
            if(actorImages[0] == null)
            {
                actorImages[0] = loadImage("/image/a" + i + ".sql");
            }
        }
        catch(Exception exception)
        {
            System.out.println("loadActImage err----------" + exception);
        }
    }

    private void releaseActorImage0()
    {
        // Clears slot 0 so that loadGameImages puts a0 back there for the actor grid, where the
        // slot index must equal the actor index.
        actorImages[0] = null;
    }

    public void loadBallImage()
    {
        try
        {
            // Reloads on every call, unlike the null-guarded loaders.
            ballImage = loadImage("/image/ball0.sql");
        }
        catch(Exception exception)
        {
            System.out.println("ballImg err--" + exception);
        }
    }

    private void releaseBallImage()
    {
        ballImage = null;
    }

    public void moveCursorUp(int i, int j)
    {
        // Wraps: at i the cursor jumps to j, otherwise it steps down by one. moveCursorUp(0, 4)
        // takes 0 to 4 and 3 to 2. Passing the same value for i and j, as in moveCursorUp(0, 0),
        // makes the top a hard stop.
        menuCursor = menuCursor != i ? menuCursor - 1 : j;
    }

    public void moveCursorDown(int i, int j)
    {
        // Mirror of moveCursorUp: moveCursorDown(4, 0) turns 4 into 0 and 2 into 3.
        menuCursor = menuCursor != i ? menuCursor + 1 : j;
    }

    public void decrementCursor(int i)
    {
        // Clamped versions of the two above: the cursor stops at i instead of wrapping.
        menuCursor = menuCursor != i ? menuCursor - 1 : menuCursor;
    }

    public void incrementCursor(int i)
    {
        menuCursor = menuCursor != i ? menuCursor + 1 : menuCursor;
    }

    public void keyPressed(int i)
    {
        // lastRawKey keeps the platform code, and keyState 1 marks a press that no update has seen
        // yet.
        lastRawKey = i;
        keyState = 1;
        // Folds several platform codes into one internal code per direction, fire and soft key, so
        // update code only tests KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_FIRE and the two soft
        // keys. Digits 1, 3, 7, 9 and 0, star and pound pass through unchanged, and any other code
        // becomes -1.
        switch(i)
        {
            case KEY_POUND:
                keyCode = KEY_POUND;
                break;

            case UP:
            case KEY_NUM2:
                keyCode = KEY_UP;
                break;

            case LEFT:
            case KEY_NUM4:
                keyCode = KEY_LEFT;
                break;

            case RIGHT:
            case KEY_NUM6:
                keyCode = KEY_RIGHT;
                break;

            case DOWN:
            case KEY_NUM8:
                keyCode = KEY_DOWN;
                break;

            case KEY_NUM5:
                keyCode = KEY_FIRE;
                break;

            case KEY_SOFT_LEFT:
            case -20: 
                keyCode = KEY_SOFT_LEFT;
                break;

            case KEY_SOFT_RIGHT:
            case -21: 
                keyCode = KEY_SOFT_RIGHT;
                break;

            case -1:
            case -10: 
                keyCode = KEY_UP;
                break;

            case -2:
            case -11: 
                keyCode = KEY_DOWN;
                break;

            case -3:
            case -12: 
                keyCode = KEY_LEFT;
                break;

            case -4:
            case -13: 
                keyCode = KEY_RIGHT;
                break;

            case -5:
            case -22: 
                keyCode = KEY_FIRE;
                break;

            case KEY_NUM1:
                keyCode = KEY_NUM1;
                break;

            case KEY_NUM9:
                keyCode = KEY_NUM9;
                break;

            case KEY_NUM7:
                keyCode = KEY_NUM7;
                break;

            case KEY_NUM3:
                keyCode = KEY_NUM3;
                break;

            case KEY_NUM0:
                keyCode = KEY_NUM0;
                break;

            case KEY_STAR:
                keyCode = KEY_STAR;
                break;

            default:
                keyCode = -1;
                break;
        }
    }

    /**
     * Update code calls this to consume a key, so one press acts once. keyCode is the only thing
     * cleared; lastRawKey keeps the raw code. The platform calls it too when a key goes up; a key
     * that no update has read yet is then cleared by run after the next update.
     */
    public void keyReleased(int i)
    {
        // Platform releases carry a nonzero code, while update code passes 0. A key that stays
        // down keeps keyCode set between ticks, so code that does not consume it, such as
        // updateAngle's LEFT and RIGHT, acts again on every tick while the key is held.
        if(i != 0 && keyState == 1)
            keyState = 2;
        else
            keyCode = -1;
    }

    public int randomInt(int i)
    {
        // Clears the sign bit before taking the remainder, so the result lies in 0..i-1; i must be
        // positive. randomInt(20) gives 0 to 19.
        return (random.nextInt() & 0x7fffffff) % i;
    }

    private void updateStartScreen()
    {
        // Player path: the cursor walks the six actors 0..5 with wrap. Confirm stores the choice
        // in ballType and opens STATE_LOADING, the right soft key goes back to the menu, and every
        // key is consumed at the end.
        if(!demoMode)
        {
            if(keyCode == KEY_RIGHT || keyCode == KEY_DOWN)
            {
                moveCursorDown(5, 0);
            } else
            if(keyCode == KEY_LEFT || keyCode == KEY_UP)
            {
                moveCursorUp(0, 5);
            } else
            if(keyCode == KEY_SOFT_LEFT || keyCode == KEY_FIRE)
            {
                ballType = menuCursor;
                menuCursor = 0;
                // The '5' that picks the bowler must not also skip the intro.
                lastRawKey = 0;
                screen = STATE_LOADING;
            } else
            if(keyCode == KEY_SOFT_RIGHT)
            {
                ballType = 0;
                screen = STATE_MENU;
            }
            keyReleased(0);
        } else
        if(introTimer > 0)
        {
            // Demo path: for introTimer ticks the cursor steps one actor per tick. introTimer then
            // runs from 0 down to -5, a five-tick pause, after which the last actor shown is
            // loaded.
            introTimer--;
            moveCursorDown(5, 0);
            ballType = menuCursor;
        } else
        if(introTimer > -5)
        {
            introTimer--;
        } else
        {
            screen = STATE_LOADING;
            menuCursor = 0;
            // Reseeded here for the next demo.
            introTimer = randomInt(randomRange);
        }
    }

    public void updateMenu()
    {
        switch(menuState)
        {
            case MENU_MAIN:
                // Set on every main page tick, so the idle demo runs with demoMode on; choosing
                // start clears it below.
                demoMode = true;
                if(keyCode != -1)
                {
                    // Any key restarts the idle countdown. When the countdown runs out, the demo
                    // goes to actor select, whose demo path picks a bowler by itself.
                    idleTimer = idleLimit;
                }
                if(idleTimer > 0)
                {
                    idleTimer--;
                } else
                {
                    idleTimer = idleLimit;
                    // A '5' pressed before the demo began must not end it at once.
                    lastRawKey = 0;
                    screen = STATE_ACTOR_SELECT;
                }
                if(spriteFrame < 6)
                    spriteFrame++;
                else
                    spriteFrame = 0;
                if(introCounter < 5)
                    introCounter++;
                else
                    introDone = 1;
                if(introDone == 1)
                {
                    // UP or DOWN restart the blink pattern from its start.
                    if(keyCode == KEY_UP || keyCode == KEY_DOWN)
                        blinkIndex = 0;
                    if(blinkIndex < blinkPattern.length - 1)
                        blinkIndex++;
                    else
                        blinkIndex = 0;
                    if(keyCode == KEY_UP)
                        moveCursorUp(0, 4);
                    else
                    if(keyCode == KEY_DOWN)
                        moveCursorDown(4, 0);
                    else
                    if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
                    {
                        // Start sets startRequested and moves to MENU_START, whose next tick runs
                        // doSoundPrompt. The other entries open their pages, and MENU_EXIT sets
                        // STATE_EXIT on the next tick, which ends run's loop.
                        switch(menuCursor)
                        {
                            case 0:
                                demoMode = false;
                                startRequested = true;
                                menuState = MENU_START;
                                break;

                            case 1:
                                menuState = MENU_RANKING;
                                break;

                            case 2:
                                menuState = MENU_HELP;
                                break;

                            case 3:
                                menuState = MENU_ABOUT;
                                break;

                            case 4:
                                menuState = MENU_EXIT;
                                break;
                        }
                        menuCursor = 0;
                    }
                }
                break;

            case MENU_HELP:
                if(keyCode == KEY_UP)
                    moveCursorUp(0, 0);
                else
                if(keyCode == KEY_DOWN)
                    moveCursorDown(1, 1);
                else
                if(keyCode == KEY_SOFT_RIGHT)
                    menuState = MENU_MAIN;
                break;

            case MENU_ABOUT:
                if(keyCode == KEY_SOFT_RIGHT)
                    menuState = MENU_MAIN;
                break;

            case MENU_EXIT:
                screen = STATE_EXIT;
                break;

            case MENU_START:
                doSoundPrompt();
                break;

            case MENU_RANKING:
                if(keyCode == KEY_SOFT_RIGHT)
                    menuState = MENU_MAIN;
                break;
        }
        // Consumes the key, so one press acts once on these pages.
        keyReleased(0);
    }

    private void drawBallSelect(Graphics g1)
    {
        // Anchors in this class are Graphics flags: 20 is TOP|LEFT, 17 TOP|HCENTER, 36
        // BOTTOM|LEFT, 40 BOTTOM|RIGHT, 24 TOP|RIGHT and 3 HCENTER|VCENTER.
        g1.setColor(0);
        g1.drawString("\u9009\u62e9", 5, 310, 36);
        g1.drawString("\u8fd4\u56de", 230, 313, 40);
        switch(selectPage)
        {
            case 0:
                g1.drawString("\u9009\u62e9\u670d\u88c5\u989c\u8272", 120, 20, 17);
                // Subtraction binds tighter than the shift, so this is (240 - colorW) / 2. (240 -
                // 69) >> 1 is 85 across and (320 - 134) >> 1 is 93 down, which centres the board.
                g1.drawImage(boardImages[0], 0xf0 - colorW >> 1, 320 - colorH >> 1, 20);
                g1.setClip((0xf0 - colorW >> 1) + 7, (320 - colorH >> 1) + 7, 55, 124);
                g1.drawImage(actorImages[selectedActor], (0xf0 - colorW >> 1) + 7, (320 - colorH >> 1) + colorH, 36);
                g1.setClip(37 - arrowOffset, 153, 13, 14);
                g1.setClip(127 + arrowOffset, 153, 13, 14);
                g1.setClip(0, 0, 240, 320);
                break;
            case 1:
                g1.drawString("\u7403\u7c7b\u9009\u62e9", 120, 20, 17);
                g1.drawImage(boardImages[1], 0xf0 - ballW >> 1, 320 - ballH >> 1, 20);
                g1.setClip((0xf0 - ballW >> 1) + 17, (320 - ballH >> 1) + 34, 36, 36);
                // The ball sheet is shifted so that its cell at (14, 81) lands inside the 36 by 36
                // clip set above.
                g1.drawImage(ballImage, (0xf0 - ballW >> 1) + 17 - 14, (320 - ballH >> 1) + 34 - 81, 20);
                g1.setClip(37 - arrowOffset, 153, 13, 14);
                g1.setClip(127 + arrowOffset, 153, 13, 14);
                g1.setClip(0, 0, 240, 320);
                break;
            default:
                break;
        }
    }

    public void updateLogo()
    {
        logoTimer++;
        // Counted once per pass through run. After tick 20 the records are loaded, the menu takes
        // over and the four demo timers are seeded.
        if(logoTimer <= 10)
            logoFrame = 0;
        else
        if(logoTimer > 10 && logoTimer <= 20)
            logoFrame = 1;
        else
        {
            loadRecords();
            logoTimer = 0;
            screen = STATE_MENU;
            introTimer = randomInt(randomRange);
            swingTimer = randomInt(randomRange);
            pauseTimer = randomInt(randomRange);
            wanderTimer = randomInt(randomRange);
        }
    }

    protected void updateAngle()
    {
        if(!demoMode)
        {
            // Player: FIRE moves on to the spin step and is consumed, so the same press does not
            // also confirm the next step. LEFT and RIGHT repeat every tick while held.
            if(keyCode == KEY_FIRE)
            {
                aimMode = 1;
                keyReleased(0);
            } else
            if(keyCode == KEY_LEFT)
            {
                aimAngle -= 6;
                if(aimAngle < 63)
                    aimAngle = 63;
            } else
            if(keyCode == KEY_RIGHT)
            {
                aimAngle += 6;
                if(aimAngle > 130)
                    aimAngle = 130;
            }
        } else
        if(swingTimer > 0)
        {
            // Demo: the aim moves by swingStep each tick and reverses once it passes a limit, so
            // it can end one step outside the range. From 90 with step 6 it goes 84, 78, 72, 66,
            // 60, then back up to 66.
            swingTimer--;
            aimAngle -= swingStep;
            if(aimAngle <= 63 || aimAngle >= 130)
                swingStep = -swingStep;
        } else
        {
            // After swingTimer ticks the demo confirms the aim and reseeds the timer.
            aimMode = 1;
            swingTimer = randomInt(randomRange);
        }
    }

    protected void updatePower()
    {
        if(!demoMode)
        {
            // While this step waits, drawGame's aimMode 1 branch keeps moving the spin slider, so
            // the confirm tick freezes spinDirection.
            if(keyCode == KEY_FIRE)
            {
                aimMode = 2;
                keyReleased(0);
            }
        } else
        if(pauseTimer > 0)
        {
            pauseTimer--;
        } else
        {
            aimMode = 2;
            pauseTimer = randomInt(randomRange);
        }
    }

    protected void updateShot()
    {
        if(!demoMode)
        {
            // During this step the power bar runs in drawGame (updateWidth and drawPower). The
            // confirm tick fixes shotWidthSel, and phase 5 builds the path on the next tick.
            if(keyCode == KEY_FIRE)
            {
                aimMode = 0;
                phaseTimer = 5;
                keyReleased(0);
            }
        } else
        if(wanderTimer > 0)
        {
            wanderTimer--;
        } else
        {
            aimMode = 0;
            phaseTimer = 5;
            wanderTimer = randomInt(randomRange);
        }
    }

    public void updateGame()
    {
        if(!demoMode)
        {
            // After the options screen closes, transition is still 1. fadeCount counts down one
            // per tick while drawGame's redraw branch shrinks the wipe, and at 0 normal play
            // resumes.
            if(fadeCount > 0 && transition == 1)
            {
                fadeCount--;
            } else
            {
                transition = 0;
                if(blinkFrame < 3)
                    blinkFrame++;
                else
                    blinkFrame = 0;
                // The left soft key opens options from any phase: the menu images load for its
                // pages, and the wipe grows from the current fadeCount.
                if(keyCode == KEY_SOFT_LEFT)
                {
                    loadMenuImages();
                    screen = STATE_OPTIONS;
                    subScreen = SUB_LIST;
                    redrawPending = true;
                    // Used up here, so the score board does not also go on with it.
                    keyReleased(0);
                }
                switch(phaseTimer)
                {
                    // Phase 0 comes from resetRound. Phase 1 lasts one tick, during which drawGame
                    // paints the full background and the markers.
                    case 0:
                        phaseTimer = 1;
                        break;
                    case 1:
                        phaseTimer = 2;
                        titleOffset = 0;
                        animDone = false;
                        break;
                    // Waits for drawGame's strip animation, which sets drawingBusy on its first
                    // paint of this phase. run calls serviceRepaints, so that paint has happened
                    // before this test runs again. A finished frame (gameSubState 2) starts over
                    // at ball one.
                    case 2:
                        if(!drawingBusy)
                        {
                            phaseTimer = 4;
                            animDone = false;
                            titleOffset = 0;
                            if(gameSubState == 2)
                                gameSubState = 0;
                        }
                        break;
                    // Until the aim is confirmed, aimMode 0 also re-centres the slider at 4 and
                    // empties the power bar on every tick.
                    case 4:
                        switch(aimMode)
                        {
                            case 0:
                                bounceStep = 0;
                                bounceCount = 0;
                                sliderIndex = 4;
                                updateAngle();
                                break;
                            case 1:
                                updatePower();
                                break;
                            case 2:
                                updateShot();
                                break;
                        }
                        break;
                    // computeTrajectory runs once, leaving ballIndex at shotWidthSel, the release
                    // end of the path.
                    case 5:
                        computeTrajectory();
                        phaseTimer = 6;
                        break;
                    // Waits four paints of drawBallPhase while shotStyle goes from 1 to 5 and the
                    // throw poses draw.
                    case 6:
                        if(shotStyle == 5)
                        {
                            shotStyle = 1;
                            phaseTimer = 7;
                        }
                        break;
                    // Ball one (gameSubState 0) or ball two (1) ends when the shown point's y is
                    // 50 or less. trajectory[0][1] is O, at most 27, so the test passes by index 0
                    // at the latest. Frames 0 to 8 go on to phase 8 or 9, and frame 9 to phase 10.
                    case 7:
                        if(trajectory[ballIndex][1] <= 50)
                        {
                            if(gameSubState == 0)
                            {
                                gameSubState = 1;
                                if(currentFrame < 9)
                                    phaseTimer = 8;
                                else
                                    phaseTimer = 10;
                            } else
                            if(gameSubState == 1)
                            {
                                gameSubState = 2;
                                if(currentFrame < 9)
                                    phaseTimer = 9;
                                else
                                    phaseTimer = 10;
                            }
                        }
                        throwFlag = 0;
                        // Lowered even on the tick that leaves phase 7, so it can end at -1. The
                        // pin-fall phases draw the board panel and do not read trajectory.
                        ballIndex--;
                        break;

                    // Ball one: markHits here reaches one pin row per tick (steps 0 to 3), and
                    // drawField marks again during each paint. After six ticks the fallen pins are
                    // counted. A strike goes to the board; any other count goes through phase 11
                    // back to ball two.
                    case 8:
                        markHits(ballX, stepCounter);
                        stepCounter++;
                        if(stepCounter == 6)
                        {
                            stepCounter = 0;
                            countFrameHits();
                            // Poses and offsets go back to upright, so the redraw shows the rack
                            // without the fall animation.
                            for(int j = 0; j <= 10; j++)
                            {
                                playerOffsetX[j] = 0;
                                playerOffsetY[j] = 0;
                                playerOffsetZ[j] = 0;
                                playerPose[j] = 4;
                                playerPosePrev[j] = 4;
                            }

                            refreshField = true;
                            if(strikeFlags[currentFrame] == 1)
                            {
                                gameSubState = 2;
                                extraTurn = true;
                                phaseTimer = 11;
                            } else
                            {
                                extraTurn = false;
                                phaseTimer = 11;
                            }
                        }
                        break;
                    // Ball two: only the paints' drawField marks pins here. countSpareHits stores
                    // the total down minus ball one's count, and the frame then goes to the board.
                    case 9:
                        stepCounter++;
                        if(stepCounter == 6)
                        {
                            stepCounter = 0;
                            countSpareHits();
                            for(int k = 0; k <= 10; k++)
                            {
                                playerOffsetX[k] = 0;
                                playerOffsetY[k] = 0;
                                playerOffsetZ[k] = 0;
                                playerPose[k] = 4;
                                playerPosePrev[k] = 4;
                            }
                            refreshField = true;
                            gameSubState = 2;
                            extraTurn = true;
                            phaseTimer = 11;
                        }
                        break;
                    // Phase 10 is used only when currentFrame is 9, the last per-frame slot.
                    // scoreMode tracks progress through that frame. 1 is ball one. 2 is ball two
                    // after a strike, on a fresh rack. 12 is ball two on the same rack. 3 is ball
                    // three on a fresh rack. 13 is ball three on the same rack. 4 means done.
                    case 10:
                        stepCounter++;
                        if(stepCounter == 6)
                        {
                            stepCounter = 0;
                            // Counts every pin down on the rack. With scoreMode 12 or 13 the rack
                            // was not reset, so the previous ball's count is subtracted. Ball one
                            // knocks 7 and then 10 are down: frameHits2 is 3, which makes a spare
                            // and sets scoreMode 3 for a third ball on a fresh rack.
                            int i = 0;
                            for(int l = 10; l >= 1; l--)
                                if(pinsDown[l] > 0)
                                    i++;

                            if(scoreMode == 1)
                                frameHits[currentFrame] = i;
                            else
                            if(scoreMode == 2)
                                frameHits2[currentFrame] = i;
                            else
                            if(scoreMode == 12)
                                frameHits2[currentFrame] = i - frameHits[currentFrame];
                            else
                            if(scoreMode == 3)
                                frameHits3[currentFrame] = i;
                            else
                            if(scoreMode == 13)
                                frameHits3[currentFrame] = i - frameHits2[currentFrame];
                            for(int i1 = 0; i1 <= 10; i1++)
                            {
                                playerOffsetX[i1] = 0;
                                playerOffsetY[i1] = 0;
                                playerOffsetZ[i1] = 0;
                                playerPose[i1] = 4;
                                playerPosePrev[i1] = 4;
                            }	
                            refreshField = true;
                            // Only scoreMode 1 and 2 without a strike stay on the same rack
                            // (extraTurn false). Every other outcome goes to the board, where
                            // phase 17 clears the rack.
                            switch(scoreMode)
                            {
                                case 1:
                                    if(frameHits[currentFrame] == 10)
                                    {
                                        strikeFlags[currentFrame] = 1;
                                        scoreMode = 2;
                                        gameSubState = 2;
                                        extraTurn = true;
                                        phaseTimer = 11;
                                    } else
                                    {
                                        scoreMode = 12;
                                        extraTurn = false;
                                        phaseTimer = 11;
                                    }
                                    break;

                                case 2:
                                    if(frameHits2[currentFrame] == 10)
                                    {
                                        strikeFlags[currentFrame] = 1;
                                        scoreMode = 3;
                                        gameSubState = 2;
                                        extraTurn = true;
                                        phaseTimer = 11;
                                    } else
                                    {
                                        strikeFlags[currentFrame] = 0;
                                        scoreMode = 13;
                                        extraTurn = false;
                                        phaseTimer = 11;
                                    }
                                    break;

                                // After ball three the last frame is over whatever the count.
                                case 3:
                                    if(frameHits3[currentFrame] == 10)
                                    {
                                        strikeFlags[currentFrame] = 1;
                                    } else
                                    {
                                        strikeFlags[currentFrame] = 0;
                                        spareFlags[currentFrame] = 0;
                                    }
                                    scoreMode = 4;
                                    gameSubState = 2;
                                    extraTurn = true;
                                    phaseTimer = 11;
                                    break;

                                case 12:
                                    if(frameHits[currentFrame] + frameHits2[currentFrame] == 10)
                                    {
                                        spareFlags[currentFrame] = 1;
                                        scoreMode = 3;
                                        gameSubState = 2;
                                        extraTurn = true;
                                        phaseTimer = 11;
                                    } else
                                    {
                                        spareFlags[currentFrame] = 0;
                                        scoreMode = 4;
                                        gameSubState = 2;
                                        extraTurn = true;
                                        phaseTimer = 11;
                                    }
                                    break;

                                case 13:
                                    if(frameHits2[currentFrame] + frameHits3[currentFrame] == 10)
                                    {
                                        spareFlags[currentFrame] = 1;
                                    } else
                                    {
                                        spareFlags[currentFrame] = 0;
                                    }
                                    scoreMode = 4;
                                    gameSubState = 2;
                                    extraTurn = true;
                                    phaseTimer = 11;
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;
                    // Waits for the redraw animation as phase 2 does, then goes to the next ball
                    // (2) or to the board (17).
                    case 11:
                        if(!drawingBusy)
                        {
                            if(!extraTurn)
                            {
                                phaseTimer = 2;
                            } else
                            {
                                phaseTimer = 17;
                                blinkCounter = 0;
                                blinkCounter2 = 0;
                            }
                            animDone = false;
                            titleOffset = 0;
                        }
                        break;
                    // A confirm clears the rack. Before the game is over (scoreMode not 4) it
                    // moves to the next frame through phase 1; otherwise it saves, resets and
                    // shows the ranking. lastRoundScore, set by computeScores while the board is
                    // drawn, survives resetRound so insertScore can use it.
                    case 17:
                        if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
                        {
                            for(int j1 = 0; j1 <= 10; j1++)
                            {
                                pinsDown[j1] = 0;
                                pinsDown2[j1] = 0;
                                pinsHitA[j1] = 0;
                                pinsHitB[j1] = 0;
                                playerOffsetX[j1] = 0;
                                playerOffsetY[j1] = 0;
                                playerOffsetZ[j1] = 0;
                                playerPose[j1] = 4;
                                playerPosePrev[j1] = 4;
                            }

                            if(scoreMode != 4)
                            {
                                // currentFrame stops at 9, so every further ball of the tenth
                                // frame reuses slot 9.
                                if(currentFrame < 9)
                                    currentFrame++;
                                phaseTimer = 1;
                            } else
                            {
                                saveRecords();
                                resetRound();
                                screen = STATE_RANKING;
                            }
                        }
                        // The key is consumed on every board tick.
                        keyReleased(0);
                        break;
                }
            }
        } else
        {
            // A raw '5' ends the demo. If the player chose start (startRequested), the round
            // restarts under player control. Otherwise the canvas returns to the main menu with
            // the menu and game images reloaded and actor slot 0 set back to a0.
            if(lastRawKey == KEY_NUM5)
            {
                demoMode = false;
                if(startRequested)
                {
                    startRequested = false;
                    resetRound();
                } else
                {
                    exitCountdown = 20;
                    screen = STATE_MENU;
                    menuState = MENU_MAIN;
                    releaseActorImage0();
                    loadGameImages();
                    loadMenuImages();
                    ballType = 0;
                    selectedActor = 0;
                    keyReleased(0);
                    newScoreRank = 99;
                    lastScore = 0;
                    fadeCount = -1;
                    redrawPending = false;
                    resetRound();
                }
            }
            // The demo runs the same phase machine as the player branch. The aim steps use their
            // timers while demoMode is set, and on the tick that clears it this switch still runs
            // once.
            switch(phaseTimer)
            {
                case 0:
                    phaseTimer = 1;
                    break;
                case 1:
                    phaseTimer = 2;
                    titleOffset = 0;
                    animDone = false;
                    break;
                case 2:
                    if(!drawingBusy)
                    {
                        phaseTimer = 4;
                        animDone = false;
                        titleOffset = 0;
                        if(gameSubState == 2)
                            gameSubState = 0;
                    }
                    break;
                case 4:
                    switch(aimMode)
                    {
                        case 0:
                            bounceStep = 0;
                            bounceCount = 0;
                            sliderIndex = 4;
                            updateAngle();
                            break;
                        case 1:
                            updatePower();
                            break;
                        case 2:
                            updateShot();
                            break;
                    }
                    break;
                case 5:
                    computeTrajectory();
                    phaseTimer = 6;
                    break;
                case 6:
                    if(shotStyle == 5)
                    {
                        shotStyle = 1;
                        phaseTimer = 7;
                    }
                    break;
                case 7:
                    if(trajectory[ballIndex][1] <= 50)
                    {
                        if(gameSubState == 0)
                        {
                            gameSubState = 1;
                            if(currentFrame < 9)
                                phaseTimer = 8;
                            else
                                phaseTimer = 10;
                        } else
                        if(gameSubState == 1)
                        {
                            gameSubState = 2;
                            if(currentFrame < 9)
                                phaseTimer = 9;
                            else
                                phaseTimer = 10;
                        }
                    }
                    throwFlag = 0;
                    ballIndex--;
                    break;

                case 8:
                    markHits(ballX, stepCounter);
                    stepCounter++;
                    if(stepCounter == 6)
                    {
                        stepCounter = 0;
                        countFrameHits();
                        for(int j = 0; j <= 10; j++)
                        {
                            playerOffsetX[j] = 0;
                            playerOffsetY[j] = 0;
                            playerOffsetZ[j] = 0;
                            playerPose[j] = 4;
                            playerPosePrev[j] = 4;
                        }

                        refreshField = true;
                        if(strikeFlags[currentFrame] == 1)
                        {
                            gameSubState = 2;
                            extraTurn = true;
                            phaseTimer = 11;
                        } else
                        {
                            extraTurn = false;
                            phaseTimer = 11;
                        }
                    }
                    break;
                case 9:
                    stepCounter++;
                    if(stepCounter == 6)
                    {
                        stepCounter = 0;
                        countSpareHits();
                        for(int k = 0; k <= 10; k++)
                        {
                            playerOffsetX[k] = 0;
                            playerOffsetY[k] = 0;
                            playerOffsetZ[k] = 0;
                            playerPose[k] = 4;
                            playerPosePrev[k] = 4;
                        }
                        refreshField = true;
                        gameSubState = 2;
                        extraTurn = true;
                        phaseTimer = 11;
                    }
                    break;
                case 10:
                    stepCounter++;
                    if(stepCounter == 6)
                    {
                        stepCounter = 0;
                        int i = 0;
                        for(int l = 10; l >= 1; l--)
                            if(pinsDown[l] > 0)
                                i++;

                        if(scoreMode == 1)
                            frameHits[currentFrame] = i;
                        else
                        if(scoreMode == 2)
                            frameHits2[currentFrame] = i;
                        else
                        if(scoreMode == 12)
                            frameHits2[currentFrame] = i - frameHits[currentFrame];
                        else
                        if(scoreMode == 3)
                            frameHits3[currentFrame] = i;
                        else
                        if(scoreMode == 13)
                            frameHits3[currentFrame] = i - frameHits2[currentFrame];
                        for(int i1 = 0; i1 <= 10; i1++)
                        {
                            playerOffsetX[i1] = 0;
                            playerOffsetY[i1] = 0;
                            playerOffsetZ[i1] = 0;
                            playerPose[i1] = 4;
                            playerPosePrev[i1] = 4;
                        }
                        refreshField = true;
                        switch(scoreMode)
                        {
                            case 1:
                                if(frameHits[currentFrame] == 10)
                                {
                                    strikeFlags[currentFrame] = 1;
                                    scoreMode = 2;
                                    gameSubState = 2;
                                    extraTurn = true;
                                    phaseTimer = 11;
                                } else
                                {
                                    scoreMode = 12;
                                    extraTurn = false;
                                    phaseTimer = 11;
                                }
                                break;

                            case 2:
                                if(frameHits2[currentFrame] == 10)
                                {
                                    strikeFlags[currentFrame] = 1;
                                    scoreMode = 3;
                                    gameSubState = 2;
                                    extraTurn = true;
                                    phaseTimer = 11;
                                } else
                                {
                                    strikeFlags[currentFrame] = 0;
                                    scoreMode = 13;
                                    extraTurn = false;
                                    phaseTimer = 11;
                                }
                                break;

                            case 3:
                                if(frameHits3[currentFrame] == 10)
                                {
                                    strikeFlags[currentFrame] = 1;
                                } else
                                {
                                    strikeFlags[currentFrame] = 0;
                                    spareFlags[currentFrame] = 0;
                                }
                                scoreMode = 4;
                                gameSubState = 2;
                                extraTurn = true;
                                phaseTimer = 11;
                                break;

                            case 12:
                                if(frameHits[currentFrame] + frameHits2[currentFrame] == 10)
                                {
                                    spareFlags[currentFrame] = 1;
                                    scoreMode = 3;
                                    gameSubState = 2;
                                    extraTurn = true;
                                    phaseTimer = 11;
                                } else
                                {
                                    spareFlags[currentFrame] = 0;
                                    scoreMode = 4;
                                    gameSubState = 2;
                                    extraTurn = true;
                                    phaseTimer = 11;
                                }
                                break;
                            case 13:
                                if(frameHits2[currentFrame] + frameHits3[currentFrame] == 10)
                                {
                                    spareFlags[currentFrame] = 1;
                                } else
                                {
                                    spareFlags[currentFrame] = 0;
                                }
                                scoreMode = 4;
                                gameSubState = 2;
                                extraTurn = true;
                                phaseTimer = 11;
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                case 11:
                    if(!drawingBusy)
                    {
                        if(!extraTurn)
                        {
                            phaseTimer = 2;
                        } else
                        {
                            phaseTimer = 17;
                            blinkCounter = 0;
                            blinkCounter2 = 0;
                        }
                        animDone = false;
                        titleOffset = 0;
                    }
                    break;
                case 17:
                    // In demo the board does not move on to the next frame. After exitCountdown
                    // ticks it restarts the round when startRequested is set, else it returns to
                    // the menu, so each demo round shows one frame.
                    if(demoMode)
                    {
                        if(exitCountdown > 0)
                        {
                            exitCountdown--;
                        } else
                        if(startRequested)
                        {
                            startRequested = false;
                            resetRound();
                        } else
                        {
                            exitCountdown = 20;
                            screen = STATE_MENU;
                            menuState = MENU_MAIN;
                            releaseActorImage0();
                            loadGameImages();
                            loadMenuImages();
                            ballType = 0;
                            selectedActor = 0;
                            keyReleased(0);
                            newScoreRank = 99;
                            lastScore = 0;
                            fadeCount = -1;
                            redrawPending = false;
                            resetRound();
                        }
                    } else
                    if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
                    {
                        for(int j1 = 0; j1 <= 10; j1++)
                        {
                            pinsDown[j1] = 0;
                            pinsDown2[j1] = 0;
                            pinsHitA[j1] = 0;
                            pinsHitB[j1] = 0;
                            playerOffsetX[j1] = 0;
                            playerOffsetY[j1] = 0;
                            playerOffsetZ[j1] = 0;
                            playerPose[j1] = 4;
                            playerPosePrev[j1] = 4;
                        }

                        if(scoreMode != 4)
                        {
                            if(currentFrame < 9)
                                currentFrame++;
                            phaseTimer = 1;
                        } else
                        {
                            saveRecords();
                            resetRound();
                            screen = STATE_RANKING;
                        }
                    }
                    keyReleased(0);
                    break;
            }
        }
    }
           
    protected void loadRecords()
    {
        // Store layout: record 1 holds recordBytes, record 2 configValue and records 3 to 7 the
        // five high scores, each four bytes big-endian. With fewer than two records the store is
        // treated as new and seven records are added, which a fresh store numbers 1 to 7. On that
        // path the fields keep their in-memory values.
        try
        {
            recordStore = RecordStore.openRecordStore("com2us", true);
            if(recordStore.getNumRecords() < 2)
            {
                writeInt(recordBytes, 0);
                recordStore.addRecord(recordBytes, 0, recordBytes.length);
                writeInt(recordBytes, 1);
                recordStore.addRecord(recordBytes, 0, recordBytes.length);
                writeInt(recordBytes, 0);
                for(int i = 0; i < 5; i++)
                    recordStore.addRecord(recordBytes, 0, recordBytes.length);

            } else
            {
                recordBytes = recordStore.getRecord(1);
                configValue = readInt(recordStore.getRecord(2));
                for(int j = 0; j < 5; j++)
                    highScores[j] = readInt(recordStore.getRecord(3 + j));

            }
            // Closed after each load; saveRecords reopens it. A RecordStoreException leaves
            // whatever was read so far.
            recordStore.closeRecordStore();
        }
        catch(RecordStoreException recordstoreexception) { }
    }

    protected void saveRecords()
    {
        try
        {
            // Rewrites records 1 to 7 in place, so loadRecords must have created them first;
            // updateLogo runs it before the menu appears.
            recordStore = RecordStore.openRecordStore("com2us", true);
            byte abyte0[] = new byte[4];
            recordStore.setRecord(1, recordBytes, 0, recordBytes.length);
            writeInt(abyte0, configValue);
            recordStore.setRecord(2, abyte0, 0, abyte0.length);
            for(int i = 0; i < 5; i++)
            {
                writeInt(abyte0, highScores[i]);
                recordStore.setRecord(3 + i, abyte0, 0, abyte0.length);
            }

            recordStore.closeRecordStore();
        }
        catch(RecordStoreException recordstoreexception) { }
    }

    protected void insertScore()
    {
        // Finds the first slot below lastRoundScore, shifts that slot and the ones under it down
        // by one (the fifth drops off) and writes the score there. With [120, 90, 60, 30, 0] and
        // 75 the table becomes [120, 90, 75, 60, 30], and newScoreRank is 2. A tie goes below the
        // equal score. Clearing lastRoundScore means the repeated calls from menu and ranking
        // ticks insert it only once.
        for(int i = 0; i < 5; i++)
            if(highScores[i] < lastRoundScore)
            {
                if(4 != i)
                {
                    int ai[] = new int[4 - i];
                    System.arraycopy(highScores, i, ai, 0, ai.length);
                    System.arraycopy(ai, 0, highScores, i + 1, ai.length);
                }
                highScores[i] = lastRoundScore;
                newScoreRank = i;
                lastScore = lastRoundScore;
                lastRoundScore = 0;
                break;
            }

    }

    private int readInt(byte abyte0[])
    {
        // Big-endian: the bytes 0, 0, 1, 44 give 300. Each byte is masked with 0xff, so values of
        // 128 and above are not sign-extended.
        return (abyte0[0] & 0xff) << 24 | (abyte0[1] & 0xff) << 16 | (abyte0[2] & 0xff) << 8 | abyte0[3] & 0xff;
    }

    private void writeInt(byte abyte0[], int i)
    {
        // Inverse of readInt, high byte first.
        abyte0[0] = (byte)(i >> 24 & 0xff);
        abyte0[1] = (byte)(i >> 16 & 0xff);
        abyte0[2] = (byte)(i >> 8 & 0xff);
        abyte0[3] = (byte)(i >> 0 & 0xff);
    }

    private void updateSettings()
    {
        // Opening: while transition is 0, fadeCount climbs to 10 and drawSettings clips the wipe
        // to 32 * fadeCount px. From then on transition is 1 and the pages take keys.
        if(fadeCount < 10 && transition == 0)
        {
            fadeCount++;
        } else
        {
            transition = 1;
            switch(subScreen)
            {
                case SUB_LIST:
                    if(settingsCursor < 2)
                        settingsCursor++;
                    else
                        settingsCursor = 0;
                    if(keyCode == KEY_UP)
                        moveCursorUp(0, 3);
                    else 
                    if(keyCode == KEY_DOWN)
                        moveCursorDown(3, 0);
                    else
                    if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
                    {
                        // Continue goes through SUB_CONTINUE, which returns to STATE_GAME on the
                        // next tick with transition still 1, so updateGame runs the closing wipe.
                        // Exit prepares the main menu and goes through SUB_EXIT.
                        switch(menuCursor)
                        {
                            case 0:
                                subScreen = SUB_CONTINUE;
                                break;
                            case 1:
                                subScreen = SUB_MUSIC;
                                break;
                            case 2:
                                subScreen = SUB_HELP;
                                break;
                            case 3:
                                introFrame = 0;
                                releaseActorImage0();
                                loadMenuImages();
                                ballType = 0;
                                selectedActor = 0;
                                redrawPending = false;
                                subScreen = SUB_EXIT;
                                break;
                        }
                        menuCursor = 0;
                    }
                    break;

                case SUB_CONTINUE:
                    screen = STATE_GAME;
                    break;

                case SUB_HELP:
                    if(keyCode == KEY_UP)
                        moveCursorUp(0, 0);
                    else
                    if(keyCode == KEY_DOWN)
                        moveCursorDown(1, 1);
                    else
                    if(keyCode == KEY_SOFT_RIGHT)
                        subScreen = SUB_LIST;
                    break;

                case SUB_ABOUT:
                    if(keyCode == KEY_SOFT_RIGHT)
                        subScreen = SUB_LIST;
                    break;

                case SUB_RANKING:
                    if(keyCode == KEY_SOFT_RIGHT)
                        subScreen = SUB_LIST;
                    break;

                // Leaving to the menu also turns the music off.
                case SUB_EXIT:
                    screen = STATE_MENU;
                    menuState = MENU_MAIN;
                    fadeCount = -1;
                    musicOn = false;
                    setMusic(false);
                    break;
                case SUB_MUSIC:
                    if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
                    {
                        // Toggles the stored setting and applies it to the player at once.
                        musicOn = !musicOn;
                        setMusic(musicOn);
                    }
                    if(keyCode == KEY_SOFT_RIGHT)
                        subScreen = SUB_LIST;
                    break;
            }
            // Consumes the key; paint also clears keyCode after each options paint.
            keyReleased(0);
        }
    }

    private void updateRanking()
    {
        // rankBlink runs 0..10, and drawRanking alternates the highlight colour on its parity.
        if(rankBlink < 10)
            rankBlink++;
        else
            rankBlink = 0;
        // Both run on every tick. insertScore acts only while lastRoundScore is nonzero, so the
        // new score is placed once and stays highlighted through newScoreRank.
        insertScore();
        saveRecords();
        // Confirm goes to the main menu. The right soft key starts another game at once, since
        // phase 17 already reset the round.
        if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
        {
            screen = STATE_MENU;
            menuState = MENU_MAIN;
            releaseActorImage0();
            loadMenuImages();
            ballType = 0;
            selectedActor = 0;
            keyReleased(0);
            newScoreRank = 99;
            lastScore = 0;
            redrawPending = false;
        } else
        if(keyCode == KEY_SOFT_RIGHT)
        {
            screen = STATE_GAME;
            keyReleased(0);
            newScoreRank = 99;
            lastScore = 0;
        }
    }

    public void drawBarRight(Graphics g, int i, int j)
    {
        // Six vertical lines that grow from 1 to 11 px as x decreases, forming a triangle whose
        // point at (i, j + 6) faces right.
        g.drawLine(i, j + 6, i, j + 6);
        g.drawLine(i - 1, j + 5, i - 1, j + 7);
        g.drawLine(i - 2, j + 4, i - 2, j + 8);
        g.drawLine(i - 3, j + 3, i - 3, j + 9);
        g.drawLine(i - 4, j + 2, i - 4, j + 10);
        g.drawLine(i - 5, j + 1, i - 5, j + 11);
    }

    private void drawDiamond(Graphics g, int i, int j)
    {
        // Rows that widen from one pixel at (i, j) to 11 px at j - 5, forming a triangle pointing
        // down to (i, j).
        g.drawLine(i, j, i, j);
        g.drawLine(i - 1, j - 1, i + 1, j - 1);
        g.drawLine(i - 2, j - 2, i + 2, j - 2);
        g.drawLine(i - 3, j - 3, i + 3, j - 3);
        g.drawLine(i - 4, j - 4, i + 4, j - 4);
        g.drawLine(i - 5, j - 5, i + 5, j - 5);
    }

    private void drawSoundPrompt(Graphics g1)
    {
        // The label anchored bottom left pairs with fire or the left soft key and the one anchored
        // bottom right with the right soft key, as doSoundPrompt reads them.
        g1.drawImage(uiImages[0], 8, 0, 20);
        g1.drawImage(boardImages[0], 0, 0, 20);
        g1.setColor(0xffffff);
        g1.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", 120, 160, 17);
        g1.drawString("\u662f", 10, 310, 36);
        g1.drawString("\u5426", 230, 310, 40);
    }

    private void doSoundPrompt()
    {
        // Both answers lead to actor select; only the music setting differs. Any other key is
        // discarded.
        if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT)
        {
            screen = STATE_ACTOR_SELECT;
            musicOn = true;
            setMusic(true);
        } else
        if(keyCode == KEY_SOFT_RIGHT)
        {
            screen = STATE_ACTOR_SELECT;
            musicOn = false;
            setMusic(false);
        }
        keyReleased(0);
    }

    public void hideNotify()
    {
        // The platform calls this when the canvas leaves the display. The -1 test keeps the first
        // saved screen if the canvas is hidden again while the pause prompt is up. backgrounded
        // makes drawGame repaint the whole field on return.
        setMusic(false);
        if(savedScreen == -1)
            savedScreen = screen;
        screen = STATE_PAUSE_PROMPT;
        keyCode = -1;
        backgrounded = 1;
        redrawPending = true;
    }

    public void updateState()
    {
        switch(screen)
        {
            // No work is needed here; run's loop test sees STATE_EXIT and stops.
            case STATE_EXIT:
                screen = STATE_EXIT;
                break;
            case STATE_SPLASH:
                // Both loaders are null-guarded, so repeating them on every splash tick costs only
                // the checks.
                initMusic();
                loadMenuImages();
                updateLogo();
                break;
            case STATE_MENU:
                // The splash images are dropped once the menu is reached. loadGameImages,
                // insertScore and resetRound run on every menu tick; after the first tick each is
                // cheap, and together they keep the actor grid loaded, file any pending score and
                // reset the round before a game starts.
                logoImages = null;
                loadGameImages();
                insertScore();
                resetRound();
                updateMenu();
                break;
            case STATE_LOADING:
                // Menu-only art is dropped and the game sheets load before the first game paint.
                // The actor slots are cleared first, so loadActorImage puts the chosen ballType's
                // sheet in slot 0.
                if(ballTitleImage != null)
                    ballTitleImage = null;
                if(peopleImage != null)
                    peopleImage = null;
                releaseGameImages();
                loadBasicImages();
                loadActorImage(ballType);
                loadBallImage();
                // Every game begins in demo mode. When the player asked for the game,
                // startRequested is also set, so the first '5' in updateGame turns the demo off
                // and resets the round rather than returning to the menu.
                demoMode = true;
                screen = STATE_GAME;
                break;
            case STATE_GAME:
                updateGame();
                break;
            case STATE_ACTOR_SELECT:
                updateStartScreen();
                break;
            case STATE_OPTIONS:
                updateSettings();
                break;
            case STATE_RANKING:
                updateRanking();
                break;
            case STATE_SOUND_PROMPT:
                doSoundPrompt();
                break;
            case STATE_PAUSE_PROMPT:
                // Any key resumes the saved screen and the music setting. keyCode is cleared
                // either way, so the key does not also act on the resumed screen.
                if(keyCode != -1)
                {
                    screen = savedScreen;
                    setMusic(musicOn);
                    savedScreen = -1;
                }
                keyCode = -1;
                break;
            default:
                break;
        }
    }

    private void drawSplash(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        // The logo frames are centred on the screen with anchor 3.
        if(logoFrame == 0)
            g.drawImage(logoImages[0], 120, 160, 3);
        else
        if(logoFrame == 1)
            g.drawImage(logoImages[1], 120, 160, 3);
    }

    private void drawActorSelect(Graphics g1)
    {
        g1.drawImage(uiImages[0], 8, 0, 20);
        g1.drawImage(boardImages[0], 0, 0, 20);
        g1.drawImage(boardImages[1], 44, 154, 20);
        // Six actors in a three by two grid. The casing sits at x = 40 + 60 * column, y 149 for
        // the first row and 199 for the second, so cursor 4 lands at (100, 199).
        if(menuCursor < 3)
            g1.drawImage(casingImage, 40 + menuCursor * 60, 149, 20);
        else
            g1.drawImage(casingImage, 40 + (menuCursor - 3) * 60, 199, 20);
        // nameImage stacks one 30 px name strip per actor, so the strip starts at y = 30 *
        // menuCursor.
        drawClipped(g1, 38, 83, nameImage, 0, menuCursor * 30, 94, 30);
        // The preview shows pose column 4 of the selected actor, whose sheet loadGameImages put in
        // the slot of the same number.
        drawClipped(g1, 152, 50, actorImages[menuCursor], shotPos[menuCursor][4], shotMode[menuCursor][4], shotWidth[menuCursor][4], shotHeight[menuCursor][4]);
    }

    private void drawMenu(Graphics g)
    {
        // introFrame climbs once per paint, and peopleImage slides 8 px right per paint.
        introFrame++;
        g.drawImage(openImage, 0, 0, 20);
        g.drawImage(ballTitleImage, 10, 20, 20);
        g.drawImage(peopleImage, 8 * introFrame, 320 - peopleImage.getHeight() - 20, 20);
        switch(menuState)
        {
            case MENU_MAIN:
                // Past 240 px introFrame drops to 30, so every later paint steps it to 31 and
                // lands here again. The list stays up and the sliding image stays off screen.
                if(8 * introFrame > 240)
                {
                    introFrame = 30;
					g.setColor(0);
					g.fillRect(0,0,240, 320);
					// Pointer frame spriteFrame * 16 from pointImage, drawn beside the selected
					// row.
					drawClipped(g, 58, 195 + menuCursor * 18, pointImage, spriteFrame * 16, 0, 16, 16);
					g.drawImage(ballTitleImage, 10, 20, 20);
                    // The clip grows with introCounter and reveals one row per tick.
                    g.setClip(0, 0, 240, 195 + introCounter * 18);
                    for(int i = 0; i < mainMenuItems.length; i++)
                        if(i == menuCursor)
                        {
                            g.setColor(255, 255, 255);
                            // the selected entry blinks
                            if(blinkPattern[blinkIndex] == 0)
                            {
                                // Each entry is drawn twice, one pixel apart, to thicken the text.
                                g.drawString(mainMenuItems[i], 120+1, 195 + i * 18, 17);
                                g.drawString(mainMenuItems[i], 120, 195 + i * 18, 17);
                            }
                        } else
                        {
                            g.setColor(255, 255, 255);
                            g.drawString(mainMenuItems[i], 120+1, 195 + i * 18, 17);
                            g.drawString(mainMenuItems[i], 120, 195 + i * 18, 17);
                        }
                }
                break;
            case MENU_HELP:
                g.drawImage(uiImages[0], 7, 0, 20);
                g.drawImage(boardImages[0], 0, 0, 20);
                g.setColor(0xffffff);
                g.drawString("游戏帮助", 120, 25, 17);
                g.drawString("保龄球是一种轻松、有趣、", 120, 45, 17);
                g.drawString("益于健康的运动。游戏中玩", 120, 63, 17);
                g.drawString("家不断磨练自己的技术来挑", 120, 81, 17);
                g.drawString("战极限，以10局为限不断的", 120, 99, 17);
                g.drawString("去争取高分。在体育游戏中", 120, 117, 17);
                g.drawString("这款休闲游戏必将是您的首", 120, 135, 17);
                g.drawString("制选！数字键8和2在菜单中", 120, 153, 17);
                g.drawString("控光标上下移动,4和6控制人", 120, 171, 17);
                g.drawString("物左右移动, 5键决定发球的", 120, 189, 17);
                g.drawString("角度 、力量和人物的位置游", 120, 207, 17);
                g.drawString("戏中按左软键进入游戏菜单,", 120, 225, 17);
                g.drawString("左软键确定,右软键为返回。", 120, 243, 17);
                g.drawString("返回", 230, 313, 40);
                break;
            case MENU_ABOUT:
                g.drawImage(uiImages[0], 7, 0, 20);
                g.drawImage(boardImages[0], 0, 0, 20);
                g.setColor(0xffffff);
                g.drawString("关于", 120, 25, 17);
                g.drawString("游戏攻略：", 120, 45, 17);
                g.drawString("访问games.example", 120, 65, 17);
                g.drawString("内容提供:Example Studio", 120, 85, 17);
                g.drawString("Example Games代理发行", 120, 105, 17);
                g.drawString("客服联系人：Service Desk", 120, 125, 17);
                g.drawString("电话：4000000000", 120, 145, 17);
                g.drawString("email：support@mail.example", 120, 165, 17);
                g.drawString("返回", 230, 313, 40);
                break;
            case MENU_EXIT:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                // Resetting introFrame makes the slide play again the next time the main page
                // shows.
                introFrame = 0;
                break;
            case MENU_START:
                drawSoundPrompt(g);
                break;
            case MENU_RANKING:
                drawRanking(g);
                break;
        }
    }

    private void drawLoading(Graphics g)
    {
        // Plain black screen with one centred line of text, shared by both loading states.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawString("\u52a0\u8f7d\u4e2d\u2026\u2026", 120, 160, 17);
    }

    protected void fillBackground(Graphics g1, int i)
    {
        // Resets the clip first, so the fill covers the whole screen.
        g1.setClip(0, 0, 240, 320);
        g1.setColor(i);
        g1.fillRect(0, 0, 240, 320);
    }

    private void drawBackground(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // The backdrop b0 first, then the lane b1 over it.
        for(int i = 0; i < 2; i++)
            g.drawImage(uiImages[i], 0, 0, 20);

    }

    private void drawFrame(Graphics g)
    {
        // Overlay frame b2 at the origin. Phases 4, 6 and 7 draw it after the moving parts so it
        // stays on top.
        g.drawImage(uiImages[2], 0, 0, 20);
    }

    private void drawPlayerSide(Graphics g1)
    {
        drawCourtMarks(g1);
        drawSlots(g1);
        // The strip's 60 by 5 source cell at the sheet origin, drawn titleOffset px below y 37.
        drawClipped(g1, 50, 37 + titleOffset, uiImages[8], 0, 0, 60, 5);
    }

    private void drawCourtMarks(Graphics g1)
    {
        // Source and destination match, so this repaints the lane image's own 149 by 50 area at
        // (8, 15) and erases whatever was drawn there.
        drawClipped(g1, 8, 15, uiImages[1], 8, 15, 149, 50);
    }

    private void drawFreeSlots(Graphics g1, int i, int j)
    {
        // One 4 by 4 marker per standing pin at slotX/slotY.
        for(int k = 10; k >= 1; k--)
            if(pinsDown[k] == 0)
                if(phaseTimer == 17)
                    drawClipped(g1, slotX[k], slotY[k], uiImages[7], 0, 0, 4, 4);
                else
                    drawClipped(g1, slotX[k], slotY[k], uiImages[7], 0, 0, 4, 4);

    }

    private void drawSlots(Graphics g1)
    {
        // With no pin down the full rack is drawn. Otherwise only phases 2, 3, 4, 5, 7, 11, 12, 13
        // and 14 draw the standing pins, and the other phases leave that area to the pin-fall
        // drawing.
        int flag = 0;
        for(int i = 10; i >= 1; i--)
            if(pinsDown[i] > 0)
                flag = 1;

        if(flag == 0)
            drawStandingPins(g1);
        else
        {   switch(phaseTimer)
            {
                case 2:
                    drawStandingPins(g1);	
                    break;

                case 3:
                case 4:
                case 5:
                case 7:
                case 11:
                    if(gameSubState == 0 || gameSubState == 2)
                    {
                        drawStandingPins(g1);
                        break;
                    }
                    drawStandingPins(g1);
                    break;

                case 12:
                    drawStandingPins(g1);
                    break;

                case 13:
                case 14:
                    drawStandingPins(g1);
                    break;

                default:
                    break;
            }
        }
    }

    private void drawPivot(Graphics g1)
    {
        // Places the slider marker at the point for the current sliderIndex.
        drawSpinMarker(g1, pivotX[sliderIndex],  pivotY[sliderIndex], 0);
    }

    private void drawPower(Graphics g1)
    {
        g1.setColor(0);
        // The black box hides the upper part of the bar. Its height, (14 - bounceCount) * 10, is
        // 140 px when empty and 0 at 14.
        g1.fillRect(210, 75, 10, (14 - bounceCount) * 10);
        // Steps the bar once per paint, and only in aimMode 2. bounceCount changes only here, so
        // the value updateWidth sees depends on how many paints have passed.
        if(aimMode == 2)
            if(bounceStep != 14)
            {
                bounceStep++;
                bounceCount++;
                ballY -= 10;
            } else
            {
                bounceCount--;
                ballY += 10;
                if(bounceCount == 0)
                {
                    bounceStep = 0;
                    ballY = 200;
                }
            }
    }

    private void drawTrajectory(Graphics g1)
    {
        // Picks a ball frame by distance. y above 164 gives frame 1, the largest, and each band
        // nearer the pins gives a smaller one. y of 15 or less gives 0, which drawBallBadge draws
        // as nothing.
        int i = 0;
        if(164 < trajectory[ballIndex][1])
            i = 1;
        else
        if(133 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 164)
            i = 2;
        else
        if(106 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 133)
            i = 3;
        else
        if(83 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 106)
            i = 4;
        else
        if(63 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 83)
            i = 5;
        else
        if(45 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 63)
            i = 6;
        else
        if(29 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 45)
            i = 7;
        else
        if(15 < trajectory[ballIndex][1] && trajectory[ballIndex][1] <= 29)
            i = 8;
        // Erases the previous ball by repainting a 157 by 35 band of the lane image at the prior
        // step's y (ballIndex + 1). Lane y maps to screen y as y * 188 / 138 + 14, so y 100 gives
        // 150.
        drawClipped(g1, 8, trajectory[ballIndex + 1][1] * 188 / 138 + 14, uiImages[1], 8, trajectory[ballIndex + 1][1] * 188 / 138 + 14, 157, 35);
        // Lane x maps to screen x as (x - 26) * 22 / 12 - 36, so x 89 gives 79.
        drawBallBadge(g1, (trajectory[ballIndex][0] - 26) * 22 / 12 - 36, trajectory[ballIndex][1] * 188 / 138 + 14, i);
    }

    private void drawBoardPanel(Graphics g1)
    {
        g1.setColor(0);
        // Clears the panel area, then drawField advances and draws one step of the pin fall.
        g1.fillRect(8, 8, 161, 140);
        g1.drawImage(closeImage, 8, 8, 20);
        g1.drawImage(uiImages[3], 8, 140, 20);
        drawField(g1);
    }

    private int computeZone(int i, int j)
    {
        // Returns 1 when the ball is left of 13 + 4 * j, 2 when it is right of 164 - 4 * j, and 0
        // between; a straight throw left of 13 counts as 0. At step 2 the edges are 21 and 156.
        // The ballX values 0 and 208 set for side bounces start in zones 1 and 2 for curved
        // throws.
        if(spinDirection == 0 && i < 13)
        {
            return 0;
        }
        if(i < 13 + j * 4)
        {
            return 1;
        }
        return i <= 164 - j * 4 ? 0 : 2;
    }

    private void drawPinsAndBall(Graphics g) {
        final int offset = 45;

        // Zones 1 and 2: the ball runs along the matching edge, 4 px per step, and only standing
        // pins are drawn.
        switch(computeZone(ballX, stepCounter)) {
            case 1:
            case 2:
                drawBallMarker(g, (computeZone(ballX, stepCounter) != 1) ? (134-(stepCounter*4)) : (14 + (stepCounter*4)),
                (offset - (stepCounter*4)),
                (stepCounter >= 2) ? 2 : 1);
                for(int k = 10; k >= 1; k--) {
                    if (pinsDown[k] == 0)
                        drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);
                }
                break;

            default:
                // Zone 0. On ball two the pins not down after ball one are drawn, then the ball
                // over them. On ball one the draw order depends on the step. At steps 0 and 1 the
                // ball goes over all pins. At steps 2 and 3 rows 4 to 10 come first, then the
                // ball, then pins 1 to 3 over it. At step 4 every pin covers the ball, and step 5
                // draws pins only. The ball's lane y is 45 - 4 * step.
                if (gameSubState != 1) {
                    if (gameSubState == 2) {
                        for(int k = 10; k >= 1; k--) {
                            if  (pinsDown2[k] == 0)
                                drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);
                        }
                        drawBallMarker(g, (ballX - 6 - 26) * 22 / 12 - 36,
                        (offset - (stepCounter*4)) * 188 / 138 + 14,
                        (stepCounter >= 2) ? 2 : 1 );
                    }
                } else {
                    switch(stepCounter) {
                        case 0:
                        case 1:
                            for(int k = 10; k >= 1; k--)
                                drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);

                            drawBallMarker(g, (ballX - 7 - 26) * 22 / 12 - 36,
                            (offset - (stepCounter*4)) * 188 / 138 + 14,
                            1 );
                            break;
                        case 2:
                        case 3:
                            for(int k = 10; k >= 4; k--)
                                drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);

                            drawBallMarker(g, (ballX - 6 - 26) * 22 / 12 - 36,
                            (offset - (stepCounter*4)) * 188 / 138 + 14,
                            2 );

                            for(int k = 3; k >= 1; k--)
                                drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);
                            break;

                        case 4:
                            drawBallMarker(g, (ballX - 6 - 26) * 22 / 12 - 36,
                            (offset - (stepCounter*4)) * 188 / 138 + 14,
                            3 );

                            for(int k = 10; k >= 1; k--)
                                drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);
                            break;
                        default:
                            for(int k = 10; k >= 1; k--)
                                drawPinPose(g, (playerX[k] + playerOffsetX[k]) * 19 / 13 - 17, (playerY[k] + playerOffsetY[k]) * 188 / 138 + 14, playerPose[k]);
                            break;
                    }
                }
                break;
        }
    }

    private void drawField(Graphics g)
    {
        // The pin physics run here during paint. After step 0, ballX shifts left by 2 *
        // spinDirection per paint (mirrorX gives x - 2 * offset in both branches). markHits marks
        // this step's row, and knock-ons are merged except at steps 4 and 5.
        ballX = mirrorX(ballX, spinDirection, stepCounter);
        markHits(ballX, stepCounter);
		if(stepCounter != 4 && stepCounter != 5)
            copyHits();
        drawFieldPins(g);
    }

    private void drawFieldPins(Graphics g) {
        // On ball one every fallen pin animates, and at step 5 it is recorded in pinsDown2. On
        // later balls only pins that are down now but were not down after ball one animate. Each
        // knockPin call can add knock-on pins through applyHitRules.
        for(int k = 1; k <= 10; k++) {
            if (gameSubState == 1) {
                if (pinsDown[k] != 0) {
                    knockPin(pinsDown[k]);
                    if (stepCounter == 5)
                        pinsDown2[k] = k;
                }
            } else if (pinsDown2[k] == 0 && pinsDown[k] > 0) {
                knockPin(pinsDown[k]);
            }
        }

        drawPinsAndBall(g);
    }

    private void drawActorFrame(Graphics g, int i, int j, int k)
    {
        // Kind k picks a pose column: kinds 1 to 3 use column 0, kind 4 column 1 and kind 5 column
        // 2, all at y 178 with their left edge at i. Kinds 6 to 8 use columns 3 to 5, centred on i
        // at y 167, and other kinds draw nothing. Slot 0 holds this game's actor, whose row is
        // chosen by ballType.
        switch(k)
        {
            case 1:
                drawClipped(g, i, 178, actorImages[0], shotPos[ballType][0], shotMode[ballType][0], shotWidth[ballType][0], shotHeight[ballType][0]);
                break;
            case 2:
                drawClipped(g, i, 178, actorImages[0], shotPos[ballType][0], shotMode[ballType][0], shotWidth[ballType][0], shotHeight[ballType][0]);
                break;
            case 3:
                drawClipped(g, i, 178, actorImages[0], shotPos[ballType][0], shotMode[ballType][0], shotWidth[ballType][0], shotHeight[ballType][0]);
                break;
            case 4:
                drawClipped(g, i, 178, actorImages[0], shotPos[ballType][1], shotMode[ballType][1], shotWidth[ballType][1], shotHeight[ballType][1]);
                break;
            case 5:
                drawClipped(g, i, 178, actorImages[0], shotPos[ballType][2], shotMode[ballType][2], shotWidth[ballType][2], shotHeight[ballType][2]);
                break;
            case 6:
                drawClipped(g, i - (shotWidth[ballType][3] >> 1), 167, actorImages[0], shotPos[ballType][3], shotMode[ballType][3], shotWidth[ballType][3], shotHeight[ballType][3]);
                break;
            case 7:
                drawClipped(g, i - (shotWidth[ballType][4] >> 1), 167, actorImages[0], shotPos[ballType][4], shotMode[ballType][4], shotWidth[ballType][4], shotHeight[ballType][4]);
                break;
            case 8:
                drawClipped(g, i - (shotWidth[ballType][5] >> 1), 167, actorImages[0], shotPos[ballType][5], shotMode[ballType][5], shotWidth[ballType][5], shotHeight[ballType][5]);
                break;
            default:
                break;
        }
    }

    private void drawBallPhase(Graphics g)
    {
        drawCourtFrame(g);
        // The throw runs over four paints: styles 1 and 2 show the ball at release with kinds 2
        // and 3, style 3 uses kind 4, then kind 5. Each x comes from aimAngle through the same
        // lane-to-screen map drawTrajectory uses.
        switch(shotStyle)
        {
            case 1:
                drawBallBadge(g, (aimAngle + 2 - 26) * 22 / 12 - 36, 229, 1);
                drawActorFrame(g, (aimAngle - 38 + 5 - 26 + 7) * 22 / 12 - 36, 173,  2);
                break;
            case 2:
                drawBallBadge(g, (aimAngle + 2 - 26) * 22 / 12 - 36, 229, 1);
                drawActorFrame(g, (aimAngle - 38 + 5 - 26 + 7) * 22 / 12 - 36, 173,  3);
                break;
            case 3:
                drawActorFrame(g, (aimAngle - 7 - 38 + 5 - 26 + 7) * 22 / 12 - 36, 163,  4);
                break;
            default:
                drawActorFrame(g, (aimAngle - 8 - 38 + 5 - 26 + 7) * 22 / 12 - 36, 143,  5);
                break;
        }
        // This count drives phase 6, which updateGame holds until the count reaches 5.
        shotStyle++;
    }

    private void drawSpinMarker(Graphics g, int x, int y, int i2)
    {
        // The 8 by 8 cell at the origin of uiImages[6], placed at (x, y).
        drawClipped(g, x, y, uiImages[6], 0, 0, 8, 8);															
    }

    private void drawCourtFrame(Graphics g)
    {
        // Repaints the lane's lower 157 by 105 area in place, erasing the bowler and the ball
        // before they are drawn again.
        drawClipped(g,8, 174, uiImages[1], 8, 174, 157, 105);
    }

    private void drawClipped(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h)
    {
        // Cuts a cell from a sprite sheet: clip to the w by h target, then draw the whole sheet
        // shifted so that (srcX, srcY) lands on (x, y). drawClipped(g, 58, 195, pointImage, 32, 0,
        // 16, 16) shows the third 16 px frame. The clip is reset to the full screen afterwards.
        g.setClip(x, y, w, h);
        // An anchor of 0 is treated as TOP|LEFT.
        g.drawImage(image, x - srcX, y - srcY, 0);
        g.setClip(0, 0, 240, 320);
    }

    private void drawBallBadge(Graphics g, int i, int j, int k)
    {
        // Eight ball frames of falling size on ballImage, from 28 by 31 down to 15 by 17. The x
        // shift (9, 8, 7, 5) keeps the smaller frames centred on i.
        switch(k)
        {
            case 1:
                drawClipped(g, i - 9, j, ballImage, 1, 1, 28, 31);
                break;
            case 2:
                drawClipped(g, i - 9, j, ballImage, 31, 1, 28, 31);
                break;
            case 3:
                drawClipped(g, i - 8, j, ballImage, 63, 5, 24, 27);
                break;
            case 4:
                drawClipped(g, i - 8, j, ballImage, 89, 5, 24, 27);
                break;
            case 5:
                drawClipped(g, i - 7, j, ballImage, 122, 9, 21, 23);
                break;
            case 6:
                drawClipped(g, i - 7, j, ballImage, 149, 9, 21, 23);
                break;
            case 7:
                drawClipped(g, i - 5, j, ballImage, 178, 15, 15, 17);
                break;
            case 8:
                drawClipped(g, i - 5, j, ballImage, 207, 15, 15, 17);
                break;
            default:
                break;
        }
    }

    private void drawBallMarker(Graphics g, int i, int j, int k)
    {
        // Kinds 1 and 2 use the 21 by 23 frame and kind 3 the 15 by 17 one. y is moved 114 px down
        // into the panel.
        switch(k)
        {
            case 1: 
                drawClipped(g, i - 7, j + 114, ballImage, 149, 9, 21, 23);
                break;
            case 2:
                drawClipped(g, i - 7, j + 114, ballImage, 149, 9, 21, 23);
                break;

            case 3:
                drawClipped(g, i - 5, j + 114, ballImage, 178, 15, 15, 17);
                break;
            default:
                break;
        }
    }

    private void drawStandingPins(Graphics g)
    {
        // Lane-to-screen map for standing pins: pin 1 at (62, 23) draws at (77, 46).
        for(int k = 10; k >= 1; k--)
            if(pinsDown[k] == 0)
                g.drawImage(uiImages[5], fieldX[k] * 22 / 12 - 36, (fieldY[k] * 188 / 138 + 15), 20);

    }

    private void drawPinPose(Graphics g, int i, int j, int k)
    {
        // Nine frames across uiImages[4]. Frame 4 is 15 by 42, and the frames widen and shorten
        // toward 0 and 8 (42 by 14), with the same sizes on both sides of 4. They are drawn 114 px
        // lower, like the ball marker.
        switch(k)
        {
            case 0:
                drawClipped(g, i, j + 114, uiImages[4], 0, 27, 42, 14);
                break;
            case 1:
                drawClipped(g, i, j + 114, uiImages[4], 42, 16, 41, 26);
                break;
            case 2:
                drawClipped(g, i, j + 114, uiImages[4], 89, 9, 33, 33);
                break;
            case 3:
                drawClipped(g, i, j + 114, uiImages[4], 132, 1, 27, 41);
                break;
            case 4:
                drawClipped(g, i, j + 114, uiImages[4], 181, 0, 15, 42);
                break;
            case 5:
                drawClipped(g, i, j + 114, uiImages[4], 219, 1, 27, 41);
                break;
            case 6:
                drawClipped(g, i, j + 114, uiImages[4], 256, 9, 33, 33);
                break;
            case 7:
                drawClipped(g, i, j + 114, uiImages[4], 295, 16, 41, 26);
                break;
            case 8:
                drawClipped(g, i, j + 114, uiImages[4], 336, 27, 42, 14);
                break;
            default:
                break;
        }
    }

    private void drawScoreFrame(Graphics g)
    {
        g.drawImage(uiImages[10], 9, 10, 0);
    }

    private void drawScoreBoard(Graphics g)
    {   
        // Layout constants: crs is a vertical gap, espz the base y and offs the base x of the
        // board.
        int crs = 9;
        int espz = 137;
        int offs = 31;

        g.setFont(hudFont);
        g.setColor(0);
        g.fillRect(8, 8, 156, 140);
        g.drawImage(uiImages[3], 8, 140 + 7, 20);
        drawScoreFrame(g);
        g.setColor(0xffffff);
        // Frames 0 to 3, 4 to 7 and 8 to 9 go on three rows, at i2 = 67, 94 and 121. l is the
        // column within the row, and each column is 25 px wide.
        for(int k = 0; k <= currentFrame; k++)
        {
            int l = 0;
            int i2 = 0;
            if(k < 4)
            {
                l = k;
                i2 = espz - 27 - 43;
            } else
            if(k >= 4 && k < 8)
            {
                l = k - 4;
                i2 = espz + 0 - 43;
            } else
            if(k >= 8)
            {
                l = k - 8;
                i2 = espz + 27 - 43;
            }
            // Frames 0 to 8 show glyph -2 for a strike and -1 for a spare; otherwise they show two
            // counts, using glyph -3 for a count of 0.
            if(k != 9)
            {	
                if(strikeFlags[k] == 1)
                {
                    drawScoreSymbol(g, offs + 10 + l * 25 - 15, i2, -2);
                } else
                if(spareFlags[k] == 1)
                {
                    drawScoreSymbol(g, offs + 10 + l * 25 - 15, i2, -1);
                } else
                {
                    if(frameHits[k] != 0)
                        drawScoreSymbol(g, offs + l * 25 - 15, i2, frameHits[k]);
                    else
                        drawScoreSymbol(g, offs - 3 + l * 25 - 15, i2, -3);									
                    if(frameHits2[k] != 0)
                        drawScoreSymbol(g, offs + crs + 4 + l * 25 - 15, i2, frameHits2[k]);
                    else
                        drawScoreSymbol(g, offs + 10 + l * 25 - 15, i2, -3);							
                }
            } else
            {
                // Frame 9 gets three boxes one column right of frame 8. Each ball shows its count,
                // glyph -2 for 10 or glyph -3 for 0.
                int k1 = offs + 25;
                int j2 = espz + 27;
                if(frameHits[k] != 10 && frameHits[k] != 0)
                    drawScoreSymbol(g, k1 - 15, j2 - 43, frameHits[k]);
                else
                    drawScoreSymbol(g, (k1 - 3) - 15, (j2 - 43), frameHits[k] != 10 ?-3 : -2);
                if(frameHits2[k] != 10 && frameHits2[k] != 0)
                    drawScoreSymbol(g, (k1 + 13) - 15, (j2 - 43) , frameHits2[k]);
                else
                    drawScoreSymbol(g, (k1 + 10) - 15, (j2 - 43), frameHits2[k] != 10 ?-3 : -2);
                if(frameHits3[k] != 10 && frameHits3[k] != 0)
                    drawScoreSymbol(g, (k1 + 26) - 15, (j2 - 43), frameHits3[k]);
                else
                    drawScoreSymbol(g, (k1 + 23) - 15, (j2 - 43), frameHits3[k] != 10 ?-3 : -2);
            }
            // An open frame shows its total at once. Frame 0's runningScore2 is copied here,
            // because computeScores sets only runningScore for frame 0. A frame after a spare or
            // strike also redraws the previous total, and after two strikes the one before that,
            // since those totals wait for bonus balls.
            if(strikeFlags[k] == 0)
            {
                if(strikeFlags[k] == 0 && spareFlags[k] == 0)
                {
                    if(k == 0)
                        runningScore2[k] = runningScore[k];
                    drawNumber(g, offs - 3 + l * 25 - 15, i2 + (crs + 3), runningScore2[k]);
                }
                if(k > 0 && (spareFlags[k - 1] == 1 || strikeFlags[k - 1] == 1))
                {
                    drawNumber(g, offs - 3 + (l - 1) * 25 - 15, i2 + (crs + 3), runningScore2[k - 1]);
                    if(k > 1 && strikeFlags[k - 1] == 1 && strikeFlags[k - 2] == 1)
                        drawNumber(g, offs - 3 + (l - 2) * 25 - 15, i2 + (crs + 3), runningScore2[k - 2]);
                }
            } else
            if(strikeFlags[k] == 1 && k > 0 && spareFlags[k - 1] == 1)
            {
                drawNumber(g, offs - 3 + (l - 1) * 25 - 15, i2 + (crs + 3), runningScore2[k - 1]);
                if(k > 1 && strikeFlags[k - 1] == 1 && strikeFlags[k - 2] == 1)
                    drawNumber(g, offs - 3 + (l - 2) * 25 - 15, i2 + (crs + 3), runningScore2[k - 2]);
            }
        }
    }

    private void drawScoreSymbol(Graphics g, int i, int j, int k)
    {
        // Glyph strip uiImages[9]: digits 1 to 9 are 5 px cells from x 0, digit 0 sits at 45, and
        // the 11 px glyphs -1, -2 and -3 sit at 50, 61 and 72. The cell is drawn 53 px above j.
        if(k >= 1 && k <= 9)
        {
            drawClipped(g, i, j-53, uiImages[9], (k - 1) * 5, 0, 5, 11);
        } else
        if(k == 0)
        {
            drawClipped(g, i, j-53, uiImages[9], 45, 0, 5, 11);
        } else
        if(k == -1)
        {
            drawClipped(g, i, j-53, uiImages[9], 50, 0, 11, 11);
        } else
        if(k == -2)
        {
            drawClipped(g, i, j-53, uiImages[9], 61, 0, 11, 11);
        } else
        if(k == -3)
        {
            drawClipped(g, i, j-53, uiImages[9], 72, 0, 11, 11);
        }
    }

    private void drawNumber(Graphics g, int i, int j, int k)
    {
        // Right-aligns the number within three 7 px digit cells, so 47, with two digits, starts at
        // i + 7. charAt minus 48 turns '0'..'9' into 0..9 for drawScoreSymbol.
        String s = String.valueOf(k);
        int l = i + (3 - s.length()) * 7;
        for(int i1 = 0; i1 < s.length(); i1++)
            drawScoreSymbol(g, l + i1 * 7, j, s.charAt(i1) - 48);

    }

    /**
     * Kinds past 8 fall through to no drawing in drawActorFrame.
     */
    private void drawBonus(Graphics g, int i, int j)
    {
        // drawGame passes i = 0 with blinkCounter2 cycling 0, 1, 2, so a strike steps through
        // kinds 6, 7 and 8 at x 53.
        if(i == 0) {
            drawActorFrame(g, 53, 173, 6 + j);
        } else if(i == 1) {
            drawActorFrame(g, 83, 173, 8 + j);
        } else if (i == 2 && j < 2) {
            drawActorFrame(g, 85, 173, 10 + j);
        }
    }

    private void drawGame(Graphics g)
    {
        int i = 0;
        try
        {
            // Normal drawing runs unless the options wipe (transition 1) or a return from the
            // background (backgrounded 1) is pending; those go to the redraw branch below.
            if(transition != 1 && backgrounded != 1)
            {
                redrawPending = false;
                switch(phaseTimer)
                {
                    // Full repaint, once per new ball or frame.
                    case 1:
                        drawBackground(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                        drawFreeSlots(g, 9, 166);
                        break;

                    // Slide animation (see titleOffset). drawingBusy holds phase 2 in updateGame
                    // until the end, when the court marks, standing pins and markers are repainted
                    // without the strip.
                    case 2:
                        drawingBusy = true;
                        drawPlayerSide(g);
                        if(!animDone)
                            titleOffset += 2;
                        if(titleOffset > 10)
                            animDone = true;
                        if(animDone)
                        {
                            titleOffset -= 2;
                            if(titleOffset < 2)
                            {
                                drawCourtMarks(g);
                                drawSlots(g);
                                drawFreeSlots(g, 9, 166);
                                drawingBusy = false;
                            }
                        }
                        break;

                    case 4:
                        // At aimMode 0 the bowler follows aimAngle, and shotStyle is set to 1 for
                        // the coming throw. aimMode 1 moves the slider through updateSpin. aimMode
                        // 2 reads the power bar into shotWidthSel through updateWidth before
                        // drawPower steps it.
                        switch(aimMode)
                        {
                            case 0:
                                drawCourtFrame(g);
                                drawBallBadge(g, (aimAngle - 26) * 22 / 12 - 36, 230, 1);
                                drawActorFrame(g, (aimAngle - 38 + 5 - 26 + 7) * 22 / 12 - 36, 171,  1);
                                drawFrame(g);
                                drawFreeSlots(g, 9, 166);
                                drawPivot(g);
                                drawFreeSlots(g, 9, 166);
                                drawPower(g);
                                shotStyle = 1;
                                break;
                            case 1:
                                updateSpin(g);
                                drawFrame(g);
                                drawPivot(g);
                                drawPower(g);
                                drawFreeSlots(g, 9, 166);
                                break;
                            case 2:
                                updateWidth(g);
                                drawFrame(g);
                                drawPower(g);
                                drawPivot(g);
                                drawFreeSlots(g, 9, 166);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        // The throw poses advance one per paint here.
                        drawBallPhase(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawFreeSlots(g, 9, 166);
                        drawPower(g);
                        break;
                    case 7:
                        // The ball rolls while the bowler stays in the last throw pose.
                        drawTrajectory(g);
                        drawSlots(g);
                        drawActorFrame(g, (aimAngle - 8 - 38 + 5 - 26 + 7) * 22 / 12 - 36, 143,  5);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                        drawFreeSlots(g, 9, 166);
                        break;
					case 8:
                        // drawBoardPanel runs drawField, so the pins fall one step per paint in
                        // phases 8 to 10.
                        drawBoardPanel(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawFreeSlots(g, 9, 166);
                        drawPower(g);
                        break;
					case 9:
                        drawBoardPanel(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                        break;
					case 10:
                        drawBoardPanel(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                        break;
                    case 11:
                        // As in phase 2, with a full repaint first when a pin-fall phase has just
                        // ended.
                        drawingBusy = true;
                        if(refreshField)
                        {
                            drawBackground(g);
                            drawFrame(g);
                            drawPivot(g);
                            drawPower(g);
                            refreshField = false;
                        }
                        drawPlayerSide(g);
                        if(!animDone)
                            titleOffset += 2;
                        if(titleOffset > 10)
                            animDone = true;
                        if(animDone)
                        {
                            titleOffset -= 2;
                            if(titleOffset < 2)
                            {
                                drawCourtMarks(g);
                                drawSlots(g);
                                drawFreeSlots(g, 9, 166);
                                drawingBusy = false;
                            }
                        }
                        break;
                    case 17:
                        // Scores are recomputed on every paint of the board, which also sets
                        // lastRoundScore in frame 9.
                        computeScores();
                        drawScoreBoard(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                        drawFreeSlots(g, 9, 25);
                        if(spareFlags[currentFrame] != 1 && frameHits[currentFrame] == 0 && frameHits2[currentFrame] != 0) { }
                        // After a strike the bonus animation steps one kind per paint.
                        if(strikeFlags[currentFrame] == 1)
                        {
                            drawBonus(g, 0, blinkCounter2);
                            if(blinkCounter2 < 2)
                                blinkCounter2++;
                            else
                                blinkCounter2 = 0;
                            break;
                        }
                        if(spareFlags[currentFrame] == 1)
                        {
                            blinkCounter++;
                            if(blinkCounter == 2)
                                blinkCounter = 0;
                            blinkCounter2++;
                            if(blinkCounter2 == 2)
                                blinkCounter2 = 1;
                            break;
                        }
                        if(frameHits[currentFrame] == 0 && frameHits2[currentFrame] == 0)
                        {
                            blinkCounter++;
                            if(blinkCounter == 2)
                                blinkCounter = 0;
                            blinkCounter2++;
                            if(blinkCounter2 == 2)
                                blinkCounter2 = 1;
                        }
                        break;
                    case 18:
                        drawBackground(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                        g.setColor(0xffffff);
                        g.setFont(bodyFont);
                        break;
                    default:
                        break;
                }
            } else
            {
                // i records how far the redraw got, for the error log
                i = 1;
                // After options or a return from the background, redrawPending repaints the field
                // once, plus the board in phase 17, and clears backgrounded so normal drawing
                // resumes.
                if(redrawPending)
                {
                    drawBackground(g);
                    drawStandingPins(g);
                    i = 2;
                    if(aimMode >= 0)
                    {
                        drawBallBadge(g, (aimAngle - 26) * 22 / 12 - 36, 230, 1);
                        i = 3;
                        drawActorFrame(g, (aimAngle - 38 + 5 - 26 + 7) * 22 / 12 - 36, 171,  1);
                        i = 4;
                        drawFrame(g);
                        drawFreeSlots(g, 9, 166);
                        i = 5;
                        drawPivot(g);
                        drawPower(g);
                        shotStyle = 1;
                    }
                    if(phaseTimer == 17)
                    {
                        i = 6;
                        computeScores();
                        drawScoreBoard(g);
                        drawFrame(g);
                        drawPivot(g);
                        drawPower(g);
                    }
                    backgrounded = 0;
                }					
                // The wipe image is then drawn in a clip 32 * fadeCount px tall, which shrinks as
                // updateGame lowers fadeCount.
                g.setClip(0, 0, 240, 32 * fadeCount);
                g.drawImage(uiImages[0], 7, 0, 20);
                g.drawImage(boardImages[0], 0, 0, 20);
            }
        }
        catch(Exception exception)
        {
            System.out.println("drawGame err---------------" + exception + "  debug=" + i);
        }
    }

    private void drawRanking(Graphics g)
    {
        g.drawImage(uiImages[0], 7, 0, 20);
        g.drawImage(boardImages[0], 0, 0, 20);
        g.setColor(0xffffff);
        g.drawString("\u6e38\u620f\u6392\u884c", 120, 20, 17);
        g.drawString("\u540d\u6b21", 70, 40, 20);
        g.drawString("\u5206\u6570", 127, 40, 20);
        // On STATE_RANKING the left label stands for the left soft key's action in updateRanking
        // (the main menu) and the right label for the right soft key (a new game). Reached from
        // the menu, the page shows only a back label.
        if(screen == STATE_RANKING)
        {
            g.drawString("\u4e3b\u83dc\u5355", 9, 310, 36);
            g.drawString("\u91cd\u65b0\u6311\u6218", 230, 310, 40);
        } else
        {
            g.drawString("\u8fd4\u56de", 230, 313, 40);
        }
        // The new rank alternates between two colours on rankBlink's parity.
        for(int i = 0; i < 5; i++)
            if(i == newScoreRank)
            {
                if(rankBlink % 2 == 0)
                    g.setColor(0xfff000);
                else
                    g.setColor(0xfff);
                g.drawString(String.valueOf(i + 1), 85, 60 + i * 20, 24);
                g.drawString(highScores[i] + " ", 135, 60 + i * 20, 20);
            } else
            {
                g.setColor(0xffffff);
                g.drawString(String.valueOf(i + 1), 85, 60 + i * 20, 24);
                g.drawString(highScores[i] + " ", 135, 60 + i * 20, 20);
            }

        // lastScore holds a score that insertScore placed; otherwise lastRoundScore is shown.
        if(lastScore != 0)
            g.drawString("\u6b64\u5c40\u5f97\u5206\uff1a " + lastScore, 120, 270, 17);
        else
            g.drawString("\u6b64\u5c40\u5f97\u5206\uff1a " + lastRoundScore, 120, 270, 17);
    }

    private void drawSettings(Graphics g)
    {
        // Wipe in: the backdrop is drawn in a clip 32 * fadeCount px tall, so fadeCount 5 covers
        // the top 160 rows.
        if(transition == 0)
        {
            g.setClip(0, 0, 240, 32 * fadeCount);
            g.drawImage(uiImages[0], 7, 0, 20);
            g.drawImage(boardImages[0], 0, 0, 20);
            g.setClip(0, 0, 240, 320);
        } else
        if(transition == 1)
        {
            switch(subScreen)
            {
                case SUB_LIST:
                    g.drawImage(uiImages[0], 7, 0, 20);
                    g.setClip(0, 0, 240, 320);
                    // Four list boards 44 px apart from y 47, each label 11 px lower, and the
                    // arrow beside the selected one when settingsCursor is 1.
                    for(int k = 0; k < 4; k++)
                        g.drawImage(menuBoardImages[0], 120, 47 + k * 44, 17);

                    for(int l = 0; l < gameMenuItems.length; l++)
                    {
                        g.setColor(0);
                        g.drawString(gameMenuItems[l], 120, 58 + l * 44, 17);
                    }

                    if(settingsCursor == 1)
                        g.drawImage(arrowImage, 43, 63 + menuCursor * 44, 20);
                    break;

                case SUB_HELP:
                    g.drawImage(uiImages[0], 7, 0, 20);
                    g.drawImage(boardImages[0], 0, 0, 20);
                    g.setColor(0xffffff);
                    g.drawString("\u6e38\u620f\u5e2e\u52a9", 120, 25, 17);
                    g.drawString("\u4fdd\u9f84\u7403\u662f\u4e00\u79cd\u8f7b\u677e\u3001\u6709\u8da3\u3001", 120, 45, 17);
                    g.drawString("\u76ca\u4e8e\u5065\u5eb7\u7684\u8fd0\u52a8\u3002\u6e38\u620f\u4e2d\u73a9", 120, 63, 17);
                    g.drawString("\u5bb6\u4e0d\u65ad\u78e8\u7ec3\u81ea\u5df1\u7684\u6280\u672f\u6765\u6311", 120, 81, 17);
                    g.drawString("\u6218\u6781\u9650\uff0c\u4ee510\u5c40\u4e3a\u9650\u4e0d\u65ad\u7684", 120, 99, 17);
                    g.drawString("\u53bb\u4e89\u53d6\u9ad8\u5206\u3002\u5728\u4f53\u80b2\u6e38\u620f\u4e2d", 120, 117, 17);
                    g.drawString("\u8fd9\u6b3e\u4f11\u95f2\u6e38\u620f\u5fc5\u5c06\u662f\u60a8\u7684\u9996", 120, 135, 17);
                    g.drawString("\u5236\u9009\uff01\u6570\u5b57\u952e8\u548c2\u5728\u83dc\u5355\u4e2d", 120, 153, 17);
                    g.drawString("\u63a7\u5149\u6807\u4e0a\u4e0b\u79fb\u52a8,4\u548c6\u63a7\u5236\u4eba", 120, 171, 17);
                    g.drawString("\u7269\u5de6\u53f3\u79fb\u52a8, 5\u952e\u51b3\u5b9a\u53d1\u7403\u7684", 120, 189, 17);
                    g.drawString("\u89d2\u5ea6 \u3001\u529b\u91cf\u548c\u4eba\u7269\u7684\u4f4d\u7f6e\u6e38", 120, 207, 17);
                    g.drawString("\u620f\u4e2d\u6309\u5de6\u8f6f\u952e\u8fdb\u5165\u6e38\u620f\u83dc\u5355,", 120, 225, 17);
                    g.drawString("\u5de6\u8f6f\u952e\u786e\u5b9a,\u53f3\u8f6f\u952e\u4e3a\u8fd4\u56de\u3002", 120, 243, 17);
                    g.drawString("\u8fd4\u56de", 230, 313, 40);
                    break;

                case SUB_ABOUT:
                    g.drawImage(uiImages[0], 7, 0, 20);
                    g.setColor(0xffffff);
                    g.drawString("\u5173\u4e8e", 120, 25, 17);
                    g.drawString("\u6e38\u620f\u653b\u7565\uff1a", 120, 45, 17);
                    g.drawString("\u8bbf\u95eegames.example", 120, 65, 17);
                    g.drawString("\u5185\u5bb9\u63d0\u4f9b:Example Studio", 120, 85, 17);
                    g.drawString("Example Games\u4ee3\u7406\u53d1\u884c", 120, 105, 17);
                    g.drawString("\u5ba2\u670d\u8054\u7cfb\u4eba\uff1aService Desk", 120, 125, 17);
                    g.drawString("\u7535\u8bdd\uff1a4000000000", 120, 145, 17);
                    g.drawString("email\uff1asupport@mail.example", 120, 165, 17);
                    g.drawString("\u8fd4\u56de", 230, 313, 40);
                    break;

                case SUB_RANKING:
                    g.drawImage(uiImages[0], 7, 0, 20);
                    drawRanking(g);
                    break;

                case SUB_MUSIC:
                    g.drawImage(uiImages[0], 7, 0, 20);
                    g.setColor(0xffffff);
                    g.drawString("\u6e38\u620f\u8bbe\u7f6e", 120, 20, 17);
                    if(musicOn)
                    {
						g.drawString("\u97f3\u4e50 [\u5f00]", 120, 160, 17);
                    } else
                    {
						g.drawString("\u97f3\u4e50 [\u5173]", 120, 160, 17);
                    }
                    break;
                default:
                    break;
            }
            // Board 0 is drawn last on every options page, on top of the page content.
            g.drawImage(boardImages[0], 0, 0, 20);
        }
    }

    public void paint(Graphics g1)
    {
        // Runs on the event thread. run calls serviceRepaints after each update, so each paint
        // sees one finished update, and the next update waits for the paint.
        g1.setFont(paintFont);
        switch(screen)
        {
            case STATE_SPLASH:
                drawSplash(g1);
                break;

            case STATE_MENU:
                drawMenu(g1);
                break;

            case STATE_LOADING:
                drawLoading(g1);
                break;

            case STATE_GAME:
                drawGame(g1);
                // Demo banner across rows 299 to 318: a white line, a black box, and the text on
                // even blinkTick values.
                if(demoMode)
                {
                    if(blinkTick < 3)
                        blinkTick++;
                    else
                        blinkTick = 0;
                    g1.setClip(0, 299, 240, 20);
                    g1.setColor(0xffffff);
                    g1.fillRect(0, 299, 240, 20);
                    g1.setColor(0);
                    g1.fillRect(0, 300, 240, 18);
                    if(blinkTick % 2 == 0)
                    {
                        g1.setColor(0xffffff);
                        g1.drawString("\u6309\u201c5\u201d\u952e\u8df3\u8fc7\u6f14\u793a", 120, 302, 17);
                    }
                }
                break;

            case STATE_ACTOR_SELECT:
                drawActorSelect(g1);
                // The banner is left off when the player chose start.
                if(!startRequested)
                {
                    if(blinkTick < 3)
                        blinkTick++;
                    else
                        blinkTick = 0;
                    g1.setClip(0, 299, 240, 20);
                    g1.setColor(0xffffff);
                    g1.fillRect(0, 299, 240, 20);
                    g1.setColor(0);
                    g1.fillRect(0, 300, 240, 18);
                    if(blinkTick % 2 == 0)
                    {
                        g1.setColor(0xffffff);
                        g1.drawString("\u6309\u201c5\u201d\u952e\u8df3\u8fc7\u6f14\u793a", 120, 302, 17);
                    }
                }
                break;

            case STATE_OPTIONS:
                drawSettings(g1);
                // The options paint discards the current key, so a held key reaches at most one
                // options update.
                keyCode = -1;
                break;

            case STATE_RANKING:
                drawRanking(g1);
                break;

            case STATE_SOUND_PROMPT:
                drawSoundPrompt(g1);
                break;

            case STATE_LOADING_2:
                drawLoading(g1);
                break;

            case STATE_PAUSE_PROMPT:
                g1.drawImage(uiImages[0], 8, 0, 20);
                g1.setColor(0xffffff);
                g1.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de\u6e38\u620f\uff01", 120, 160, 17);
                break;

            default:
                break;
        }
    }
   
    private void countFrameHits()
    {
        // Counts the pins down after ball one; ten means a strike.
        int i = 0;
        for(int j = 10; j >= 1; j--)
            if(pinsDown[j] > 0)
                i++;

        if(i == 10)
            strikeFlags[currentFrame] = 1;
        frameHits[currentFrame] = i;
    }

    private void countSpareHits()
    {
        // Ten down in total after ball two marks a spare, and frameHits2 gets the difference: with
        // 7 on ball one, 10 - 7 = 3.
        int i = 0;
        for(int j = 10; j >= 1; j--)
            if(pinsDown[j] > 0)
                i++;

        if(i == 10)
            spareFlags[currentFrame] = 1;
        frameHits2[currentFrame] = i - frameHits[currentFrame];
    }

    /**
     * Recomputed from frame 0 up to currentFrame on every call. runningScore[i] is the total
     * through frame i as known now. runningScore2[i] is the total once frame i's bonus is settled.
     * Strike then 3+4: runningScore2[0] = 10 + 7 = 17 and runningScore[1] = 24. Spare 6/4 then
     * 3+4: runningScore2[0] = 10 + 3 = 13 and runningScore[1] = 20.
     */
    private void computeScores()
    {
        for(int i = 0; i <= currentFrame; i++)
        {
            // For a strike frameHits2 stays 0, so frameSums is 10.
            frameSums[i] = frameHits[i] + frameHits2[i];
            if(i == 0)
            {
                // Frame 0 gets only runningScore here. Its runningScore2 is filled by the board
                // for an open frame, or by frame 1 below when frame 0 earned a bonus.
                runningScore[i] = 0 + frameSums[i];
                continue;
            }
            if(1 <= i && i <= 8)
		{
			// Each branch settles older frames first. When frame i - 2 was a strike or spare, its
			// runningScore2 is completed from the later balls; runningScore[i - 1] and
			// runningScore2[i - 1] are then rebuilt on top of it, and runningScore[i] last.
			if(strikeFlags[i] == 1)
			{
				if(strikeFlags[i - 1] == 1)
				{
					if(i >= 2)
					{
						if(strikeFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1] + frameSums[i];
						else
						if(spareFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
						runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
					}
					runningScore2[i - 1] = runningScore[i - 1] + frameSums[i];
					runningScore[i] = runningScore2[i - 1] + frameSums[i];
				} else
				if(spareFlags[i - 1] == 1)
				{
					if(i >= 2)
					{
						if(strikeFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
						else
						if(spareFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameHits[i - 1];
						runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
					}
					runningScore2[i - 1] = runningScore[i - 1] + frameSums[i];
					runningScore[i] = runningScore2[i - 1] + frameSums[i];
				} else
				{
					// A strike after an open frame starts from that frame's settled total; later
					// frames fill in its own bonus.
					runningScore[i] = runningScore2[i - 1] + frameSums[i];
				}
			} else
			if(spareFlags[i] == 1)
			{
				if(strikeFlags[i - 1] == 1)
				{
					if(i >= 2)
					{
						if(strikeFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1] + frameHits[i];
						else
						if(spareFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
						runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
					}
					runningScore2[i - 1] = runningScore[i - 1] + frameSums[i];
					runningScore[i] = runningScore2[i - 1] + frameSums[i];
				} else
				if(spareFlags[i - 1] == 1)
				{
					if(i >= 2)
					{
						if(strikeFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
						else
						if(spareFlags[i - 2] == 1)
							runningScore2[i - 2] = runningScore[i - 2] + frameHits[i - 1];
						runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
					}
					runningScore2[i - 1] = runningScore[i - 1] + frameHits[i];
					runningScore[i] = runningScore2[i - 1] + frameSums[i];
				} else
				{
					runningScore[i] = runningScore2[i - 1] + frameSums[i];
				}
			} else
			if(strikeFlags[i - 1] == 1)
			{
				// Strike, strike, then 3 + 4 at i = 2: runningScore2[0] = 10 + 10 + 3 = 23,
				// runningScore[1] = 33, runningScore2[1] = 33 + 7 = 40, and runningScore[2] = 47.
				if(i >= 2)
				{
					if(strikeFlags[i - 2] == 1)
						runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1] + frameHits[i];
					else
					if(spareFlags[i - 2] == 1)
						runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
					runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
				}
				runningScore2[i - 1] = runningScore[i - 1] + frameSums[i];
				runningScore[i] = runningScore2[i - 1] + frameSums[i];
				// An open frame is complete, so both totals match.
				runningScore2[i] = runningScore[i];
			} else
			if(spareFlags[i - 1] == 1)
			{
				if(i >= 2)
				{
					if(strikeFlags[i - 2] == 1)
						runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
					else
					if(spareFlags[i - 2] == 1)
						runningScore2[i - 2] = runningScore[i - 2] + frameHits[i - 1];
					runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
				}
				runningScore2[i - 1] = runningScore[i - 1] + frameHits[i];
				runningScore[i] = runningScore2[i - 1] + frameSums[i];
				runningScore2[i] = runningScore[i];
			} else
			{
				runningScore[i] = runningScore2[i - 1] + frameSums[i];
				runningScore2[i] = runningScore[i];
			}
		} else
            if(i == 9)
            {
                // Frame 9 includes the third ball and settles at once, since no frame follows it;
                // the result becomes lastRoundScore for the ranking.
                frameSums[i] = frameHits[i] + frameHits2[i] + frameHits3[i];
                if(strikeFlags[i - 1] == 1)
                {
                    // No i >= 2 guard is needed here, because i is 9.
                    if(strikeFlags[i - 2] == 1)
                        runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1] + frameHits[i];
                    else
                    if(spareFlags[i - 2] == 1)
                        runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
                    runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
                    runningScore2[i - 1] = runningScore[i - 1] + frameHits[i] + frameHits2[i];
                    runningScore[i] = runningScore2[i - 1] + frameSums[i];
                } else
                if(spareFlags[i - 1] == 1)
                {
                    if(strikeFlags[i - 2] == 1)
                        runningScore2[i - 2] = runningScore[i - 2] + frameSums[i - 1];
                    else
                    if(spareFlags[i - 2] == 1)
                        runningScore2[i - 2] = runningScore[i - 2] + frameHits[i - 1];
                    runningScore[i - 1] = runningScore2[i - 2] + frameSums[i - 1];
                    runningScore2[i - 1] = runningScore[i - 1] + frameHits[i];
                    runningScore[i] = runningScore2[i - 1] + frameSums[i];
                } else
                {
                    runningScore[i] = runningScore2[i - 1] + frameSums[i];
                }
                runningScore2[i] = runningScore[i];
                lastRoundScore = runningScore2[i];
            }
        }
    }

    private void updateSpin(Graphics g)
    {
        // Moves one step per paint and turns round at 0 and 9; from index 4 with sliderDir 0 it
        // goes 5 to 9, then back down to 0. Indices 4 and 5 give no spin. 3, 2, 1 and 0 give 1, 2,
        // 3 and 3, and 6, 7, 8 and 9 give -1, -2, -3 and -3.
        sliderIndex = sliderDir != 0 ? sliderIndex - 1 : sliderIndex + 1;
        switch(sliderIndex)
        {
            case 0:
                spinDirection = 3;
                sliderDir = 0;
                break;
            case 1:
                spinDirection = 3;
                break;
            case 2:
                spinDirection = 2;
                break;
            case 3:
                spinDirection = 1;
                break;
            case 4:
                spinDirection = 0;
                break;
            case 5:
                spinDirection = 0;
                break;
            case 6:
                spinDirection = -1;
                break;
            case 7:
                spinDirection = -2;
                break;
            case 8:
                spinDirection = -3;
                break;
            case 9:
                spinDirection = -3;
                sliderDir = 1;
                break;
            default:
                break;
        }
    }

    private int nextBounce(int index)
    {
        // Y offset added to a pin when knockPin changes its pose; larger jumps from the previous
        // pose give larger random amounts. 4 to 0 or 8 adds 15 to 18, and 4 to 2 or 6 adds 2 to 5.
        // Pairs not listed, and a previous pose of 0, add nothing. knockPin calls this after
        // setting the new pose and before updating playerPosePrev, so the two can be compared.
        int val = 0;
        if(playerPosePrev[index] == 4)
        {
            if(playerPose[index] == 3 || playerPose[index] == 5)
                val = 0;
            else if(playerPose[index] == 2 || playerPose[index] == 6)
                val = Math.abs(random.nextInt()) % 4 + 2;
            else if(playerPose[index] == 1 || playerPose[index] == 7)
                val = Math.abs(random.nextInt()) % 4 + 10;
            else if(playerPose[index] == 0 || playerPose[index] == 8)
                val = Math.abs(random.nextInt()) % 4 + 15;
        } else if(playerPosePrev[index] == 3 || playerPosePrev[index] == 5)
        {
            if(playerPose[index] == 2 || playerPose[index] == 6)
                val = Math.abs(random.nextInt()) % 4 + 2;
            else if(playerPose[index] == 1 || playerPose[index] == 7)
                val = Math.abs(random.nextInt()) % 4 + 10;
            else if(playerPose[index] == 0 || playerPose[index] == 8)
                val = Math.abs(random.nextInt()) % 4 + 15;
        } else if(playerPosePrev[index] == 2 || playerPosePrev[index] == 6)
        {
            if(playerPose[index] == 1 || playerPose[index] == 7)
                val = Math.abs(random.nextInt()) % 4 + 5;
            else if(playerPose[index] == 0 || playerPose[index] == 8)
                val = Math.abs(random.nextInt()) % 4 + 10;
        } else if(playerPosePrev[index] == 1 || playerPosePrev[index] == 7)
        {
            if(playerPose[index] == 0 || playerPose[index] == 8)
                val = Math.abs(random.nextInt()) % 4 + 2;
        } else if(playerPosePrev[index] == 0)
        {
            val = 0;
        }
        return val;
    }

    private void knockPin(int index)
    {
        int aux = 0;
        int l = 0;
        int d2 = 7;
        // offsetA and offsetB bound the x and z shifts, 1 to 7. sideBias is 0 when throwFlag is 1
        // and otherwise one of 1, 0, -1, -2 and -3.
        int offsetA = Math.abs(random.nextInt()) % d2 + 1;
        int offsetB = Math.abs(random.nextInt()) % d2 + 1;
        if(throwFlag == 1)
            sideBias = 0;
        else
            sideBias = -(Math.abs(random.nextInt()) % 5) + 1;
        // From frame 2 on, after a strike in the previous frame, the shifts shrink to 1..4 and
        // sideBias drops to -3..-6.
        if(currentFrame > 1 && strikeFlags[currentFrame - 1] == 1)
        {
            offsetA = Math.abs(random.nextInt()) % 4 + 1;
            offsetB = Math.abs(random.nextInt()) % 4 + 1;
            sideBias = -(Math.abs(random.nextInt()) % 4 + 3);
        }

        // With the ball left of the pin (ballX below playerX + 5) the pose stays or drops and the
        // x offset stays or grows. Otherwise the pose stays or rises and the x offset stays or
        // shrinks.
        if(ballX < playerX[index] + 5)
        {
            if(playerPosePrev[index] != 4 && playerPosePrev[index] != 3)
            {
                if(playerPosePrev[index] == 0)
                    playerPose[index] = 0;
                else
                    playerPose[index] = Math.abs(random.nextInt()) % playerPosePrev[index];
                playerOffsetY[index] = playerOffsetY[index] + nextBounce(index);
                playerPosePrev[index] = playerPose[index];
            } else
            {
                // From pose 4 the new pose is 2, 3 or 4, and from 3 it is 2 or 3. If the pose is
                // unchanged, playerPosePrev is lowered, so the pin keeps tipping on later calls.
                playerPose[index] = Math.abs(random.nextInt()) % (playerPosePrev[index] - 1) + 2;
                playerOffsetY[index] = playerOffsetY[index] + nextBounce(index);
                if(playerPose[index] == playerPosePrev[index])
                    playerPosePrev[index]--;
                else
                    playerPosePrev[index] = playerPose[index];
            }
            playerOffsetX[index] = playerOffsetX[index] + (Math.abs(random.nextInt()) % offsetA + aux);
        } else
        {
            if(playerPosePrev[index] != 4 && playerPosePrev[index] != 5)
            {
                if(playerPosePrev[index] == 8)
                    playerPose[index] = 8;
                else
                    playerPose[index] = Math.abs(random.nextInt()) % (8 - playerPosePrev[index]) + (playerPosePrev[index] + 1);
                playerOffsetY[index] = playerOffsetY[index] + nextBounce(index);
                playerPosePrev[index] = playerPose[index];
            } else
            {
                // Mirror case: from 4 the pose becomes 4, 5 or 6, and from 5 it becomes 5 or 6. An
                // unchanged pose raises playerPosePrev.
                playerPose[index] = Math.abs(random.nextInt()) % (7 - playerPosePrev[index]) + playerPosePrev[index];
                playerOffsetY[index] = playerOffsetY[index] + nextBounce(index);
                if(playerPose[index] == playerPosePrev[index])
                    playerPosePrev[index]++;
                else
                    playerPosePrev[index] = playerPose[index];
            }
            playerOffsetX[index] = playerOffsetX[index] - (Math.abs(random.nextInt()) % offsetA + aux);
        }
        // z only stays or drops. The accumulated offsets then decide the knock-on pins.
        playerOffsetZ[index] = playerOffsetZ[index] - (Math.abs(random.nextInt()) % offsetB + l);
        applyHitRules(index, playerOffsetX[index], playerOffsetZ[index]);
    }

    // Marks which further pins fall, based on the pin hit and its horizontal and vertical offsets.
    private void applyHitRules(int ballNo, int oblique, int stick)
    {
        // ballNo is the pin being knocked. oblique is its total x offset, whose sign gives the
        // side it moved to, and stick its total z offset, compared with sideBias and fixed bands.
        // Ball one (gameSubState 1) writes to pinsHitA and later balls to pinsHitB; each mark
        // stores the pin's own number.
        switch (ballNo) {
            default:
                break;
            // On ball one, pin 1 pushes pin 3 when it moved to positive x, else pin 2.
            case 1:
                if (gameSubState == 1) {
                    if (oblique > 0) pinsHitA[3] = 3;
                    else pinsHitA[2] = 2;
                } else {
                    if (oblique > 0) {
                        pinsHitB[3] = 3;
                        if (stick > 15) {
                            pinsHitB[6] = 6;
                        }
                    } else {
                        pinsHitB[2] = 2;
                        if (stick > 15)
                            pinsHitB[4] = 4;
                    }
                }
                break;

            case 2:
                if (gameSubState == 1) {
                    if (stick <= sideBias) {
                        if (oblique > 0) {
                            pinsHitA[3] = 3;
                            pinsHitA[5] = 5;
                        } else {
                            pinsHitA[4] = 4;
                        }
                    } else {
                        if (oblique > 0) {
                            pinsHitA[3] = 3;
                        }
                    }
                } else {
                    if (stick <= sideBias) {
                        if (oblique > 0) {
                            pinsHitB[3] = 3;
                            pinsHitB[5] = 5;
                            if (10 < stick && stick <= 15) {
                                if (oblique > 10)
                                    pinsHitB[6] = 6;
                            } else if (stick > 15) {
                                if (oblique > 10)
                                    pinsHitB[9] = 9;
                                if (oblique > 15)
                                    pinsHitB[10] = 10;
                            }
                        } else {
                            pinsHitB[4] = 4;
                            if (stick > 15)
                                pinsHitB[7] = 7;
                        }
                    } else {
                        if (oblique > 0) {
                            pinsHitB[3] = 3;
                        }
                    }
                }
                break;
            case 3:
                if (gameSubState == 1) {
                    if (stick <= sideBias) {
                        if (oblique >= 0) {                  
                            pinsHitA[6] = 6;
                        } else {
                            pinsHitA[2] = 2;
                            pinsHitA[5] = 5;
                        }
                    } else {
                        if (oblique < 0) {
                            pinsHitA[2] = 2;
                        }
                    }
                } else {
                    if (stick <= sideBias) {
                        if (oblique >= 0) {                 
                            pinsHitB[6] = 6;
                            if (stick > 15)
                                pinsHitB[10] = 10;
                        } else {
                            pinsHitB[2] = 2;
                            pinsHitB[5] = 5;
                            if (10 < stick && stick <= 15) {
                                if (oblique > 10)
                                    pinsHitB[4] = 4;
                            } else if (stick > 15) {
                                if (oblique > 10)
                                    pinsHitB[8] = 8;
                                if (oblique > 15)
                                    pinsHitB[7] = 7;
                            }
                        }
                    } else {
                        if (oblique < 0) {
                            pinsHitB[2] = 2;
                        }
                    }
                }
                break;
            case 4:
                if (gameSubState == 1) {
                    if (stick <= sideBias) {
                        if (oblique > 0) {
                            pinsHitA[8] = 8;
                        } else {
                            pinsHitA[7] = 7;
                        }
                    } else {
                        if (oblique > 5) {
                            pinsHitA[8] = 8;
                            pinsHitA[5] = 5;
                        }
                    }
                } else {
                    if (stick <= sideBias) {
                        if (oblique > 0) {
                            pinsHitB[8] = 8;
                            if (stick > 10) {
                                if (oblique > 10)
                                    pinsHitB[9] = 9;
                                if (oblique > 15)
                                    pinsHitB[10] = 10;
                            }
                        } else {
                            pinsHitB[7] = 7;
                        }
                    } else {
                        if (oblique > 5) {
                            pinsHitB[8] = 8;
                            pinsHitB[5] = 5;
                        }
                    }
                }
                break;
            case 5:
                // Pin 5 has one rule for both balls; its hits go to the current ball's table.
                int[] pinsHit = gameSubState == 1 ? pinsHitA : pinsHitB;
                if (oblique > 0) {
                    pinsHit[9] = 9;
                    if (oblique > 5) {
                        pinsHit[6] = 6;
                    }
                } else {
                    pinsHit[8] = 8;
                    if (oblique < -5) {
                        pinsHit[4] = 4;
					}
                }
                break;
            case 6:
                if (gameSubState == 1) {
                    if (stick < sideBias) {
                        if (oblique >= 0) {
                            pinsHitA[10] = 10;
                        } else {
                            pinsHitA[9] = 9;
                        }
                    } else {
                        if (oblique < -5) {
                            pinsHitA[5] = 5;
                            pinsHitA[9] = 9;
                        }
                    }
                } else {
                    if (stick < sideBias) {
                        if (oblique >= 0) {                  
                            pinsHitB[10] = 10;
                        } else {                        
                            pinsHitB[9] = 9;
                            if (stick > 10) {
                                if (oblique > 10)
                                    pinsHitB[8] = 8;
                                if (oblique > 15)
                                    pinsHitB[7] = 7;
                            }
                        }
                    } else {
                        if (oblique < -5) {
                            pinsHitB[5] = 5;
                            pinsHitB[9] = 9;
                        }
                    }
                }
                break;
            // The back row pins 7 to 10 push only a neighbour in their own row, and only once the
            // size of oblique passes 7.
            case 7:
                if (gameSubState == 1) {
                    if (oblique > 7) {
                        pinsHitA[8] = 8;
                    }
                } else {
                    if (oblique > 7) {
                        pinsHitB[8] = 8;
                    }
                }
                break;
            case 8:
                if (gameSubState == 1) {
                    if (oblique > 7) {
                        pinsHitA[9] = 9;
                    } else if (oblique < -7) {
                        pinsHitA[7] = 7;
                    }
                } else {
                    if (oblique > 7) {
                        pinsHitB[9] = 9;
                    } else if (oblique < -7) {
                        pinsHitB[7] = 7;
                    }
                }
                break;
            case 9:
                if (gameSubState == 1) {
                    if (oblique > 7) {
                        pinsHitA[10] = 10;
                    } else if (oblique < -7) {
                        pinsHitA[8] = 8;
                    }
                } else {
                    if (oblique > 7) {
                        pinsHitB[10] = 10;
                    } else if (oblique < -7) {
                        pinsHitB[8] = 8;
                    }
                }
                break;
            case 10:
                if (gameSubState == 1) {
                    if (oblique < -7) {
                        pinsHitA[9] = 9;
                    }
                } else {
                    if (oblique < -7) {
                        pinsHitB[9] = 9;
                    }
                }
                break;
        }
    }

    private void updateWidth(Graphics g)
    {
        // Maps the power bar to path steps: counts 1 to 4 give 16, 5 to 8 give 15, 9 to 12 give
        // 14, 13 and 14 give 13, and 0 gives 14. Fewer steps means the roll in phase 7 takes fewer
        // ticks.
        if(bounceCount == 1 || bounceCount == 2)
            shotWidthSel = 16;
        else
        if(bounceCount == 3 || bounceCount == 4)
            shotWidthSel = 16;
        else
        if(bounceCount == 5 || bounceCount == 6)
            shotWidthSel = 15;
        else
        if(bounceCount == 7 || bounceCount == 8)
            shotWidthSel = 15;
        else
        if(bounceCount == 9 || bounceCount == 10)
            shotWidthSel = 14;
        else
        if(bounceCount == 11 || bounceCount == 12)
            shotWidthSel = 14;
        else
        if(bounceCount == 13 || bounceCount == 14)
            shotWidthSel = 13;
        else
            shotWidthSel = 14;
    }

    private void markHits(int i, int j)
    {
        int k = 0;
        int l = 0;
        int range = 10;
        // Step j covers one pin row: step 0 pin 1, step 1 pins 2 and 3, step 2 pins 4 to 6, step 3
        // pins 7 to 10. Steps 4 and 5 mark nothing.
        switch(j)
        {
            case 0:
                k = 1;
                l = 2;
                break;
            case 1:
                k = 2;
                l = 4;
                break;
            case 2:
                k = 4;
                l = 7;
                break;
            case 3:
                k = 7;
                l = 11;
                break;
            default:
                break;
        }
        // A pin falls when playerX lies strictly between ballX - 47 and ballX - 16. For ballX 89
        // that is 43 to 72, which marks pins 1, 2, 5 and 8 over the four steps.
        for(int i1 = k; i1 < l; i1++)
            if(i - 26 + range > playerX[i1] && i - 26 - range < playerX[i1] + 11)
                pinsDown[i1] = i1;

    }

    public static int interpolate(int i, int j, int k, int l, int i1)
    {
        // Returns y on the segment from (i, j) to (k, l) at x = i1, only strictly between the
        // ends, and -1 otherwise. A vertical segment returns j only at x = i. interpolate(0, 0,
        // 10, 100, 5) is 50.
        if(i == k)
        {
            if(i == i1)
                return j;
            else
                return -1;
        }
        if(k > i && i1 > i && i1 < k || i > k && i1 > k && i1 < i)
            return ((i1 - i) * (l - j)) / (k - i) + j;
        else
            return -1;
    }

    public static int interpolateX(int i, int j, int k, int l, int i1)
    {
        // Same along y: x on the segment from (i, j) to (k, l) at y = i1, strictly between the
        // ends, else -1. A horizontal segment returns i at its own y and -2 elsewhere.
        // computeTrajectory's left limit interpolateX(50, 0, 84, 208, 104) is 50 + 104 * 34 / 208
        // = 67.
        if(j == l)
        {
            if(j == i1)
                return i;
            else
                return -2;
        }
        if(l > j && i1 > j && i1 < l || j > l && i1 > l && i1 < j)
            return ((i1 - j) * (k - i)) / (l - j) + i;
        else
            return -1;
    }

    // Builds the ball path from the aim position and spin, clamped to the lane edges.
    private void computeTrajectory()
    {
        int R = 0;
        int O = 0;
        int I = 0;
        int j2 = 0;
        // The path has ballIndex + 1 points. Index 0 is the far end (R, O) at the pins, and the
        // last index is the release point (aimAngle, 165), which phase 7 shows first.
        ballIndex = shotWidthSel; 
        if(spinDirection == 0)
        {
            // Straight: the path ends at x 89 and y -15.
            R = 89;
            O = -15;
        } else if(spinDirection > 0)
        { 
            // Curving one way: R comes from this table by aimAngle (values not listed take the
            // default) plus 50, and O is 10 * spinDirection - 3. Spin 2 with aimAngle 84 gives R
            // 78 and O 17.
            switch(aimAngle)
            {
                case 24:
                    R = 13;
                    break;
                case 36:
                    R = 40;
                    break;
                case 48:
                    R = 37;
                    break;
                case 60:
                    R = 34;
                    break;
                case 72:
                    R = 31;
                    break;
                case 84:
                    R = 28;
                    break;
                case 96:
                    R = 25;
                    break;
                case 108:
                    R = 22;
                    break;
                case 120:
                    R = 19;
                    break;
                case 132:
                    R = 16;
                    break;
                case 156:
                    R = 13;
                    break;
                default:
                    R = 20;
                    break;
            }
            R += 50;
            O = spinDirection * 10 - 3;
        } else if(spinDirection < 0) 
        {
            // Curving the other way: R comes from this table plus 10, and O = -(10 * spinDirection
            // + 3), again 7, 17 or 27.
            switch(aimAngle)
            {
				case 22:
					 R = 116;
					 break;
				case 46:
					 R = 113;
					 break;
				case 58:
					 R = 110;
					 break;					
				case 70:
					 R = 107;
					 break;
				case 82:
					 R = 104;
					 break;
				case 94:
					 R = 101;
					 break;
				case 106:
					 R = 98;
					 break;
				case 118:
					 R = 95;
					 break;
				case 130:
					 R = 92;
					 break;
				case 142:
					R = 110;
					break;
				case 154:
					R = 110;
					break;
				default:
					R = 108;
					break;
			}
            R += 10;
            O = -(spinDirection * 10 + 3);
        } 
        int M = aimAngle;
        bounceSideFlag = 0;
        // Straight: x and y move linearly, and x is kept inside the cone clampMin..clampMax, which
        // widens from 91 at the far end to 24..170 at the release.
        if(spinDirection == 0)
        {
            int t2 = 165;
            for(int i = 0; i <= ballIndex; i++)
            {
                clampMax[i] = 91 + 79 * i / ballIndex;
                clampMin[i] = 91 + -67 * i / ballIndex;
            }

            for(int j = 0; j <= ballIndex; j++)
            {
                trajectory[j][0] = R + ((M - R) * j) / ballIndex;
                trajectory[j][1] = O + ((t2 - O) * j) / ballIndex;
                if(trajectory[j][0] > clampMax[j])
                    trajectory[j][0] = clampMax[j];
                else
                if(trajectory[j][0] < clampMin[j])
                    trajectory[j][0] = clampMin[j];
                if(trajectory[j][1] <= 50)
                    I = trajectory[j][0];
            }
        } else
        {
        	int t2 = 165 - O;
            for(int j = 0; j <= ballIndex; j++)
            { 
                if(R <= M)
                {
                    trajectory[j][0] = R + ((M - R) * j) / ballIndex;  
                } else if(R > M)
                {
                    trajectory[j][0] = R - ((R - M) * j) / ballIndex;         	
                }
                // Curved: x still moves linearly, but y grows with j * j (j2 is 0): y = O + (165 -
                // O) * j * j / (n * n). With O from 7 to 27 and y at most 165, 208 - y runs from
                // 43 to 201, inside the range of all four limit lines.
                trajectory[j][1] = O + (t2 * j * (j - j2)) / (ballIndex * (ballIndex - j2)); 
                // Lane limits at this y come from two sloped lines; at y 104 the allowed x is 67
                // to 119. A point beyond a limit is moved onto a second line nearer the middle,
                // and while y is above 40 the side is recorded.
                int limitO = interpolateX(50, 0, 84, 208, 208 - trajectory[j][1]);
                int limitY = interpolateX(145, 0, 93, 208, 208 - trajectory[j][1]);
                if(trajectory[j][0] > limitY)
                {
                    if(trajectory[j][1] > 40)
                        bounceSideFlag = 1;
                    trajectory[j][0] = interpolateX(130, 30, 96, 208, 208 - trajectory[j][1]); 
                } else if(trajectory[j][0] < limitO)
                {
                    if(trajectory[j][1] > 40)
                        bounceSideFlag = 2;
                    trajectory[j][0] = interpolateX(55, 27, 81, 208, 208 - trajectory[j][1]);
                }					
                if(trajectory[j][1] <= 50)
                    I = trajectory[j][0];
            }
    	}		   
    	ballX = (I * 21 - 640) / 11;
    	if(spinDirection > 0)
    		ballX = ballX - 30;
    	else if(spinDirection == 0)
    	{
    		if(aimAngle < 89)
    			ballX = ballX - 30;
    		else if(aimAngle > 89)
    			ballX = ballX - 10;
    	}           
    	// After a side bounce ballX is 208 or 0. No pin's playerX (24 to 108) lies within the
    	// markHits window of either value, so no pin is marked directly.
    	if(bounceSideFlag == 1)
    		ballX = 208;
    	else if(bounceSideFlag == 2)
    		ballX = 0;   										
    }

    private int mirrorX(int x, int offset, int direction)
    {
        // Direction 0, meaning step 0, returns x unchanged. Otherwise both branches give x - 2 *
        // offset, so spin 3 moves ballX 6 left per call and spin -2 moves it 4 right.
        if(direction == 0)
            return x;
        return offset > 0 ? x - offset * 2 : x + offset * -2;
    }

    private void copyHits()
    {
        // Ball one merges pinsHitA and later balls merge pinsHitB. Both tables store pin numbers,
        // so a merge writes the same value pinsDown would hold for that pin.
        if(gameSubState == 1)
        {
            for(int i = 0; i <= 10; i++)
                if(pinsHitA[i] != 0)
                    pinsDown[i] = pinsHitA[i];
            return;
        }
        for(int j = 0; j <= 10; j++)
            if(pinsHitB[j] != 0)
                pinsDown[j] = pinsHitB[j];
    }

	public void run()
	{
		while(screen != STATE_EXIT)
		{
			// Each pass runs one update and waits for its paint before the next update.
			long l = System.currentTimeMillis();
			updateState();
			// A quick tap has now been read by one update.
			if(keyState == 2)
				keyCode = -1;
			keyState = 0;
			repaint();
			serviceRepaints();
			long l1 = System.currentTimeMillis();
			// Pads each pass to 100 ms: a pass that took 30 ms sleeps 70. Slower passes do not
			// sleep.
			if(l1 - l < 100L)
				try
				{
					Thread.sleep(100L - (l1 - l));
				}
				catch(InterruptedException interruptedexception) { }
		}
		// Start.exit() is called once the loop sees STATE_EXIT.
		Start.exit();
	}

}
