package unnamed;

/**
 * Thread that calls the canvas's waitForFrame over and over and never ends.
 */
public class GameLoop extends Thread 
{
	public TicTacToeCanvas canvas;
	public boolean started = false;
	
	public GameLoop(TicTacToeCanvas canvas) 
	{
		this.canvas = canvas;
	}
	
	/**
	 * Only the first call starts the thread; calling start again on a Thread would throw.
	 */
	public void startLoop()
	{
		if (!started) 
		{
			started = true;
			this.start();
		}
	}
	
	public static void release()
	{
	}
	
	public void halt()
	{
	}
	
	public void run()
	{
		while (true)
		{		
			canvas.waitForFrame();		
		}
	}
}
