/*
 * Shows the Capture help text, covering its goal, lives and controls, as an alert on the given
 * display. One static call creates the alert, sets its text and makes it current, with nothing
 * stored.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Help screen for Capture
 */
public class AboutCapture
{
  // private constructor for static class
  private AboutCapture() {}

  public static void show(Display display) {
    Alert about = new Alert("About Capture");
	// Alert.FOREVER makes the alert modal: it stays until dismissed, then MIDP restores the screen
	// that was current before the call.
	about.setTimeout(Alert.FOREVER);
    
	about.setString(
	"Capture! Copyright (c) 2005 Example Studio All rights reserved.\n\n"+
	"Game Play\n"+
	"The object of the game is to fill in 80% of the board, or capture all the bugs "+
	"each round.  You move an arrow to draw a line from one wall to the other."+
	"  When a line is completed the area enclosed is captured.  "+
	"Enclose 80% of the board to go to the next level.  "+
	"You can also capture the bugs that bounce around the board by "+
	"enclosing them in the captured area.  Do not let the bugs hit your line "+
	"before it is completed or you lose a life.  "+
	"You gain a life for each bug you capture.\n\n"+
	"Keys\n"+
	"Up or 2 to move the cursor up.\n"+
	"Down or 8 to move the cursor down.\n"+
	"Left or 4 to move the cursor left.\n"+
	"Right or 6 to move the cursor right.\n"+
	"When the game is over press New Game to play again.\n"+
	"Press Exit to quit playing.\n"+
	"Press Pause to pause and view this help screen again.\n"
	);

    // Becomes the current screen at once, hiding the game canvas while the help is open.
    display.setCurrent(about);
  }

}
