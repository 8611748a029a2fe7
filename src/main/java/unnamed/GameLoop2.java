package unnamed;

/**
 * Runs the game loop: four updates per frame, then spins until 17 ms have passed since the frame
 * start.
 */
public class GameLoop2 extends Thread {

	private long lastTime ;
	private long slack ;
	
	public Game game ;
	

	public GameLoop2(Game game2) {
		game=game2 ;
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
		// Frame start time; later frames move it back by the carried overrun.
		lastTime=System.currentTimeMillis() ;
		
		while (true) {
			
			// four updates per frame
			if(!game.paused)
			game.update();
			if(!game.paused)
			game.update();
					if(!game.paused)
					game.update();
					
						if(!game.paused)
						game.update();
			
			
			
		
			// Busy-yields rather than sleeping, so the loop keeps the CPU while it waits.
			do
			{
				yieldCpu();
			}
			while(System.currentTimeMillis()-lastTime<17) ;

			
			slack=0  ;
			
			// carry the overrun into the next frame only while a game is running
			if(game.playing&&!game.gameOver&&!game.titleShown)
			slack=System.currentTimeMillis()-lastTime-17 ;
			
			
			// drop overruns above 50 ms
			if(slack>50)
			slack=0 ;
			
			// Backdating the start by the slack shortens the next wait, e.g. a 22 ms frame gives
			// slack 5 and the next wait is 12 ms.
			lastTime=System.currentTimeMillis()-slack ;
		}
	}
	
	
}
