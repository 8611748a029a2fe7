package unnamed;

/**
 * Calls engine.waitNextFrame() in a loop until started is cleared, so the canvas sets the pacing.
 */
public class TaskThread extends Thread {

	public TaskThread(BallGameCanvas engine2) {
		engine=engine2 ;
	}

	public volatile boolean started ;
	public BallGameCanvas engine ;
	public void halt() {
	}

		
	/**
	 * Guards against a second start(), which would throw IllegalThreadStateException.
	 */
	public void startOnce()
	{
		if(!started)
		{
			started=true ;
			this.start();
		}
	}
	
	
	public static  void noop()
	{
	}

	public  void run()
	{
		
		while(started)
		{
			engine.waitNextFrame() ;
		}
	}
	
}
