/*
 * MIDlet that shows a TicTacToeCanvas and runs a GameLoop thread, which calls the canvas's
 * waitForFrame until its volatile started flag is cleared. startApp creates the loop once and
 * starts it. destroyApp clears started, so run leaves its loop after the current frame, and then
 * drops the references. Pause and Go flip canvas.showPaused and swap with each other, and New Game
 * calls canvas.newGame.
 */
package ttt;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameLoop;
import unnamed.TicTacToeCanvas;

public class ttt_2 extends MIDlet implements CommandListener 
{
	public GameLoop loop;
	
	/**
	 * Exit has priority 99 and the screen commands have 1, so MIDP ranks all three screen commands
	 * ahead of Exit.
	 */
	private Command exitCommand=new Command("Exit", Command.EXIT, 99);
	private Command pauseCommand=new Command("Pause", Command.SCREEN, 1);
	private Command goCommand=new Command("Go", Command.SCREEN, 1);
	private Command newGameCommand=new Command("New Game", Command.SCREEN, 1);
	public TicTacToeCanvas canvas;
	
	private long pauseStart=0;
	
	public ttt_2() 
	{
		canvas=new TicTacToeCanvas(this);
		canvas.addCommand(exitCommand);
		canvas.addCommand(newGameCommand);
		canvas.setCommandListener(this);
	}

	public void startApp() throws MIDletStateChangeException 
	{
		// The loop object is made on the first startApp call only, so on resume startLoop
		// finds it started and no second loop runs.
		if(loop==null)
			loop=new GameLoop(canvas);
		canvas.show();
		loop.startLoop();
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException 
	{
		// release is a static method with an empty body, so stopping the thread relies on clearing
		// started below.
		loop.release();
		loop.started=false;
		loop=null;
		canvas=null;
		System.gc();
	}

	public void pauseApp() 
	{
		// halt has an empty body, so the GameLoop thread keeps calling waitForFrame while the
		// MIDlet is paused.
		loop.halt();
	}
	
	public void showPauseCommand()
	{
		canvas.removeCommand(newGameCommand);
		canvas.addCommand(pauseCommand);
	}
	
	public void showNewGameCommand()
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
				destroyApp(false);
				notifyDestroyed();
			}
			catch(MIDletStateChangeException e){}
		}
		else if(command==goCommand)
		{
			canvas.showPaused=false;
			canvas.removeCommand(goCommand);
			canvas.addCommand(pauseCommand);
			canvas.continueShown=false;
		}
		else if(command==pauseCommand)
		{
			pauseStart=System.currentTimeMillis();
			canvas.showPaused=true;
			canvas.removeCommand(pauseCommand);
			canvas.addCommand(goCommand);
		}
		else if(command==newGameCommand)
		{
			canvas.newGame();
		}
	}

}
