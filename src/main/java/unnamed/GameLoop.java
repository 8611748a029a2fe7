package unnamed;

/**
 * Thread that calls the canvas's waitForFrame over and over until started is cleared.
 */
public class GameLoop extends Thread 
{
	public TicTacToeCanvas canvas;
	public volatile boolean started = false;
	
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
		while (started)
		{		
			canvas.waitForFrame();		
		}
	}
}
