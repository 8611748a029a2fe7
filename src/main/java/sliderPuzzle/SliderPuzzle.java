package sliderPuzzle;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.PaintThread;
import unnamed.SliderPuzzleCanvas;

/**
 * Sets up the game canvas and switches its Pause, Go and New Game commands as the puzzle starts,
 * pauses and is solved.
 */
public class SliderPuzzle extends MIDlet implements CommandListener 
{
	public PaintThread loop;
	
	private Command exitCommand=new Command("Exit", Command.EXIT, 1);
	private Command pauseCommand=new Command("Pause", Command.SCREEN, 2);
	private Command goCommand=new Command("Go", Command.SCREEN, 3);
	private Command newGameCommand=new Command("New Game", Command.SCREEN, 4);
	public SliderPuzzleCanvas canvas;
	
	/**
	 * Set when Pause is chosen; nothing here reads it.
	 */
	private long pauseStart=0;
	
	public SliderPuzzle() 
	{
		// The canvas keeps this MIDlet so it can call gameStarted and puzzleSolved when a puzzle
		// starts or is solved.
		canvas=new SliderPuzzleCanvas(this);
		// Only Exit and New Game show at first; Pause or Go is added once a puzzle is under way.
		canvas.addCommand(exitCommand);
		canvas.addCommand(newGameCommand);
		canvas.setCommandListener(this);
	}

	public void startApp() throws MIDletStateChangeException 
	{
		// The loop object is made on the first startApp call only, so on resume startOnce
		// finds it started and no second loop runs.
		if(loop==null)
			loop=new PaintThread(canvas);
		canvas.show();
		loop.startOnce();
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException 
	{
		// The started flag is cleared on the loop object before the field drops it, so anything
		// still holding that object sees it stopped.
		loop.noop();
		loop.started=false;
		loop=null;
		canvas=null;
		System.gc();
	}

	public void pauseApp() 
	{
		// The application manager calls this on an interruption such as a call; startApp then
		// resumes with the same loop.
		loop.halt();
	}
	
	/**
	 * The canvas calls this when a puzzle starts. New Game gives way to Pause, so only one of the
	 * two shows.
	 */
	public void gameStarted()
	{
		canvas.removeCommand(newGameCommand);
		canvas.addCommand(pauseCommand);
	}
	
	/**
	 * The canvas calls this once the tiles are in order. Pause gives way to New Game.
	 */
	public void puzzleSolved()
	{
		canvas.removeCommand(pauseCommand);
		canvas.addCommand(newGameCommand);
	}

	public void commandAction(Command command, Displayable displayable) 
	{
		if(command==exitCommand)
		{
			try
			{
				// Exit runs the same teardown as the application manager, then reports the
				// destroyed state itself.
				destroyApp(false);
				notifyDestroyed();
			}
			catch(MIDletStateChangeException e){}
		}
		else if(command==goCommand)
		{
			// Go clears the pause flag first, then swaps Go back out for Pause so only one of the
			// two is ever shown.
			canvas.paused=false;
			canvas.removeCommand(goCommand);
			canvas.addCommand(pauseCommand);
			// Clearing this flag makes the pause help appear again on the next pause.
			canvas.pauseShown=false;
		}
		else if(command==pauseCommand)
		{
			pauseStart=System.currentTimeMillis();
			canvas.paused=true;
			canvas.removeCommand(pauseCommand);
			canvas.addCommand(goCommand);
		}
		else if(command==newGameCommand)
		{
			// The command swap is left to gameStarted, which the canvas calls once the puzzle has
			// begun.
			canvas.newGame();
		}
	}

}
