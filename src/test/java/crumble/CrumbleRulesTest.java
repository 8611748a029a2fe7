/*
 * Checks the block game's rules on a 10-column, 17-row board, indexed x+y*10 with row 16 at the
 * bottom and 99 as an empty cell. One game is shared by all tests: the class setup starts it once,
 * and before each test startGame resets it. The tests write cells straight into the canvas's board
 * array, press keys through keyPressed and keyReleased, and read private fields through Phone.get.
 * Points, level and drop delay are checked against the worked numbers in each test.
 */
package crumble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BlockCanvas;
import unnamed.Phone;

/**
 * The rows are held still by a lastTick far ahead: the loop waits in its tick until the drop delay
 * has passed since then. The game plays on, so the keys act on the board.
 */
public class CrumbleRulesTest
{
	private static crumble_2 midlet;
	private static BlockCanvas canvas;
	/**
	 * This is the canvas's own board array, not a copy, so writes here change the game and reads
	 * see its moves.
	 */
	private static int[] board;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet=(crumble_2)Phone.start("crumble.crumble_2");
		Phone.dismissHelp(midlet);
		canvas=midlet.canvas;
		Phone.press(midlet, canvas, "New Game");
		// Setting this flag up front keeps the pause help from being shown again.
		canvas.pauseHelpShown=true;
		board=(int[])Phone.get(canvas, "board");
	}

	@Before
	public void newGame() throws Exception
	{
		// Pausing and sleeping before startGame lets the loop step off the board before the test
		// resets it.
		canvas.paused=true;
		Thread.sleep(50);
		canvas.startGame();
		// A lastTick this far ahead keeps the rows from rising during the test; half of
		// Long.MAX_VALUE leaves room for adding the delay without overflow.
		canvas.lastTick=Long.MAX_VALUE/2;
		canvas.paused=false;
	}

	private static void key(int code)
	{
		canvas.keyPressed(code);
		canvas.keyReleased(code);
	}

	/**
	 * This writes cells 0 to 9 of row y, so cells must hold at least ten values.
	 */
	private static void row(int y, int[] cells)
	{
		for(int x=0; x<10; x++) board[x+y*10]=cells[x];
	}

	private static int[] row(int y)
	{
		return Arrays.copyOfRange(board, y*10, y*10+10);
	}

	private static int number(String name) throws Exception
	{
		return ((Number)Phone.get(canvas, name)).intValue();
	}

	@Test
	public void aGroupOfTwoStaysAndThreeOrMoreGo() throws Exception
	{
		row(16, new int[]{0, 0, 1, 2, 3, 1, 2, 3, 1, 2});
		key(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{0, 0, 1, 2, 3, 1, 2, 3, 1, 2}, row(16));
		assertEquals(0, number("score"));
		// Adding a 0 above the two 0s in row 16 makes a touching group of three. Select then
		// removes all three as 99, for 3 x 25 = 75 points.
		board[15*10]=0;
		key(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{99, 99, 1, 2, 3, 1, 2, 3, 1, 2}, row(16));
		assertEquals(99, board[15*10]);
		assertEquals(75, number("score"));
	}

	@Test
	public void theTopLeftColumnGoesWhenSelectedFromItsLowestBlock() throws Exception
	{
		board[0]=1;
		board[10]=1;
		board[20]=1;
		// Fourteen presses up move the cursor from row 16 to row 2, the lowest of the three
		// stacked 1s in column 0.
		for(int i=0; i<14; i++) key(Canvas.KEY_NUM2);
		key(Canvas.KEY_NUM5);
		assertEquals(99, board[0]);
		assertEquals(99, board[10]);
		assertEquals(99, board[20]);
		assertEquals(75, number("score"));
	}

	@Test
	public void blocksFallAndAnEmptiedColumnClosesTowardsTheCentre() throws Exception
	{
		row(16, new int[]{1, 3, 0, 2, 1, 0, 0, 0, 2, 3});
		row(15, new int[]{99, 99, 0, 99, 99, 1, 2, 3, 99, 99});
		row(14, new int[]{99, 99, 0, 99, 99, 99, 99, 99, 99, 99});
		// The cursor moves to column 2, whose three 0s are removed. Columns 0 and 1 then shift one
		// place right, towards the centre, into the emptied column.
		key(Canvas.KEY_NUM6);
		key(Canvas.KEY_NUM6);
		key(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{99, 1, 3, 2, 1, 0, 0, 0, 2, 3}, row(16));
		assertArrayEquals(new int[]{99, 99, 99, 99, 99, 1, 2, 3, 99, 99}, row(15));
		assertArrayEquals(new int[]{99, 99, 99, 99, 99, 99, 99, 99, 99, 99}, row(14));
		// The cursor moves four more, to column 6. Its group is the three 0s across row 16 in
		// columns 5 to 7; once they go, the 1 2 3 above them fall into row 16. That makes two
		// groups of three, for 6 x 25 points.
		for(int i=0; i<4; i++) key(Canvas.KEY_NUM6);
		key(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{99, 1, 3, 2, 1, 1, 2, 3, 2, 3}, row(16));
		assertArrayEquals(new int[]{99, 99, 99, 99, 99, 99, 99, 99, 99, 99}, row(15));
		assertEquals(6*25, number("score"));
	}

	@Test
	public void theLevelAndTheDelayStepEveryThirtyBlocks() throws Exception
	{
		assertEquals(8100, number("dropDelay"));
		// 27 plus the 3 cleared here makes 30, giving level 2 and a delay 700 below the starting
		// 8100.
		canvas.blocksCleared=27;
		row(16, new int[]{2, 2, 2, 99, 99, 99, 99, 99, 99, 99});
		key(Canvas.KEY_NUM5);
		assertEquals(2, number("level"));
		assertEquals(7400, number("dropDelay"));
		assertEquals(75, number("score"));
		// 717 plus 3 makes 720, which is level 25. 8100 - 24 x 700 would be negative, so the delay
		// stays at its floor of 1000.
		canvas.blocksCleared=717;
		row(16, new int[]{2, 2, 2, 99, 99, 99, 99, 99, 99, 99});
		key(Canvas.KEY_NUM5);
		assertEquals(25, number("level"));
		assertEquals("never under 1000", 1000, number("dropDelay"));
	}

	@Test
	public void aBlockInTheTopRowEndsTheGameWhenTheRowsMove() throws Exception
	{
		// With a block in the top row and lastTick at 0, the next rise ends the game. The test
		// waits for the New Game command, which appears only once the game has ended.
		board[4]=1;
		canvas.paused=false;
		canvas.lastTick=0;
		Phone.waitFor("the New Game key", () -> Phone.command(canvas, "New Game")!=null);
		assertTrue(BlockCanvas.gameOver);
		assertTrue(!BlockCanvas.playing);
	}

	@Test
	public void nothingRisesWhilePaused() throws Exception
	{
		Phone.press(midlet, canvas, "Pause");
		// Only the first ten entries are copied, as the next row. They are copied because the
		// array may be filled anew in place.
		int[] next=Arrays.copyOf((int[])Phone.get(canvas, "nextPieces"), 10);
		row(16, new int[]{0, 1, 2, 3, 0, 1, 2, 3, 0, 1});
		canvas.lastTick=0;
		// The loop writes lastTick even while paused, so a non-zero value shows it has been round
		// at least once; the sleep then gives a rise time to happen.
		Phone.waitFor("the loop to come round", () -> canvas.lastTick!=0);
		Thread.sleep(100);
		assertArrayEquals(new int[]{0, 1, 2, 3, 0, 1, 2, 3, 0, 1}, row(16));
		assertArrayEquals(next, Arrays.copyOf((int[])Phone.get(canvas, "nextPieces"), 10));

		Phone.press(midlet, canvas, "Go");
		// After Go, resetting lastTick makes the rise due at once. The old bottom row moves to row
		// 15, and the saved next row fills row 16.
		canvas.lastTick=0;
		Phone.waitFor("the rows to move up", () -> Arrays.equals(next, row(16)));
		assertArrayEquals(new int[]{0, 1, 2, 3, 0, 1, 2, 3, 0, 1}, row(15));
		assertArrayEquals(next, row(16));
	}
}
