/*
 * Opens a help alert for Plinth Chakra on the given display, describing how falling coloured
 * pieces are matched and which keys rotate, recolour, move and drop them. All of the work happens
 * in one static call that keeps no state.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Help screen for Plinth Chakra
 */
public class AboutPlinthChakra
{
  // private constructor for static class
  private AboutPlinthChakra() {}

  public static void show(Display display) {
    Alert about = new Alert("About Plinth Chakra");
	// A FOREVER timeout keeps the help on screen until the user dismisses it; the screen current
	// before the call is then shown again.
	about.setTimeout(Alert.FOREVER);
    
	about.setString(
	"Plinth Chakra! Copyright (c) 2005 Example Studio All rights reserved.\n\n"+
	"Game Play\n"+
	"The game is a variation of tetris and doctor mario.  You have "+
	"pieces made of colored blocks that fall down the board.  Stack "+
	"the pieces so that the colors of the blocks are next to each other."+
	"  When 3 or more blocks of the same color are next to each other, "+
	"they are removed from the board and you score depending on how "+
	"many blocks you removed.  You can rotate the pieces by pressing "+
	"up or 2.  You can also switch the colors of the blocks by pressing "+
	"select or 5.  When the blocks stack up to the top the game is over.\n\n"+
	"Keys\n"+
	"Select or 5 to cycle the colors of the piece.\n"+
	"Up or 2 to move rotate the piece.\n"+
	"Down or 8 to drop the piece faster.\n"+
	"Left or 4 to move the piece left.\n"+
	"Right or 6 to move the piece right.\n"+
	"When the game is over press New Game to play again.\n"+
	"Press Exit to quit playing.\n"+
	"Press Pause to pause and view this help screen again.\n"
	);

    // The alert replaces the current screen, so the game canvas is hidden until the help is
    // closed.
    display.setCurrent(about);
  }

}
