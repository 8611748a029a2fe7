/*
 * Runs task.tick() back to back on its own thread with no pause; startOnce skips start() while
 * started is set.
 */
package unnamed;

public class WorkerThread extends Thread {

	public WorkerThread(Task task2) {
		task=task2 ;
	}

	public boolean started ;
	public Task task ;
		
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
		
		while(true)
		{
			task.tick() ;
		}
	}
	
}
