/*
 * Puts a help alert for the Break Down game, with its rules and controls, on the given display.
 * One static call creates, fills and shows the alert, and no state is kept.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Help screen for Break Down
 */
public class AboutBreakDown
{
  // private constructor for static class
  private AboutBreakDown() {}

  public static void show(Display display) {
    Alert about = new Alert("About Break Down");
	// With no timeout the alert is modal and waits for the user to dismiss it, after which the
	// previously current screen comes back.
	about.setTimeout(Alert.FOREVER);
    
	about.setString(
	"Break Down! Copyright (c) 2005 Example Studio All rights reserved.\n\n"+
	"Game Play\n"+
	"The object of the game is to select 3 or more of the same "+
	"color blocks to remove them from the board. "+
	"You get points for the more blocks you remove at one time.  "+
	"As the blocks are added from the bottom and stack up, "+
	"try to remove them before they reach the top."+
	" When they reach the top the game is over.\n\n"+
	"Keys\n"+
	"Select or 5 to remove 3 or more blocks at the cursor.\n"+
	"Up or 2 to move the cursor up.\n"+
	"Down or 8 to move the cursor down.\n"+
	"Left or 4 to move the cursor left.\n"+
	"Right or 6 to move the cursor right.\n"+
	"When the game is over press New Game to play again.\n"+
	"Press Exit to quit playing.\n"+
	"Press Pause to pause and view this help screen again.\n"
	);

    // Showing the alert takes over the display, so any running screen is covered until dismissal.
    display.setCurrent(about);
  }

}
