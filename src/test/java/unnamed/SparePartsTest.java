/*
 * Checks loop classes and help screens that the games leave unused, inside a running crumble_2
 * MIDlet in the headless phone. A CountingGame under GameLoop2 and under PacedLoop records how
 * many calls each frame makes, through the loop's yieldCpu. A shared helper then shows that the
 * paused flag freezes the calls and that clearing it resumes them. Separate tests have a
 * WorkerThread tick the MIDlet's BlockCanvas and show two About alerts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import crumble.crumble_2;

/**
 * The loops and help screens that no game of the suite uses, run beside Break Down.
 */
public class SparePartsTest
{
	private static crumble_2 midlet;

	@BeforeClass
	public static void startPhone() throws Exception
	{
		// Phone.start returns only once the help alert is up, and dismissing it hands the display
		// back to the canvas, so each alert later found by title comes from a test.
		midlet=(crumble_2)Phone.start("crumble.crumble_2");
		Phone.dismissHelp(midlet);
	}

	private static class CountingGame extends Game
	{
		volatile int updates;
		volatile int ticks;
		/**
		 * Call count at the last frameDone; only read and written under the lock.
		 */
		int seen;
		List<Integer> perFrame=new ArrayList<Integer>();

		public void update()
		{
			updates++;
		}

		public void tick()
		{
			ticks++;
		}

		protected void paint(Graphics g)
		{
		}

		/**
		 * Called by the loop's wait between frames: notes how many calls the frame made.
		 */
		synchronized void frameDone(int calls)
		{
			// Frames with no new calls add nothing; for example calls of 8 after seen at 4 records
			// 4.
			if(calls!=seen)
			{
				perFrame.add(Integer.valueOf(calls-seen));
				seen=calls;
			}
		}

		synchronized List<Integer> frames()
		{
			// Returns a copy so the test thread can loop over it while the loop thread keeps
			// adding.
			return new ArrayList<Integer>(perFrame);
		}
	}

	private static void assertStopsWhilePaused(CountingGame game) throws Exception
	{
		game.paused=true;
		// The first sleep lets a frame already under way finish before the baseline is taken.
		Thread.sleep(50);
		int calls=game.updates+game.ticks;
		Thread.sleep(300);
		assertEquals(calls, game.updates+game.ticks);
		game.paused=false;
		Phone.waitFor("the game to go on", () -> game.updates+game.ticks>calls);
	}

	@Test
	public void gameLoop2UpdatesFourTimesAFrameAndPacedLoopTicksOnceUnlessPaused() throws Exception
	{
		CountingGame counting=new CountingGame();
		GameLoop2 loop=new GameLoop2(counting)
		{
			public void yieldCpu()
			{
				// GameLoop2 frames are measured by updates, which should come four to a frame with
				// no ticks.
				counting.frameDone(counting.updates);
				super.yieldCpu();
			}
		};
		loop.setDaemon(true);
		loop.start();
		Phone.waitFor("five frames", () -> counting.frames().size()>=5);
		for(Integer calls : counting.frames()) assertEquals(4, calls.intValue());
		assertEquals(0, counting.ticks);
		assertStopsWhilePaused(counting);

		CountingGame paced=new CountingGame();
		paced.frameDelay=5;
		PacedLoop pacedLoop=new PacedLoop(paced)
		{
			public void yieldCpu()
			{
				// PacedLoop frames are measured by ticks instead, one to a frame with no updates.
				paced.frameDone(paced.ticks);
				super.yieldCpu();
			}
		};
		pacedLoop.setDaemon(true);
		pacedLoop.startOnce();
		Phone.waitFor("five frames", () -> paced.frames().size()>=5);
		for(Integer calls : paced.frames()) assertEquals(1, calls.intValue());
		assertEquals(0, paced.updates);
		assertStopsWhilePaused(paced);
	}

	@Test
	public void workerThreadDrivesABlockCanvasAsItsTask() throws Exception
	{
		BlockCanvas canvas=midlet.canvas;
		// with no game playing, the suite's own loop waits inside tick
		long lastTick=canvas.lastTick;
		assertTrue(lastTick>0);
		// After this pause, a tick from the worker should leave lastTick larger than the saved
		// value.
		Thread.sleep(20);
		WorkerThread worker=new WorkerThread(canvas);
		worker.setDaemon(true);
		worker.startOnce();
		assertSame(canvas, worker.task);
		Phone.waitFor("the worker's tick", () -> canvas.lastTick>lastTick);
	}

	private static Alert shownAlert(String title) throws Exception
	{
		// The title must match too, since another alert may still be current when show is called.
		Phone.waitFor(title, () -> Phone.current(midlet) instanceof Alert && title.equals(Phone.current(midlet).getTitle()));
		return (Alert)Phone.current(midlet);
	}

	@Test
	public void theSpareHelpScreensShowTheirOwnText() throws Exception
	{
		Display display=Display.getDisplay(midlet);
		AboutAsteroids.show(display);
		String text=shownAlert("About Asteroids").getString();
		assertTrue(text.startsWith("Asteroids! Copyright (c) 2005 Example Studio"));
		assertTrue(text.contains("Up or 2 to fire thrusters."));
		AboutDarts.show(display);
		text=shownAlert("About Darts").getString();
		assertTrue(text.startsWith("DARTS! Copyright (c) 2005 Example Studio"));
		assertTrue(text.contains("Select or 5 to throw dart"));
	}
}
