package unnamed;

/**
 * Drives the canvas by calling limitFrameRate() in a loop until started is cleared.
 */
public class PaintThread extends Thread {

	public PaintThread(SliderPuzzleCanvas canvas2) {
		canvas=canvas2 ;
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

	public void halt()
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
