/*
 * Builds a help alert for the Asteroids game, holding its goal and a key-by-key list of controls,
 * and makes it the current screen of the given display. Each call builds a fresh alert; nothing is
 * kept between calls.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Help screen for Asteroids
 */
public class AboutAsteroids
{
  // private constructor for static class
  private AboutAsteroids() {}

  public static void show(Display display) {
    Alert about = new Alert("About Asteroids");
	// FOREVER keeps the alert up until the user dismisses it; MIDP then returns to the screen that
	// was current when show() was called.
	about.setTimeout(Alert.FOREVER);
    
	about.setString(
	"Asteroids! Copyright (c) 2005 Example Studio All rights reserved.\n\n"+
	"Game Play\n"+
	"The object of the game is to destory the asteroids and not let them "+
	"hit your space ship. Manuever your ship to point your guns at the asteroids"+
	" and shoot them out of space. Large asteroids will break up into smaller asteroids"+
	" when hit by your laser until they are completely destroyed. When all the astoids"+
	" are destroyed you move on to another more difficult asteroid field. Look out"+
	" for the ufo.\n\n"+
	"Keys\n"+
	"Up or 2 to fire thrusters.\n"+
	"Select or 5 to toggle laser firing.\n"+
	"Left or 4 to turn your ship left.\n"+
	"Right or 6 to turn your ship right.\n"+
	"When the game is over press New Game to play again.\n"+
	"Press Exit to quit playing.\n"+
	"Press Pause to pause and view this help screen again.\n"
	);

    // Replaces whatever the display was showing, so calling this during play covers the game
    // screen.
    display.setCurrent(about);
  }

}
