/*
 * Runs a block-clearing game on a MIDP Canvas. Coloured blocks fill a preview row and the board
 * rises one row per tick; the player moves a cursor and fires to remove same-coloured groups of
 * three or more, and loses when a block reaches the top row. paint does one-time setup on its
 * first call. After that it draws the start, pause, game-over or play screen from the static
 * playing and gameOver flags and paused. startGame writes board and nextPieces, so the first paint
 * must have run.
 */
package unnamed;

import crumble.crumble_2;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlockCanvas extends Canvas implements Task
{
	public Display display;
	public crumble_2 midlet;

	/**
	 * Counts passes of tick's wait loop; every third pass repaints and waits 1 ms.
	 */
	private int frameCounter;
	
	/**
	 * Set on press and cleared on release, so a key that is held down moves the cursor or fires
	 * only once.
	 */
	private boolean upKeyHeld;
	private boolean downKeyHeld;
	private boolean leftKeyHeld;
	private boolean rightKeyHeld;
	private boolean fireKeyHeld;
	
	public static boolean playing;
	public static boolean gameOver;
	public Random random;
	public boolean initialized;
	
	/**
	 * Equals blocksCleared/30+1; it multiplies the score for each cleared block and shortens
	 * dropDelay.
	 */
	private int level;
	
	private int cursorColumn;
	private int cursorRow;
	
	/**
	 * Milliseconds between rises: 8100 at the start, then recomputed for each cleared block.
	 */
	private long dropDelay;
	
	public int blocksCleared;
	
	public Font font;
	
	/**
	 * True when the platform does not double-buffer; paint then draws into offscreenImage and
	 * copies it to the screen at the end.
	 */
	public boolean needsOffscreen;
	public Image offscreenImage;
	public Graphics offscreenGraphics;
	
	private int score;
	
	public long lastTick;
	
	private boolean startHelpShown;
	
	// 10 columns by 17 rows; 99 marks an empty cell
	private int[] board;
	private int[] nextPieces;
	
	public boolean pauseHelpShown;
	
	private int cellWidth;
	private int cellHeight;
	
	private int boardHeight;
	
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public boolean paused;
	
	private int spawnLimit;
	private int scaledWidth;
	private int scaledHeight;
	
	/**
	 * Only stores the display and the MIDlet; sizes and arrays wait for the first paint, where the
	 * clip size is known. playing is static, so this reset applies to every instance.
	 */
	public BlockCanvas(crumble_2 midlet)
	{
		display=Display.getDisplay(midlet);
		this.midlet=midlet;
		initialized=false;
		playing=false;
		needsOffscreen=false;
	}
	
	public void show()
	{
		display.setCurrent(this);
		repaint();
	}

	public void paint(Graphics graphics) 
	{
		Graphics originalGraphics=null;
		
		if(initialized==false)
		{
			if(isDoubleBuffered()==false) needsOffscreen=true;
			
			pauseHelpShown=false;
			startHelpShown=false;
			
			font=graphics.getFont();
			
			clipX=graphics.getClipX();
			clipY=graphics.getClipY();
			clipWidth=graphics.getClipWidth();
			clipHeight=graphics.getClipHeight();
			
			screenWidth=clipWidth;
			screenHeight=clipHeight;
			
			font=Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL);
			graphics.setFont(font);
			
			// Indices 0-169 are the play area; tick also reads 170-179 when shifting rows up, and
			// startGame clears those.
			board=new int[190];
			nextPieces=new int[20];
			
			cellWidth=clipWidth/10;
			// Room is left for one text line plus 2 pixels, split over 18 rows. For a 176x208 clip
			// with a 13-pixel font, cellWidth is 17 and cellHeight is (208-13-2)/18 = 10, so
			// boardHeight is 180.
			cellHeight=(clipHeight-font.getHeight()-2)/18;
			
			boardHeight=cellHeight*18;
			
			spawnLimit=scale(31860, clipWidth*clipHeight, 4)+1;
			
			startHelpShown=false;
			
			scaledWidth=scale(clipWidth, 180, 10);
			scaledHeight=scale(clipHeight, 177, 10);
			
			if(needsOffscreen==true)
			{
				offscreenImage=Image.createImage(clipWidth, clipHeight);
				offscreenGraphics=offscreenImage.getGraphics();
			}
			
			random=new Random(System.currentTimeMillis());
			
			for(int i=0; i<10; i++) nextPieces[i]=nextRandom(4);
			
			paused=false;
			pauseHelpShown=false;
			// The first paint only sets things up and draws nothing; drawing starts with the next
			// repaint.
			initialized=true;
		}
		else
		{
			if(needsOffscreen==true)
			{
				originalGraphics=graphics;
				graphics=offscreenImage.getGraphics();
				graphics.setFont(font);
			}
			graphics.setFont(font);
			
			if(playing==false && gameOver==false && paused==false)
			{
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, clipWidth, clipHeight);
				graphics.setColor(0x000000);
				
				// The first time the start screen is due, the help alert takes the display
				// instead; the title and prompt are drawn on the following paint.
				if(startHelpShown==false)
				{
					AboutBreakDown.show(Display.getDisplay(midlet));
					startHelpShown=true;
				}
				else
				{
					graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL));
					font=Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
					graphics.drawString("Break Down", clipWidth/2-font.stringWidth("Break Down")/2, font.getHeight()*1, clipX|clipY);
					graphics.drawString("New Game To Start.", clipWidth/2-font.stringWidth("New Game To Start.")/2, clipHeight-clipHeight/5, clipX|clipY);
				}
			}
			
			if(paused==true)
			{
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, clipWidth, clipHeight);
				graphics.setColor(0x000000);
				graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL));
				font=Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
				
				
				// Same pattern as the start screen: the help alert appears the first time, and the
				// pause text appears after that.
				if(pauseHelpShown==false)
				{
					AboutBreakDown.show(Display.getDisplay(midlet));
					pauseHelpShown=true;
				}
				else
				{
					graphics.drawString("Break Down", clipWidth/2-font.stringWidth("Break Down")/2, font.getHeight()*1, clipX|clipY);
					graphics.drawString("Go to Continue.", clipWidth/2-font.stringWidth("Go To Continue.")/2, clipHeight-clipHeight/5, clipX|clipY);
				}
			}
			
			if(gameOver==true)
			{
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, clipWidth, clipHeight);
				graphics.setColor(0x000000);
				graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL));
				font=Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
				
				graphics.drawString("Break Down", clipWidth/2-font.stringWidth("Break Down")/2, font.getHeight()*1, clipX|clipY);
				graphics.drawString("Your Score: "+score, clipWidth/2-font.stringWidth("Your Score: "+score)/2, font.getHeight()*2, clipX|clipY);
				graphics.drawString("New Game To Restart", clipWidth/2-font.stringWidth("New Game To Restart")/2, font.getHeight()*3, clipX|clipY);
			}
			
			if(playing==true && paused==false)
			{
				graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL));
				font=Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
				graphics.setColor(0x000000);
				// Black play area, a grey band for the preview row at row 17, and a white status
				// strip below boardHeight.
				graphics.fillRect(0, 0, clipWidth, boardHeight);
				
				graphics.setColor(0x888888);
				graphics.fillRect(0, cellHeight*17, clipWidth, cellHeight);
				
				graphics.setColor(0xffffff);
				graphics.fillRect(0, boardHeight, clipWidth, clipHeight-boardHeight);
				
				for(int x=0; x<10; x++)
				{
					for(int y=0; y<17; y++)
					{
						if(board[x+y*10]!=99) drawCell(x, y, board[x+y*10], graphics);
					}
				}
				
				graphics.setColor(0x000000);
				
				graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL));
				font=Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
				graphics.drawString("Level:"+level, 0, clipHeight-font.getHeight(), clipX|clipY);
				graphics.drawString("Score:"+score, clipWidth-font.stringWidth("Score:     "+score), clipHeight-font.getHeight(), clipX|clipY);
				
				for(int i=0; i<10; i++)
				{
					if(nextPieces[i]!=99) drawInsetCell(i, 17, nextPieces[i], graphics);
				}
				
				graphics.setColor(0xffffff);
				graphics.drawRect(cursorColumn*cellWidth, cursorRow*cellHeight, cellWidth, cellHeight);
			}
			
			graphics.setFont(font);
			// Copies the finished frame to the screen in one step when drawing went to the
			// off-screen buffer.
			if(needsOffscreen==true) originalGraphics.drawImage(offscreenImage, 0, 0, clipX|clipY);
		}
	}
	
	private void drawCell(int x, int y, int type, Graphics graphics)
	{
		// Only types 0-3, which nextRandom(4) produces, and 9 set a colour; any other value keeps
		// the colour already set.
		if(type==1) graphics.setColor(0xdd3333);
		if(type==0) graphics.setColor(0x3333dd);
		if(type==3) graphics.setColor(0x14ff14);
		if(type==2) graphics.setColor(0xe4900f);
		if(type==9) graphics.setColor(0xa2423f);
		
		graphics.fillRect(x*cellWidth, y*cellHeight, cellWidth, cellHeight);
	}
	
	private void drawInsetCell(int x, int y, int type, Graphics graphics)
	{
		if(type==1) graphics.setColor(0xdd3333);
		if(type==0) graphics.setColor(0x3333dd);
		if(type==3) graphics.setColor(0x14ff14);
		if(type==2) graphics.setColor(0xe4900f);
		if(type==9) graphics.setColor(0xa2423f);
		
		graphics.fillRect(x*cellWidth+1, y*cellHeight+1, cellWidth-2, cellHeight-2);
	}
	
	public void tick()
	{
		// lastTick marks the start of this rise interval, which the wait loop below measures.
		lastTick=System.currentTimeMillis();
		repaint();
		
		if(playing==true && paused==false)
		{
			boolean over=false;
			// A block anywhere in the top row (indices 0-9) ends the game before the board can
			// rise again.
			for(int i=0; i<10; i++)
			{
				if(board[i]!=99)
				{
					over=true;
					gameOver=true;
					playing=false;
					midlet.showNewGameCommand();
				}
			}
			if(over==false)
			{
				// push every row up and bring in the waiting row at the bottom
				for(int i=0; i<170; i++) board[i]=board[i+10];
				// After the copy, board[i] holds what was board[i+10]. The preview then lands in
				// 160-169, the bottom play row, and its slots are emptied for refilling.
				for(int i=0; i<10; i++) board[170+i-10]=nextPieces[i];
				for(int i=0; i<10; i++) nextPieces[i]=99;
			}
		}
		
		// Keeps looping until dropDelay has passed while a game is running; when no game is
		// running, tick stays here until one starts.
		while(System.currentTimeMillis()-lastTick<dropDelay || playing==false)
		{
			if(playing==true && paused==false)
			{
				// fill the waiting row gradually over the drop delay
				for(int i=0; i<10; i++)
				{
					// Slot i fills once more than i*(dropDelay/10) ms have passed; with dropDelay
					// 8100, slot 3 fills after 2430 ms.
					if(System.currentTimeMillis()-lastTick>i*(dropDelay/10) && nextPieces[i]==99) nextPieces[i]=nextRandom(4);
				}
			}
			synchronized(this)
			{
				try
				{
					if(frameCounter==2)
					{
						frameCounter=0;
						repaint();
						this.wait(1);
					}
					else
					{
						frameCounter++;
					}
				}
				catch(Exception e){}
			}
		}
	}
	
    public void keyReleased(int keyCode)
    {
    	// Releases are ignored outside play, so a flag that was set when the game ended stays set
    	// until startGame clears it.
    	if(playing==true && gameOver==false)
    	{
			// game controls
			// right
			if(keyCode==-4 || keyCode==RIGHT || keyCode==KEY_NUM6)
			{
				rightKeyHeld=false;
			}
			// left
			if(keyCode==-3 || keyCode==LEFT || keyCode==KEY_NUM4)
			{
				leftKeyHeld=false;
			}
			// up
			if(keyCode==-1 || keyCode==KEY_NUM2 || keyCode==UP)
			{
				upKeyHeld=false;
			}
			// down
			if(keyCode==-2 || keyCode==KEY_NUM8 || keyCode==DOWN)
			{
				downKeyHeld=false;
			}
			
			// fire
			if(keyCode==-5 || keyCode==FIRE || keyCode==KEY_NUM5)
			{
				fireKeyHeld=false;
			}
    	}
    }
    
    public void keyPressed(int keyCode)
    {
    	if(playing==true && gameOver==false && paused==false)
    	{
			// game controls
			// right
    		if(rightKeyHeld==false && (keyCode==-4 || keyCode==RIGHT || keyCode==KEY_NUM6))
			{
				cursorColumn++;
				if(cursorColumn>9) cursorColumn=9;
				rightKeyHeld=true;
			}
    		
			// left
    		if(leftKeyHeld==false && (keyCode==-3 || keyCode==LEFT || keyCode==KEY_NUM4))
			{
				cursorColumn--;
				if(cursorColumn<0) cursorColumn=0;
				leftKeyHeld=true;
			}
    		
			// up
    		if(upKeyHeld==false && (keyCode==-1 || keyCode==KEY_NUM2 || keyCode==UP))
			{
				cursorRow--;
				if(cursorRow<0) cursorRow=0;
				upKeyHeld=true;
			}
    		
			// down
    		if(downKeyHeld==false && (keyCode==-2 || keyCode==KEY_NUM8 || keyCode==DOWN))
			{
				cursorRow++;
				if(cursorRow>16) cursorRow=16;
				downKeyHeld=true;
			}
			
			// fire
    		if(fireKeyHeld==false && (keyCode==-5 || keyCode==FIRE || keyCode==KEY_NUM5))
			{
	    		clearGroup(cursorColumn, cursorRow);
				fireKeyHeld=true;
			}
    	}
    }
    
	// Flood-fills the same-coloured group under the cursor and removes it when it has at least 3 cells
	private void clearGroup(int xc, int yc)
	{
		// 50 matches no block type. On an empty cell the seed is therefore not added, count stays
		// 0 and nothing is cleared.
		int type=50;
		// The group list holds all 170 play cells.
		int[] group=new int[170];
		int count=0;
		int shift=0;
		if(board[cursorColumn+cursorRow*10]!=99)
		{
			group[0]=cursorColumn+cursorRow*10;
			count++;
			type=board[cursorColumn+cursorRow*10];
		}
		// Breadth-first search: shift walks the list while new matching neighbours are appended.
		// Each neighbour is checked against the list first, so none is added twice.
		while(count>shift)
		{
			if(group[shift]+10<170)
			{
				boolean found=false;
				for(int i=0; i<count; i++) if(group[i]==group[shift]+10) found=true;
				if(found==false && board[group[shift]+10]==type)
				{
					group[count]=group[shift]+10;
					count++;
				}
			}
			if(group[shift]-10>=0)
			{
				boolean found=false;
				for(int i=0; i<count; i++) if(group[i]==group[shift]-10) found=true;
				if(found==false && board[group[shift]-10]==type)
				{
					group[count]=group[shift]-10;
					count++;
				}
			}
			// Keeps the right neighbour in the same row: for cell 19, 20/10 is 2 but 19/10 is 1,
			// so there is no wrap to the next row.
			if((group[shift]+1)/10==group[shift]/10)
			{
				boolean found=false;
				for(int i=0; i<count; i++) if(group[i]==group[shift]+1) found=true;
				if(found==false && board[group[shift]+1]==type)
				{
					group[count]=group[shift]+1;
					count++;
				}
			}
			if(group[shift]>0 && (group[shift]-1)/10==group[shift]/10)
			{
				boolean found=false;
				for(int i=0; i<count; i++) if(group[i]==group[shift]-1) found=true;
				if(found==false && board[group[shift]-1]==type)
				{
					group[count]=group[shift]-1;
					count++;
				}
			}
			shift++;
		}
		if(count>2)
		{
			for(int i=0; i<count; i++)
			{
				board[group[i]]=99;
				// Level is recomputed for each cell, so a group can change the rate partway
				// through a clear. With 28 blocks already cleared, removing 3 scores 25, 25 and
				// then 50.
				score+=25*level;
				blocksCleared++;
				level=blocksCleared/30+1;
				// For example, level 2 gives 7000-600+1000 = 7400 ms; from level 24 on, the clamp
				// holds it at 1000 ms.
				dropDelay=7000-level*300;
				if(dropDelay<0) dropDelay=0;
				dropDelay+=1000;
			}
			// let blocks fall into the emptied cells
			for(int drop=0; drop<16; drop++)
			{
				// Scanning up from the bottom moves the whole stack above a gap down one row per
				// pass; 16 passes are enough for a drop across all 17 rows.
				for(int x=169; x>=10; x--)
				{
					if(board[x]==99)
					{
						board[x]=board[x-10];
						board[x-10]=99;
					}
				}
			}
				// close empty columns towards the centre
				for(int x=0; x<5; x++)
				{
					int fail=0;
					for(int y=0; y<17; y++) if(board[x+y*10]==99) fail++;
					// In the left half, a column with all 17 cells empty has every column to its
					// left shifted right one place, leaving column 0 empty. The right half mirrors
					// this, emptying column 9.
					if(fail==17)
					{
						for(int i=x; i>0; i--)
						{
							for(int y=0; y<17; y++)
							{
								board[i+y*10]=board[i+y*10-1];
								board[i+y*10-1]=99;
							}
						}
					}
				}
				for(int x=9; x>4; x--)
				{
					int fail=0;
					for(int y=0; y<17; y++) if(board[x+y*10]==99) fail++;
					if(fail==17)
					{
						for(int i=x; i<9; i++)
						{
							for(int y=0; y<17; y++)
							{
								board[i+y*10]=board[i+y*10+1];
								board[i+y*10+1]=99;
							}
						}
					}
				}
			
		}
	}
	
	public void startGame()
	{
		frameCounter=0;
		level=1;
		score=0;
		blocksCleared=0;
		dropDelay=8100;
		// Clears 0-179, which also empties the row beyond the play area that tick's shift reads.
		for(int i=0; i<180; i++) board[i]=99;
		cursorColumn=0;
		cursorRow=16;
		for(int i=0; i<10; i++) nextPieces[i]=nextRandom(4);
		upKeyHeld=false;
		downKeyHeld=false;
		leftKeyHeld=false;
		rightKeyHeld=false;
		fireKeyHeld=false;
		midlet.showPauseCommand();
		gameOver=false;
		playing=true;
	}
	
	// Fixed-point value/divisor*multiplier
	private int scale(int lvalue, int ldivisor, int lmul)
	{
		// lvalue*10000 must fit in an int. For example, scale(176, 180, 10) gives 1760000/180 =
		// 9777, times 10 is 97770, and divided by 10000 is 9.
		return lvalue*10000/ldivisor*lmul/10000;
	}
	
	public int nextRandom(int range)
	{
		int ret=0;
		// nextInt()%range can be negative, so range is added to map the result into 0..range-1;
		// for range 4, -3 becomes 1.
		ret=random.nextInt()%range;
		if(ret<0) ret+=range;
		return ret;
	}
}
