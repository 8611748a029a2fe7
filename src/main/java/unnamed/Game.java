package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The canvas that GameLoop2 and PacedLoop drive: they read its state flags and frame delay and
 * call update() and tick().
 */
public abstract class Game extends Canvas {

	/**
	 * The loops and the MIDlets read and write these flags directly.
	 */
	public boolean paused ;
	public boolean playing ;
	public boolean gameOver ;
	public boolean titleShown ;
	public int frameDelay ;

	public abstract void update() ;

	public abstract void tick() ;
	
}
