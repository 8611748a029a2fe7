/*
 * Holds one static method that shows a help Alert for the darts game on the Display it is given.
 * The alert explains turns, target scoring and the select-to-throw control. The 20, 10 or 0 point
 * scoring is only described in the text; this class computes nothing. The private constructor
 * prevents instances.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public class AboutDarts 
{

	/**
	 * Creates a new instance of AboutDarts
	 */
	private AboutDarts() 
	{
	}
	
	public static void show(Display display)
	{
		Alert d=new Alert("About Darts");
		// As an int, 0xfffffffe is -2, MIDP's Alert.FOREVER, so the text stays until it is
		// dismissed rather than timing out.
		d.setTimeout(0xfffffffe);
		d.setString
		("DARTS!" +
		" Copyright (c) 2005" +
		" Example Studio" +
		" All rights reserved." +

		"\n\nGame Play\n" +
		"The object of the game is to throw your dart in the specified" +
		" area.  You will have 3 throws, each time a number is specified" +
		" beside the words 'target'.  The objective is to throw in that" +
		" area with this dart.  On the next throw another number will" +
		" appear beside the target prompt; and you should aim for that" +
		" area.  Hitting inside the numbered area gives you 20 points," +
		" hitting the area on either side gives you 10 points, not" +
		" hitting in the area or an area beside it gives you 0 points.  To" +
		" throw your dart, there will be a vertical recticle moving up and" +
		" down the dart board. When the recticle is at the point you want" +
		" to throw the dart vertically, hit the select or 5 button.  Then" +
		" a horizontal rectical will move left and right across the dart" +
		" board. When the rectice is at the point you want to throw the" +
		" dart horizontally press the select or 5 button.  A red dart will" +
		" appear where you threw it.  After your 3 turns the opponent will" +
		" throw three darts which will be the blue darts on the board." +
		"  The winner is the one with the most points." +

		"\n\nKeys\n" +

		"Select or 5 to throw dart at the point of the recticle.\n" +

		"When the game is over, press New Game to start another game.\n" +

		"Press Exit to quit playing\n" +

		"Press Pause to pause and view this help screen again.\n"

		);
		// After the alert is dismissed, the display goes back to the screen that was current
		// before this call.
		display.setCurrent(d);
	}

}
