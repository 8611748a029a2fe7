/*
 * Checks the fruit game's piece and board rules on an 11-column, 17-row board. The board is
 * indexed x+y*11, with row 16 as the floor and 60 as an empty cell. The class setup sets the
 * canvas's ready flag to hold the loop, and before each test startGame resets the board. setPiece
 * places a piece by hand; rotation 0 lies it across, and rotation 1 stands it downwards from
 * pieceY. drop makes the next fall due and calls update once.
 */
package ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.Phone;

/**
 * The loop is held through the canvas's ready flag, and the test calls update() for each drop.
 */
public class FallenFruitRulesTest
{
	private static fallenFruit midlet;
	private static GameCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet=(fallenFruit)Phone.start("ff.fallenFruit");
		Phone.dismissHelp(midlet);
		canvas=midlet.canvas;
		// The class comment says this flag holds the loop, and the sleep gives the loop time to
		// reach that hold before any test changes the canvas.
		canvas.ready=true;
		Thread.sleep(100);
	}

	@Before
	public void newGame()
	{
		canvas.startGame();
	}

	private static void setPiece(int type, int rotation, int x, int y, int[] cells)
	{
		canvas.pieceType=type;
		canvas.rotation=rotation;
		canvas.pieceX=x;
		canvas.pieceY=y;
		for(int k=0; k<cells.length; k++) canvas.pieceCells[k]=cells[k];
	}

	private static void setCell(int x, int y, int colour)
	{
		// colour is written straight into the canvas's board, so it is seen at the next update or
		// key press.
		canvas.board[x+y*11]=colour;
	}

	private static int cell(int x, int y)
	{
		return canvas.board[x+y*11];
	}

	private static void drop()
	{
		// Zeroing the last drop time makes the fall due, so update moves the piece down one row or
		// lands it.
		canvas.lastDropTime=0;
		canvas.update();
	}

	@Test
	public void movesAndTurnsIntoWallsAndBlocksAreRefused()
	{
		// A three-cell piece lying at x 0 covers cells 0 to 2. Left is refused at the wall, and at
		// x 8 it reaches cell 10, the last column, so right is refused too.
		setPiece(2, 0, 0, 5, new int[]{0, 1, 2});
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(0, canvas.pieceX);
		canvas.pieceX=8;
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertEquals(8, canvas.pieceX);

		// Standing at x 10, lying down would need cells 10 to 12, but the board ends at 10.
		setPiece(2, 1, 10, 5, new int[]{0, 1, 2});
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals("lying down would cross the wall", 1, canvas.rotation);
		canvas.pieceX=5;
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals(0, canvas.rotation);

		setPiece(2, 0, 3, 5, new int[]{0, 1, 2});
		setCell(6, 5, 4);
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertEquals(3, canvas.pieceX);
		// Standing up at x 3 needs rows 5 to 7 of column 3, and the block at row 6 refuses it.
		setCell(3, 6, 4);
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals("standing up would cross a block", 0, canvas.rotation);
	}

	@Test
	public void aPieceOnTheFloorMovesButDoesNotTurnIntoIt()
	{
		setPiece(1, 0, 4, 16, new int[]{0, 1});
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(3, canvas.pieceX);
		canvas.keyPressed(Canvas.KEY_NUM2);
		// On the floor row, standing up would need row 17, which does not exist. A sideways move
		// needs no new row, so it is allowed.
		assertEquals("standing up would cross the floor", 0, canvas.rotation);
	}

	@Test
	public void aLandingClearsSameColourGroupsAndCascades()
	{
		setCell(0, 16, 2);
		setCell(0, 15, 2);
		setPiece(0, 0, 0, 14, new int[]{2});
		drop();
		assertEquals(60, cell(0, 14));
		assertEquals(60, cell(0, 15));
		assertEquals(60, cell(0, 16));
		assertEquals("1 for the landing, 3 x 3 for the cells", 10, canvas.score);

		// B B B in column 1 clear first; the A above falls between two A's and clears with them
		canvas.startGame();
		// The board is set so that a cascade follows. The piece stands with cell 0 on top, so once
		// column 1's three 1s clear, that 0 falls to row 16 between two 0s. Together with the 0 at
		// (0,15) it makes a group of four. That is seven cells in all, scored as 1 + 7 x 7.
		setCell(0, 16, 0);
		setCell(0, 15, 0);
		setCell(2, 16, 0);
		setCell(1, 16, 1);
		setCell(1, 15, 1);
		setCell(3, 16, 5);
		// Rotation 1 stands the two cells in rows 13 and 14 of column 1. Row 15 below is taken, so
		// this drop lands the piece.
		setPiece(1, 1, 1, 13, new int[]{0, 1});
		drop();
		for(int x=0; x<3; x++) for(int y=0; y<17; y++) assertEquals(60, cell(x, y));
		assertEquals(5, cell(3, 16));
		assertEquals("1 for the landing, 7 x 7 for the cells", 50, canvas.score);
	}

	@Test
	public void theLevelGoesUpEveryThirtyCells() throws Exception
	{
		// 28 plus the 3 cleared here makes 31, which is level 2. The scored cells are multiplied
		// by the new level: 1 + 3 x 3 x 2 = 19.
		Phone.set(canvas, "totalCleared", Integer.valueOf(28));
		setCell(0, 16, 3);
		setCell(0, 15, 3);
		setPiece(0, 0, 0, 14, new int[]{3});
		drop();
		assertEquals(2, canvas.level);
		assertEquals(1+3*3*2, canvas.score);
	}

	@Test
	public void aBlockInTheTopRowEndsTheGame() throws Exception
	{
		setCell(4, 0, 1);
		// One update with a block in the top row ends the game. After that, a due drop leaves the
		// piece where it is.
		canvas.update();
		assertTrue(((Boolean)Phone.get(canvas, "gameOver")).booleanValue());
		assertNotNull(Phone.command(canvas, "New Game"));
		setPiece(0, 0, 8, 5, new int[]{1});
		drop();
		assertEquals(5, canvas.pieceY);
	}

	@Test
	public void thePieceDoesNotFallWhilePaused() throws Exception
	{
		setPiece(0, 0, 8, 5, new int[]{1});
		Phone.press(midlet, canvas, "Pause");
		drop();
		assertEquals(5, canvas.pieceY);
		Phone.press(midlet, canvas, "Go");
		// After Go the same due drop moves the piece one row, from 5 to 6.
		drop();
		assertEquals(6, canvas.pieceY);
	}
}
