/*
 * Plays the fruit game end to end through the phone stub. The test starts a game, notes the
 * current and next pieces, moves the piece left and holds KEY_NUM8 until it lands. It then checks
 * that the landed cells sit on the floor row and that the next piece takes the current piece's
 * place. Last, it runs a pause and resume and destroys the MIDlet.
 */
package ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.Phone;

public class FallenFruitTest
{
	@Test
	public void aPieceIsMovedAndDroppedUntilItLandsAndTheNextTakesItsPlace() throws Exception
	{
		fallenFruit midlet=(fallenFruit)Phone.start("ff.fallenFruit");
		assertEquals("About Plinth Chakra", Phone.dismissHelp(midlet).getTitle());
		GameCanvas canvas=midlet.canvas;
		Phone.press(midlet, canvas, "New Game");
		assertNotNull(Phone.command(canvas, "Pause"));
		assertNull(Phone.command(canvas, "New Game"));
		assertEquals(1, canvas.level);
		assertEquals(0, canvas.score);

		int type=canvas.pieceType;
		int[] cells=canvas.pieceCells.clone();
		int nextType=canvas.nextType;
		int[] nextCells=canvas.nextCells.clone();
		int x=canvas.pieceX;
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(x-1, canvas.pieceX);
		canvas.keyPressed(Canvas.KEY_NUM8);
		// The landing is seen when the floor cell under the piece is filled, the next type has
		// taken over, and the score holds the landing's 1 point. A new piece higher than the floor
		// is also required.
		Phone.waitFor("the piece to land", () -> canvas.board[16*11+x-1]!=60 && canvas.pieceType==nextType && canvas.score==1 && canvas.pieceY<16);
		canvas.keyReleased(Canvas.KEY_NUM8);

		// A piece of type t has t+1 cells, laid across the floor row from the piece's last x.
		for(int k=0; k<=type; k++) assertEquals(cells[k], canvas.board[16*11+x-1+k]);
		for(int k=0; k<=nextType; k++) assertEquals(nextCells[k], canvas.pieceCells[k]);
		// A new piece starts roughly centred: a three-cell piece, type 2, starts at x 4 - 3/2 = 3
		// and covers columns 3 to 5.
		assertEquals(4-(nextType+1)/2, canvas.pieceX);

		// a call pauses the game and resume goes on with one loop; closing the game ends it
		Phone.destroy(midlet, Phone.pauseAndResume(midlet, () -> midlet.loop));
	}
}
