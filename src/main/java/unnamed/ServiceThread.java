package unnamed;

/**
 * Calls worker.tick() in a loop until started is cleared, with no pause between calls.
 */
public class ServiceThread extends Thread {

	public ServiceThread(BlockCanvas worker2) {
		worker=worker2 ;
	}

	public volatile boolean started ;
	public BlockCanvas worker ;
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
			worker.tick() ;
		}
	}
	
}
