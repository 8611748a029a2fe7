/*
 * Runs a falling-block colour-matching game on an MIDP canvas. Pieces of one to four coloured
 * cells fall down an 11-by-17 grid and land, and any cell touching two or more same-coloured
 * neighbours is cleared along with them, repeating until nothing more clears. update advances the
 * falling piece on a timer, and keyPressed and keyReleased move, turn and recolour it. paint draws
 * either a title or pause screen or the board, the falling piece and the preview, and all of these
 * share the board array, the current and next piece fields and the playing, paused and gameOver
 * flags. paint must run once before startGame, since the first paint creates random, board,
 * clearMarks, pieceCells and nextCells and sizes the cells from the clip.
 */
package unnamed;

import ff.fallenFruit;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cell values 0 to 5 are colours, 60 is empty, and any other non-60 value (the floor row) blocks.
 * The cell at column c and row r lives at board[r * columns + c].
 */
public class GameCanvas extends Canvas {

    /**
     * Clip rectangle captured on the first paint; it fixes the whole layout and the size of the
     * offscreen buffer, and being static it is shared by every instance.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    public static int screenWidth;
    public static int screenHeight;
    public Display display;
    public fallenFruit midlet;
    /**
     * Static, so every instance sees the same value; paint shows the title screen while it is
     * false.
     */
    public static boolean playing;
    private boolean titleShown;
    public boolean pauseShown;
    public boolean paused;
    public boolean ready;
    public int columns;
    public int rows;
    private int totalCleared;
    public Random random;
    private int clearedCells;
    private boolean gameOver;
    public boolean initialized;
    public Font font;
    public int score;
    public int comboCount;
    public int level;
    /**
     * Row-major grid, columns * (rows + 5) long so the floor row under the visible rows fits
     * inside the array.
     */
    public int[] board;
    /**
     * Parallel to board: 10 marks a cell for clearing in the current pass, 0 leaves it.
     */
    public int[] clearMarks;
    /**
     * Set while a down key is held; update then steps the piece every 50 ms instead of waiting the
     * level interval.
     */
    public boolean fastDrop;
    /**
     * True when the platform does not double-buffer, so paint draws the game into buffer and
     * copies it to the screen.
     */
    private boolean offscreen;
    private Image buffer;
    private Graphics bufferGraphics;
    public int pieceX;
    public int pieceY;
    /**
     * A piece of type n covers n+1 cells in a straight line, so types 0 to 3 give one to four
     * cells.
     */
    public int pieceType;
    /**
     * 0 lays the piece's cells left to right and 1 top to bottom, both starting at pieceX, pieceY.
     */
    public int rotation;
    /**
     * Colours of the falling piece's cells in order; only the first pieceType+1 entries are used.
     */
    public int[] pieceCells;
    /**
     * Time in ms of the last step down or landing; update compares it with the drop interval.
     */
    public long lastDropTime;
    public int nextType;
    public int tick;
    /**
     * Colours of the previewed piece, copied into pieceCells when the current piece lands.
     */
    public int[] nextCells;
    /**
     * Pixel size of a cell; the grid pitch adds 2 pixels of gap, so column k starts at marginX + k
     * * (cellWidth + 2).
     */
    public int cellWidth;
    public int cellHeight;
    public int marginX;
    public int marginY;
    public int boardWidth;
    public int boardHeight;
    public int nextLabelX;
    public int previewX;
    public int previewWidth;
    public int previewY;
    public int previewHeight;
    public int linesLabelX;
    public int levelLabelX;
    public int scoreLabelX;
    public int scoreY;
    public int linesY;
    public int levelValueY;
    public int scoreValueX;
    public int levelY;
    public int levelValueX;
    public int scoreValueY;
    public int linesValueX;
    public int linesValueY;

    /**
     * Only stores the display and the MIDlet; board, random and the layout stay unallocated until
     * the first paint.
     */
    public GameCanvas(fallenFruit aFallenFruit) {
        display = Display.getDisplay(aFallenFruit);
        midlet = aFallenFruit;
        initialized = false;
        playing = false;
        offscreen = false;
    }

    /**
     * Makes this canvas the current screen; the repaint leads to paint, whose first call performs
     * the setup.
     */
    public void show() {
        display.setCurrent(this);
        repaint();
    }

    public void paint(Graphics g) {
        Graphics graphics = null;

        // One-time setup on the first paint, because the clip size is only known from a Graphics.
        if (!initialized) {
            pauseShown = false;
            titleShown = false;
            // Drawing through an Image is only needed when the platform does not double-buffer by
            // itself, which avoids visible partial frames.
            if (!isDoubleBuffered()) {
                offscreen = true;
            } else {
                offscreen = false;
            }
            fastDrop = false;
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();

            paused = false;
            ready = false;

            screenWidth = clipWidth;
            screenHeight = clipHeight;
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            gameOver = false;

            if (offscreen) {
                buffer = Image.createImage(clipWidth, clipHeight);
                bufferGraphics = buffer.getGraphics();
            }
            columns = 11;
            rows = 17;

            random = new Random(System.currentTimeMillis());

            // The width left after a 4 pixel border and the 2 pixel gaps, shared among the
            // columns. For a 176 pixel clip, 176 - 4 - 20 = 152 and 152 / 11 truncates to 13, so
            // boardWidth below is 15 * 11 = 165.
            cellWidth = cellSize(clipWidth - 4 - (columns - 1) * 2, columns, 1);
            // Height left after two text lines under the board and 8 pixels of margin; it is
            // recomputed after cellHeight so it holds a whole number of rows.
            boardHeight = (clipHeight - font.getHeight() * 2) - 4 - 4;
            // For a 208 pixel clip and a 14 pixel font, 208 - 28 - 8 = 172, minus 34 for the gaps
            // is 138, and 138 / 17 gives a cellHeight of 8, so boardHeight becomes 10 * 17 = 170.
            cellHeight = cellSize(boardHeight - rows * 2, rows, 1);
            boardHeight = (cellHeight + 2) * rows;
            boardWidth = (cellWidth + 2) * columns;
            marginX = 2;

            // Five spare rows beyond the visible grid, so the floor row and the clearMarks entries
            // reset past the grid stay inside both arrays.
            board = new int[columns * (rows + 5)];
            clearMarks = new int[columns * (rows + 5)];

            for (int i = columns * (1 + rows); i < columns * (1 + rows) + columns; i++) {
                board[i] = 0;
            }

            marginY = 2;

            // Side-panel positions centre each text or box in the space right of the board: the
            // centre of that space minus half the item's width.
            nextLabelX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("Next") / 2;
            scoreLabelX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("Score") / 2;
            levelLabelX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("Level") / 2;
            linesLabelX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("Lines") / 2;

            previewWidth = cellWidth * 4;
            previewHeight = (cellHeight + 2) * 4;
            previewX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - previewWidth / 2;
            previewY = 0 + font.getHeight() + 2;


            scoreY = (previewY + previewHeight) + 2;
            scoreValueX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("000000") / 2;
            levelY = (scoreY + font.getHeight()) + 2;
            linesY = (levelY + font.getHeight()) + 2;

            scoreValueY = (linesY + font.getHeight()) + 2;
            levelValueX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("00") / 2;
            levelValueY = (scoreValueY + font.getHeight()) + 2;
            linesValueY = (levelValueY + font.getHeight()) + 2;
            linesValueX = marginX + boardWidth + ((clipWidth - (marginX + boardWidth)) / 2) - font.stringWidth("000") / 2;

            pieceCells = new int[4];
            nextCells = new int[4];

            initialized = true;
        }
        // Before a game starts, the first such paint hands the display to a separate screen
        // through its show method; later paints draw the title and a start prompt.
        if (!playing) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, clipWidth, clipHeight);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            if (!titleShown) {
                AboutPlinthChakra.show(Display.getDisplay(midlet));
                titleShown = true;
            } else {
                g.drawString("Plinth Chakra", clipWidth / 2 - font.stringWidth("Plinth Chakra") / 2, 10 + font.getHeight() * 1, clipX | clipY);
                g.drawString("New Game to Start.", (clipWidth / 2) - ((font.stringWidth("New Game to Start.")) / 2), clipHeight - clipHeight / 5, clipX | clipY);
            }
        }
        // Same pattern while paused: the separate screen once, then the title and a resume prompt.
        if (paused) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, clipWidth, clipHeight);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            if (!pauseShown) {
                AboutPlinthChakra.show(Display.getDisplay(midlet));
                pauseShown = true;
            } else {
                g.drawString("Plinth Chakra", clipWidth / 2 - font.stringWidth("Plinth Chakra") / 2, 10 + font.getHeight() * 1, clipX | clipY);
                g.drawString("Go to Continue.", (clipWidth / 2) - ((font.stringWidth("Go to Continue.")) / 2), clipHeight - clipHeight / 5, clipX | clipY);
            }
        }
        // Game frame. When drawing offscreen, g is swapped for the buffer's Graphics and the
        // screen Graphics is kept in graphics for the final copy.
        if (!paused && playing) {
            if (offscreen) {
                graphics = g;
                g = buffer.getGraphics();
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            }
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

            // Clears to black and outlines the board area, whose cell grid starts at marginX,
            // marginY = 2, 2.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, clipWidth, clipHeight);
            g.setColor(255, 255, 255);
            g.drawRect(2, 2, boardWidth, boardHeight);

            g.setColor(0xffffff);
            // The preview sits at grid column columns-3 and row rows+1, below the board, with its
            // label to its left; score and level go on two lines under the board.
            g.drawString("Next", marginX + (columns - 3) * (cellWidth + 2) - font.stringWidth("Next "), marginY + (rows + 1) * (cellHeight + 2), 0);
            g.drawString("Score: " + score, 0, 2 + boardHeight + 4, 0);
            g.drawString("Level: " + level, 0, 2 + boardHeight + 4 + font.getHeight(), 0);

            // The preview is always drawn lying flat, with rotation 0.
            drawPiece(marginX + (columns - 3) * (cellWidth + 2), marginY + (rows + 1) * (cellHeight + 2), nextType, 0, nextCells, g);

            // The falling piece is drawn from its own position fields, because it is only written
            // into board when it lands.
            drawPiece(marginX + pieceX * (cellWidth + 2), marginY + pieceY * (cellHeight + 2), pieceType, rotation, pieceCells, g);

            // Only cells holding a colour are drawn; 60 is empty, and the floor row at index rows
            // lies outside this loop.
            for (int j = 0; j < rows; j++) {
                for (int k = 0; k < columns; k++) {
                    if (board[j * columns + k] != 60) {
                        drawBlock(marginX + k * (cellWidth + 2), marginY + j * (cellHeight + 2), g, board[j * columns + k]);
                    }
                }
            }
        }
        // The buffer is only drawn into while a game is shown
        if (offscreen && graphics != null) {
            graphics.drawImage(buffer, 0, 0, clipX | clipY);
        }
    }

    /**
     * Draws type+1 blocks from (x, y), stepping one cell pitch right for rotation 0 or down for
     * rotation 1, block i taking cells[i]. Type 0 ignores the rotation, and any other type or
     * rotation value draws nothing.
     */
    private void drawPiece(int x, int y, int type, int rot, int cells[], Graphics g) {

        if (type == 0) {
            drawBlock(x, y, g, cells[0]);
        }
        if (type == 1) {
            if (rot == 0) {

                drawBlock(x, y, g, cells[0]);
                drawBlock(x + cellWidth + 2, y, g, cells[1]);
            }
            if (rot == 1) {

                drawBlock(x, y, g, cells[0]);
                drawBlock(x, y + cellHeight + 2, g, cells[1]);
            }
        }
        if (type == 2) {
            if (rot == 0) {

                drawBlock(x, y, g, cells[0]);
                drawBlock(x + cellWidth + 2, y, g, cells[1]);
                drawBlock(x + (cellWidth + 2) * 2, y, g, cells[2]);
            }
            if (rot == 1) {

                drawBlock(x, y, g, cells[0]);
                drawBlock(x, y + cellHeight + 2, g, cells[1]);
                drawBlock(x, y + (cellHeight + 2) * 2, g, cells[2]);
            }
        }
        if (type == 3) {
            if (rot == 0) {

                drawBlock(x, y, g, cells[0]);
                drawBlock(x + cellWidth + 2, y, g, cells[1]);
                drawBlock(x + (cellWidth + 2) * 2, y, g, cells[2]);
                drawBlock(x + (cellWidth + 2) * 3, y, g, cells[3]);
            }
            if (rot == 1) {

                drawBlock(x, y, g, cells[0]);
                drawBlock(x, y + cellHeight + 2, g, cells[1]);
                drawBlock(x, y + (cellHeight + 2) * 2, g, cells[2]);
                drawBlock(x, y + (cellHeight + 2) * 3, g, cells[3]);
            }
        }
    }

    /**
     * Draws a bevelled block: colour indexes 0 to 5 choose a base RGB and any other value leaves
     * black. Top and left edges are drawn 50 then 25 darker, bottom and right edges 30 lighter
     * then at base, and the inside is filled 55 lighter, each channel clamped. For index 3, base
     * (254, 122, 21), the fill is (255, 177, 76).
     */
    private void drawBlock(int x, int y, Graphics g, int color) {
        int red = 0;
        int green = 0;
        int blue = 0;
        if (color == 0) {
            red = 200;
            green = 0;
            blue = 0;
        }
        if (color == 1) {
            red = 0;
            green = 200;
            blue = 0;
        }
        if (color == 2) {
            red = 0;
            green = 0;
            blue = 200;
        }
        if (color == 3) {
            red = 254;
            green = 122;
            blue = 21;
        }
        if (color == 4) {
            red = 170;
            green = 26;
            blue = 203;
        }
        if (color == 5) {
            red = 219;
            green = 240;
            blue = 33;
        }


        g.setColor(clamp(red - 50), clamp(green - 50), clamp(blue - 50));
        g.drawLine(x, y, x + cellWidth, y);
        g.drawLine(x, y, x, y + cellHeight);
        g.setColor(clamp(red - 25), clamp(green - 25), clamp(blue - 25));
        g.drawLine(x, y + 1, x + cellWidth, y + 1);
        g.drawLine(x + 1, y, x + 1, y + cellHeight);
        g.setColor(clamp(red + 30), clamp(green + 30), clamp(blue + 30));
        g.drawLine(x, y + cellHeight, x + cellWidth, y + cellHeight);
        g.drawLine(x + cellWidth, y, x + cellWidth, y + cellHeight);
        g.setColor(clamp(red), clamp(green), clamp(blue));
        g.drawLine(x, (y + cellHeight) - 1, x + cellWidth, (y + cellHeight) - 1);
        g.drawLine((x + cellWidth) - 1, y, (x + cellWidth) - 1, y + cellHeight);

        g.setColor(clamp(red + 55), clamp(green + 55), clamp(blue + 55));

        // The fill starts inside the two outer edge lines so the bevel stays visible.
        g.fillRect(x + 2, y + 2, cellWidth - 4, cellHeight - 4);
    }

    /**
     * Keeps a channel in 0..255 so shaded values saturate instead of going out of range; 0 - 50
     * gives 0 and 219 + 55 gives 255.
     */
    private static int clamp(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > 255) {
            value = 255;
        }

        return value;
    }

    /**
     * A single cell has one orientation; every other type toggles between 0 and 1.
     */
    private int rotationCount(int type) {
        int count;
        if (type == 0) {
            count = 1;
        } else {
            count = 2;
        }
        return count;
    }

    /**
     * Columns covered: type+1 when lying flat, 1 when standing, and 0 for an unknown type or
     * rotation.
     */
    private int pieceWidth(int type, int rot) {
        int width = 0;
        if (type == 0) {
            width = 1;
        }
        if (type == 1) {
            if (rot == 0) {
                width = 2;
            }
            if (rot == 1) {
                width = 1;
            }
        }
        if (type == 2) {
            if (rot == 0) {
                width = 3;
            }
            if (rot == 1) {
                width = 1;
            }
        }
        if (type == 3) {
            if (rot == 0) {
                width = 4;
            }
            if (rot == 1) {
                width = 1;
            }
        }
        return width;
    }

    /**
     * Rows covered, mirroring pieceWidth: type+1 when standing, 1 when flat, 0 for unknown values.
     */
    private int pieceHeight(int type, int rot) {
        int height = 0;
        if (type == 0) {
            height = 1;
        }
        if (type == 1) {
            if (rot == 1) {
                height = 2;
            }
            if (rot == 0) {
                height = 1;
            }
        }
        if (type == 2) {
            if (rot == 1) {
                height = 3;
            }
            if (rot == 0) {
                height = 1;
            }
        }
        if (type == 3) {
            if (rot == 1) {
                height = 4;
            }
            if (rot == 0) {
                height = 1;
            }
        }
        return height;
    }

    /**
     * Advances one game step. It always repaints, and in a running game, once the drop interval
     * has passed, it either lands the piece and spawns the next or moves it down a row, then ends
     * the game if row 0 holds any placed cell. The closing 1 ms wait on this object's monitor
     * paces repeated calls.
     */
    public void update() {
        int i = 1;
        repaint();
        if (!playing || paused || gameOver) {
            ;
        } else {
            // The drop interval shrinks 80 ms per level, 920 ms at level 1 and 520 ms at level 6;
            // holding down drops every 50 ms instead.
            if ((System.currentTimeMillis() - lastDropTime >= 1000 - level * 80) || (fastDrop && System.currentTimeMillis() - lastDropTime >= 50)) {
                if (isBlockedBelow()) {
                    // Landing writes the piece into board, adds level points, then promotes the
                    // preview to the current piece.
                    placePiece();
                    tick = 0;
                    lastDropTime = System.currentTimeMillis();
                    score += level * 1;
                    pieceType = nextType;
                    rotation = 0;

                    // Copies only the pieceType+1 cells the new piece uses.
                    for (int n = 0; n <= pieceType; n++) {
                        pieceCells[n] = nextCells[n];
                    }

                    // Spawns near the middle: a width of 1 starts at column 4, a width of 3 at
                    // column 3 and a width of 4 at column 2.
                    pieceX = 4 - pieceWidth(pieceType, rotation) / 2;
                    pieceY = 0;
                    nextType = randomInt(3);
                    // Reroll until no color appears three or more times in the piece
                    do {
                        int redCount = 0;
                        int greenCount = 0;
                        int blueCount = 0;
                        int orangeCount = 0;
                        int purpleCount = 0;
                        int yellowCount = 0;
                        int valid = 1;

                        // Only the nextType+1 used cells are rolled, so a piece of one or two
                        // cells always passes the check.
                        for (int r = 0; r <= nextType; r++) {
                            nextCells[r] = randomInt(6);
                        }

                        for (int s = 0; s <= nextType; s++) {
                            if (nextCells[s] == 0) {
                                redCount++;
                            }
                            if (nextCells[s] == 1) {
                                greenCount++;
                            }
                            if (nextCells[s] == 2) {
                                blueCount++;
                            }
                            if (nextCells[s] == 3) {
                                orangeCount++;
                            }
                            if (nextCells[s] == 4) {
                                purpleCount++;
                            }
                            if (nextCells[s] == 5) {
                                yellowCount++;
                            }
                        }

                        if (redCount >= 3 || greenCount >= 3 || blueCount >= 3 || orangeCount >= 3 || purpleCount >= 3 || yellowCount >= 3) {
                            valid = 0;
                        }
                        i = valid;
                    } while (i == 0);
                    // Chain loop: each pass clears matches and drops the columns, which can form
                    // new matches, so it repeats until a pass clears nothing; landingCells sums
                    // the cells of all passes.
                    int landingCells = 0;
                    do {

                        resolveMatches();
                        totalCleared += clearedCells;
                        landingCells += clearedCells;
                        // Level rises by one for every 30 cells cleared in the game: 0 to 29 gives
                        // level 1 and 30 to 59 gives level 2.
                        level = totalCleared / 30 + 1;
                    } while (clearedCells > 0);
                    // The bonus grows with the square of the chain's total: 6 cells at level 2
                    // give 6 * 3 * 6 * 2 / 3 = 72.
                    score += landingCells * 3 * landingCells * level / 3;
                } else {
                    pieceY++;
                    lastDropTime = System.currentTimeMillis();
                }
            }
            // Any placed cell in the top row ends the game and asks the MIDlet to offer a new
            // game; the falling piece is not in board, so it does not count here.
            for (int j = 0; j < columns; j++) {
                if (board[j] != 60) {
                    gameOver = true;
                    midlet.showNewGameCommand();
                }
            }

        }
        // wait needs this object's monitor, hence the synchronized block; any exception from it is
        // ignored.
        synchronized (this) {
            try {
                wait(1L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * One clearing pass: resets the marks for the grid rows, the floor row and one more entry,
     * seeds them with markMatches, then removeMarkedCells grows, counts and removes them, leaving
     * the count in clearedCells.
     */
    private void resolveMatches() {
        for (int i = 0; i < columns * rows + columns + 1; i++) {
            clearMarks[i] = 0;
        }
        markMatches();
        removeMarkedCells();
    }

    /**
     * Grows the marks to same-coloured neighbours, counts the marked cells into clearedCells, then
     * removes each one by shifting its column down a row.
     */
    private final void removeMarkedCells() {
        // Reset so a pass that marks nothing reports zero and ends the chain loop in update.
        clearedCells = 0;

        // Growth runs in row order, so a mark set to the right or below is visited later in this
        // same pass and spreads further; toward the left or up a mark spreads one cell per pass.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (clearMarks[j + (i * columns)] == 10) {
                    if (j + 1 < columns) {
                        if (board[j + (i * columns) + 1] != 60) {

                            if (board[j + (i * columns) + 1] == board[j + (i * columns)]) {
                                clearMarks[j + 1 + (i * columns)] = 10;
                            }
                        }
                    }
                    if (j - 1 >= 0) {
                        if (board[j + (i * columns) - 1] != 60) {

                            if (board[j + (i * columns) - 1] == board[j + (i * columns)]) {
                                clearMarks[j - 1 + (i * columns)] = 10;
                            }
                        }
                    }
                    if (board[j + ((i + 1) * columns)] != 60) {

                        if (board[j + ((i + 1) * columns)] == board[j + (i * columns)]) {
                            clearMarks[j + ((i + 1) * columns)] = 10;
                        }
                    }
                    if (i - 1 >= 0) {

                        if (board[j + ((i - 1) * columns)] != 60) {

                            if (board[j + ((i - 1) * columns)] == board[j + (i * columns)]) {
                                clearMarks[j + ((i - 1) * columns)] = 10;
                            }
                        }
                    }
                }
            }
        }

        for (int k = 0; k < rows; k++) {
            for (int l = 0; l < columns; l++) {
                if (clearMarks[l + (k * columns)] == 10) {
                    clearedCells++;
                }
            }
        }

        // Removal runs top row first. Shifting a column only moves rows at or above the removed
        // cell, so marks still to be visited, all lower, keep pointing at the same cells; with two
        // marked cells in one column, cells above both drop two rows and cells between them one.
        for (int i1 = 0; i1 < rows; i1++) {
            for (int j1 = 0; j1 < columns; j1++) {
                if (clearMarks[j1 + (i1 * columns)] == 10) {


                    for (int k1 = i1; k1 > 0; k1--) {
                        board[j1 + (k1 * columns)] = board[j1 + ((k1 - 1) * columns)];
                    }

                    // The top cell of the column is left empty after the shift.
                    board[j1] = 60;
                }
            }
        }

    }

    /**
     * Seeds the clear marks by walking column by column: each coloured cell with at least two
     * same-coloured orthogonal neighbours is marked together with those neighbours. A straight or
     * bent run of three is fully marked through its middle cell, while a lone pair marks nothing
     * here.
     */
    private final void markMatches() {
        int i = 0;
        int j = 0;
        do {
            do {
                // l counts same-coloured neighbours; the edge checks keep a cell at a row end from
                // being compared with the next row.
                int l = 0;
                if (board[i + j * columns] != 60) {

                    if (i + 1 < columns) {

                        if (board[i + j * columns + 1] != 60) {

                            if (board[i + j * columns + 1] == board[i + j * columns]) {
                                l++;
                            }
                        }
                    }
                    if (i - 1 >= 0) {

                        if (board[i + j * columns - 1] != 60) {

                            if (board[i + j * columns - 1] == board[i + j * columns]) {
                                l++;
                            }
                        }
                    }
                    if (j + 1 < rows) {

                        if (board[i + (j + 1) * columns] != 60) {

                            if (board[i + (j + 1) * columns] == board[i + j * columns]) {
                                l++;
                            }
                        }
                    }
                    if (j - 1 >= 0) {

                        if (board[i + (j - 1) * columns] != 60) {

                            if (board[i + (j - 1) * columns] == board[i + j * columns]) {
                                l++;
                            }
                        }
                    }
                    if (l >= 2) {

                        int i1 = i;
                        clearMarks[i1 + j * columns] = 10;
                        if (i1 + 1 < columns) {

                            if (board[i1 + j * columns + 1] != 60) {
                                if (board[i1 + j * columns + 1] == board[i1 + j * columns]) {

                                    clearMarks[i1 + j * columns + 1] = 10;
                                }
                            }
                        }

                        if (i1 - 1 >= 0) {

                            if (board[i1 + j * columns - 1] != 60) {

                                if (board[i1 + j * columns - 1] == board[i1 + j * columns]) {

                                    clearMarks[i1 + j * columns - 1] = 10;
                                }
                            }
                        }
                        if (board[i1 + (j + 1) * columns] != 60) {

                            if (board[i1 + (j + 1) * columns] == board[i1 + j * columns]) {

                                clearMarks[i1 + (j + 1) * columns] = 10;
                            }
                        }
                        if (j - 1 >= 0) {

                            if (board[i1 + (j - 1) * columns] != 60) {

                                if (board[i1 + (j - 1) * columns] == board[i1 + j * columns]) {
                                    clearMarks[i1 + (j - 1) * columns] = 10;
                                }
                            }
                        }
                    }
                }
                j++;
            } while (j < rows);
            j = 0;
            i++;
        } while (i < columns);
    }

    /**
     * Ignored unless a game is running and not paused. Each action accepts a raw code, a number
     * key or a game-action constant: down starts fast drop, up toggles the orientation, left and
     * right shift one column, and fire or 5 cycles the colours. Moves and turns are applied, then
     * undone when collides reports a clash.
     */
    public void keyPressed(int keyCode) {

        if (!playing || paused || gameOver) {
            return;
        }
        if (keyCode == -2 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            fastDrop = true;
        }
        if (keyCode == -1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
            int oldRotation = rotation;
            // Counting down with wrap leaves type 0 at 0 and flips the others between 1 and 0.
            rotation--;
            if (rotation < 0) {
                rotation = rotationCount(pieceType) - 1;
            }
            if (collides()) {
                rotation = oldRotation;
            }
        }
        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
            int oldX = pieceX;
            pieceX++;
            if (collides()) {
                pieceX = oldX;
            }
        }
        if (keyCode == -3 || keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
            int oldX = pieceX;
            pieceX--;
            if (collides()) {
                pieceX = oldX;
            }
        }
        if (keyCode == -5 || keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            rotatePiece();
        }
    }

    /**
     * Runs even when no game is active, so fast drop is cleared on release even if the game
     * stopped while the key was held.
     */
    public void keyReleased(int keyCode) {
        if (keyCode == -2 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            fastDrop = false;
        }
    }

    /**
     * Cycles the colours one step toward the front, the first moving to the last used slot, so a
     * three-cell piece [a, b, c] becomes [b, c, a]. The shape does not move, so no collision check
     * is made.
     */
    private final void rotatePiece() {
        int first = pieceCells[0];
        for (int i = 0; i < pieceType; i++) {
            pieceCells[i] = pieceCells[i + 1];
        }

        pieceCells[pieceType] = first;
    }

    /**
     * True if the piece at pieceX, pieceY in its current rotation leaves the board or overlaps a
     * non-empty cell. The cell tests run only when the bounds tests pass, so board is never
     * indexed with an out-of-grid position from here.
     */
    private boolean collides() {
        boolean blocked = false;

        if (pieceX + pieceWidth(pieceType, rotation) > columns) {
            blocked = true;
        }
        if (pieceX < 0) {
            blocked = true;
        }
        // The bottom limit is the floor, so a moved or rotated piece stays on the board rows.
        if (pieceY + pieceHeight(pieceType, rotation) > rows) {
            blocked = true;
        }
        if (!blocked) {
            // Each of the type+1 cells is tested at the same offsets drawPiece uses to lay them
            // out.
            if (pieceType == 0 && board[pieceX + pieceY * columns] != 60) {
                blocked = true;
            }
            if (pieceType == 1) {
                if (rotation == 0) {
                    if (board[pieceX + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + 1 + pieceY * columns] != 60) {
                        blocked = true;
                    }
                }
                if (rotation == 1) {
                    if (board[pieceX + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + (pieceY + 1) * columns] != 60) {
                        blocked = true;
                    }
                }
            }
            if (pieceType == 2) {
                if (rotation == 0) {
                    if (board[pieceX + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + 1 + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + 2 + pieceY * columns] != 60) {
                        blocked = true;
                    }
                }
                if (rotation == 1) {
                    if (board[pieceX + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + (pieceY + 1) * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + (pieceY + 2) * columns] != 60) {
                        blocked = true;
                    }
                }
            }
            if (pieceType == 3) {
                if (rotation == 0) {
                    if (board[pieceX + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + 1 + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + 2 + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + 3 + pieceY * columns] != 60) {
                        blocked = true;
                    }
                }
                if (rotation == 1) {
                    if (board[pieceX + pieceY * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + (pieceY + 1) * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + (pieceY + 2) * columns] != 60) {
                        blocked = true;
                    }
                    if (board[pieceX + (pieceY + 3) * columns] != 60) {
                        blocked = true;
                    }
                }
            }
        }

        return blocked;
    }

    /**
     * Writes the type+1 colours into board, to the right of pieceX for rotation 0 or downward from
     * pieceY for rotation 1.
     */
    private void placePiece() {
        for (int j = 0; j <= pieceType; j++) {
            if (rotation == 0) {
                board[pieceX + pieceY * columns + j] = pieceCells[j];
            }
            if (rotation == 1) {
                board[pieceX + (pieceY + j) * columns] = pieceCells[j];

            }
        }

    }

    /**
     * True if the piece cannot drop one more row: a flat piece checks under each of its cells, a
     * standing one only under its bottom cell at row pieceY+pieceType+1. The floor row counts as
     * blocked because it is not 60.
     */
    private boolean isBlockedBelow() {
        boolean blocked = false;
        if (pieceType == 0) {

            if (board[pieceX + (pieceY + 1) * columns] != 60) {
                blocked = true;
            }
        } else {

            if (rotation == 0) {

                for (int j = 0; j <= pieceType; j++) {

                    if (board[pieceX + j + ((pieceY + 1) * columns)] != 60) {
                        blocked = true;
                    }
                }
            }
            if (rotation == 1) {

                if (board[pieceX + ((pieceY + pieceType + 1) * columns)] != 60) {
                    blocked = true;
                }
            }
        }

        return blocked;
    }

    /**
     * Resets score, level and the cleared count, rolls the current and preview pieces, empties the
     * board, lays the floor, and switches the MIDlet to its pause command. random and pieceCells
     * are only created by the first paint, so that paint must come first.
     */
    public void startGame() {
        int i = 1;
        level = 1;
        comboCount = 0;
        score = 0;
        fastDrop = false;
        pieceType = randomInt(3);
        totalCleared = 0;
        playing = true;
        // Counts colours 0 to 4 among the used cells and rerolls the whole set while any of them
        // occurs three or more times.
        do {
            int redCount = 0;
            int greenCount = 0;
            int blueCount = 0;
            int orangeCount = 0;
            int purpleCount = 0;
            int valid = 1;

            for (int j = 0; j <= pieceType; j++) {
                pieceCells[j] = randomInt(6);
            }

            for (int k = 0; k <= pieceType; k++) {
                if (pieceCells[k] == 0) {
                    redCount++;
                }
                if (pieceCells[k] == 1) {
                    greenCount++;
                }
                if (pieceCells[k] == 2) {
                    blueCount++;
                }
                if (pieceCells[k] == 3) {
                    orangeCount++;
                }
                if (pieceCells[k] == 4) {
                    purpleCount++;
                }
            }

            if (redCount >= 3 || greenCount >= 3 || blueCount >= 3 || orangeCount >= 3 || purpleCount >= 3) {
                valid = 0;
            }
            i = valid;
        } while (i == 0);
        rotation = 0;
        // Same centred spawn column as in update.
        pieceX = 4 - pieceWidth(pieceType, rotation) / 2;
        pieceY = 0;
        nextType = randomInt(3);
        do {
            int redCount = 0;
            int greenCount = 0;
            int blueCount = 0;
            int orangeCount = 0;
            int purpleCount = 0;
            int valid = 1;

            for (int l = 0; l <= nextType; l++) {
                nextCells[l] = randomInt(6);
            }

            for (int i1 = 0; i1 <= nextType; i1++) {
                if (nextCells[i1] == 0) {
                    redCount++;
                }
                if (nextCells[i1] == 1) {
                    greenCount++;
                }
                if (nextCells[i1] == 2) {
                    blueCount++;
                }
                if (nextCells[i1] == 3) {
                    orangeCount++;
                }
                if (nextCells[i1] == 4) {
                    purpleCount++;
                }
            }

            if (redCount >= 3 || greenCount >= 3 || blueCount >= 3 || orangeCount >= 3 || purpleCount >= 3) {
                valid = 0;
            }
            i = valid;
        } while (i == 0);
        tick = 0;
        lastDropTime = System.currentTimeMillis();

        // 60 marks an empty cell; the row below the board is a floor
        for (int i2 = 0; i2 < columns * (rows + 2); i2++) {
            board[i2] = 60;
            clearMarks[i2] = 0;
        }

        // Row rows, just under the visible grid, is filled with 0 so it is not empty and stops
        // falling pieces.
        for (int j1 = columns * rows; j1 < columns * rows + columns; j1++) {
            board[j1] = 0;
        }

        midlet.showPauseCommand();
        playing = true;
        gameOver = false;
    }

    /**
     * Java's % keeps the sign of nextInt, so negative remainders are shifted into 0..range-1. For
     * example, -7 % 3 = -1 becomes 2.
     */
    public int randomInt(int range) {
        int result = random.nextInt() % range;
        if (result < 0) {
            result += range;
        }
        return result;
    }

    /**
     * Computes value/divisor*multiplier in 8-bit fixed point. With multiplier 1 it is a truncated
     * value/divisor, and a value of zero or less gives a cell size of zero or less.
     */
    private final int cellSize(int value, int divisor, int multiplier) {
        return (value << 8) / divisor * multiplier >> 8;
    }
}
