package unnamed;

/**
 * Runs logic.update() whenever logic.ready is false, with no pause between iterations, until
 * started is cleared.
 */
public class LogicThread extends Thread {

	public volatile boolean started ;
	private long lastTime ;
	
	public GameCanvas logic ;
	

	public LogicThread(GameCanvas logic2) {
		logic=logic2 ;
		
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
	
	
	public void yieldCpu()
	{
		synchronized(this)
		{
			try
			{
				this.yield() ;
			}
			catch(Exception ignore)
			{
			}			
		}
	}

	public static  void noop()
	{
	}	

	public void run()
	{
		lastTime=System.currentTimeMillis() ;
		
		while (started) {
			
		// Spins without yielding while ready is true.
		if(!logic.ready)		
			logic.update();
			
		}
	}
	
	
}
