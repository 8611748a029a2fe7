/*
 * Checks the 3x3 slider puzzle's rules on its tiles array. The array is read row by row, with tile
 * 8 as the white tile and 0 to 8 in order as solved. puzzle starts a new game and then overwrites
 * its tiles, so each test begins from a known layout. Key presses then move the white tile or
 * solve the puzzle, and the tests check the board, the solved flag and the commands.
 */
package sliderPuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;
import unnamed.SliderPuzzleCanvas;

public class SliderPuzzleRulesTest
{
	private static SliderPuzzle midlet;
	private static SliderPuzzleCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet=(SliderPuzzle)Phone.start("sliderPuzzle.SliderPuzzle");
		Phone.dismissHelp(midlet);
		canvas=midlet.canvas;
	}

	/**
	 * A new puzzle with these tiles; 8 is the white tile.
	 */
	private static int[] puzzle(int[] start) throws Exception
	{
		canvas.newGame();
		int[] tiles=(int[])Phone.get(canvas, "tiles");
		// The canvas's own array is overwritten in place, so the game sees these tiles and later
		// moves show in the returned array.
		System.arraycopy(start, 0, tiles, 0, 9);
		return tiles;
	}

	private static void slide(int key, int[] start, int[] end) throws Exception
	{
		int[] tiles=puzzle(start);
		canvas.keyPressed(key);
		assertArrayEquals(end, tiles);
	}

	@Test
	public void eachKeySlidesTheTileBesideTheWhiteOneAndTheEdgesRefuse() throws Exception
	{
		int[] centre={1, 0, 2, 3, 8, 5, 6, 7, 4};
		// Each direction key swaps the white tile with its neighbour that way. KEY_NUM2 swaps it
		// with the tile above, moving it from index 4 to index 1.
		slide(Canvas.KEY_NUM2, centre, new int[]{1, 8, 2, 3, 0, 5, 6, 7, 4});
		slide(Canvas.KEY_NUM8, centre, new int[]{1, 0, 2, 3, 7, 5, 6, 8, 4});
		slide(Canvas.KEY_NUM4, centre, new int[]{1, 0, 2, 8, 3, 5, 6, 7, 4});
		slide(Canvas.KEY_NUM6, centre, new int[]{1, 0, 2, 3, 5, 8, 6, 7, 4});

		int[] topLeft={8, 0, 2, 3, 1, 5, 6, 7, 4};
		// With the white tile in the top-left corner, up and left have no neighbour, so the tiles
		// stay as they were.
		slide(Canvas.KEY_NUM2, topLeft, topLeft);
		slide(Canvas.KEY_NUM4, topLeft, topLeft);
		int[] bottomRight={1, 0, 2, 3, 4, 5, 6, 7, 8};
		slide(Canvas.KEY_NUM8, bottomRight, bottomRight);
		slide(Canvas.KEY_NUM6, bottomRight, bottomRight);
	}

	@Test
	public void everyNewPuzzleCanBeSlidBackToOrder() throws Exception
	{
		for(int game=0; game<40; game++)
		{
			canvas.newGame();
			int[] tiles=(int[])Phone.get(canvas, "tiles");
			int swapped=0;
			for(int i=0; i<9; i++)
			{
				// This counts the pairs out of order, skipping the white tile. On a 3x3 board a
				// layout can be slid back to order only when that count is even.
				for(int j=i+1; j<9; j++) if(tiles[i]!=8 && tiles[j]!=8 && tiles[i]>tiles[j]) swapped++;
			}
			assertEquals("pairs out of order in "+Arrays.toString(tiles), 0, swapped%2);
		}
	}

	@Test
	public void selectSolvesThePuzzleAndEndsTheGame() throws Exception
	{
		int[] tiles=puzzle(new int[]{1, 0, 2, 3, 8, 5, 6, 7, 4});
		// KEY_NUM5, select, sorts the tiles outright and marks the puzzle solved, which brings
		// back New Game.
		canvas.keyPressed(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, tiles);
		assertTrue(canvas.solved);
		assertNotNull(Phone.command(canvas, "New Game"));
	}

	@Test
	public void keysDoNothingOnceSolvedOrWhilePaused() throws Exception
	{
		int[] tiles=puzzle(new int[]{0, 1, 2, 3, 4, 5, 6, 8, 7});
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertTrue(canvas.solved);
		// Once the last slide solves the puzzle, further direction keys leave the tiles in order.
		canvas.keyPressed(Canvas.KEY_NUM2);
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, tiles);

		tiles=puzzle(new int[]{1, 0, 2, 3, 8, 5, 6, 7, 4});
		Phone.press(midlet, canvas, "Pause");
		canvas.keyPressed(Canvas.KEY_NUM2);
		// While paused, neither a slide nor select changes the tiles; after Go, the same slide
		// works again.
		canvas.keyPressed(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{1, 0, 2, 3, 8, 5, 6, 7, 4}, tiles);
		Phone.press(midlet, canvas, "Go");
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertArrayEquals(new int[]{1, 8, 2, 3, 0, 5, 6, 7, 4}, tiles);
	}
}
