package unnamed;

/**
 * Game loop thread: ticks the game once per frame and waits out
 * the rest of the game's frame delay.
 */
public class PacedLoop extends Thread {

	public boolean started ;
	private long lastTime ;
	private long slack ;
	
	public Game game ;
	

	public PacedLoop(Game game2) {
		game=game2 ;
		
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
		
		while (true) {
			
			
			
			if(!game.paused)
			game.tick();
			
		
			// Busy-yields until game.frameDelay ms have passed since lastTime.
			do
			{
				yieldCpu();
			}
			while(System.currentTimeMillis()-lastTime<game.frameDelay) ;

			
			slack=0  ;
			// The overrun is carried every frame, e.g. delay 40 and a 46 ms frame gives slack 6.
			slack=System.currentTimeMillis()-lastTime-game.frameDelay ;
			
			
			// drop overruns above 50 ms
			if(slack>50)
			slack=0 ;
			
			// Backdating the start by the slack shortens the next wait so the average rate holds.
			lastTime=System.currentTimeMillis()-slack ;
		}
	}
	
	
}
