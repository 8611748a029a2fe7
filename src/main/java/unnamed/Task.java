package unnamed;

/**
 * One step of work that WorkerThread calls over and over.
 */
public interface Task {

	/**
	 * Each call does one step; any state kept between calls lives in the implementer.
	 */
	public void tick();
	
}
