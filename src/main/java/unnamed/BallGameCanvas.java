/*
 * Runs a territory-capture game on a MIDP Canvas. The player walks the border of an open polygon
 * and draws an axis-aligned trail into it. When the trail meets the border again, the polygon is
 * split in two, the part that is not larger is captured, scored and filled with rectangles, and
 * balls no longer inside the open part are removed. The first paint call allocates every array
 * that startGame and updateGame write into, so paint must run before startGame. waitNextFrame
 * paces frames and runs three updateGame steps per frame, while keyPressed and keyReleased only
 * set movement flags and trail corners for updateGame to use. The open region, trail, last
 * captured region and filled rectangles are shared fields that these methods read and rewrite in
 * turn.
 */
package unnamed;

import cutOff.cutOff_2;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BallGameCanvas extends Canvas {
    /**
     * The clip rectangle is read on the first paint and then serves as the screen size for layout,
     * the field border and the offscreen buffer. It is not read again after that.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    public Display display;
    public cutOff_2 midlet;
    public Random random;
    /**
     * Per-ball choice between ballImageA (true) and ballImageB (false). paint flips an entry only
     * on frames where blinkPhase is set, so each ball swaps its image every second playing frame.
     * There are 100 entries, more than the 30 balls the other per-ball arrays hold.
     */
    private boolean[] blinkFlags;
    private boolean menuShown;
    public boolean pauseMenuShown;
    /**
     * keyPressed sets one of these when the pressed key matches the heading the player already
     * has, so a repeated press stores no duplicate trail corner. All four are cleared at the end
     * of every keyPressed that is not ignored.
     */
    public boolean wasRight;
    public boolean wasLeft;
    public boolean wasUp;
    public boolean wasDown;
    /**
     * Minimum milliseconds between frames. It is set once from the screen area: 22 plus a term
     * that grows as the screen gets smaller.
     */
    public static int frameDelay;
    public int scoreX;
    public boolean initialized;
    private Font font;
    /**
     * Cleared when the trail reaches the border and set when the candidate region is kept as the
     * open polygon; the code here only writes it.
     */
    public boolean polygonClosed;
    /**
     * How far the last frame overran frameDelay; it is taken off the next frame's start time.
     */
    private long lagTime;
    public int playerX;
    public int playerY;
    /**
     * Distance in pixels from the player's position to the base corners of its triangle marker.
     */
    public int markerSize;
    /**
     * Player heading: 0 up, 1 down, 2 left, 3 right, as keyPressed sets it and paint draws it.
     */
    public int direction;
    /**
     * Area of the whole field rectangle, computed in resetLevel. It is the denominator for capture
     * scoring and for the level-clear test.
     */
    public int fieldArea;
    /**
     * Y of the bottom border of the field; the status line with lives and score is drawn below it.
     */
    public static int bottomY;
    private int score;
    private int lives;
    public boolean movingUp;
    public boolean movingDown;
    public boolean movingLeft;
    public boolean movingRight;
    /**
     * True when the platform does not double-buffer. paint then draws into buffer and copies it to
     * the screen with a single drawImage.
     */
    public boolean needsBuffer;
    public Image buffer;
    public Graphics bufferGraphics;
    public boolean paused;
    public boolean playing;
    public boolean gameOver;
    /**
     * Start time of the current frame; waitNextFrame waits until frameDelay has passed since this
     * value.
     */
    private long lastFrameTime;
    private boolean imagesLoaded;
    /**
     * Trail points, with entries 0 to pathLength in use. Entry 0 is the border point the trail
     * left from and the middle entries are turn corners. Entry pathLength is the moving tip, which
     * each movement step overwrites. The arrays hold 150 points.
     */
    private int[] pathX;
    private int[] pathY;
    private int pathLength;
    private Image ballImageA;
    private Image ballImageB;
    /**
     * Scratch values for drawing the score digit by digit in paint.
     */
    private int scoreRemainder;
    private int scoreDigitCount;
    /**
     * Vertices of the open, uncaptured region in order. It starts as the four corners of the field
     * and is replaced by one of the two halves after each split. It holds 250 vertices.
     */
    private int[] polyX;
    private int[] polyY;
    private int polyCount;
    /**
     * Region on one side of the trail, built by walking the border backwards from the edge the
     * trail closed on.
     */
    private int[] candidateX;
    private int[] candidateY;
    /**
     * Region on the other side of the trail. After each split the captured part ends up here,
     * whichever side it was, and addFillRect reads it.
     */
    private int[] altPolyX;
    private int[] altPolyY;
    /**
     * Toggles on every playing frame; blinkFlags only change on frames where it is set.
     */
    private boolean blinkPhase;
    private int candidateCount;
    private int altPolyCount;
    /**
     * Filled rectangles covering captured areas, drawn in the border colour. resetLevel empties
     * them, and the arrays hold 300.
     */
    private int[] rectX;
    private int[] rectY;
    private int[] rectW;
    private int[] rectH;
    private int rectCount;
    /**
     * Last border position the player stood on. It is the start point of the next trail and the
     * point loseLife puts the player back to.
     */
    private int lastX;
    private int lastY;
    /**
     * True while the player is on the border of the open region. While it is false the player is
     * drawing a trail, and a ball touching the trail costs a life.
     */
    private boolean atEdge;
    /**
     * Top-left corner of each ball's box, which is ballWidth by ballHeight pixels.
     */
    private int[] enemyX;
    private int[] enemyY;
    /**
     * A value of 0 moves the ball right (X) or down (Y), and 1 moves it left or up. A bounce off
     * an edge swaps the value.
     */
    private int[] enemyDirX;
    private int[] enemyDirY;
    /**
     * Number of steps between moves on the ball's slower axis: enemyHorizTime applies when mode is
     * 1, enemyVertTime when mode is 0.
     */
    private int[] enemyHorizTime;
    private int[] enemyVertTime;
    /**
     * Mode 0 moves the ball horizontally every step and mode 1 vertically every step. The other
     * axis moves only when enemyTimer passes its limit.
     */
    private int[] enemyMode;
    private int[] enemyTimer;
    /**
     * Countdown to the ball's next random one-pixel nudge.
     */
    private int[] enemyChangeTimer;
    private int enemyCount;
    /**
     * Set to 20 after a bounce, or to 8 after a nudge that lands on an edge or when the ball
     * spawns. While it is above 0 the ball gets no nudges.
     */
    private int[] enemyStunTimer;
    /**
     * Starts at 1 in startGame and rises each time a level is cleared.
     */
    private int level;
    /**
     * Left edge of the score digits, measured back from the right screen edge by the width of a
     * fixed sample string plus 5 pixels.
     */
    private int scoreDigitsX;
    /**
     * Prebuilt one-character strings indexed by digit value, so paint draws lives and score
     * without formatting numbers.
     */
    private String[] digitStrings;
    /**
     * Ball size in pixels. paint sets it from the shorter screen side, and the formula always
     * gives an even number.
     */
    private static int ballWidth;
    private static int ballHeight;
    /**
     * Scratch results of locatePoint for the four inset corners of the ball being tested.
     */
    private char cornerA;
    private char cornerB;
    private char cornerC;
    private char cornerD;
    
    /**
     * Only binds the display and the midlet. Sizes, arrays and images are set up later by the
     * first two paint calls.
     */
    public BallGameCanvas(cutOff_2 midlet) {
        this.wasRight = false;
        this.wasLeft = false;
        this.wasUp = false;
        this.wasDown = false;
        this.display = Display.getDisplay(midlet);
        this.midlet = midlet;
        this.initialized = false;
        this.playing = false;
        this.needsBuffer = true;
    }
    
    /**
     * Makes this canvas current and requests a paint, which on first use starts the setup done in
     * stages by paint.
     */
    public void show() {
        this.display.setCurrent(this);
        this.repaint();
    }
    
    /**
     * Works in stages. The first call sets up all state and shows a loading message, and the
     * second call loads the images. Every call after that draws the title, pause screen or
     * playfield, chosen by playing, paused and gameOver.
     */
    public void paint(Graphics graphics) {
        int minSide = 0;
        Graphics screenGraphics = null;
        // Setup path; it runs only once because initialized is set at its end.
        if (!this.initialized) {
            // If the platform already double-buffers, no offscreen image is made.
            if (!this.isDoubleBuffered()) {
                this.needsBuffer = true;
            }
            else {
                this.needsBuffer = false;
            }
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.playing = false;
            this.paused = false;
            this.gameOver = false;
            this.fieldArea = 0;
            // Fixed capacities: 150 trail points, 250 vertices for each polygon array, 300
            // rectangles and 30 balls.
            this.pathX = new int[150];
            this.pathY = new int[150];
            this.polyX = new int[250];
            this.polyY = new int[250];
            this.candidateX = new int[250];
            this.candidateY = new int[250];
            this.altPolyX = new int[250];
            this.altPolyY = new int[250];
            this.rectX = new int[300];
            this.rectY = new int[300];
            this.rectW = new int[300];
            this.rectH = new int[300];
            this.enemyX = new int[30];
            this.enemyY = new int[30];
            this.enemyDirX = new int[30];
            this.enemyDirY = new int[30];
            this.enemyHorizTime = new int[30];
            this.enemyVertTime = new int[30];
            this.enemyMode = new int[30];
            this.enemyTimer = new int[30];
            this.enemyChangeTimer = new int[30];
            this.enemyStunTimer = new int[30];
            this.digitStrings = new String[10];
            this.digitStrings[0] = "0";
            this.digitStrings[1] = "1";
            this.digitStrings[2] = "2";
            this.digitStrings[3] = "3";
            this.digitStrings[4] = "4";
            this.digitStrings[5] = "5";
            this.digitStrings[6] = "6";
            this.digitStrings[7] = "7";
            this.digitStrings[8] = "8";
            this.digitStrings[9] = "9";
            this.blinkFlags = new boolean[100];
            for (int i = 0; i < 100; ++i) {
                this.blinkFlags[i] = true;
            }
            BallGameCanvas.clipX = graphics.getClipX();
            BallGameCanvas.clipY = graphics.getClipY();
            BallGameCanvas.clipWidth = graphics.getClipWidth();
            BallGameCanvas.clipHeight = graphics.getClipHeight();
            this.blinkPhase = false;
            // The shorter side drives the marker and ball sizes, so both scale with the screen.
            if (BallGameCanvas.clipWidth <= BallGameCanvas.clipHeight) {
                minSide = BallGameCanvas.clipWidth;
            }
            else {
                minSide = BallGameCanvas.clipHeight;
            }
            // For a 176 by 208 clip, minSide is 176 and markerSize is 1 + 176 / 40 = 1 + 4 = 5.
            this.markerSize = 1 + minSide / 40;
            this.scoreX = BallGameCanvas.clipWidth - this.font.stringWidth("Score 55555") - 5;
            this.scoreDigitsX = BallGameCanvas.clipWidth - this.font.stringWidth("55555") - 5;
            // For the same clip, (1 + 176 / 28) * 2 = (1 + 6) * 2 = 14 pixels.
            BallGameCanvas.ballWidth = (1 + minSide / 28) * 2;
            BallGameCanvas.ballHeight = (1 + minSide / 28) * 2;
            // For a 176 by 208 clip the area is 36608, scaleRatio returns 8 and frameDelay is 30
            // ms. A 128 by 128 clip gives 19, so frameDelay is 41 ms.
            BallGameCanvas.frameDelay = 22 + this.scaleRatio(31860, BallGameCanvas.clipHeight * BallGameCanvas.clipWidth, 10);
            if (this.needsBuffer) {
                this.buffer = Image.createImage(BallGameCanvas.clipWidth, BallGameCanvas.clipHeight);
                this.bufferGraphics = this.buffer.getGraphics();
            }
            this.menuShown = false;
            this.pauseMenuShown = false;
            // Leaves a status strip one font line plus 6 pixels high under the field.
            BallGameCanvas.bottomY = BallGameCanvas.clipHeight - this.font.getHeight() - 6;
            // Seeded from the clock, so ball placement differs between runs.
            this.random = new Random(System.currentTimeMillis());
            this.playing = false;
            this.gameOver = false;
            this.imagesLoaded = false;
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.fillRect(0, 0, BallGameCanvas.clipWidth, BallGameCanvas.clipHeight);
            graphics.setColor(0, 0, 0);
            // The message is drawn straight to the screen. The images load only on the next paint,
            // so the message is visible while they load.
            graphics.drawString("Loading Images", BallGameCanvas.clipWidth / 2 - this.font.stringWidth("Loading Images") / 2, BallGameCanvas.clipHeight / 2, (BallGameCanvas.clipX | BallGameCanvas.clipY));
            this.initialized = true;
        }
        else {
            // Second and later paints; the images load only once.
            if (!this.imagesLoaded) {
                this.loadImages();
                this.imagesLoaded = true;
            }
            // From here on graphics refers to the offscreen buffer when one is used, and
            // screenGraphics keeps the real target for the final copy.
            if (this.needsBuffer) {
                screenGraphics = graphics;
                graphics = this.buffer.getGraphics();
            }
            graphics.setFont(this.font);
            // Title state, when no game is running, paused or over.
            if (!this.playing && !this.gameOver && !this.paused && this.imagesLoaded) {
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                graphics.setColor(-1);
                graphics.fillRect(0, 0, BallGameCanvas.clipWidth, BallGameCanvas.clipHeight);
                graphics.setColor(0);
                // The first paint in this state hands the display to AboutCapture.show. Later
                // paints draw the title text instead.
                if (!this.menuShown) {
                    AboutCapture.show(Display.getDisplay(this.midlet));
                    this.menuShown = true;
                }
                else {
                    graphics.drawString("Capture", BallGameCanvas.clipWidth / 2 - this.font.stringWidth("Capture") / 2, this.font.getHeight() * 1, (BallGameCanvas.clipX | BallGameCanvas.clipY));
                    graphics.drawString("New Game to Start.", BallGameCanvas.clipWidth / 2 - this.font.stringWidth("New Game to Start.") / 2, BallGameCanvas.clipHeight - BallGameCanvas.clipHeight / 5, (BallGameCanvas.clipX | BallGameCanvas.clipY));
                }
            }
            // Pause screen, following the same pattern with its own flag, pauseMenuShown.
            if (this.paused) {
                graphics.setColor(-1);
                graphics.fillRect(0, 0, BallGameCanvas.clipWidth, BallGameCanvas.clipHeight);
                graphics.setColor(0);
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                if (!this.pauseMenuShown) {
                    AboutCapture.show(Display.getDisplay(this.midlet));
                    this.pauseMenuShown = true;
                }
                else {
                    graphics.drawString("Capture", BallGameCanvas.clipWidth / 2 - this.font.stringWidth("Capture") / 2, this.font.getHeight() * 1, (BallGameCanvas.clipX | BallGameCanvas.clipY));
                    graphics.drawString("Go to Continue", BallGameCanvas.clipWidth / 2 - this.font.stringWidth("Go to Continue.") / 2, BallGameCanvas.clipHeight - BallGameCanvas.clipHeight / 5, (BallGameCanvas.clipX | BallGameCanvas.clipY));
                }
            }
            // Playfield. It is still drawn after game over, so the final position stays visible,
            // but not while paused.
            if ((this.playing || this.gameOver) && !this.paused) {
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, BallGameCanvas.clipWidth, BallGameCanvas.clipHeight);
                graphics.setColor(255, 100, 50);
                // Draws pathLength segments through pathLength + 1 points, so the last segment
                // ends at the moving tip.
                for (int i = 0; i < this.pathLength; ++i) {
                    graphics.drawLine(this.pathX[i], this.pathY[i], this.pathX[i + 1], this.pathY[i + 1]);
                }
                graphics.setColor(50, 100, 255);
                // Outline of the whole field down to bottomY, drawn regardless of the current open
                // polygon.
                graphics.drawLine(0, 0, BallGameCanvas.clipWidth - 1, 0);
                graphics.drawLine(0, 0, 0, BallGameCanvas.bottomY);
                graphics.drawLine(BallGameCanvas.clipWidth - 1, 0, BallGameCanvas.clipWidth - 1, BallGameCanvas.bottomY);
                graphics.drawLine(0, BallGameCanvas.bottomY, BallGameCanvas.clipWidth - 1, BallGameCanvas.bottomY);
                graphics.setColor(50, 100, 255);
                for (int i = 0; i < this.rectCount; ++i) {
                    graphics.fillRect(this.rectX[i], this.rectY[i], this.rectW[i], this.rectH[i]);
                }
                graphics.setColor(255, 0, 70);
                // Each ball is drawn with its current image. On frames where blinkPhase is set its
                // flag also flips, so the next draw uses the other image.
                for (int i = 0; i < this.enemyCount; ++i) {
                    if (this.blinkFlags[i]) {
                        graphics.drawImage(this.ballImageA, this.enemyX[i], this.enemyY[i], 0);
                        if (this.blinkPhase) {
                            this.blinkFlags[i] = false;
                        }
                    }
                    else {
                        graphics.drawImage(this.ballImageB, this.enemyX[i], this.enemyY[i], 0);
                        if (this.blinkPhase) {
                            this.blinkFlags[i] = true;
                        }
                    }
                }
                this.blinkPhase = !this.blinkPhase;
                // The caps keep lives at two digits and score at six for the digit drawing below.
                if (this.score > 999999) {
                    this.score = 999999;
                }
                if (this.lives > 99) {
                    this.lives = 99;
                }
                graphics.setColor(255, 255, 255);
                graphics.drawString("Lives ", 0, BallGameCanvas.bottomY + 3, 0);
                // Lives of 0 to 9 are drawn as one digit. Larger values are drawn as tens then
                // units: 23 draws "2", then 23 - 20 = 3 one digit-width further right.
                if (this.lives < 10) {
                    graphics.drawString(this.digitStrings[this.lives], this.font.stringWidth("Lives "), BallGameCanvas.bottomY + 3, 0);
                }
                else {
                    graphics.drawString(this.digitStrings[this.lives / 10], this.font.stringWidth("Lives "), BallGameCanvas.bottomY + 3, 0);
                    graphics.drawString(this.digitStrings[this.lives - this.lives / 10 * 10], this.font.stringWidth("Lives 5"), BallGameCanvas.bottomY + 3, 0);
                }
                // Counts the digits as the first i for which score is below 10 to the power i. For
                // 345, the score is at least 10 and at least 100 but below 1000, so the count is
                // 3. A score of 0 gives 1. Setting i to 9 ends the loop.
                this.scoreRemainder = this.score;
                int sum = 10;
                this.scoreDigitCount = 0;
                for (int i = 1; i < 8; ++i) {
                    if (this.scoreRemainder - sum < 0) {
                        this.scoreDigitCount = i;
                        i = 9;
                    }
                    sum *= 10;
                }
                int j;
                // Draws every digit except the last, highest first. For 345, j = 1 uses place 100,
                // draws 3 and leaves 45; j = 2 uses place 10, draws 4 and leaves 5.
                for (j = 1; j < this.scoreDigitCount; ++j) {
                    int place = 1;
                    int digit = 0;
                    for (int k = 0; k < this.scoreDigitCount - j; ++k) {
                        place *= 10;
                    }
                    digit = this.scoreRemainder / place;
                    graphics.drawString(this.digitStrings[digit], this.scoreDigitsX + (j - 1) * this.font.stringWidth("5"), BallGameCanvas.bottomY + 3, 0);
                    this.scoreRemainder -= digit * place;
                    if (this.scoreRemainder >= place) {
                        while (this.scoreRemainder >= place) {
                            this.scoreRemainder -= place;
                        }
                    }
                }
                graphics.drawString("Score", this.scoreX, BallGameCanvas.bottomY + 3, 0);
                if (this.scoreRemainder >= 10) {
                    while (this.scoreRemainder >= 10) {
                        this.scoreRemainder -= 10;
                    }
                }
                // The units digit goes in slot j - 1, right after the others: slot 2 for 345 and
                // slot 0 for a one-digit score.
                graphics.drawString(this.digitStrings[this.scoreRemainder], this.scoreDigitsX + (j - 1) * this.font.stringWidth("5"), BallGameCanvas.bottomY + 3, 0);
                graphics.setColor(255, 100, 100);
                // Each triangle has its tip at the player position and its base markerSize away.
                // Heading 0 puts the base below, so it points up; 1 puts it above; 3 puts it to
                // the left, so it points right; 2 puts it to the right.
                if (this.direction == 0) {
                    graphics.drawLine(this.playerX, this.playerY, this.playerX + this.markerSize, this.playerY + this.markerSize);
                    graphics.drawLine(this.playerX + this.markerSize, this.playerY + this.markerSize, this.playerX - this.markerSize, this.playerY + this.markerSize);
                    graphics.drawLine(this.playerX - this.markerSize, this.playerY + this.markerSize, this.playerX, this.playerY);
                }
                if (this.direction == 1) {
                    graphics.drawLine(this.playerX, this.playerY, this.playerX + this.markerSize, this.playerY - this.markerSize);
                    graphics.drawLine(this.playerX + this.markerSize, this.playerY - this.markerSize, this.playerX - this.markerSize, this.playerY - this.markerSize);
                    graphics.drawLine(this.playerX - this.markerSize, this.playerY - this.markerSize, this.playerX, this.playerY);
                }
                if (this.direction == 3) {
                    graphics.drawLine(this.playerX, this.playerY, this.playerX - this.markerSize, this.playerY - this.markerSize);
                    graphics.drawLine(this.playerX - this.markerSize, this.playerY - this.markerSize, this.playerX - this.markerSize, this.playerY + this.markerSize);
                    graphics.drawLine(this.playerX - this.markerSize, this.playerY + this.markerSize, this.playerX, this.playerY);
                }
                if (this.direction == 2) {
                    graphics.drawLine(this.playerX, this.playerY, this.playerX + this.markerSize, this.playerY - this.markerSize);
                    graphics.drawLine(this.playerX + this.markerSize, this.playerY - this.markerSize, this.playerX + this.markerSize, this.playerY + this.markerSize);
                    graphics.drawLine(this.playerX + this.markerSize, this.playerY + this.markerSize, this.playerX, this.playerY);
                }
            }
            // Copies the finished buffer to the screen in one draw.
            if (this.needsBuffer) {
                screenGraphics.drawImage(this.buffer, 0, 0, (BallGameCanvas.clipX | BallGameCanvas.clipY));
            }
        }
    }
    
    /**
     * One frame: request a repaint, and if a game is running advance it three steps of at most one
     * pixel each. Then wait until frameDelay milliseconds have passed since lastFrameTime.
     */
    public void waitNextFrame() {
        this.repaint();
        if (this.playing && !this.paused && !this.gameOver) {
            this.updateGame();
            this.updateGame();
            this.updateGame();
        }
        // Waits in 1 ms slices on this object's monitor; interruptions and other exceptions are
        // ignored.
        do {
            synchronized (this) {
                try {
                    this.wait(1L);
                }
                catch (Exception ex) {}
            }
        } while (System.currentTimeMillis() - this.lastFrameTime < BallGameCanvas.frameDelay);
        // Any overrun beyond frameDelay is carried into the next frame. With frameDelay 30 and 34
        // ms elapsed, lagTime is 4 and lastFrameTime is set 4 ms back, so the next wait ends
        // sooner. An overrun of 100 ms or more is dropped, as when lastFrameTime is still 0, so no
        // burst of short frames follows.
        this.lagTime = System.currentTimeMillis() - this.lastFrameTime - BallGameCanvas.frameDelay;
        if (this.lagTime >= 100L) {
            this.lagTime = 0L;
        }
        this.lastFrameTime = System.currentTimeMillis() - this.lagTime;
    }
    
    /**
     * One simulation step, in fixed order: ball bounces and nudges, removal of balls outside the
     * open region, ball movement, player movement and trail growth, closing the trail into a
     * split, then trail collisions and the level-clear check. Each stage reads the state the
     * earlier ones left.
     */
    private final void updateGame() {
        int polygonHit = 0;
        // Bounce pass: each ball's box is tested against each edge of the open polygon, with the
        // last vertex wrapping back to the first.
        for (int i = this.enemyCount - 1; i > -1; --i) {
            for (int j = 0; j < this.polyCount; ++j) {
                int nextPoint = j + 1;
                int loX = 0;
                int hiX = 0;
                int loY = 0;
                int hiY = 0;
                if (nextPoint >= this.polyCount) {
                    nextPoint = 0;
                }
                if (this.polyX[j] <= this.polyX[nextPoint]) {
                    loX = this.polyX[j];
                    hiX = this.polyX[nextPoint];
                }
                else {
                    loX = this.polyX[nextPoint];
                    hiX = this.polyX[j];
                }
                if (this.polyY[j] <= this.polyY[nextPoint]) {
                    loY = this.polyY[j];
                    hiY = this.polyY[nextPoint];
                }
                else {
                    loY = this.polyY[nextPoint];
                    hiY = this.polyY[j];
                }
                // Edge boxes are trimmed by one pixel at both ends, so a ball at a corner does not
                // count against the edge. A horizontal edge at y 189 running from x 0 to 175
                // becomes the box x 1 to 174, y 189 to 189.
                if (loX == hiX) {
                    ++loY;
                    --hiY;
                }
                if (loY == hiY) {
                    ++loX;
                    --hiX;
                }
                // Inclusive overlap of the ball box and the edge box. With ballHeight 14, a ball
                // at y 176 reaches 190 and so touches that bottom edge.
                if (this.enemyX[i] + BallGameCanvas.ballWidth >= loX && this.enemyX[i] <= hiX && this.enemyY[i] + BallGameCanvas.ballHeight >= loY && this.enemyY[i] <= hiY) {
                    this.enemyStunTimer[i] = 20;
                    // A horizontal edge reverses vertical motion and a vertical edge reverses
                    // horizontal motion. The 2-pixel push moves the ball in its new direction,
                    // away from the edge. The stun of 20 blocks nudges for 20 steps.
                    if (loY == hiY) {
                        if (this.enemyDirY[i] == 0) {
                            this.enemyDirY[i] = 1;
                            this.enemyY[i] -= 2;
                        }
                        else {
                            this.enemyDirY[i] = 0;
                            this.enemyY[i] += 2;
                        }
                    }
                    if (loX == hiX) {
                        if (this.enemyDirX[i] == 0) {
                            this.enemyDirX[i] = 1;
                            this.enemyX[i] -= 2;
                        }
                        else {
                            this.enemyDirX[i] = 0;
                            this.enemyX[i] += 2;
                        }
                    }
                }
            }
            // Only an unstunned ball is nudged. When its countdown runs out it gets a new one of 0
            // to 11 steps and moves -1, 0 or +1 pixel on a randomly chosen axis. It is then
            // re-tested against the edges, with a shorter stun of 8, in case the nudge put it on
            // one.
            if (this.enemyStunTimer[i] < 1) {
                --this.enemyChangeTimer[i];
                if (this.enemyChangeTimer[i] <= 0) {
                    this.enemyChangeTimer[i] = this.randomInt(12);
                    if (this.randomInt(2) == 0) {
                        this.enemyX[i] += this.randomInt(3) - 1;
                    }
                    else {
                        this.enemyY[i] += this.randomInt(3) - 1;
                    }
                    for (int j = 0; j < this.polyCount; ++j) {
                        int nextPoint2 = j + 1;
                        int loX2 = 0;
                        int hiX2 = 0;
                        int loY2 = 0;
                        int hiY2 = 0;
                        if (nextPoint2 >= this.polyCount) {
                            nextPoint2 = 0;
                        }
                        if (this.polyX[j] <= this.polyX[nextPoint2]) {
                            loX2 = this.polyX[j];
                            hiX2 = this.polyX[nextPoint2];
                        }
                        else {
                            loX2 = this.polyX[nextPoint2];
                            hiX2 = this.polyX[j];
                        }
                        if (this.polyY[j] <= this.polyY[nextPoint2]) {
                            loY2 = this.polyY[j];
                            hiY2 = this.polyY[nextPoint2];
                        }
                        else {
                            loY2 = this.polyY[nextPoint2];
                            hiY2 = this.polyY[j];
                        }
                        if (loX2 == hiX2) {
                            ++loY2;
                            --hiY2;
                        }
                        if (loY2 == hiY2) {
                            ++loX2;
                            --hiX2;
                        }
                        if (this.enemyX[i] + BallGameCanvas.ballWidth >= loX2 && this.enemyX[i] <= hiX2 && this.enemyY[i] + BallGameCanvas.ballHeight >= loY2 && this.enemyY[i] <= hiY2) {
                            this.enemyStunTimer[i] = 8;
                            if (loY2 == hiY2) {
                                if (this.enemyDirY[i] == 0) {
                                    this.enemyDirY[i] = 1;
                                    this.enemyY[i] -= 2;
                                }
                                else {
                                    this.enemyDirY[i] = 0;
                                    this.enemyY[i] += 2;
                                }
                            }
                            if (loX2 == hiX2) {
                                if (this.enemyDirX[i] == 0) {
                                    this.enemyDirX[i] = 1;
                                    this.enemyX[i] -= 2;
                                }
                                else {
                                    this.enemyDirX[i] = 0;
                                    this.enemyX[i] += 2;
                                }
                            }
                        }
                    }
                }
            }
            // The stun counter keeps falling below zero and is reset to 0 at -500, which keeps it
            // bounded.
            --this.enemyStunTimer[i];
            if (this.enemyStunTimer[i] < -500) {
                this.enemyStunTimer[i] = 0;
            }
        }
        // A ball counts as captured as soon as any corner of its box, inset 2 pixels, is
        // classified by locatePoint as anything other than inside or vertex. Each capture gives a
        // life and 100 points.
        for (int i = 0; i < this.enemyCount; ++i) {
            this.cornerA = this.locatePoint(this.enemyX[i] + 2, this.enemyY[i] + 2, this.polyX, this.polyY, this.polyCount);
            this.cornerB = this.locatePoint(this.enemyX[i] + BallGameCanvas.ballWidth - 2, this.enemyY[i] + 2, this.polyX, this.polyY, this.polyCount);
            this.cornerC = this.locatePoint(this.enemyX[i] + 2, this.enemyY[i] + BallGameCanvas.ballHeight - 2, this.polyX, this.polyY, this.polyCount);
            this.cornerD = this.locatePoint(this.enemyX[i] + BallGameCanvas.ballWidth - 2, this.enemyY[i] + BallGameCanvas.ballHeight - 2, this.polyX, this.polyY, this.polyCount);
            if ((this.cornerA != 'i' && this.cornerA != 'v') || (this.cornerB != 'i' && this.cornerB != 'v') || (this.cornerC != 'i' && this.cornerC != 'v') || (this.cornerD != 'i' && this.cornerD != 'v')) {
                // Shifts the later balls down to close the gap.
                for (int j = i; j < this.enemyCount - 1; ++j) {
                    this.enemyX[j] = this.enemyX[j + 1];
                    this.enemyY[j] = this.enemyY[j + 1];
                    this.enemyDirX[j] = this.enemyDirX[j + 1];
                    this.enemyDirY[j] = this.enemyDirY[j + 1];
                    this.enemyHorizTime[j] = this.enemyHorizTime[j + 1];
                    this.enemyVertTime[j] = this.enemyVertTime[j + 1];
                    this.enemyMode[j] = this.enemyMode[j + 1];
                    this.enemyTimer[j] = this.enemyTimer[j + 1];
                    this.enemyChangeTimer[j] = this.enemyChangeTimer[j + 1];
                    this.enemyStunTimer[j] = this.enemyStunTimer[j + 1];
                }
                --this.enemyCount;
                ++this.lives;
                this.score += 100;
            }
        }
        // Movement: mode 0 moves one pixel horizontally every step, and one pixel vertically
        // whenever enemyTimer exceeds enemyVertTime. With a limit of 3 the vertical move comes
        // every fourth step. Mode 1 swaps the axes and uses enemyHorizTime.
        for (int i = this.enemyCount - 1; i > -1; --i) {
            if (this.enemyMode[i] == 0) {
                if (this.enemyDirX[i] == 0) {
                    ++this.enemyX[i];
                }
                else {
                    --this.enemyX[i];
                }
                ++this.enemyTimer[i];
                if (this.enemyTimer[i] > this.enemyVertTime[i]) {
                    this.enemyTimer[i] = 0;
                    if (this.enemyDirY[i] == 0) {
                        ++this.enemyY[i];
                    }
                    else {
                        --this.enemyY[i];
                    }
                }
            }
            else {
                ++this.enemyTimer[i];
                if (this.enemyTimer[i] > this.enemyHorizTime[i]) {
                    this.enemyTimer[i] = 0;
                    if (this.enemyDirX[i] == 0) {
                        ++this.enemyX[i];
                    }
                    else {
                        --this.enemyX[i];
                    }
                }
                if (this.enemyDirY[i] == 0) {
                    ++this.enemyY[i];
                }
                else {
                    --this.enemyY[i];
                }
            }
        }
        // Leaves at most one movement flag set, with priority up, down, left, right, because each
        // set flag clears the flags checked after it.
        if (this.movingUp) {
            this.movingDown = false;
            this.movingRight = false;
            this.movingLeft = false;
        }
        if (this.movingDown) {
            this.movingUp = false;
            this.movingRight = false;
            this.movingLeft = false;
        }
        if (this.movingLeft) {
            this.movingDown = false;
            this.movingRight = false;
            this.movingUp = false;
        }
        if (this.movingRight) {
            this.movingDown = false;
            this.movingUp = false;
            this.movingLeft = false;
        }
        // Up step: the pixel above is allowed if it lies strictly inside the open polygon or on
        // one of its edges. locatePoint reports border points such as (0, 50) as undecided, so the
        // onSegment scan is what lets the player walk along the border.
        if (this.movingUp) {
            boolean isOnEdge = false;
            for (int j = 0; j < this.polyCount; ++j) {
                int nextPoint3 = j + 1;
                if (nextPoint3 >= this.polyCount) {
                    nextPoint3 = 0;
                }
                if (this.onSegment(this.playerX, this.playerY - 1, this.polyX[j], this.polyY[j], this.polyX[nextPoint3], this.polyY[nextPoint3])) {
                    isOnEdge = true;
                }
            }
            if (this.locatePoint(this.playerX, this.playerY - 1, this.polyX, this.polyY, this.polyCount) == 'i' || isOnEdge == true) {
                --this.playerY;
                // Each step rewrites the trail start from lastX/lastY and the tip at index
                // pathLength. pathLength is raised to at least 1, so a trail always has a start
                // and a tip.
                this.pathX[0] = this.lastX;
                this.pathY[0] = this.lastY;
                if (this.pathLength < 1) {
                    ++this.pathLength;
                }
                this.pathX[this.pathLength] = this.playerX;
                this.pathY[this.pathLength] = this.playerY;
                // While the trail is a single segment, its start takes the player's x so the
                // segment stays vertical. The horizontal moves below copy y instead.
                if (this.pathLength == 1 && this.pathX[this.pathLength] != this.pathX[0]) {
                    this.pathX[0] = this.pathX[this.pathLength];
                }
                // Border contact is re-tested after the step, so stepping off the border clears
                // atEdge and a trail begins.
                if (this.atEdge) {
                    this.atEdge = false;
                    for (int j = 0; j < this.polyCount; ++j) {
                        int p2 = j + 1;
                        if (p2 >= this.polyCount) {
                            p2 = 0;
                        }
                        if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                            this.atEdge = true;
                        }
                    }
                }
            }
        }
        // Same rules as the up step, one pixel down.
        if (this.movingDown) {
            boolean isOnEdge = false;
            for (int j = 0; j < this.polyCount; ++j) {
                int nextPoint3 = j + 1;
                if (nextPoint3 >= this.polyCount) {
                    nextPoint3 = 0;
                }
                if (this.onSegment(this.playerX, this.playerY + 1, this.polyX[j], this.polyY[j], this.polyX[nextPoint3], this.polyY[nextPoint3])) {
                    isOnEdge = true;
                }
            }
            if (this.locatePoint(this.playerX, this.playerY + 1, this.polyX, this.polyY, this.polyCount) == 'i' || isOnEdge == true) {
                ++this.playerY;
                this.pathX[0] = this.lastX;
                this.pathY[0] = this.lastY;
                if (this.pathLength < 1) {
                    ++this.pathLength;
                }
                this.pathX[this.pathLength] = this.playerX;
                this.pathY[this.pathLength] = this.playerY;
                if (this.pathLength == 1 && this.pathX[this.pathLength] != this.pathX[0]) {
                    this.pathX[0] = this.pathX[this.pathLength];
                }
                if (this.atEdge) {
                    this.atEdge = false;
                    for (int j = 0; j < this.polyCount; ++j) {
                        int p2 = j + 1;
                        if (p2 >= this.polyCount) {
                            p2 = 0;
                        }
                        if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                            this.atEdge = true;
                        }
                    }
                }
            }
        }
        // Same rules, one pixel left, with the single-segment start taking the player's y.
        if (this.movingLeft) {
            boolean isOnEdge = false;
            for (int j = 0; j < this.polyCount; ++j) {
                int nextPoint3 = j + 1;
                if (nextPoint3 >= this.polyCount) {
                    nextPoint3 = 0;
                }
                if (this.onSegment(this.playerX - 1, this.playerY, this.polyX[j], this.polyY[j], this.polyX[nextPoint3], this.polyY[nextPoint3])) {
                    isOnEdge = true;
                }
            }
            if (this.locatePoint(this.playerX - 1, this.playerY, this.polyX, this.polyY, this.polyCount) == 'i' || isOnEdge == true) {
                --this.playerX;
                this.pathX[0] = this.lastX;
                this.pathY[0] = this.lastY;
                if (this.pathLength < 1) {
                    ++this.pathLength;
                }
                this.pathX[this.pathLength] = this.playerX;
                this.pathY[this.pathLength] = this.playerY;
                if (this.pathLength == 1 && this.pathY[this.pathLength] != this.pathY[0]) {
                    this.pathY[0] = this.pathY[this.pathLength];
                }
                if (this.atEdge) {
                    this.atEdge = false;
                    for (int j = 0; j < this.polyCount; ++j) {
                        int p2 = j + 1;
                        if (p2 >= this.polyCount) {
                            p2 = 0;
                        }
                        if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                            this.atEdge = true;
                        }
                    }
                }
            }
        }
        // Same rules, one pixel right.
        if (this.movingRight) {
            boolean isOnEdge = false;
            for (int j = 0; j < this.polyCount; ++j) {
                int nextPoint3 = j + 1;
                if (nextPoint3 >= this.polyCount) {
                    nextPoint3 = 0;
                }
                if (this.onSegment(this.playerX + 1, this.playerY, this.polyX[j], this.polyY[j], this.polyX[nextPoint3], this.polyY[nextPoint3])) {
                    isOnEdge = true;
                }
            }
            if (this.locatePoint(this.playerX + 1, this.playerY, this.polyX, this.polyY, this.polyCount) == 'i' || isOnEdge == true) {
                ++this.playerX;
                this.pathX[0] = this.lastX;
                this.pathY[0] = this.lastY;
                if (this.pathLength < 1) {
                    ++this.pathLength;
                }
                this.pathX[this.pathLength] = this.playerX;
                this.pathY[this.pathLength] = this.playerY;
                if (this.pathLength == 1 && this.pathY[this.pathLength] != this.pathY[0]) {
                    this.pathY[0] = this.pathY[this.pathLength];
                }
                if (this.atEdge) {
                    this.atEdge = false;
                    for (int j = 0; j < this.polyCount; ++j) {
                        int p2 = j + 1;
                        if (p2 >= this.polyCount) {
                            p2 = 0;
                        }
                        if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                            this.atEdge = true;
                        }
                    }
                }
            }
        }
        // While the player walks the border, every step saves the position as lastX/lastY. A trail
        // therefore starts, and a lost life returns, at the last border point reached.
        if (this.atEdge && (this.movingRight || this.movingUp || this.movingDown || this.movingLeft)) {
            for (int j = 0; j < this.polyCount; ++j) {
                int p3 = j + 1;
                if (p3 >= this.polyCount) {
                    p3 = 0;
                }
                if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p3], this.polyY[p3])) {
                    polygonHit = 1;
                }
            }
            if (polygonHit == 1) {
                this.lastX = this.playerX;
                this.lastY = this.playerY;
            }
        }
        polygonHit = 0;
        // Closing check; it runs only while a trail is being drawn.
        if (!this.atEdge) {
            for (int j = 0; j < this.polyCount; ++j) {
                int nextPoint3 = j + 1;
                if (nextPoint3 == this.polyCount) {
                    nextPoint3 = 0;
                }
                // The trail has reached the border again: split the field into two candidate polygons
                if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[nextPoint3], this.polyY[nextPoint3])) {
                    this.candidateCount = 0;
                    this.altPolyCount = 0;
                    this.polygonClosed = false;
                    // The tip becomes a fixed point, so entries 0 to pathLength - 1 now hold the
                    // whole trail, from its start to the border point just reached.
                    this.pathX[this.pathLength] = this.playerX;
                    this.pathY[this.pathLength] = this.playerY;
                    ++this.pathLength;
                    // This loop reuses j, and j is set to 10000 after the split, which also ends
                    // the outer loop. At most one split happens per step, and it starts from the
                    // first edge that holds either end of the trail.
                    for (j = 0; j < this.polyCount; ++j) {
                        int p2 = j + 1;
                        if (p2 == this.polyCount) {
                            p2 = 0;
                        }
                        if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2]) || this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                            int p3 = j;
                            int trueCornerX = 11795;
                            int trueCornerY = 11795;
                            int p4 = p3 - 1;
                            if (p4 < 0) {
                                p4 = this.polyCount - 1;
                            }
                            // If an end of the trail already lies on the edge before vertex j, it
                            // is kept as trueCorner for the corner test in the walk below.
                            if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4])) {
                                trueCornerX = this.pathX[0];
                                trueCornerY = this.pathY[0];
                            }
                            if (this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4])) {
                                trueCornerX = this.pathX[this.pathLength - 1];
                                trueCornerY = this.pathY[this.pathLength - 1];
                            }
                            // Walks vertices backwards from j, adding each one to the candidate,
                            // until the edge before the current vertex holds an end of the trail.
                            // touchesCorner keeps the first pass going when that end sits exactly
                            // on vertex j, which both edges share; otherwise the walk would stop
                            // on the very end it started from.
                            while (!this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4]) && !this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4]) || this.touchesCorner(trueCornerX, trueCornerY, this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4], this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                                trueCornerX = 11795;
                                trueCornerY = 11879;
                                this.candidateX[this.candidateCount] = this.polyX[p3];
                                this.candidateY[this.candidateCount] = this.polyY[p3];
                                ++this.candidateCount;
                                --p3;
                                if (p3 < 0) {
                                    p3 = this.polyCount - 1;
                                }
                                p4 = p3 - 1;
                                if (p4 < 0) {
                                    p4 = this.polyCount - 1;
                                }
                            }
                            // The vertex where the walk stopped is added and the trail follows it.
                            // For the field (0,0), (175,0), (175,189), (0,189) and a trail from
                            // (87,189) up to (87,0), the candidate becomes (0,0), (0,189),
                            // (87,189), (87,0), the left half.
                            this.candidateX[this.candidateCount] = this.polyX[p3];
                            this.candidateY[this.candidateCount] = this.polyY[p3];
                            ++this.candidateCount;
                            // When both ends lie on that edge, the end nearer the vertex by
                            // Manhattan distance is appended first. Adding -2 times a negative
                            // difference gives its absolute value: -5 + 10 = 5.
                            if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4]) && this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4])) {
                                int tdx = this.polyX[p3] - this.pathX[0];
                                if (tdx < 0) {
                                    tdx += tdx * -2;
                                }
                                int tdy = this.polyY[p3] - this.pathY[0];
                                if (tdy < 0) {
                                    tdy += tdy * -2;
                                }
                                final int dist1 = tdx + tdy;
                                tdx = this.polyX[p3] - this.pathX[this.pathLength - 1];
                                if (tdx < 0) {
                                    tdx += tdx * -2;
                                }
                                tdy = this.polyY[p3] - this.pathY[this.pathLength - 1];
                                if (tdy < 0) {
                                    tdy += tdy * -2;
                                }
                                final int dist2 = tdx + tdy;
                                if (dist1 <= dist2) {
                                    for (int k = 0; k < this.pathLength; ++k) {
                                        this.candidateX[this.candidateCount] = this.pathX[k];
                                        this.candidateY[this.candidateCount] = this.pathY[k];
                                        ++this.candidateCount;
                                    }
                                }
                                else {
                                    for (int k = this.pathLength - 1; k > -1; --k) {
                                        this.candidateX[this.candidateCount] = this.pathX[k];
                                        this.candidateY[this.candidateCount] = this.pathY[k];
                                        ++this.candidateCount;
                                    }
                                }
                            }
                            else {
                                // Otherwise the trail is appended forwards if its start lies on
                                // the edge, and reversed if its end does.
                                if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4])) {
                                    for (int i = 0; i < this.pathLength; ++i) {
                                        this.candidateX[this.candidateCount] = this.pathX[i];
                                        this.candidateY[this.candidateCount] = this.pathY[i];
                                        ++this.candidateCount;
                                    }
                                }
                                if (this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p3], this.polyY[p3], this.polyX[p4], this.polyY[p4])) {
                                    for (int i = this.pathLength - 1; i > -1; --i) {
                                        this.candidateX[this.candidateCount] = this.pathX[i];
                                        this.candidateY[this.candidateCount] = this.pathY[i];
                                        ++this.candidateCount;
                                    }
                                }
                            }
                            // When one edge holds both ends of the trail, the other region is
                            // enclosed by the trail alone, closed by the straight stretch of that
                            // edge between its ends.
                            int pointsMatch = 0;
                            for (int i = 0; i < this.polyCount; ++i) {
                                int nextPoint4 = i + 1;
                                if (nextPoint4 >= this.polyCount) {
                                    nextPoint4 = 0;
                                }
                                if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[nextPoint4], this.polyY[nextPoint4]) && this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[i], this.polyY[i], this.polyX[nextPoint4], this.polyY[nextPoint4])) {
                                    pointsMatch = 1;
                                }
                            }
                            if (pointsMatch == 1) {
                                for (int i = 0; i < this.pathLength; ++i) {
                                    this.altPolyX[i] = this.pathX[i];
                                    this.altPolyY[i] = this.pathY[i];
                                }
                                this.altPolyCount = this.pathLength;
                            }
                            else {
                                // Otherwise the other region is built the same way, but walking
                                // forwards from vertex j + 1 and using the same corner test
                                // against edge j. In the halves example it gives (175,0),
                                // (175,189), (87,189), (87,0), the right half.
                                int p5 = j + 1;
                                if (p5 >= this.polyCount) {
                                    p5 = 0;
                                }
                                int p6 = p5 + 1;
                                if (p6 >= this.polyCount) {
                                    p6 = 0;
                                }
                                int otherCornerX = 11795;
                                int otherCornerY = 11795;
                                if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6])) {
                                    otherCornerX = this.pathX[0];
                                    otherCornerY = this.pathY[0];
                                }
                                if (this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6])) {
                                    otherCornerX = this.pathX[this.pathLength - 1];
                                    otherCornerY = this.pathY[this.pathLength - 1];
                                }
                                while (!this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6]) && !this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6]) || this.touchesCorner(otherCornerX, otherCornerY, this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6], this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                                    otherCornerX = 11878;
                                    otherCornerY = 11876;
                                    this.altPolyX[this.altPolyCount] = this.polyX[p5];
                                    this.altPolyY[this.altPolyCount] = this.polyY[p5];
                                    ++this.altPolyCount;
                                    ++p5;
                                    if (p5 >= this.polyCount) {
                                        p5 = 0;
                                    }
                                    p6 = p5 + 1;
                                    if (p6 >= this.polyCount) {
                                        p6 = 0;
                                    }
                                }
                                this.altPolyX[this.altPolyCount] = this.polyX[p5];
                                this.altPolyY[this.altPolyCount] = this.polyY[p5];
                                ++this.altPolyCount;
                                if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6]) && this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6])) {
                                    int tdx = this.polyX[p5] - this.pathX[0];
                                    if (tdx < 0) {
                                        tdx += tdx * -2;
                                    }
                                    int tdy = this.polyY[p5] - this.pathY[0];
                                    if (tdy < 0) {
                                        tdy += tdy * -2;
                                    }
                                    final int dist1 = tdx + tdy;
                                    tdx = this.polyX[p5] - this.pathX[this.pathLength - 1];
                                    if (tdx < 0) {
                                        tdx += tdx * -2;
                                    }
                                    tdy = this.polyY[p5] - this.pathY[this.pathLength - 1];
                                    if (tdy < 0) {
                                        tdy += tdy * -2;
                                    }
                                    final int dist2 = tdx + tdy;
                                    if (dist1 <= dist2) {
                                        for (int k = 0; k < this.pathLength; ++k) {
                                            this.altPolyX[this.altPolyCount] = this.pathX[k];
                                            this.altPolyY[this.altPolyCount] = this.pathY[k];
                                            ++this.altPolyCount;
                                        }
                                    }
                                    else {
                                        for (int k = this.pathLength - 1; k > -1; --k) {
                                            this.altPolyX[this.altPolyCount] = this.pathX[k];
                                            this.altPolyY[this.altPolyCount] = this.pathY[k];
                                            ++this.altPolyCount;
                                        }
                                    }
                                }
                                else {
                                    if (this.onSegment(this.pathX[0], this.pathY[0], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6])) {
                                        for (int k = 0; k < this.pathLength; ++k) {
                                            this.altPolyX[this.altPolyCount] = this.pathX[k];
                                            this.altPolyY[this.altPolyCount] = this.pathY[k];
                                            ++this.altPolyCount;
                                        }
                                    }
                                    if (this.onSegment(this.pathX[this.pathLength - 1], this.pathY[this.pathLength - 1], this.polyX[p5], this.polyY[p5], this.polyX[p6], this.polyY[p6])) {
                                        for (int k = this.pathLength - 1; k > -1; --k) {
                                            this.altPolyX[this.altPolyCount] = this.pathX[k];
                                            this.altPolyY[this.altPolyCount] = this.pathY[k];
                                            ++this.altPolyCount;
                                        }
                                    }
                                }
                            }
                            int currentLevelCount = 0;
                            int alternateLevelCount = 0;
                            // Shoelace formula: area of both candidate polygons
                            for (int i = 0; i < this.candidateCount; ++i) {
                                int nextI = i + 1;
                                if (nextI >= this.candidateCount) {
                                    nextI = 0;
                                }
                                int prevI = i - 1;
                                if (prevI < 0) {
                                    prevI = this.candidateCount - 1;
                                }
                                currentLevelCount += this.candidateX[i] * (this.candidateY[nextI] - this.candidateY[prevI]);
                            }
                            // For the left half the terms are 0, 0, 87 * (0 - 189) and 87 * (0 -
                            // 189), so the sum is -32886 and halving gives -16443. The sign
                            // depends on the vertex order, so it is dropped.
                            currentLevelCount /= 2;
                            if (currentLevelCount < 0) {
                                currentLevelCount *= -1;
                            }
                            for (int i = 0; i < this.altPolyCount; ++i) {
                                int nextI = i + 1;
                                if (nextI >= this.altPolyCount) {
                                    nextI = 0;
                                }
                                int prevI = i - 1;
                                if (prevI < 0) {
                                    prevI = this.altPolyCount - 1;
                                }
                                alternateLevelCount += this.altPolyX[i] * (this.altPolyY[nextI] - this.altPolyY[prevI]);
                            }
                            alternateLevelCount /= 2;
                            if (alternateLevelCount < 0) {
                                alternateLevelCount *= -1;
                            }
                            // The larger part stays open, the smaller one is captured
                            if (currentLevelCount >= alternateLevelCount) {
                                // Here the candidate is at least as large, so it becomes the open
                                // polygon, and altPolyX/altPolyY keep the captured side as built.
                                this.polygonClosed = true;
                                for (int i = 0; i < this.candidateCount; ++i) {
                                    this.polyX[i] = this.candidateX[i];
                                    this.polyY[i] = this.candidateY[i];
                                }
                                this.polyCount = this.candidateCount;
                                // Score is based on the captured share of the field in
                                // thousandths, a = area * 1000 / fieldArea, and adds (1 + a / 200)
                                // * (a / 10) points. One capture of 500 earns 150, while two
                                // captures of 250 earn 50 each.
                                this.score += (1 + alternateLevelCount * 1000 / this.fieldArea / 200) * (alternateLevelCount * 1000 / this.fieldArea / 10);
                                // The level ends once the open region is below a fifth of the
                                // field, meaning the captured share in thousandths exceeds 800.
                                // resetLevel then sets altPolyCount to 0, so the fill loop below
                                // adds nothing.
                                if ((this.fieldArea * 1000 - currentLevelCount * 1000) / this.fieldArea > 800) {
                                    ++this.level;
                                    this.resetLevel();
                                }
                            }
                            else {
                                // Here the other region is larger, so it becomes the open polygon,
                                // and the candidate is moved into altPolyX/altPolyY so the
                                // captured part is there for the fill.
                                for (int i = 0; i < this.altPolyCount; ++i) {
                                    this.polyX[i] = this.altPolyX[i];
                                    this.polyY[i] = this.altPolyY[i];
                                }
                                this.polyCount = this.altPolyCount;
                                for (int i = 0; i < this.candidateCount; ++i) {
                                    this.altPolyX[i] = this.candidateX[i];
                                    this.altPolyY[i] = this.candidateY[i];
                                }
                                this.altPolyCount = this.candidateCount;
                                // In the halves example the right half, 16632, is larger, so the
                                // left half's 16443 is captured. The share is 16443 * 1000 / 33075
                                // = 497, which adds (1 + 2) * 49 = 147 points. The level test then
                                // gives (33075000 - 16632000) / 33075 = 497, which is not above
                                // 800.
                                this.score += (1 + currentLevelCount * 1000 / this.fieldArea / 200) * (currentLevelCount * 1000 / this.fieldArea / 10);
                                if ((this.fieldArea * 1000 - alternateLevelCount * 1000) / this.fieldArea > 800) {
                                    ++this.level;
                                    this.resetLevel();
                                }
                            }
                            // The trail is used up: the player now stands on the new border, which
                            // also becomes the restart point.
                            this.pathLength = 0;
                            this.atEdge = true;
                            this.lastX = this.playerX;
                            this.lastY = this.playerY;
                            j = 10000;
                            // Each edge of the captured polygon is passed to addFillRect together
                            // with its index, which addFillRect uses to skip that edge in its own
                            // tests.
                            for (int s = 0; s < this.altPolyCount; ++s) {
                                int e = s + 1;
                                if (e >= this.altPolyCount) {
                                    e = 0;
                                }
                                this.addFillRect(s, this.altPolyX[s], this.altPolyY[s], this.altPolyX[e], this.altPolyY[e]);
                            }
                        }
                    }
                }
            }
        }
        // Ball against trail: a life is lost when any corner of a ball's box lies on a trail
        // segment, including the segment that ends at the moving tip, while the player is off the
        // border. Pushing j and i past their limits stops both loops after the first hit.
        for (int i = 0; i < this.enemyCount; ++i) {
            for (int j = 0; j < this.pathLength; ++j) {
                if ((this.onSegment(this.enemyX[i], this.enemyY[i], this.pathX[j], this.pathY[j], this.pathX[j + 1], this.pathY[j + 1]) || this.onSegment(this.enemyX[i] + BallGameCanvas.ballWidth, this.enemyY[i], this.pathX[j], this.pathY[j], this.pathX[j + 1], this.pathY[j + 1]) || this.onSegment(this.enemyX[i], this.enemyY[i] + BallGameCanvas.ballHeight, this.pathX[j], this.pathY[j], this.pathX[j + 1], this.pathY[j + 1]) || this.onSegment(this.enemyX[i] + BallGameCanvas.ballWidth, this.enemyY[i] + BallGameCanvas.ballHeight, this.pathX[j], this.pathY[j], this.pathX[j + 1], this.pathY[j + 1])) && !this.atEdge) {
                    this.loseLife();
                    j = 10000;
                    i = this.enemyCount;
                }
            }
        }
        // Self-crossing: the player loses a life on reaching any trail segment except the last
        // one, which ends at the tip where the player stands.
        for (int j = 0; j < this.pathLength - 1; ++j) {
            if (this.onSegment(this.playerX, this.playerY, this.pathX[j], this.pathY[j], this.pathX[j + 1], this.pathY[j + 1])) {
                this.loseLife();
            }
        }
        // Capturing every ball also clears the level.
        if (this.enemyCount < 1) {
            ++this.level;
            this.resetLevel();
        }
    }
    
    // Grows a filled rectangle from one edge of the captured polygon until it meets another edge
    private final void addFillRect(final int i, final int rectStartX, final int rectStartY, final int rectEndX, final int rectEndY) {
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        int storedStartX = 0;
        int storedStartY = 0;
        int storedEndX = 0;
        int storedEndY = 0;
        int oldStartX = 0;
        int oldStartY = 0;
        boolean intersects = false;
        boolean isValidFill = false;
        boolean needsBottomFill = false;
        boolean needsLeftFill = false;
        boolean needsTopFill = false;
        boolean needsRightFill = false;
        boolean dup = false;
        // Sorts the edge coordinates so that start is no greater than end on each axis.
        // oldStartX/oldStartY keep the untrimmed start, which becomes the rectangle's origin.
        if (rectStartX <= rectEndX) {
            startX = rectStartX;
            endX = rectEndX;
        }
        else {
            startX = rectEndX;
            endX = rectStartX;
        }
        if (rectStartY <= rectEndY) {
            startY = rectStartY;
            endY = rectEndY;
        }
        else {
            startY = rectEndY;
            endY = rectStartY;
        }
        storedStartX = startX;
        storedEndX = endX;
        storedStartY = startY;
        storedEndY = endY;
        oldStartX = startX;
        oldStartY = startY;
        // Vertical edge: no rectangle is made when the edge is at most 1 pixel long, or when
        // another vertex of the captured polygon lies one column to either side. Either case sets
        // isValidFill, which skips both the sweep and the store.
        if (storedStartX == storedEndX) {
            if (storedEndY - storedStartY <= 1) {
                isValidFill = true;
            }
            for (int i2 = 0; i2 < this.altPolyCount; ++i2) {
                if (i2 != i && this.altPolyX[i2] == storedStartX + 1) {
                    isValidFill = true;
                }
                if (i2 != i && this.altPolyX[i2] == storedStartX - 1) {
                    isValidFill = true;
                }
            }
            // Finds the inner side by probing the point one column right of the edge's midpoint.
            // If that point is inside, needsLeftFill is set, which moves the box towards larger x;
            // otherwise needsRightFill moves it towards smaller x.
            int tSum = storedStartX + 1;
            if (this.locatePoint(tSum, storedStartY + (storedEndY - storedStartY) / 2, this.altPolyX, this.altPolyY, this.altPolyCount) != 'i') {
                tSum = storedStartX - 1;
            }
            if (tSum > storedStartX) {
                needsLeftFill = true;
            }
            if (tSum < storedStartX) {
                needsRightFill = true;
            }
        }
        else {
            // Horizontal edge: the same tests using rows. needsTopFill moves the box towards
            // larger y and needsBottomFill towards smaller y.
            if (storedEndX - storedStartX <= 1) {
                isValidFill = true;
            }
            for (int i2 = 0; i2 < this.altPolyCount; ++i2) {
                if (i2 != i && this.altPolyY[i2] == storedStartY + 1) {
                    isValidFill = true;
                }
                if (i2 != i && this.altPolyY[i2] == storedStartY - 1) {
                    isValidFill = true;
                }
            }
            int tSum = storedStartY + 1;
            if (this.locatePoint(storedStartX + (storedEndX - storedStartX) / 2, tSum, this.altPolyX, this.altPolyY, this.altPolyCount) != 'i') {
                tSum = storedStartY - 1;
            }
            if (tSum > storedStartY) {
                needsTopFill = true;
            }
            if (tSum < storedStartY) {
                needsBottomFill = true;
            }
        }
        // The box is trimmed by one pixel at each end along the edge. Without this it would start
        // out overlapping the two edges that meet this one at its corners and stop at once with no
        // depth.
        if (needsTopFill == true || needsBottomFill == true) {
            ++startX;
            --endX;
        }
        if (needsLeftFill == true || needsRightFill == true) {
            ++startY;
            --endY;
        }
        // Moves the box inward one pixel per pass until its box meets any other edge of the
        // captured polygon. The overlap is tested both ways: ends of that edge inside the box, and
        // ends of the box inside that edge's box.
        while (intersects == false && isValidFill == false) {
            for (int i2 = 0; i2 < this.altPolyCount; ++i2) {
                int i3 = i2 + 1;
                if (i3 >= this.altPolyCount) {
                    i3 = 0;
                }
                int currentlyVisitedStartX = 0;
                int currentlyVisitedEndX = 0;
                int currentlyVisitedStartY = 0;
                int currentlyVisitedEndY = 0;
                if (this.altPolyX[i2] <= this.altPolyX[i3]) {
                    currentlyVisitedStartX = this.altPolyX[i2];
                    currentlyVisitedEndX = this.altPolyX[i3];
                }
                else {
                    currentlyVisitedStartX = this.altPolyX[i3];
                    currentlyVisitedEndX = this.altPolyX[i2];
                }
                if (this.altPolyY[i2] <= this.altPolyY[i3]) {
                    currentlyVisitedStartY = this.altPolyY[i2];
                    currentlyVisitedEndY = this.altPolyY[i3];
                }
                else {
                    currentlyVisitedStartY = this.altPolyY[i3];
                    currentlyVisitedEndY = this.altPolyY[i2];
                }
                if (i2 != i && ((currentlyVisitedStartX >= startX && currentlyVisitedStartX <= endX) || (currentlyVisitedEndX >= startX && currentlyVisitedEndX <= endX)) && ((currentlyVisitedStartY >= startY && currentlyVisitedStartY <= endY) || (currentlyVisitedEndY >= startY && currentlyVisitedEndY <= endY))) {
                    intersects = true;
                }
                if (i2 != i && ((startX >= currentlyVisitedStartX && startX <= currentlyVisitedEndX) || (endX >= currentlyVisitedStartX && endX <= currentlyVisitedEndX)) && ((startY >= currentlyVisitedStartY && startY <= currentlyVisitedEndY) || (endY >= currentlyVisitedStartY && endY <= currentlyVisitedEndY))) {
                    intersects = true;
                }
            }
            if (intersects == false) {
                if (needsBottomFill == true) {
                    --startY;
                    --endY;
                }
                if (needsTopFill == true) {
                    ++startY;
                    ++endY;
                }
                if (needsLeftFill == true) {
                    ++startX;
                    ++endX;
                }
                if (needsRightFill == true) {
                    --startX;
                    --endX;
                }
            }
        }
        // Builds the rectangle from the original edge to where the sweep stopped. For a captured
        // square (10,20), (30,20), (30,40), (10,40), edge 0 gives a box spanning x 11 to 29 that
        // moves down until y 40 meets edge 2, so the rectangle is x 10, y 20, width 29 - 10 + 1 =
        // 20, height 40 - 20 = 20. The first branch also runs for needsTopFill, but the last
        // branch overwrites its values.
        if (isValidFill == false) {
            if (needsLeftFill == true || needsTopFill == true) {
                this.rectX[this.rectCount] = oldStartX;
                this.rectY[this.rectCount] = oldStartY;
                this.rectW[this.rectCount] = endX - oldStartX;
                this.rectH[this.rectCount] = endY - oldStartY + 1;
            }
            if (needsRightFill == true) {
                this.rectX[this.rectCount] = endX;
                this.rectY[this.rectCount] = oldStartY;
                this.rectW[this.rectCount] = oldStartX - endX;
                this.rectH[this.rectCount] = endY - oldStartY + 1;
            }
            if (needsBottomFill == true) {
                this.rectX[this.rectCount] = oldStartX;
                this.rectY[this.rectCount] = endY;
                this.rectW[this.rectCount] = endX - oldStartX + 1;
                this.rectH[this.rectCount] = oldStartY - endY;
            }
            if (needsTopFill == true) {
                this.rectX[this.rectCount] = oldStartX;
                this.rectY[this.rectCount] = oldStartY;
                this.rectW[this.rectCount] = endX - oldStartX + 1;
                this.rectH[this.rectCount] = endY - oldStartY;
            }
            // A rectangle identical to one already stored is not counted. In the square, edge 1
            // moves left from x 30 to x 10 and produces the same 10, 20, 20, 20, so only one copy
            // is kept.
            for (int k = 0; k < this.rectCount; ++k) {
                if (this.rectX[k] == this.rectX[this.rectCount] && this.rectY[k] == this.rectY[this.rectCount] && this.rectW[k] == this.rectW[this.rectCount] && this.rectH[k] == this.rectH[this.rectCount]) {
                    dup = true;
                }
            }
            if (!dup) {
                ++this.rectCount;
            }
        }
    }
    
    // True when the segments a-b and c-d share a corner and the test point lies on it
    private final boolean touchesCorner(final int testX, final int testY, final int aX, final int aY, final int bX, final int bY, final int cX, final int cY, final int dX, final int dY) {
        // A corner is shared when an end of a-b equals an end of c-d. With a = (0,0), b = (0,189),
        // c = (0,0) and d = (175,0), the result is true only for the test point (0,0).
        boolean result = false;
        boolean isACorner = false;
        boolean isBCorner = false;
        if (aX == cX && aY == cY) {
            result = true;
            isACorner = true;
        }
        if (aX == dX && aY == dY) {
            result = true;
            isACorner = true;
        }
        if (bX == cX && bY == cY) {
            result = true;
            isBCorner = true;
        }
        if (bX == dX && bY == dY) {
            result = true;
            isBCorner = true;
        }
        if (result) {
            result = false;
            if (isACorner == true && testX == aX && testY == aY) {
                result = true;
            }
            if (isBCorner == true && testX == bX && testY == bY) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Puts the player back at the last border point, clears the trail including its tip, stops all
     * movement and takes a life. At zero lives gameOver is set, which stops updates in
     * waitNextFrame and key handling in keyPressed, and the midlet is asked to show its new-game
     * command.
     */
    private final void loseLife() {
        int i = 0;
        this.playerX = this.lastX;
        this.playerY = this.lastY;
        for (i = 0; i <= this.pathLength; ++i) {
            this.pathX[i] = 0;
            this.pathY[i] = 0;
        }
        this.pathLength = 0;
        this.movingRight = false;
        this.movingDown = false;
        this.movingUp = false;
        this.movingLeft = false;
        this.atEdge = true;
        --this.lives;
        if (this.lives < 1) {
            this.gameOver = true;
            this.midlet.showNewGameCommand();
        }
    }
    
    /**
     * Clears the movement flag for a direction when any of its three key codes is released. The
     * heading stored in direction is kept.
     */
    public void keyReleased(final int keyCode) {
        if (keyCode == -4 || keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            this.movingRight = false;
        }
        if (keyCode == -3 || keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            this.movingLeft = false;
        }
        if (keyCode == -1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
            this.movingUp = false;
        }
        if (keyCode == -2 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            this.movingDown = false;
        }
    }
    
    /**
     * Does nothing while the game is over or paused. Otherwise a direction key stops all movement,
     * sets the new heading and movement flag, and when the player is off the border records the
     * turn point as a trail corner.
     */
    public void keyPressed(final int keyCode) {
        int j = 0;
        int p2 = 0;
        if (!this.gameOver && !this.paused) {
            if (keyCode == -4 || keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                // A key opposite to the current heading is refused while the player is off the
                // border, so the player cannot turn straight back onto the trail just drawn. On
                // the border any direction is allowed.
                if (this.direction != 2 || this.atEdge) {
                    this.movingRight = false;
                    this.movingLeft = false;
                    this.movingUp = false;
                    this.movingDown = false;
                    // Pressing the current heading again only sets wasRight, so the check below
                    // stores no duplicate corner.
                    if (this.direction == 3) {
                        this.wasRight = true;
                    }
                    this.direction = 3;
                    this.movingRight = true;
                    if (this.atEdge) {
                        this.atEdge = false;
                        for (j = 0; j < this.polyCount; ++j) {
                            p2 = j + 1;
                            if (p2 >= this.polyCount) {
                                p2 = 0;
                            }
                            if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                                this.atEdge = true;
                            }
                        }
                    }
                    // Off the border, the current position becomes a fixed corner at index
                    // pathLength, the slot that held the tip. The next movement step then writes a
                    // new tip after it.
                    if (!this.atEdge && !this.wasRight) {
                        this.pathX[this.pathLength] = this.playerX;
                        this.pathY[this.pathLength] = this.playerY;
                        ++this.pathLength;
                    }
                }
            }
            if (keyCode == -3 || keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                if (this.direction != 3 || this.atEdge) {
                    this.movingRight = false;
                    this.movingLeft = false;
                    this.movingUp = false;
                    this.movingDown = false;
                    if (this.direction == 2) {
                        this.wasLeft = true;
                    }
                    this.direction = 2;
                    this.movingLeft = true;
                    if (this.atEdge) {
                        this.atEdge = false;
                        for (j = 0; j < this.polyCount; ++j) {
                            p2 = j + 1;
                            if (p2 >= this.polyCount) {
                                p2 = 0;
                            }
                            if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                                this.atEdge = true;
                            }
                        }
                    }
                    if (!this.atEdge && !this.wasLeft) {
                        this.pathX[this.pathLength] = this.playerX;
                        this.pathY[this.pathLength] = this.playerY;
                        ++this.pathLength;
                    }
                }
            }
            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                if (this.direction != 1 || this.atEdge) {
                    this.movingRight = false;
                    this.movingLeft = false;
                    this.movingUp = false;
                    this.movingDown = false;
                    if (this.direction == 0) {
                        this.wasUp = true;
                    }
                    this.direction = 0;
                    this.movingUp = true;
                    if (this.atEdge) {
                        this.atEdge = false;
                        for (j = 0; j < this.polyCount; ++j) {
                            p2 = j + 1;
                            if (p2 >= this.polyCount) {
                                p2 = 0;
                            }
                            if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                                this.atEdge = true;
                            }
                        }
                    }
                    if (!this.atEdge && !this.wasUp) {
                        this.pathX[this.pathLength] = this.playerX;
                        this.pathY[this.pathLength] = this.playerY;
                        ++this.pathLength;
                    }
                }
            }
            if (keyCode == -2 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                if (this.direction != 0 || this.atEdge) {
                    this.movingRight = false;
                    this.movingLeft = false;
                    this.movingUp = false;
                    this.movingDown = false;
                    if (this.direction == 1) {
                        this.wasDown = true;
                    }
                    this.direction = 1;
                    this.movingDown = true;
                    if (this.atEdge) {
                        this.atEdge = false;
                        for (j = 0; j < this.polyCount; ++j) {
                            p2 = j + 1;
                            if (p2 >= this.polyCount) {
                                p2 = 0;
                            }
                            if (this.onSegment(this.playerX, this.playerY, this.polyX[j], this.polyY[j], this.polyX[p2], this.polyY[p2])) {
                                this.atEdge = true;
                            }
                        }
                    }
                    if (!this.atEdge && !this.wasDown) {
                        this.pathX[this.pathLength] = this.playerX;
                        this.pathY[this.pathLength] = this.playerY;
                        ++this.pathLength;
                    }
                }
            }
            // The repeat markers only affect the press that set them.
            this.wasDown = (this.wasUp = false);
            this.wasLeft = false;
            this.wasRight = false;
        }
    }
    
    /**
     * Tests whether the point lies in the inclusive bounding box of segment a-b, with one case for
     * each orientation of the endpoints. For a horizontal or vertical segment this is exact: for
     * (10,5) to (2,5) the third case applies, and the point needs x from 2 to 10 and y equal to 5.
     */
    private final boolean onSegment(final int testX, final int testY, final int ax, final int ay, final int bx, final int by) {
        boolean result = false;
        if (ax <= bx && ay <= by && testX >= ax && testX <= bx && testY >= ay && testY <= by) {
            result = true;
        }
        if (ax <= bx && ay > by && testX >= ax && testX <= bx && testY >= by && testY <= ay) {
            result = true;
        }
        if (ax > bx && ay <= by && testX >= bx && testX <= ax && testY >= ay && testY <= by) {
            result = true;
        }
        if (ax > bx && ay > by && testX >= bx && testX <= ax && testY >= by && testY <= ay) {
            result = true;
        }
        return result;
    }
    
    /**
     * Needs the arrays allocated by the first paint. Places the player at the middle of the bottom
     * border, heading up, and sets the open polygon to the field rectangle. It also clears the
     * trail and fills, and sets 5 lives, score 0 and level 1 before resetLevel spawns the balls.
     */
    public final void startGame() {
        this.playing = true;
        this.gameOver = false;
        this.paused = false;
        this.midlet.showPauseCommand();
        this.direction = 0;
        this.playerX = BallGameCanvas.clipWidth / 2;
        this.playerY = BallGameCanvas.bottomY;
        this.lastX = this.playerX;
        this.lastY = this.playerY;
        this.polyCount = 4;
        this.polyX[0] = 0;
        this.polyY[0] = 0;
        this.polyX[1] = BallGameCanvas.clipWidth - 1;
        this.polyY[1] = 0;
        this.polyX[2] = BallGameCanvas.clipWidth - 1;
        this.polyY[2] = BallGameCanvas.bottomY;
        this.polyX[3] = 0;
        this.polyY[3] = BallGameCanvas.bottomY;
        // Sets the frame clock so the first frame waits a normal delay.
        this.lastFrameTime = System.currentTimeMillis();
        this.movingDown = (this.movingUp = false);
        this.movingRight = (this.movingLeft = false);
        this.pathLength = 0;
        this.rectCount = 0;
        for (int i = 0; i < 150; ++i) {
            this.pathX[i] = 0;
            this.pathY[i] = 0;
        }
        this.lives = 5;
        this.score = 0;
        this.atEdge = true;
        this.level = 1;
        this.resetLevel();
    }
    
    /**
     * Rebuilds the field for the current level. The 100-point bonus is given on every level after
     * the first. Player, polygon, trail, fills and balls are then reset, so earlier captures are
     * cleared.
     */
    private final void resetLevel() {
        if (this.level > 1) {
            this.score += 100;
        }
        this.direction = 0;
        this.playerX = BallGameCanvas.clipWidth / 2;
        this.playerY = BallGameCanvas.bottomY;
        this.lastX = this.playerX;
        this.lastY = this.playerY;
        this.polyCount = 4;
        this.polyX[0] = 0;
        this.polyY[0] = 0;
        this.polyX[1] = BallGameCanvas.clipWidth - 1;
        this.polyY[1] = 0;
        this.polyX[2] = BallGameCanvas.clipWidth - 1;
        this.polyY[2] = BallGameCanvas.bottomY;
        this.polyX[3] = 0;
        this.polyY[3] = BallGameCanvas.bottomY;
        // Shoelace area of the field rectangle, which equals (clipWidth - 1) * bottomY: 175 * 189
        // = 33075 for a 176-wide clip with bottomY 189.
        this.fieldArea = 0;
        for (int i = 0; i < this.polyCount; ++i) {
            int i2 = i + 1;
            if (i2 >= this.polyCount) {
                i2 = 0;
            }
            int j = i - 1;
            if (j < 0) {
                j = this.polyCount - 1;
            }
            this.fieldArea += this.polyX[i] * (this.polyY[i2] - this.polyY[j]);
        }
        this.fieldArea /= 2;
        if (this.fieldArea < 0) {
            this.fieldArea *= -1;
        }
        this.movingDown = (this.movingUp = false);
        this.movingRight = (this.movingLeft = false);
        this.pathLength = 0;
        this.rectCount = 0;
        for (int i = 0; i < 150; ++i) {
            this.pathX[i] = 0;
            this.pathY[i] = 0;
        }
        this.atEdge = true;
        this.altPolyCount = (this.candidateCount = 0);
        // The level sets the ball count: level 1 has 2 balls, up to the 30 that the per-ball
        // arrays hold.
        this.enemyCount = Math.min(this.level + 1, 30);
        for (int i = 0; i < this.enemyCount; ++i) {
            // Balls start at least ballWidth + 5 pixels from the borders. With width 176 and
            // ballWidth 14, randomInt(138) + 19 gives x from 19 to 156, and y follows the same
            // rule with bottomY. Each ball gets a random heading, step limits of 1 to 5 and a
            // random mode.
            this.enemyX[i] = this.randomInt(BallGameCanvas.clipWidth - BallGameCanvas.ballWidth * 2 - 10) + BallGameCanvas.ballWidth + 5;
            this.enemyY[i] = this.randomInt(BallGameCanvas.bottomY - BallGameCanvas.ballHeight * 2 - 10) + BallGameCanvas.ballHeight + 5;
            this.enemyDirX[i] = this.randomInt(2);
            this.enemyDirY[i] = this.randomInt(2);
            this.enemyHorizTime[i] = this.randomInt(5) + 1;
            this.enemyVertTime[i] = this.randomInt(5) + 1;
            this.enemyMode[i] = this.randomInt(2);
            this.enemyTimer[i] = 0;
            this.enemyStunTimer[i] = 8;
            this.enemyChangeTimer[i] = this.randomInt(12);
        }
    }
    
    // Fixed-point (8 fractional bits) computation of maxRatio / maxValue * scale
    private final int scaleRatio(final int maxRatio, final int maxValue, final int scale) {
        // maxRatio is shifted up 8 bits before dividing so the fraction survives: 31860 << 8 =
        // 8156160, divided by 36608 gives 222, times 10 gives 2220, and >> 8 gives 8.
        return (maxRatio << 8) / maxValue * scale >> 8;
    }
    
    // Classifies a point against a polygon: 'v' vertex, 'i' inside, 'o' outside, 'e' undecided
    private final char locatePoint(final int pX, final int pY, final int[] plX, final int[] plY, final int vCount) {
        int i = 0;
        int i2 = 0;
        int edgeX = pX;
        int edgeY = pY;
        int countInt = 0;
        int countOut = 0;
        int traveledForward = 0;
        int traveledBack = 0;
        boolean upA = false;
        boolean downA = false;
        // If any vertex equals the point, 'v' is returned at once.
        for (i = 0; i < vCount; ++i) {
            i2 = i + 1;
            if (i2 == vCount) {
                i2 = 0;
            }
            if (plX[i] == edgeX && plY[i] == edgeY) {
                return 'v';
            }
            // upA and downA mark which ends of the edge have greater y than the point, and upB and
            // downB mark which have smaller y. When a pair differs, the edge spans the point's row
            // on that side. A horizontal edge never makes either pair differ, so the division
            // below never sees a zero difference.
            upA = (plY[i] > edgeY);
            downA = (plY[i2] > edgeY);
            boolean upB = plY[i] < edgeY;
            final boolean downB = plY[i2] < edgeY;
            if (upA != downA || upB != downB) {
                // Gives the edge's x at the point's row in 8-bit fixed point: slope dx/dy times
                // 256, then x_i * 256 + (py - y_i) * slope. Crossings right of the point go into
                // countInt and crossings left of it into countOut; a crossing exactly at the point
                // counts in neither.
                traveledForward = (plX[i] - plX[i2] << 8) / (plY[i] - plY[i2]);
                traveledBack = (plX[i] << 8) + edgeY * traveledForward - plY[i] * traveledForward;
                if (upA != downA && traveledBack > edgeX << 8) {
                    ++countInt;
                }
                if (upB != downB && traveledBack < edgeX << 8) {
                    ++countOut;
                }
            }
        }
        // Keeps only the parity of each count: 3 - 1 * 2 = 1.
        countInt -= countInt / 2 * 2;
        countOut -= countOut / 2 * 2;
        // Matching parities mean inside when odd and outside when even; a mismatch returns 'e'. In
        // the field (0,0), (175,0), (175,189), (0,189), the point (50,50) crosses x 175 on the
        // right and x 0 on the left, so it is 'i'. The border point (0,50) gets counts 1 and 0, so
        // it is 'e'.
        if (countInt != countOut) {
            return 'e';
        }
        if (countInt == 1) {
            return 'i';
        }
        return 'o';
    }
    
    /**
     * Returns a value from 0 to range - 1. nextInt() % range lies between -(range - 1) and range -
     * 1, and negative values are shifted up: -5 with range 12 becomes 7. range must be positive,
     * because 0 makes % throw ArithmeticException.
     */
    private final int randomInt(final int range) {
        int intRandom = 0;
        intRandom = this.random.nextInt() % range;
        if (intRandom < 0) {
            intRandom += range;
        }
        return intRandom;
    }
    
    /**
     * Loads the two ball images from the application's resources and scales both to the ball size.
     * On any exception the error is printed, the remaining loads are skipped, and the fields keep
     * whatever they held.
     */
    private void loadImages() {
        try {
            this.ballImageA = Image.createImage("/images/ball0.png");
            this.ballImageA = scaleImage(this.ballImageA, BallGameCanvas.ballWidth, BallGameCanvas.ballHeight);
            this.ballImageB = Image.createImage("/images/ball1.png");
            this.ballImageB = scaleImage(this.ballImageB, BallGameCanvas.ballWidth, BallGameCanvas.ballHeight);
        }
        catch (Exception e) {
            System.out.println("Error loading images: " + e);
        }
    }
    
    /**
     * Nearest-neighbour resize. A null image yields a new blank mutable image, and an image
     * already at the requested size is returned as it is.
     */
    public static Image scaleImage(final Image image, final int w, final int h) {
        if (image == null) {
            return Image.createImage(h, w);
        }
        final int h2 = image.getHeight();
        final int w2 = image.getWidth();
        if (w2 == w && h2 == h) {
            return image;
        }
        final Image newImage = Image.createImage(w, h);
        final Graphics gc = newImage.getGraphics();
        // Nearest-neighbour scaling, one clipped pixel at a time
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                gc.setClip(x, y, 1, 1);
                // Each target pixel is clipped to 1 by 1, and the source is drawn shifted so that
                // source pixel (x * w2 / w, y * h2 / h) lands on it. Scaling 20 columns to 14, x =
                // 7 takes source column 10, so the draw offset is 7 - 10 = -3.
                gc.drawImage(image, x - x * w2 / w, y - y * h2 / h, 0);
            }
        }
        System.gc();
        return newImage;
    }
}
