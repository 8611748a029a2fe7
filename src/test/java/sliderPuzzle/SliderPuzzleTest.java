/*
 * Plays the slider puzzle end to end through the phone stub. The test picks a level by key, checks
 * that a game is running with all nine tiles present, and sets a layout two slides from solved.
 * Two slides right then solve it and swap Pause for New Game. Last, it runs a pause and resume and
 * destroys the MIDlet.
 */
package sliderPuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Phone;
import unnamed.SliderPuzzleCanvas;

public class SliderPuzzleTest
{
	@Test
	public void aLevelIsPickedAndTheLastSlideSolvesThePuzzle() throws Exception
	{
		SliderPuzzle midlet=(SliderPuzzle)Phone.start("sliderPuzzle.SliderPuzzle");
		assertEquals("About Animated Puzzle", Phone.dismissHelp(midlet).getTitle());
		SliderPuzzleCanvas canvas=midlet.canvas;
		// KEY_NUM3 starts a game from the title, with animation set to 2, and New Game gives way
		// to Pause.
		canvas.keyPressed(Canvas.KEY_NUM3);
		assertTrue(canvas.playing);
		assertEquals(2, ((Integer)Phone.get(canvas, "animation")).intValue());
		assertNull(Phone.command(canvas, "New Game"));
		assertNotNull(Phone.command(canvas, "Pause"));
		int[] tiles=(int[])Phone.get(canvas, "tiles");
		int[] sorted=tiles.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, sorted);

		// two slides from solved, the white tile 8 at the bottom left
		System.arraycopy(new int[]{0, 1, 2, 3, 4, 5, 8, 6, 7}, 0, tiles, 0, 9);
		// The white tile at index 6 swaps with its right-hand neighbour, from 6 to 7, and then
		// from 7 to 8, which solves the puzzle.
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 8, 7}, tiles);
		assertFalse(canvas.solved);
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, tiles);
		assertTrue(canvas.solved);
		assertNotNull(Phone.command(canvas, "New Game"));
		assertNull(Phone.command(canvas, "Pause"));

		// a call pauses the game and resume goes on with one loop; closing the game ends it
		Phone.destroy(midlet, Phone.pauseAndResume(midlet, () -> midlet.loop));
	}
}
