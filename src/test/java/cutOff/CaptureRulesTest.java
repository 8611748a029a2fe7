/*
 * Checks the capture game's rules with its loop held. newHeldGame clears the playing flag, and
 * step then calls the private updateGame itself through reflection until a condition holds. park
 * fixes balls in place so that each cut has a known result, and cut walks the player along the
 * border and draws a line to the far side. The tests read and write the canvas's private arrays
 * and counters through Phone.get and Phone.set.
 */
package cutOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BallGameCanvas;
import unnamed.Phone;

public class CaptureRulesTest
{
	private static cutOff_2 midlet;
	private static BallGameCanvas canvas;
	private static int width;
	private static int ballWidth;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet=(cutOff_2)Phone.start("cutOff.cutOff_2");
		assertEquals("About Capture", Phone.dismissHelp(midlet).getTitle());
		canvas=midlet.canvas;
		width=BallGameCanvas.clipWidth;
		// This is read once; the tests park balls this far from a line so that they sit wholly on
		// one side of it.
		ballWidth=((Integer)Phone.get(canvas, "ballWidth")).intValue();
	}

	private static int number(String name) throws Exception
	{
		return ((Integer)Phone.get(canvas, name)).intValue();
	}

	private static int[] numbers(String name) throws Exception
	{
		return (int[])Phone.get(canvas, name);
	}

	/**
	 * Puts ball i at x, y, moving only up and down, with no random drift.
	 */
	private static void park(int i, int x, int y) throws Exception
	{
		numbers("enemyX")[i]=x;
		numbers("enemyY")[i]=y;
		numbers("enemyMode")[i]=1;
		// Integer.MAX_VALUE timers do not run out during a test, so the parked ball keeps its mode
		// and direction.
		numbers("enemyHorizTime")[i]=Integer.MAX_VALUE;
		numbers("enemyChangeTimer")[i]=Integer.MAX_VALUE;
	}

	/**
	 * New game with the loop held by clearing the playing flag: the test runs the game's steps
	 * itself.
	 */
	private static void newHeldGame() throws Exception
	{
		canvas.startGame();
		// The loop is held by this flag, and the sleep lets any pass it had already begun finish
		// before the test calls updateGame itself.
		canvas.playing=false;
		Thread.sleep(200);
	}

	/**
	 * Runs the game's own step, updateGame, at least once and until the condition holds.
	 */
	private static void step(Callable<Boolean> until) throws Exception
	{
		// updateGame is private, so it is found by name and opened with setAccessible.
		Method update=BallGameCanvas.class.getDeclaredMethod("updateGame");
		update.setAccessible(true);
		int i=0;
		do
		{
			// The limit of 2000 steps turns a condition that is never reached into a failed
			// assertion instead of an endless loop.
			assertTrue("the game step did not get there", i++<2000);
			update.invoke(canvas);
		}
		while(!until.call());
	}

	/**
	 * Walks along the border to x, then draws a line up or down to the far border.
	 */
	private static void cut(int x, int upOrDown) throws Exception
	{
		// KEY_NUM6 walks right and KEY_NUM4 walks left along the border, depending on which side
		// of x the player stands.
		int key=x>canvas.playerX ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4;
		canvas.keyPressed(key);
		step(() -> canvas.playerX==x);
		canvas.keyReleased(key);
		canvas.keyPressed(upOrDown);
		step(() -> number("pathLength")==0);
		canvas.keyReleased(upOrDown);
		// This step always runs once more after the key is released, with no condition.
		step(() -> true);
	}

	@Test
	public void theSmallerSideIsCapturedWithTheBallsInIt() throws Exception
	{
		newHeldGame();
		int bottom=BallGameCanvas.bottomY;
		park(0, width-ballWidth-8, bottom/2);
		park(1, 8, bottom/2);
		// The cut at three quarters of the width leaves ball 0 on the smaller right side, which is
		// captured. Ball 1, at x 8, moves into slot 0, and capturing a ball adds a life, taking
		// lives from 5 to 6.
		int x=width*3/4;
		cut(x, Canvas.KEY_NUM2);

		int[] polyX=numbers("polyX");
		for(int i=0; i<number("polyCount"); i++) assertTrue(polyX[i]<=x);
		assertEquals(1, number("enemyCount"));
		assertEquals(8, numbers("enemyX")[0]);
		assertEquals(6, number("lives"));
		// share is the captured part in thousandths. With width 101 and x 75, share is 250, and
		// the score is 100 + (1 + 250/200) x (250/10) = 150.
		int share=(width-1-x)*1000/(width-1);
		assertEquals(100+(1+share/200)*(share/10), number("score"));
	}

	@Test
	public void theBallThatMovesDownASlotKeepsItsOwnStun() throws Exception
	{
		newHeldGame();
		// Ball 0 starts off the field at x -100. One step removes it and adds a life, and ball 1
		// moves down into slot 0, its stun of 400 counted down once to 399.
		park(0, -100, 20);
		park(1, 8, BallGameCanvas.bottomY/2);
		numbers("enemyStunTimer")[1]=400;
		step(() -> true);
		assertEquals(1, number("enemyCount"));
		assertEquals(6, number("lives"));
		assertEquals(399, numbers("enemyStunTimer")[0]);
	}

	@Test
	public void capturingMoreThanEightyPercentStartsTheNextLevel() throws Exception
	{
		newHeldGame();
		int bottom=BallGameCanvas.bottomY;
		park(0, width-ballWidth-5, 20);
		park(1, width-ballWidth-5, bottom/2);
		// The first cut goes up and captures the left two fifths. The player then stands at the
		// top, so the second cut goes down and takes the field to two thirds, still on level 1.
		cut((width-1)*2/5, Canvas.KEY_NUM2);
		cut((width-1)*2/3, Canvas.KEY_NUM8);
		assertEquals("two thirds captured", 1, number("level"));
		int score=number("score");
		// A cut at 41/50 takes the captured part past 80 percent. That starts level 2 with three
		// balls and a four-corner field, and adds more than 100 points.
		cut((width-1)*41/50, Canvas.KEY_NUM2);
		assertEquals(2, number("level"));
		assertEquals(3, number("enemyCount"));
		assertEquals(4, number("polyCount"));
		assertTrue(number("score")>score+100);
	}

	@Test
	public void fromLevelThirtyOnTheFieldHoldsThirtyBalls() throws Exception
	{
		newHeldGame();
		// From level 29 with no balls left, one step moves to level 30 and fills the field with 30
		// balls.
		Phone.set(canvas, "level", Integer.valueOf(29));
		Phone.set(canvas, "enemyCount", Integer.valueOf(0));
		step(() -> true);
		assertEquals(30, number("level"));
		assertEquals(30, number("enemyCount"));
		// A second step runs the game with all thirty balls in play.
		step(() -> true);
	}

	@Test
	public void aSixDigitScoreFollowsItsLabelAndStaysOnTheScreen() throws Exception
	{
		newHeldGame();
		Phone.set(canvas, "score", Integer.valueOf(999999));
		canvas.gameOver=true;
		Font font=(Font)Phone.get(canvas, "font");
		// digits[0] tracks the leftmost single-character text right of centre, and digits[1]
		// tracks the rightmost end of any text. Both start at the opposite extremes.
		int[] digits={width, 0};
		canvas.paint(new Graphics()
		{
			// only the text is looked at
			public void setFont(Font font) {}
			public void setColor(int rgb) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void drawLine(int x1, int y1, int x2, int y2) {}
			public void drawImage(Image image, int x, int y, int anchor) {}

			public void drawString(String text, int x, int y, int anchor)
			{
				// Single-character strings right of centre are taken as score digits, drawn one
				// per call.
				if(text.length()==1 && x>width/2) digits[0]=Math.min(digits[0], x);
				digits[1]=Math.max(digits[1], x+font.stringWidth(text));
			}
		});
		assertEquals(canvas.scoreX+font.stringWidth("Score "), digits[0]);
		assertTrue(digits[1]<=width);
	}

	@Test
	public void aBallOnTheOpenLineCostsALifeAndTheLastLifeEndsTheGame() throws Exception
	{
		newHeldGame();
		int bottom=BallGameCanvas.bottomY;
		park(1, 8, bottom/2);
		// The first pass loses a life, going from 5 to 4. Lives is then set to 1, so the second
		// pass loses the last life, and the loop's step of -4 ends it after 0.
		for(int lives=4; lives>=0; lives-=4)
		{
			park(0, 8, 20);
			canvas.keyPressed(Canvas.KEY_NUM2);
			step(() -> canvas.playerY==bottom-40);
			// Ball 0 is moved onto the open line, 30 above the bottom. Touching the line costs a
			// life and sends the player back to the middle of the bottom border with no line
			// drawn.
			park(0, width/2-ballWidth, bottom-30);
			step(() -> canvas.playerY==bottom);
			assertEquals(lives, number("lives"));
			assertEquals(width/2, canvas.playerX);
			assertEquals(0, number("pathLength"));
			Phone.set(canvas, "lives", Integer.valueOf(1));
		}
		assertTrue(canvas.gameOver);
		assertNotNull(Phone.command(canvas, "New Game"));
	}
}
