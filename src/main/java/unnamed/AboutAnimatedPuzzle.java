/*
 * Holds one static method that builds a help Alert for the sliding-tile animation puzzle and puts
 * it on the given Display. The alert gives the rules and the key mapping, and the private
 * constructor keeps the class from being instantiated.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public class AboutAnimatedPuzzle 
{

	/**
	 * Creates a new instance of AboutAnimatedPuzzle
	 */
	private AboutAnimatedPuzzle() 
	{
	}
	
	public static void show(Display display)
	{
		Alert d=new Alert("About Animated Puzzle");
		// 0xfffffffe is the int -2, the value MIDP defines as Alert.FOREVER, so the alert stays up
		// until the user dismisses it.
		d.setTimeout(0xfffffffe);
		d.setString
		("Animated Puzzle!" +
		" Copyright (c) 2005" +
		" Example Studio" +
		" All rights reserved." +

		"\n\nGame Play\n" +
		"The game is like the push tiles puzzle with numbered tiles that" +
		" you put in order.  Only this game has an animation that you must" +
		" put in order.  The animation is divided into tiles and mixed up." +
		"  The tiles surrounding the white tile can be slid into that place" +
		" to move the tiles and reaarange them.  Watch the animation to" +
		" figure out how the tiles should go. There are 3 difficulty" +
		" levels to play, when the game starts press 1, 2 or 3 to choose" +
		" your difficulty level." +

		"\n\nKeys\n" +

		"Up or 2 to move the tile above the white tile down.\n" +

		"Down or 8 to move the tile below the white tile up.\n" +

		"Left or 4 to move the tile to the left of the white tile right.\n" +

		"Right or 6 to move the tile to the right of the white tile left.\n" +

		"When the game starts press 1 or right for difficulty level 1," +
		" press 2 or left for level 2, press 3 or down for level 3.\n" +

		"Press select or 5 to solve the puzzle and end the game.\n" +

		"When the game is over press New Game to play again.\n" +

		"Press Exit to quit playing.\n" +

		"Press Pause to pause and view this help screen again.\n"

		);
		// Setting an Alert current shows it over whatever screen was current, and MIDP returns to
		// that screen once the alert is dismissed.
		display.setCurrent(d);
	}

}
