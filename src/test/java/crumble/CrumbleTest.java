/*
 * Plays the block game end to end through the phone stub. The test starts the MIDlet, dismisses
 * the About help, and checks that New Game swaps to Pause. It waits for the first row to arrive
 * from a seeded Random, then removes a group by keys and checks the board and the score. Last, it
 * runs a pause and resume, then destroys the MIDlet.
 */
package crumble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.BlockCanvas;
import unnamed.Phone;

public class CrumbleTest
{
	@Test
	public void theFirstRowArrivesAndAGroupIsRemovedWithItsPoints() throws Exception
	{
		crumble_2 midlet=(crumble_2)Phone.start("crumble.crumble_2");
		assertEquals("About Break Down", Phone.dismissHelp(midlet).getTitle());
		BlockCanvas canvas=midlet.canvas;
		// this seed deals 3 3 3 2 2 0 0 2 1 2 as the first row
		canvas.random=new Random(59);
		Phone.press(midlet, canvas, "New Game");
		assertNull(Phone.command(canvas, "New Game"));
		assertNotNull(Phone.command(canvas, "Pause"));
		int[] board=(int[])Phone.get(canvas, "board");
		// 99 marks an empty cell, so a value at index 169, the last cell of the bottom row, shows
		// the first row has arrived.
		Phone.waitFor("the first row", () -> board[169]!=99);
		assertArrayEquals(new int[]{3, 3, 3, 2, 2, 0, 0, 2, 1, 2}, Arrays.copyOfRange(board, 160, 170));
		assertEquals(99, board[150]);

		// KEY_NUM6 moves the cursor from column 0 to 1. KEY_NUM5 then removes the touching 3 3 3
		// at the row's start, worth 75 points.
		canvas.keyPressed(Canvas.KEY_NUM6);
		assertEquals(1, ((Integer)Phone.get(canvas, "cursorColumn")).intValue());
		canvas.keyPressed(Canvas.KEY_NUM5);
		assertArrayEquals(new int[]{99, 99, 99, 2, 2, 0, 0, 2, 1, 2}, Arrays.copyOfRange(board, 160, 170));
		assertEquals(75, ((Integer)Phone.get(canvas, "score")).intValue());

		// a call pauses the game and resume goes on with one loop; closing the game ends it
		Phone.destroy(midlet, Phone.pauseAndResume(midlet, () -> midlet.loop));
	}
}
