/*
 * Plays the capture game end to end through the phone stub. The test starts a game, checks its two
 * balls and the player's start at the middle of the bottom border, and parks both balls at the
 * left edge. The player then walks right along the border and draws a line to the top. The test
 * waits for the captured part to be recorded, then runs a pause and resume and destroys the
 * MIDlet.
 */
package cutOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.BallGameCanvas;
import unnamed.Phone;

public class CaptureTest
{
	@Test
	public void aLineAcrossTheFieldCapturesPartOfIt() throws Exception
	{
		cutOff_2 midlet=(cutOff_2)Phone.start("cutOff.cutOff_2");
		assertEquals("About Capture", Phone.dismissHelp(midlet).getTitle());
		BallGameCanvas canvas=midlet.canvas;
		int width=BallGameCanvas.clipWidth;
		Phone.press(midlet, canvas, "New Game");
		assertNull(Phone.command(canvas, "New Game"));
		assertNotNull(Phone.command(canvas, "Pause"));
		assertEquals(2, ((Integer)Phone.get(canvas, "enemyCount")).intValue());
		assertEquals(width/2, canvas.playerX);
		assertEquals(BallGameCanvas.bottomY, canvas.playerY);
		// both balls go to the left edge, moving only up and down
		for(int i=0; i<2; i++)
		{
			((int[])Phone.get(canvas, "enemyX"))[i]=8;
			((int[])Phone.get(canvas, "enemyY"))[i]=20+i*BallGameCanvas.bottomY/2;
			((int[])Phone.get(canvas, "enemyMode"))[i]=1;
			((int[])Phone.get(canvas, "enemyHorizTime"))[i]=Integer.MAX_VALUE;
			((int[])Phone.get(canvas, "enemyChangeTimer"))[i]=Integer.MAX_VALUE;
		}

		// The real loop moves the player here, so the test waits instead of stepping. The key
		// stays pressed until the player has walked three quarters of the way.
		canvas.keyPressed(Canvas.KEY_NUM6);
		Phone.waitFor("the arrow to walk the border", () -> canvas.playerX>=width*3/4);
		canvas.keyPressed(Canvas.KEY_NUM2);
		// KEY_NUM2 draws the line upwards from the bottom border until it meets the top.
		Phone.waitFor("the line to reach the top", () -> canvas.playerY==0);
		Phone.waitFor("the captured part", () -> ((Integer)Phone.get(canvas, "rectCount")).intValue()>0);
		assertTrue(((Integer)Phone.get(canvas, "score")).intValue()>0);
		// Both balls sit outside the captured right side, so lives stay at 5 and both balls
		// remain.
		assertEquals(5, ((Integer)Phone.get(canvas, "lives")).intValue());
		assertEquals(2, ((Integer)Phone.get(canvas, "enemyCount")).intValue());

		// a call pauses the game and resume goes on with one loop; closing the game ends it
		Phone.destroy(midlet, Phone.pauseAndResume(midlet, () -> midlet.loop));
	}
}
