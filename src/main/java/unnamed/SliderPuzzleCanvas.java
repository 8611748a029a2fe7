/*
 * A 3x3 sliding-tile puzzle on a full-screen canvas, where each tile shows its piece of one
 * animated picture. The first paint sizes everything from its clip and allocates the board, the
 * animation arrays and the off-screen images. Later paints pick the title, pause or board screen
 * from the playing, solved and paused flags. keyPressed chooses an animation and calls newGame
 * from the title, then moves the blank and tests for a win. PaintThread calls limitFrameRate in a
 * loop, which repaints and throttles frames to one per 40 ms.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sliderPuzzle.SliderPuzzle;

/*
 * 3x3 slider puzzle whose tiles show one of three animated backgrounds.
 */
public class SliderPuzzleCanvas extends Canvas {

	/**
	 * Screen area, taken from the clip of the first paint
	 */
	public static int clipX ;
	public static int clipY ;
	public static int clipWidth ;
	public static int clipHeight ;

	public Display display ;
	
	public SliderPuzzle owner ;

	// random number generator
	public Random random ;

	/**
	 * Only the display and owner are recorded here; the board, images and random generator are
	 * created by the first paint, and newGame relies on them.
	 */
	public SliderPuzzleCanvas(SliderPuzzle owner)
	{
	    display=Display.getDisplay(owner);

	    
	    this.owner=owner ;
				
		
	    initialized=false ;
	    playing=false ;
	    
	    // This value is provisional, because the first paint overwrites it from
	    // isDoubleBuffered().
	    doubleBuffer=true ;
	    
	}
	
	/**
	 * Activates the game
	 */
	public void show() {
	    // The first paint triggered here only initializes, so visible drawing starts with the next
	    // repaint.
	    display.setCurrent(this);

	    // repaint the screen, initialize the game
	    repaint();
	  }
	
	/**
	 * Keeps track if game is initialized
	 */
	public boolean initialized ;

	public Font font ;
	private boolean titleShown ;
	public boolean pauseShown ;

	private int columns ;
	private int rows ;
	private int cellCount ;
	private int cellWidth ;
	private int cellHeight ;
	private int blankIndex ;
	/**
	 * tiles[cell] is the number of the tile in that cell. Tile n belongs at cell n, 8 marks the
	 * blank, and the puzzle is solved when tiles[i]==i for every cell.
	 */
	private int tiles[] ;

	/**
	 * Pixels the animation-0 ring grows per step: a tenth of the half-width and a tenth of the
	 * half-height.
	 */
	private int bubbleStepX ;	
	private int bubbleStepY ;	
	/**
	 * Animation 1 state with ten entries. Even indices are zigzag lines and odd indices are discs,
	 * and all of them drift down one pixel per frame.
	 */
	private int bubbleX[] ;	
	private int bubbleY[] ;	
	private int bubbleRed[] ;	
	private int bubbleGreen[] ;	
	private int bubbleBlue[] ;	
	private int bubbleSize[] ;	

	/**
	 * Animation 2 state for ten bouncing discs: position, per-axis move delay and timer, direction
	 * (0 increasing, 1 decreasing), colour and size.
	 */
	private int stripeX[] ;	
	private int stripeY[] ;	
	private int stripeDelayX[] ;	
	private int stripeDelayY[] ;	
	private int stripeTimerX[] ;	
	private int stripeTimerY[] ;	
	private int stripeDirX[] ;	
	private int stripeDirY[] ;	
	private int stripeRed[] ;	
	private int stripeGreen[] ;	
	private int stripeBlue[] ;	
	private int stripeSize[] ;	
		
	/**
	 * Chosen background: 0 for pulsing rings, 1 for falling zigzags and discs, 2 for bouncing
	 * discs.
	 */
	private int animation ;
	/**
	 * When true, paint draws into buffer and copies it to the screen in one drawImage.
	 */
	public boolean doubleBuffer ;
	 public Image buffer ;
	    public Graphics bufferGraphics ;

	/**
	 * Avoids spinning tight loop in paint
	 */
	private long lastFrameTime ;

	// background animation drawn behind the tiles
	private Image tileImage ;
	private Graphics tileGraphics ;

	/**
	 * Animation 0 frame counter, cycled through 0..9 by paint.
	 */
	private int pulseStep ;

	/**
	 * Selects the screen paint draws: the title when none is set, the pause screen while paused,
	 * and the board while playing or solved and not paused.
	 */
	public boolean paused ;
	public boolean playing ;
	public boolean solved ;
	
	
	/**
	 * Draws the game scene
	 */
	public void paint(Graphics g0) {
		int i ;
		Graphics g = null ;

		// The first paint only sets up state and draws nothing; the next repaint from
		// limitFrameRate gives the first visible frame.
		if(!initialized)
		{
		    // draw through an own buffer when the device does not double buffer
		    if (!this.isDoubleBuffered())  {
		    	doubleBuffer = true;
	    	}
	    	else
	    		doubleBuffer = false;
	    
	
		    animation=0 ;
		    pulseStep=0 ;
		    paused=false ;
		    
		    font = g0.getFont() ;
		    
			// The clip of this first paint is taken as the whole screen, and all later layout is
			// derived from it.
			clipX=g0.getClipX() ;
			clipY=g0.getClipY() ;
			clipWidth=g0.getClipWidth() ;
			clipHeight=g0.getClipHeight() ;

			// Example: a 176x208 clip gives steps of 8 and 10, so the ring at step 9 is 144x180.
			bubbleStepX=clipWidth/2/10 ;
			bubbleStepY=clipHeight/2/10 ;
			
			
			bubbleX=new int[10] ;
			bubbleY=new int[10] ;
			bubbleRed=new int[10] ;
			bubbleGreen=new int[10] ;
			bubbleBlue=new int[10] ;
			bubbleSize=new int[10] ;
			
			stripeX=new int[10] ;
			stripeY=new int[10] ;
			stripeDelayX=new int[10] ;
			stripeDelayY=new int[10] ;
			stripeTimerX=new int[10] ;
			stripeTimerY=new int[10] ;
			stripeDirX=new int[10] ;
			stripeDirY=new int[10] ;
			stripeRed=new int[10] ;
			stripeGreen=new int[10] ;
			stripeBlue=new int[10] ;
			stripeSize=new int[10] ;
			
			for(i=0;i<10;i++)
			{
				bubbleRed[i]=0 ;
				bubbleGreen[i]=0 ;
				bubbleBlue[i]=0 ;
				bubbleSize[i]=10 ;
			}
			
			g0.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
			font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
			
			
			columns=3 ;
			rows=3 ;
			cellCount=columns*rows ;
			// Integer division leaves spare edge pixels outside the grid; for example, 176/3 gives
			// 58-pixel cells covering 174 pixels.
			cellWidth=clipWidth/columns ;
			cellHeight=clipHeight/rows ;
			
			
			tiles=new int[cellCount] ;
			
			// Each frame the animation is drawn into this full-screen picture, and each cell shows
			// one ninth of it.
			tileImage=Image.createImage(clipWidth, clipHeight);
			tileGraphics=tileImage.getGraphics() ;
			
		    if (doubleBuffer) {
			      buffer = Image.createImage(clipWidth,clipHeight );
			      bufferGraphics = buffer.getGraphics();
			    }			
		    
		    
			// Seeded from the clock, so each run shuffles differently.
			random = new Random(System.currentTimeMillis());
		    

		    playing=false ;
		    solved=false ;
			initialized=true ;		    
		}
		else
		{
		    if(doubleBuffer)
		    {
		    // g keeps the screen's Graphics so the finished buffer can be copied onto it at the
		    // end of the frame.
		    g=g0 ;
			g0 = buffer.getGraphics();			
		    }
			g0.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
			font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);

			
			
			//draw title
			if(!playing&&!solved&&!paused)
			{
				g0.setColor(0xFFFFFFFF);
				g0.fillRect(0,0,clipWidth,clipHeight) ;
				g0.setColor(0x000000);
				// On the first title frame the help alert is shown instead of the text; later
				// frames draw the title and the difficulty prompt.
				if(!titleShown)
				{
					AboutAnimatedPuzzle.show(Display.getDisplay(owner));
					titleShown=true ;
				}
				else
				{
					g0.drawString("Animated Puzzle",clipWidth/2-font.stringWidth("Animated Puzzle")/2,font.getHeight()*1,clipX|clipY);
					g0.drawString("Press 1, 2 or 3",clipWidth/2-font.stringWidth("Press 1, 2 or 3")/2,clipHeight-clipHeight/4,clipX|clipY);
					g0.drawString("for difficulty level.",clipWidth/2-font.stringWidth("for difficulty level.")/2,clipHeight-clipHeight/4+font.getHeight(),clipX|clipY);
				}
			}			

			//draw pause screen
			if(paused)
			{
				g0.setColor(0xFFFFFFFF);
				g0.fillRect(0,0,clipWidth,clipHeight) ;
				g0.setColor(0x000000);
				g0.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
				font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);					
				// Once pauseShown is set, pauses draw the continue prompt instead of opening the
				// alert.
				if(!pauseShown)
				{
					AboutAnimatedPuzzle.show(Display.getDisplay(owner));
					pauseShown=true ;
				}
				else
				{
					g0.drawString("Slider Puzzle",clipWidth/2-font.stringWidth("Slider Puzzle")/2,font.getHeight()*1,clipX|clipY);
					g0.drawString("Press Go to Continue.",clipWidth/2-font.stringWidth("Press Go to Continue.")/2,clipHeight-clipHeight/5,clipX|clipY);
				}
			}			
			
			//draw game
			if((playing||solved)&&!paused)
			{
			g0.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
			font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
			
			

			
			if(animation==0)
			{
			tileGraphics.setColor(50,100,125) ;
			tileGraphics.fillRect(0,0,clipWidth,clipHeight) ;

			// The colour darkens as the step grows, from (255,75,100) at step 0 to (165,57,73) at
			// step 9.
			tileGraphics.setColor(255-pulseStep*10,75-pulseStep*2,100-pulseStep*3);
			// Three nested outlines one pixel apart, centred on the screen. The arcs equal the
			// size, so each outline is an ellipse.
			tileGraphics.drawRoundRect(clipWidth/2-pulseStep*bubbleStepX,clipHeight/2-pulseStep*bubbleStepY,bubbleStepX*pulseStep*2,bubbleStepY*pulseStep*2,bubbleStepX*pulseStep*2,bubbleStepY*pulseStep*2);
			tileGraphics.drawRoundRect(clipWidth/2-pulseStep*bubbleStepX-1,clipHeight/2-pulseStep*bubbleStepY-1,bubbleStepX*pulseStep*2+2,bubbleStepY*pulseStep*2+2,bubbleStepX*pulseStep*2+2,bubbleStepY*pulseStep*2+2);
			tileGraphics.drawRoundRect(clipWidth/2-pulseStep*bubbleStepX-2,clipHeight/2-pulseStep*bubbleStepY-2,bubbleStepX*pulseStep*2+4,bubbleStepY*pulseStep*2+4,bubbleStepX*pulseStep*2+4,bubbleStepY*pulseStep*2+4);
			pulseStep++ ;
			// After step 9 the ring restarts from the centre.
			if(pulseStep>9)
				pulseStep=0 ;
			}
			
			if(animation==1)
			{
			tileGraphics.setColor(0,0,0) ;
			tileGraphics.fillRect(0,0,clipWidth,clipHeight) ;

			// Each even entry is four segments, clipWidth/18 wide and clipHeight/17 tall, that
			// alternate direction to form a zigzag.
			for(i=0;i<10;i+=2)
			{
			tileGraphics.setColor(bubbleRed[i],bubbleGreen[i],bubbleBlue[i]);
			{
			tileGraphics.drawLine(bubbleX[i],
	    	bubbleY[i]+0*(clipHeight/17),
	    	bubbleX[i]+clipWidth/18,
	    	bubbleY[i]+clipHeight/17+0*(clipHeight/17));
			tileGraphics.drawLine(bubbleX[i],
	    	bubbleY[i]+2*(clipHeight/17),
	    	bubbleX[i]+clipWidth/18,
	    	bubbleY[i]+clipHeight/17+2*(clipHeight/17));
			}
			tileGraphics.drawLine(bubbleX[i]+clipWidth/18,
	    	bubbleY[i]+1*(clipHeight/17),
	    	bubbleX[i],
	    	bubbleY[i]+clipHeight/17+1*(clipHeight/17));
			tileGraphics.drawLine(bubbleX[i]+clipWidth/18,
	    	bubbleY[i]+3*(clipHeight/17),
	    	bubbleX[i],
	    	bubbleY[i]+clipHeight/17+3*(clipHeight/17));
		
			// Each entry falls one pixel per frame and wraps to the top once past the bottom.
			// newGame starts entries up to 150 pixels above the screen, so they arrive staggered.
			bubbleY[i]++ ;

			if(bubbleY[i]>clipHeight)
				bubbleY[i]=0 ;
			}
			
			for(i=1;i<10;i+=2)
			{
			tileGraphics.setColor(bubbleRed[i],bubbleGreen[i],bubbleBlue[i]);
 			// A round rect whose arcs equal its size draws a filled circle.
 			tileGraphics.fillRoundRect(bubbleX[i],bubbleY[i],
			bubbleSize[i],bubbleSize[i],
			bubbleSize[i],bubbleSize[i]);
					
			bubbleY[i]++ ;

			if(bubbleY[i]>clipHeight)
				bubbleY[i]=0 ;
			}
			}

			if(animation==2)
			{
			tileGraphics.setColor(255,100,100) ;
			tileGraphics.fillRect(0,0,clipWidth,clipHeight) ;

			
			// Five movement passes run per frame. An axis moves one pixel each time its timer
			// passes its delay, which is every delay+1 passes; with delay 1 that averages about
			// 2.5 pixels per frame.
			for(int i1=0;i1<5;i1++)
			for(i=0;i<10;i++)
			{
				stripeTimerX[i]++ ;
				stripeTimerY[i]++ ;
			
			if(stripeTimerX[i]>stripeDelayX[i])
			{
			if(stripeDirX[i]==0)
				stripeX[i]++ ;
			else
				stripeX[i]-- ;
			
			// Bounce: clamp to the last position where the whole disc fits, then reverse. The < 0
			// case below mirrors this at the other edge.
			if(stripeX[i]>clipWidth-stripeSize[i])
			{
				stripeX[i]=clipWidth-stripeSize[i] ;
				stripeDirX[i]=1 ;
			}			
			if(stripeX[i]<0)
			{
				stripeX[i]=0 ;
				stripeDirX[i]=0 ;
			}
			stripeTimerX[i]=0 ;
			}
			
			if(stripeTimerY[i]>stripeDelayY[i])
			{
			if(stripeDirY[i]==0)
				stripeY[i]++ ;
			else
				stripeY[i]-- ;
			
			if(stripeY[i]>clipHeight-stripeSize[i])
			{
				stripeY[i]=clipHeight-stripeSize[i] ;
				stripeDirY[i]=1 ;

			}
			if(stripeY[i]<0)
			{
				stripeY[i]=0 ;
				stripeDirY[i]=0 ;
			}
			stripeTimerY[i]=0 ;
			}
			
			
			}
			
			
			
			for(i=0;i<10;i++)
			{
			tileGraphics.setColor(stripeRed[i],stripeGreen[i],stripeBlue[i]);
 			tileGraphics.fillRoundRect(stripeX[i],stripeY[i],
			stripeSize[i],stripeSize[i],
			stripeSize[i],stripeSize[i]);
			}
			}
			
			int ti, x, y, tx, ty;
			for (y=0; y < rows; y++) {
			for (x=0; x < columns; x++) {
			ti = tiles[x + y * columns]; // Tile index
			// Calculate tile coordinates
			tx = ti - (ti / columns * columns); // Remainder
			ty = ti / columns;     // Whole number
			// Tile ti's piece lies at column ti%columns, row ti/columns of tileImage. The image is
			// shifted so that piece lands in cell (x,y), and the clip hides the rest. Example:
			// tile 4 in cell (0,0) draws the image at (-cellWidth,-cellHeight), so its centre
			// piece appears top left.
			g0.setClip(x * cellWidth, y * cellHeight, cellWidth, cellHeight);
				g0.drawImage(tileImage, 
				x * cellWidth - tx * cellWidth, 
				y * cellHeight - ty * cellHeight,
				Graphics.LEFT | Graphics.TOP
				);
			}
		}

		// restore the clipping mask				
		g0.setClip(0,0,clipWidth,clipHeight) ;
		

			g0.setColor(255, 255, 255);		
				// The blank is found by scanning for tile 8 and is painted white with a grey
				// double border, so tile 8's piece is never visible.
				blankIndex=8 ;
		for (i=0; i < cellCount; i++) {
			if(tiles[i]==8)
				blankIndex=i ;
		}
		
				ti = blankIndex; // Tile index
				// Calculate tile coordinates
				tx = ti - (ti / columns * columns); // Remainder
				ty = ti / columns;     // Whole number
		
		g0.fillRect(tx*cellWidth,ty*cellHeight,
		cellWidth,cellHeight) ;
		 g0.setColor(100,100,100);
		 g0.drawRect(tx*cellWidth,ty*cellHeight,cellWidth,cellHeight) ;
		 g0.drawRect(tx*cellWidth+1,ty*cellHeight+1,cellWidth-2,cellHeight-2) ;

		 g0.setColor(255,255,255);
		 
		 // White separators go between columns and rows only, none at the outer edges.
		 for (i=1; i < columns; i++) 
		g0.drawLine(
		i*cellWidth,
		0,
		i*cellWidth,
		clipHeight) ;
            
		for (i=1; i < rows; i++) 
			g0.drawLine(
			0,
			i*cellHeight,
			clipWidth,
			i*cellHeight) ;
		
		}
		// Copies the finished frame to the screen in one draw.
		if(doubleBuffer){
			g.drawImage(buffer,0,0,clipX|clipY);
			}

		}
			
		
		
	}

	/**
	 * Ensures game runs at about 25fps (0.04 seconds per frame)
	 */
	public void limitFrameRate() {
		
	    // repaint the screen
	    repaint();

		if(playing&&!paused&&!solved) {
		}
		
		// Waits in 1 ms steps until 40 ms have passed since the previous return. An interrupt or
		// other exception just moves on to the next wait.
		while(System.currentTimeMillis()-lastFrameTime < 40) {
	        // wait() needs the monitor of this
	        synchronized(this) {
		    try {
		        this.wait(1);
		    }
		    catch(Exception e) {
		    }
	        }
		}
		// The timestamp is taken after the wait, so time spent between calls counts toward the
		// next frame's 40 ms.
		lastFrameTime=System.currentTimeMillis();
	}

	public void keyReleased(int key) {
	}

	/**
	 * Picks the animation on the title screen, or moves the blank tile
	 * while playing. Device key codes, digit keys and game action values
	 * are all accepted.
	 * 
	 * @param key the key code
	 */
	
	public void keyPressed(int key) {
		int i;

		// The blank's cell is recomputed on every key by scanning tiles for 8.
		blankIndex=8 ;
		for (i=0; i < cellCount; i++) {
			if(tiles[i]==8)
				blankIndex=i ;
		}
		
		// While solved is set neither branch runs, so keys do nothing.
		if(!solved&&!paused&&!playing)
		{
			// On the title screen a key picks the background animation and starts a shuffled game.
			if(key==Canvas.KEY_NUM1||key==-4||key==Canvas.RIGHT)
			{
				animation=0 ;
				newGame() ;
			}
			if(key==Canvas.KEY_NUM2||key==-3||key==Canvas.LEFT)
			{
				animation=1 ;
				newGame() ;
			}
			if(key==Canvas.KEY_NUM3||key==Canvas.DOWN||key==-2)
			{
				animation=2 ;
				newGame() ;
			}
		}
		else if(!solved&&!paused&&playing)
		{
			int completed=1;

			// the select key sorts the tiles
			if(key==-5||key==Canvas.FIRE||key==Canvas.KEY_NUM5)
		{
			// Puts every tile home, so the check below reports a win on this same key.
			for (i=0; i < 9; i++) {
				tiles[i]=i ;
			}
		}
		
			if(key==-4||key==Canvas.RIGHT||key==Canvas.KEY_NUM6)
		{
			// Right swaps the blank with its right neighbour unless the blank is in the right
			// column (cells 2, 5, 8). Example: blank at 4 with tile 7 at 5 leaves tile 7 at 4 and
			// the blank at 5.
			if(blankIndex!=2&&blankIndex!=5&&blankIndex!=8)
			{
				tiles[blankIndex] = tiles[blankIndex+1] ;
				tiles[blankIndex+1] = 8 ;
			}
		}

			if(key==-3||key==Canvas.LEFT||key==Canvas.KEY_NUM4)
		{
			// Left is blocked when the blank is in the left column (cells 0, 3, 6).
			if(blankIndex!=0&&blankIndex!=3&&blankIndex!=6)
			{
				tiles[blankIndex] = tiles[blankIndex-1] ;
				tiles[blankIndex-1]=8 ;
			}
		}

			if(key==-1||key==Canvas.KEY_NUM2||key==Canvas.UP)
		{
			// Up swaps the blank with the cell three back and is blocked in the top row.
			if(blankIndex!=0&&blankIndex!=1&&blankIndex!=2)
			{
				tiles[blankIndex] = tiles[blankIndex-3] ;
				tiles[blankIndex-3] = 8 ;
			}
		}
			
			if(key==-2||key==Canvas.KEY_NUM8||key==Canvas.DOWN)
		{
			// Down swaps the blank with the cell three ahead and is blocked in the bottom row.
			if(blankIndex!=6&&blankIndex!=7&&blankIndex!=8)
			{
				tiles[blankIndex] = tiles[blankIndex+3] ;
				tiles[blankIndex+3] = 8 ;
			}
		}

			// The solved check runs after this key is applied, so the winning move ends the game.
					for (i=0; i < cellCount; i++) {
						if(tiles[i]!=i)
							completed=0 ;
					}

					if(completed==1)
					{
						// solved stops further moves and keeps the board on screen, so the owner
						// is told only once per win.
						solved=true ;
						owner.puzzleSolved() ;
					}
		}
	}

	/**
	 * Starts a new puzzle: shuffles the tiles and sets up the animations
	 */
	public void newGame() {
		int i;
	    playing=true ;
	    solved=false ;
	    
	    owner.gameStarted() ;
		for (i=0; i < cellCount; i++) {
			// Rejection sampling: if the drawn value already sits in an earlier cell, i steps back
			// so this cell is drawn again. Earlier cells hold distinct values, so at most one
			// match occurs, and the result is a permutation of 0..8.
			tiles[i] = nextRandom(cellCount);        
			// draw this tile again if it is already used
			for(int i1=0; i1 < i; i1++) {
				if(tiles[i1] == tiles[i])
					i--;
			}
			
		}
		// Only an even number of out-of-order pairs among the numbered tiles can be slid back to
		// order, so an odd count swaps two numbered tiles in the top row.
		int inversions=0 ;
		for (i=0; i < cellCount; i++) {
			for(int i1=i+1; i1 < cellCount; i1++) {
				if(tiles[i]!=8&&tiles[i1]!=8&&tiles[i]>tiles[i1])
					inversions++ ;
			}
		}
		if(inversions%2==1)
		{
			// The two swapped cells avoid the blank: normally cells 0 and 1, cells 2 and 1 when
			// the blank is at 0, and cells 0 and 2 when it is at 1. Example: a top row of 8,1,0
			// becomes 8,0,1.
			int a=tiles[0]==8 ? 2 : 0 ;
			int b=tiles[1]==8 ? 2 : 1 ;
			int swap=tiles[a] ;
			tiles[a]=tiles[b] ;
			tiles[b]=swap ;
		}
		

		
		pulseStep=0 ;

		for(i=0;i<10;i++)
		{
			// A fresh random layout is made for all three animations, whichever one was picked.
			bubbleX[i]=nextRandom(clipWidth) ;
			// Entries start anywhere from 150 pixels above the screen down to its bottom edge.
			bubbleY[i]=nextRandom(clipHeight+150)-150 ;
			bubbleRed[i]=nextRandom(254) ;		
			bubbleGreen[i]=nextRandom(254) ;		
			bubbleBlue[i]=nextRandom(254) ;		
			// Discs are 1 to 3 units of clipWidth/17. Stripes below are 1 to 5 units of
			// clipWidth/30, with delays 1..8 and start positions at least 10 pixels from the
			// edges.
			bubbleSize[i]=(nextRandom(3)+1)*(clipWidth/17) ;
			stripeX[i]=nextRandom(clipWidth-20)+10 ;
			stripeY[i]=nextRandom(clipHeight-20)+10 ;
			stripeDelayX[i]=nextRandom(8)+1 ;
			stripeDelayY[i]=nextRandom(8)+1 ;
			stripeSize[i]=(nextRandom(5)+1)*(clipWidth/30) ;
			stripeDirX[i]=nextRandom(2) ;
			stripeDirY[i]=nextRandom(2) ;
			stripeTimerY[i]=0 ;
			stripeTimerX[i]=0 ;
			stripeRed[i]=nextRandom(254) ;		
			stripeGreen[i]=nextRandom(254) ;		
			stripeBlue[i]=nextRandom(254) ;		
		}
		
		  // Restarting the frame clock makes the next limitFrameRate call wait a full 40 ms.
		  lastFrameTime = System.currentTimeMillis();

	}
	
	/**
	 * Returns a random number from 0 to upperBound-1
	 */
	public int nextRandom(int upperBound) {
	    // % keeps the sign of nextInt(), so negative results are shifted up; for example, -7 % 3
	    // is -1 and is returned as 2. upperBound must be positive, because 0 throws
	    // ArithmeticException.
	    int result = random.nextInt() % upperBound;
	    if (result<0) {
	      result += upperBound;
	    }
	    return result;
	}
	
		

}
