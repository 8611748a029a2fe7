/*
 * Checks 3D tic tac toe on 27 cells, made of three 3x3 boards stacked top, middle and bottom. A
 * cell's index is board x 9 + row x 3 + column, and each cell holds 0 for empty, 1 for X or 2 for
 * O. The class setup starts the game once for all tests. play clears the board, places marks,
 * moves the cursor and presses select, after which the computer answers with an O. The tests check
 * cursor moves, the order in which the computer picks its move, and the lines that are scored.
 */
package ttt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;
import unnamed.TicTacToeCanvas;

public class TicTacToeTest
{
	private static ttt_2 midlet;
	private static TicTacToeCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet=(ttt_2)Phone.start("ttt.ttt_2");
		assertEquals("About 3D Tic Tac Toe", Phone.dismissHelp(midlet).getTitle());
		canvas=midlet.canvas;
	}

	private static int count(int mark)
	{
		int n=0;
		// This counts the cells holding mark, where 0 counts the empty cells.
		for(int i=0; i<27; i++) if(canvas.board[i]==mark) n++;
		return n;
	}

	/**
	 * Sets the board to X on xs and O on os, puts the cursor on cell and presses Select there.
	 */
	private static void play(int[] xs, int[] os, int cell)
	{
		Arrays.fill(canvas.board, 0);
		for(int i=0; i<xs.length; i++) canvas.board[xs[i]]=1;
		for(int i=0; i<os.length; i++) canvas.board[os[i]]=2;
		canvas.cursor=cell;
		canvas.keyPressed(Canvas.KEY_NUM5);
	}

	@Test
	public void playsUntilTheBoardIsFull() throws Exception
	{
		Phone.press(midlet, canvas, "New Game");
		Phone.waitFor("a game", () -> canvas.playing);
		assertEquals(0, count(1)+count(2));
		// The cursor starts at 13, the centre of the middle board.
		assertEquals(13, canvas.cursor);
		assertNotNull(Phone.command(canvas, "Pause"));
		assertNull(Phone.command(canvas, "New Game"));
		// Up moves the cursor by -3 and right by +1, within a row; right stops at 11, the row's
		// end. Down moves it by +3.
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals(10, canvas.cursor);
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertEquals(11, canvas.cursor);
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertEquals("right stops at the end of the row", 11, canvas.cursor);
		canvas.keyPressed(Canvas.KEY_NUM8);
		assertEquals(14, canvas.cursor);
		canvas.keyPressed(Canvas.KEY_NUM5);
		assertEquals(1, canvas.board[14]);
		assertEquals("one O answers the X", 1, count(2));
		// sweep the cursor over every cell from the top, selecting each one
		while(canvas.cursor>2) canvas.keyPressed(Canvas.KEY_NUM2);
		while(canvas.cursor>0) canvas.keyPressed(Canvas.KEY_NUM4);
		// The rows run 0 to 8, three to a board. After each row, two lefts return the cursor to
		// column 0, and down moves it to the next row. From a board's last row, down crosses to
		// the next board.
		for(int row=0; row<9; row++)
		{
			for(int column=0; column<3; column++)
			{
				// Selecting every cell is safe: once the game has ended, every cell must already
				// be full.
				assertTrue(!canvas.gameEnded || count(0)==0);
				canvas.keyPressed(Canvas.KEY_NUM5);
				canvas.keyPressed(Canvas.KEY_NUM6);
			}
			canvas.keyPressed(Canvas.KEY_NUM4);
			canvas.keyPressed(Canvas.KEY_NUM4);
			canvas.keyPressed(Canvas.KEY_NUM8);
		}
		assertEquals(0, count(0));
		assertEquals(27, count(1)+count(2));
		assertTrue(canvas.gameEnded);
		assertNotNull(Phone.command(canvas, "New Game"));
		assertNull(Phone.command(canvas, "Pause"));

		// a call pauses the game and resume goes on with one loop
		Phone.pauseAndResume(midlet, () -> midlet.loop);
	}

	@Test
	public void computerWinsBeforeItBlocksBeforeItOpensBeforeItPicksAtRandom()
	{
		// O on 0 and 1 can win on 2; X on 9 and 10 could be blocked on 11
		play(new int[]{9}, new int[]{0, 1}, 10);
		assertEquals(2, canvas.board[2]);
		assertEquals(0, canvas.board[11]);

		// X on 0 and 1 threatens 2, and the computer blocks there instead of taking the centre,
		// 13.
		play(new int[]{0}, new int[]{}, 1);
		assertEquals("block", 2, canvas.board[2]);
		assertEquals(0, canvas.board[13]);

		// With no win or block to make, the computer opens on the centres in turn: 13, then 4 on
		// the top board, then 22 on the bottom board.
		play(new int[]{}, new int[]{}, 0);
		assertEquals("centre of the middle board", 2, canvas.board[13]);
		play(new int[]{}, new int[]{}, 13);
		assertEquals("then the top board", 2, canvas.board[4]);
		play(new int[]{}, new int[]{4}, 13);
		assertEquals("then the bottom board", 2, canvas.board[22]);

		// With 13, 4 and 22 all taken, the third O goes to a random empty cell.
		play(new int[]{}, new int[]{4, 22}, 13);
		assertEquals(1, count(1));
		assertEquals("a random cell", 3, count(2));
	}

	@Test
	public void blocksOnlyWithinOneBoard()
	{
		// X on 0 and 9 run straight down the boards towards 18
		play(new int[]{0}, new int[]{}, 9);
		// X on 0 and 9 form a line through the boards towards 18, but the computer blocks only
		// lines within one board, so it takes 13 instead.
		assertEquals(0, canvas.board[18]);
		assertEquals(2, canvas.board[13]);
	}

	@Test
	public void aTakenCellGivesNoMove()
	{
		// Selecting a taken cell, whether it holds an O or an X, places nothing, and the computer
		// does not answer.
		play(new int[]{}, new int[]{5}, 5);
		assertEquals(0, count(1));
		assertEquals(1, count(2));
		play(new int[]{7}, new int[]{}, 7);
		assertEquals(1, count(1));
		assertEquals(0, count(2));
	}

	@Test
	public void scoresLinesThatRunThroughTheBoards()
	{
		// X on 0 completes 0-9-18 straight down, 0-12-24 diagonally down and 0-13-26 corner to corner
		play(new int[]{9, 18, 12, 24, 13, 26}, new int[]{}, 0);
		// The X on 0 completes three lines that run through the boards at once, and each line
		// counts as one win.
		assertEquals(3, canvas.xWins);
		assertEquals(0, canvas.oWins);
	}
}
