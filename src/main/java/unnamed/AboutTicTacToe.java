/*
 * Shows a help alert for 3D Tic Tac Toe on the given display, explaining scoring across the three
 * boards and the cursor keys. A single static call creates, fills and shows the alert, and nothing
 * is stored between calls.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Help screen for 3D Tic Tac Toe
 */
public class AboutTicTacToe
{
  // private constructor for static class
  private AboutTicTacToe() {}

  public static void show(Display display) {
    Alert about = new Alert("About 3D Tic Tac Toe");
	// The alert stays up until the user dismisses it, and MIDP then restores the screen that was
	// current before show().
	about.setTimeout(Alert.FOREVER);
    
	about.setString(
	"3D Tic Tac Toe! Copyright (c) 2005 Example Studio All rights reserved.\n\n"+
	"Game Play\n"+
	"The object of the game is like tic tac toe, but you have 3 boards "+
	"and you play till all the boards are filled "+
	"and the one with the most 3 in a rows wins. "+
	" You can score a 3 in a row by placing your x's in a "+
	"line horizontally, vertically or diagonally on the board.  "+
	"You can also score a 3 in a row by placing x's in the same spot on "+
	"all three boards, or vertically down all three boards, or horizonally "+
	"and diagonally down all three boards.\n\n"+
	"Keys\n"+
	"Up or 2 to move the cursor up.\n"+
	"Down or 8 to move the cursor down.\n"+
	"Left or 4 to move the cursor left.\n"+
	"Right or 6 to move the cursor right.\n"+
	"Select or 5 to place an x in the spot the cursor is on.\n"+
	"When the game is over, press New Game to start another game.\n"+
	"Press Exit to quit playing.\n"+
	"Press Pause to pause and view this help screen again.\n"
	);

    // Making the alert current covers the game until the help is closed.
    display.setCurrent(about);
  }

}
