package unnamed;

/**
 * Drives the canvas by calling limitFrameRate() in a loop until started is cleared.
 */
public class PaintThread extends Thread {

	public PaintThread(SliderPuzzleCanvas db) {
		canvas=db ;
	}

	public volatile boolean started ;
	public SliderPuzzleCanvas canvas ;
		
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

	public void refresh()
	{	
	}	
	

	
	
	public static  void noop()
	{
	}

	public  void run()
	{
		
		while(started)
		{
			canvas.limitFrameRate() ;
		}
	}
	
}
