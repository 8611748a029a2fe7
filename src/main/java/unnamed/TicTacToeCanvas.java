/*
 * Runs a one-player 3D tic-tac-toe game on a MIDP canvas: the user places X marks on a 27-cell
 * cube and the code answers each one with an O. Cells live in board at index level*9 + row*3 +
 * column, and paint draws the three 3x3 levels as a staircase, each level one cell further right
 * and ten pixels further down than the one above. A key press either moves cursor or places an X;
 * placing one runs computerMove, which tries in turn to complete an O line, block an X line, take
 * a centre cell or pick a random empty cell, and then updateScores recounts every completed line
 * for both sides. The first paint must happen before newGame or any key press, because it
 * allocates board, sizes the cells and creates the offscreen buffer. The game is marked ended only
 * when all 27 cells are filled, and paint reads playing, gameEnded and showPaused to choose
 * between the title, pause and board screens.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ttt.ttt_2;

/*
 * 3D Tic Tac Toe
 */

public class TicTacToeCanvas extends Canvas {
	/**
	 * Clip rectangle captured on the first paint and reused for every later fill and layout; the
	 * fields are static, so all instances of the canvas share these values.
	 */
	public static int clipX, clipY,clipWidth,clipHeight;
	public Display display;
	/**
	 * The MIDlet that owns this canvas; used to reach its Display and to call its
	 * showNewGameCommand and showPauseCommand.
	 */
	public ttt_2 game;
	public Random random;
	/**
	 * turnDone is set by whichever computer-move step places an O, so the later steps are skipped;
	 * initialized separates the one-time setup paint from the drawing paints.
	 */
	public boolean turnDone, initialized;
	public Font font;
	private boolean splashShown;
	/**
	 * continueShown lets the pause help screen appear once; offscreen is true when the platform
	 * does not double buffer, and paint then draws into bufferImage and copies it to the screen.
	 */
	public boolean continueShown, offscreen;
	public Image bufferImage;
	public Graphics bufferGraphics;
	/**
	 * Cell size in pixels, set on the first paint; xWins and oWins hold each side's number of
	 * completed lines as recounted by updateScores; cursor is the selected board index, kept
	 * within 0 to 26.
	 */
	public int cellWidth,cellHeight,xWins,oWins,cursor;
	/**
	 * Written by checkBoardFull; true when none of the 27 cells is empty.
	 */
	private boolean boardFull;
	/**
	 * These pick the screen paint draws: the title when none is set, the pause screen when
	 * showPaused is set, and the board when playing or gameEnded is set and the game is not
	 * paused.
	 */
	public boolean showPaused,playing,gameEnded;
	public long frameTime;
	/**
	 * Cube cells at index level*9 + row*3 + column: 0 is empty, 1 is the user's X, 2 is the
	 * computer's O. Only indexes 0 to 26 are read or written.
	 */
	public int board[];

	/**
	 * Stores only references and flags; board, fonts and cell sizes are set up in the first paint,
	 * where the clip size is read.
	 */
	public TicTacToeCanvas(ttt_2 tttMID) {
		display = Display.getDisplay(tttMID);
		game = tttMID;
		initialized = false;
		playing = false;
		offscreen = true;
	}
	/* Display canvas on screen */
	public void show() {
		display.setCurrent(this);
		repaint();
	}

	/* Repaint board and items in offscreen buffer */
	public void paint(Graphics g) {
		Graphics realg=null;
		int x1,y1;
		// The first paint draws nothing. It records the clip, sizes the cells, allocates board
		// and, when needed, the offscreen image, and the next repaint does the drawing.
		if (!initialized) {
			// Platforms that already double buffer draw straight to g. Otherwise each frame is
			// composed in an image of the clip size and copied to the screen with one drawImage.
			if (this.isDoubleBuffered() == false) {
				offscreen = true;
			} else {
				offscreen = false;
			}
			showPaused = false;
			font = g.getFont();
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();

			// Allocated here and not in the constructor, so newGame and keyPressed rely on one
			// paint having already run.
			board = new int[28];
			// The staircase spans five cell widths (three columns plus one cell of shift for each
			// lower level) and nine cell heights (three rows per level), with 40 pixels held back
			// for margins and gaps. Example: a 240x320 clip gives cellWidth (240-40)/5 = 40 and
			// cellHeight (320-40)/9 = 31, because integer division drops the remainder.
			cellWidth = (clipWidth-40) / 5;
			cellHeight = (clipHeight-40) / 9;
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));
			font = Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_SMALL);
			// The mutable image matches the clip size, so anything drawn into it lines up with the
			// screen when it is copied at origin (0, 0).
			if (offscreen == true) {
				bufferImage = Image.createImage(clipWidth, clipHeight);
				bufferGraphics = bufferImage.getGraphics();
			}


			// Seeded from the clock so that each run gives takeRandom a different sequence.
			random = new Random(System.currentTimeMillis());
			playing = false;
			gameEnded = false;
			// This branch runs once per canvas, because the flag is set at its end and never
			// cleared here.
			initialized = true;
		} else { // end of initialize
			// realg keeps the screen context for the final copy, and g is redirected into the
			// buffer for all of the drawing below.
			if (offscreen)
			{
				realg = g;
				g = bufferImage.getGraphics();
			}
			
			// In offscreen mode the buffer's Graphics is fetched fresh on each paint, so the small
			// monospace font chosen at setup is applied again before any text is drawn.
			g.setFont(font);
			// Title screen: no game is in progress, none has finished and the game is not paused.
			if (!playing && !gameEnded && !showPaused) {
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				font = Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setColor(0xffffff);
				g.fillRect(0, 0, clipWidth, clipHeight);
				g.setColor(0);
				// The help screen is shown once; later paints draw the title and prompt instead.
				if(!splashShown) {
					// The help screen receives the MIDlet's Display and not this Graphics, so on
					// this paint only the white background is drawn into g.
					AboutTicTacToe.show(Display.getDisplay(game));
					splashShown=true;
				}
				else {
				g.drawString("3D Tic Tac Toe", clipWidth/2 -
						font.stringWidth("3D Tic Tac Toe")/2, (font.getHeight()*1), 
						clipX | clipY);
				g.drawString("New Game To Start.", clipWidth/2
						- font.stringWidth("New Game To Start.")/2,
						clipHeight-(clipHeight/5), clipX | clipY);
				}
			} // end if not playing
			// Pause takes priority over the board, because the board branch below also requires
			// !showPaused; a paused game therefore shows only this screen.
			if (showPaused) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, clipWidth, clipHeight);
				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));

				font = Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL);
				// Same once-only help screen for the paused state, tracked separately by
				// continueShown.
				if(!continueShown) {
					AboutTicTacToe.show(Display.getDisplay(game));
					continueShown=true;
				}
				else {
				g.drawString("3D Tic Tac Toe", clipWidth/2 -
						font.stringWidth("3D Tic Tac Toe")/2, (font.getHeight()*1), 
						clipX | clipY);
				g.drawString("Go to Continue.", clipWidth/2 -
						font.stringWidth("Go to Continue.")/2,
						clipHeight-(clipHeight/5), clipX | clipY);
				}
			} // end if paused
			// Board screen, kept after the game ends so the final position and scores stay
			// visible.
			if ((playing || gameEnded) && !showPaused) {
				g.setColor(100,125,200);
				g.fillRect(0,0, clipWidth, clipHeight);
				g.setColor(125,200,100);

				// Each cell gets an outer rectangle plus one inset by a pixel on every side, which
				// gives a two-pixel border. Level 1 starts at (10, 10).
				for(y1=0;y1<3;++y1)
				{
					for(x1=0;x1<3;++x1)
					{
						g.drawRect(10 + (cellWidth*x1), 10 + (cellHeight*y1), 
								cellWidth, cellHeight);
					}
					for(x1=0;x1<3;++x1)
					{
						g.drawRect(11 + (cellWidth*x1), 11 + (cellHeight*y1), 
								cellWidth-2, cellHeight-2);
					}
				}
//                2nd Level
				for(y1=0;y1<3;++y1)
				{
					// Level 2 uses rows 3 to 5 and sits one cell right and 10 pixels lower than
					// level 1. drawCross, drawCircle and the cursor use the same offsets.
					for(x1=0;x1<3;++x1)
					{
						g.drawRect(11 + cellWidth + (cellWidth*x1), 21 + (cellHeight*(y1+3)), 
								cellWidth-2, cellHeight-2);
					}
					for(x1=0;x1<3;++x1)
					{
						g.drawRect(10 + cellWidth + (cellWidth*x1), 20 + (cellHeight*(y1+3)), 
								cellWidth, cellHeight);
					}
				}
				//3rd level
				for(y1=0;y1<3;++y1)
				{
					// Level 3 uses rows 6 to 8 with a two-cell shift and a top offset of 30. In
					// the 240x320 example its last row ends at 30 + 9*31 = 309, inside the
					// 320-pixel clip.
					for(x1=0;x1<3;++x1)
					{
						g.drawRect(10 + cellWidth*2 + (cellWidth*x1), 30 + (cellHeight*(y1+6)), 
								cellWidth, cellHeight);
					}
					for(x1=0;x1<3;++x1)
					{
						g.drawRect(11 + cellWidth*2 + (cellWidth*x1), 31 + (cellHeight*(y1+6)), 
								cellWidth-2, cellHeight-2);
					}
				}
//				End Border
				//text
				g.setColor(0,0,0);
				// Scores are drawn at x = 25 + 4*cellWidth, to the right of level 1, which ends at
				// 10 + 3*cellWidth. The O line sits one font height plus 5 pixels below the X
				// line.
				g.drawString("X: "+ xWins,25 + cellWidth*4, 10+ cellHeight/2 ,
						clipX | clipY);
				g.drawString("O: "+ oWins,25 + cellWidth*4, 10+ cellHeight/2 + font.getHeight()+5 ,
						clipX | clipY);
				// x drawing
				g.setColor(200,125,100);
				// Marks are drawn after the grid so they sit on top of it. Value 1 is drawn as a
				// cross and 2 as a circle, each in its own colour.
				for(y1=0;y1<27;++y1)
					if(board[y1]==1)
						drawCross(g,y1);
				//o drawing
				g.setColor(175,200,50);
				for(x1=0;x1<27;++x1)
					if(board[x1]==2)
						drawCircle(g,x1);
				
				// cursor
				int CurY,CurX;
				// The index is split the same way as in drawCross: CurX is cursor mod 3 and CurY
				// is the absolute row 0 to 8, and the range of CurY picks the level. Example:
				// cursor 13 gives CurX 1 and CurY 4, the middle cell of level 2.
				CurX = cursor-(cursor/3)*3;
				CurY = cursor/3;
				g.setColor(0, 0, 0);
				// The cursor repeats the grid's double rectangle in black over the selected cell,
				// using the offsets of that cell's level.
				if(CurY<3)
				{
					g.drawRect(10 + (cellWidth*CurX), 10 + (cellHeight*CurY), 
							cellWidth, cellHeight);
					g.drawRect(11 + (cellWidth*CurX), 11 + (cellHeight*CurY), 
							cellWidth-2, cellHeight-2);
				}
				if(CurY>2 && CurY <6)
				{
					g.drawRect(10 + cellWidth + (cellWidth*CurX), 20 + (cellHeight*CurY), 
							cellWidth, cellHeight);
					g.drawRect(11 + cellWidth + (cellWidth*CurX), 21 + (cellHeight*CurY), 
							cellWidth-2, cellHeight-2);
				}
				if(CurY>5)
				{
					g.drawRect(10 + cellWidth*2 + (cellWidth*CurX), 30 + (cellHeight*CurY), 
							cellWidth, cellHeight);
					g.drawRect(11 + cellWidth*2 + (cellWidth*CurX), 31 + (cellHeight*CurY), 
							cellWidth-2, cellHeight-2);
				}
				
				
			} // end if playing or game ended
			// The finished frame is copied to the screen only at the end, so a partly drawn board
			// never appears.
			if(offscreen)
			{
				realg.drawImage(bufferImage, 0,0, clipX | clipY);
			}
		} // end if initialized is TRUE
	}
	
	/**
	 * Draws an X as both diagonals of cell z, each drawn twice one pixel apart horizontally for a
	 * thicker stroke. The per-level origins are (10, 10), (10 + cellWidth, 20) and (10 +
	 * 2*cellWidth, 30), the same as the grid's.
	 */
	private void drawCross(Graphics g, int z)
	{
		int crossX,crossY;
		// crossX is z mod 3 and crossY is the absolute row z / 3. For z = 14, crossX is 2 and
		// crossY is 4, so the mark lands in the right column of the middle row of level 2.
		crossX = z-(z/3)*3;
		crossY = z/3;
				if(crossY<3)
				{			
					g.drawLine(10+crossX*cellWidth,10+crossY*cellHeight ,
							10+(crossX+1)*cellWidth,10+(crossY+1)*cellHeight);
					g.drawLine(10+crossX*cellWidth,10+(crossY+1)*cellHeight,
							10+(crossX+1)*cellWidth,10+crossY*cellHeight);
					// This second pair repeats the first diagonals shifted one pixel right; the y
					// coordinates stay the same.
					g.drawLine(11+crossX*cellWidth,10+crossY*cellHeight ,
							11+(crossX+1)*cellWidth,10+(crossY+1)*cellHeight);
					g.drawLine(11+crossX*cellWidth,10+(crossY+1)*cellHeight,
							11+(crossX+1)*cellWidth,10+crossY*cellHeight);
				}
				if(crossY>2 && crossY < 6)
				{			
					g.drawLine(10+cellWidth+crossX*cellWidth,20+crossY*cellHeight ,
							10+cellWidth+(crossX+1)*cellWidth,20+(crossY+1)*cellHeight);
					g.drawLine(10+cellWidth+crossX*cellWidth,20+(crossY+1)*cellHeight,
							10+cellWidth+(crossX+1)*cellWidth,20+crossY*cellHeight);
					g.drawLine(11+cellWidth+crossX*cellWidth,20+crossY*cellHeight ,
							11+cellWidth+(crossX+1)*cellWidth,20+(crossY+1)*cellHeight);
					g.drawLine(11+cellWidth+crossX*cellWidth,20+(crossY+1)*cellHeight,
							11+cellWidth+(crossX+1)*cellWidth,20+crossY*cellHeight);
				}
				if(crossY>5)
				{			
					g.drawLine(10+cellWidth*2+crossX*cellWidth,30+crossY*cellHeight ,
							10+cellWidth*2+(crossX+1)*cellWidth,30+(crossY+1)*cellHeight);
					g.drawLine(10+cellWidth*2+crossX*cellWidth,30+(crossY+1)*cellHeight,
							10+cellWidth*2+(crossX+1)*cellWidth,30+crossY*cellHeight);
					g.drawLine(11+cellWidth*2+crossX*cellWidth,30+crossY*cellHeight ,
							11+cellWidth*2+(crossX+1)*cellWidth,30+(crossY+1)*cellHeight);
					g.drawLine(11+cellWidth*2+crossX*cellWidth,30+(crossY+1)*cellHeight,
							11+cellWidth*2+(crossX+1)*cellWidth,30+crossY*cellHeight);
				}
	}
	
	/**
	 * Draws an O in cell z as two nested ovals, using the same index split and level origins as
	 * drawCross.
	 */
	private void drawCircle(Graphics g, int z)
	{
		int crossX,crossY;
		crossX = z-(z/3)*3;
		crossY = z/3;
				if(crossY<3)
				{			
					// A round rectangle whose arc sizes equal its width and height is an oval. The
					// outer one is inset 3 pixels and is 5 smaller; the inner one is inset 4 and
					// is 7 smaller. Together they form a two-pixel ring just inside the cell
					// border.
					g.drawRoundRect(13+crossX*cellWidth,13+crossY*cellHeight ,
							cellWidth-5,cellHeight-5,cellWidth-5,cellHeight-5);
					g.drawRoundRect(14+crossX*cellWidth,14+crossY*cellHeight ,
							cellWidth-7,cellHeight-7,cellWidth-7,cellHeight-7);
				}
				if(crossY>2 && crossY < 6)
				{			
					g.drawRoundRect(13+cellWidth+crossX*cellWidth,23+crossY*cellHeight ,
							cellWidth-5,cellHeight-5,cellWidth-5,cellHeight-5);
					g.drawRoundRect(14+cellWidth+crossX*cellWidth,24+crossY*cellHeight ,
							cellWidth-7,cellHeight-7,cellWidth-7,cellHeight-7);
				}
				if(crossY>5)
				{			
					g.drawRoundRect(13+cellWidth*2+crossX*cellWidth,33+crossY*cellHeight ,
							cellWidth-5,cellHeight-5,cellWidth-5,cellHeight-5);
					g.drawRoundRect(14+cellWidth*2+crossX*cellWidth,34+crossY*cellHeight ,
							cellWidth-7,cellHeight-7,cellWidth-7,cellHeight-7);
				}
	}
	/* Repaint, then wait until at least 35 ms have passed */
	public void waitForFrame() {
		// frameTime marks when the repaint was requested. repaint only queues the request and
		// returns, so the painting can happen while the loop below waits.
		frameTime = System.currentTimeMillis();
		repaint();

		if (playing == true && showPaused == false && gameEnded == false) {
		}
		// The elapsed time is measured from frameTime, so time spent before the loop also counts
		// toward the 35 ms. The loop waits in one-millisecond slices until that much time has
		// passed.
		while (System.currentTimeMillis() - frameTime < 35) {
			if (playing == true && showPaused == false && gameEnded == false) {
			}
			// Object.wait may only be called while holding this object's monitor, which is why it
			// sits in a synchronized block. An interrupt or any other exception is ignored, and
			// the loop simply checks the clock again.
			synchronized(this) {
				try {
					wait(1);
				} catch (Exception e) {
				}
			} // end synchronized
		}
	}

	/* Called when user un-presses button/key */
	public void keyReleased(int keyCode) {

	}

	/* Called when user presses button/key */
	public void keyPressed(int keyCode) {
		// pressed records whether the user actually placed an X. Only then does the computer
		// reply, the scores get recounted and the full-cube check run.
		int pressed=0;

		// The negative codes are the other forms each branch accepts.
		if (keyCode == -5 || keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
			// An occupied cell is ignored: pressed stays 0, and neither the computer move nor the
			// scoring runs.
			if(board[cursor]==0)
			{
				board[cursor]=1;
				pressed=1;
			}
			if(pressed==1)
			{
				// computer move
				computerMove();
				// update board scores
				updateScores();
				// checkBoardFull reads the board after both the X and the reply. A full cube is
				// the only end condition here; gameEnded then keeps the board screen drawn, and
				// the MIDlet is asked to show its New Game command.
				boardFull=false;
				checkBoardFull();
				if(boardFull==true)
				{
					gameEnded=true;
					game.showNewGameCommand();
				}
			}
		}
		
		//keypad right
		if (keyCode == -4 || keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
			// The column is cursor mod 3. Right moves only from columns 0 and 1, so the cursor
			// never wraps into the next row.
			if(cursor-(cursor/3)*3<2)
				cursor+=1;
		}
		//keypad left
		if (keyCode == -3 || keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
			// Left moves only from columns 1 and 2. For example, cursor 3 (column 0) stays where
			// it is.
			if(cursor-(cursor/3)*3>0)
				cursor-=1;
		}
		//keypad up
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
			// Up and down step by 3, one row, and cross level boundaries. From 9, the top row of
			// level 2, up goes to 6, the bottom row of level 1. The limits 2 and 24 keep cursor
			// within 0 to 26.
			if(cursor>2)
				cursor-=3;
		}
		//keypad down
		if (keyCode == -2 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
			// Down is allowed below 24, so from 23 the cursor reaches 26, the last cell, and from
			// 24 it stays put.
			if(cursor<24)
				cursor+=3;
		}
	}
/*==[COMPUTER MOVE BEGIN]=======================================================*/	
	private void computerMove()
	{
		// Tries each strategy in priority order. Each one sets turnDone when it places an O, and
		// the rest are then skipped. turnDone must be reset first, because it is still true from
		// the previous move.
		turnDone=false;
		if(turnDone==false)
			tryWin();
		if(turnDone==false)
			tryBlock();
		if(turnDone==false)
			takeOpening();
		if(turnDone==false)
			takeRandom();
	}
	/**
	 * Claims the first free cell among 13 (the centre of the cube), 4 and 22 (the centres of
	 * levels 1 and 3). If all three are taken, turnDone stays false and takeRandom runs.
	 */
	private void takeOpening()
	{
		if(board[13]==0)
		{
			board[13]=2;
			turnDone=true;
		}
		if(turnDone==false)
			if(board[4]==0)
			{
				board[4]=2;
				turnDone=true;
			}
		if(turnDone==false)
			if(board[22]==0)
			{
				board[22]=2;
				turnDone=true;
			}
	}
	/**
	 * Looks for a line where O holds two cells and the third is empty, and plays O there. It scans
	 * all 49 lines of the cube: 8 in each level (3 rows, 3 columns, 2 diagonals), 9 vertical
	 * pillars, 12 diagonals across levels and 4 corner-to-corner space diagonals. Every line is
	 * checked, so when several qualify, the one checked last decides the cell.
	 */
	private void tryWin()
	{
		// check is the mark being counted, 2 for O. moveX and foundMove carry the chosen cell out
		// of the scan.
		int x1,foundMove=0,moveX=0,check=2,count=0;
		count=0;
		for(x1=0;x1<3;++x1)
			if(board[x1]==check)
				++count;
		// Two O's in a three-cell line leave one other cell, which is taken only if it is empty,
		// so a line already holding an X gives no move. Example: with O in cells 0 and 1 and cell
		// 2 empty, moveX becomes 2.
		if(count==2)
			for(x1=0;x1<3;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=3;x1<6;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=3;x1<6;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=6;x1<9;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=6;x1<9;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		// Level-1 columns step by 3 from the top row: 0,3,6 then 1,4,7 then 2,5,8.
		for(x1=0;x1<7;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<7;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=1;x1<8;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=1;x1<8;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<9;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<9;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		// Level-1 diagonals: step 4 gives 0,4,8 and step 2 gives 2,4,6.
		for(x1=0;x1<9;x1+=4)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<9;x1+=4)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<7;x1+=2)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<7;x1+=2)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		// Levels 2 and 3 repeat the same eight patterns, offset by 9 and by 18.
		count=0;
		for(x1=9;x1<12;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=9;x1<12;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=12;x1<15;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=12;x1<15;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=15;x1<18;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=15;x1<18;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=9;x1<16;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=9;x1<16;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=10;x1<17;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=10;x1<17;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=11;x1<18;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=11;x1<18;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=9;x1<18;x1+=4)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=9;x1<18;x1+=4)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=11;x1<16;x1+=2)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=11;x1<16;x1+=2)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
/*---------------*/
		count=0;
		for(x1=18;x1<21;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=18;x1<21;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=21;x1<24;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=21;x1<24;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=24;x1<27;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=24;x1<27;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=18;x1<25;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=18;x1<25;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=19;x1<26;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=19;x1<26;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=20;x1<27;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=20;x1<27;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=18;x1<27;x1+=4)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=18;x1<27;x1+=4)
				if(board[x1]==0) 	
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=20;x1<25;x1+=2)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=20;x1<25;x1+=2)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
/*----------------*/
		count=0;
		// Pillars step by 9, joining the cell at the same row and column on each level, for
		// example 4,13,22 through the centre of the cube.
		for(x1=0;x1<19;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<19;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=1;x1<20;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=1;x1<20;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<21;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<21;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=3;x1<22;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=3;x1<22;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=4;x1<23;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=4;x1<23;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=5;x1<24;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=5;x1<24;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=6;x1<25;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=6;x1<25;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=7;x1<26;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=7;x1<26;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=8;x1<27;x1+=9)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=8;x1<27;x1+=9)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
/*---------------------------*/
		count=0;
		// Diagonals across levels within one vertical plane. Steps 12 and 6 move one row per level
		// (0,12,24 stays in column 0; 6,12,18 runs the other way), and steps 10 and 8 move one
		// column per level (0,10,20 and 2,10,18).
		for(x1=0;x1<25;x1+=12)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<25;x1+=12)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=1;x1<26;x1+=12)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=1;x1<26;x1+=12)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<27;x1+=12)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<27;x1+=12)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=6;x1<19;x1+=6)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=6;x1<19;x1+=6)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=7;x1<20;x1+=6)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=7;x1<20;x1+=6)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=8;x1<21;x1+=6)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=8;x1<21;x1+=6)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=0;x1<21;x1+=10)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<21;x1+=10)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=3;x1<24;x1+=10)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=3;x1<24;x1+=10)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=6;x1<27;x1+=10)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=6;x1<27;x1+=10)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<19;x1+=8)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<19;x1+=8)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=5;x1<22;x1+=8)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=5;x1<22;x1+=8)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=8;x1<25;x1+=8)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=8;x1<25;x1+=8)
				if(board[x1]==0) 	
				{
					moveX=x1;
					foundMove=1;
				}
/*-------------------*/
		count=0;
		// Space diagonals all pass through the centre 13 and join opposite corners: 0-26, 2-24,
		// 6-20 and 8-18. The strides 13, 11, 7 and 5, with their loop bounds, visit exactly those
		// three cells each.
		for(x1=0;x1<27;x1+=13)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<27;x1+=13)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<25;x1+=11)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<25;x1+=11)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=6;x1<21;x1+=7)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=6;x1<21;x1+=7)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=8;x1<19;x1+=5)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=8;x1<19;x1+=5)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		// At most one O is placed per call, at the cell found in the last qualifying line.
		if(foundMove==1)
		{
			turnDone=true;
			board[moveX]=check;
		}
	}
	/**
	 * Runs the same scan for X (check 1) and places an O in the empty cell of any line where X
	 * holds two. It covers only the 24 lines inside single levels, so X pairs along pillars or
	 * cross-level diagonals fall through to takeOpening and takeRandom.
	 */
	private void tryBlock()
	{
		int x1,foundMove=0,moveX=0,check=1,count=0;
		count=0;
		for(x1=0;x1<3;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<3;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=3;x1<6;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=3;x1<6;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=6;x1<9;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=6;x1<9;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=0;x1<7;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<7;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=1;x1<8;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=1;x1<8;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<9;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<9;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=0;x1<9;x1+=4)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=0;x1<9;x1+=4)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=2;x1<7;x1+=2)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=2;x1<7;x1+=2)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=9;x1<12;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=9;x1<12;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=12;x1<15;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=12;x1<15;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=15;x1<18;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=15;x1<18;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=9;x1<16;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=9;x1<16;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=10;x1<17;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=10;x1<17;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=11;x1<18;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=11;x1<18;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=9;x1<18;x1+=4)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=9;x1<18;x1+=4)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=11;x1<16;x1+=2)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=11;x1<16;x1+=2)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
/*---------------*/
		count=0;
		for(x1=18;x1<21;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=18;x1<21;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=21;x1<24;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=21;x1<24;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=24;x1<27;++x1)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=24;x1<27;++x1)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=18;x1<25;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=18;x1<25;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=19;x1<26;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=19;x1<26;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=20;x1<27;x1+=3)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=20;x1<27;x1+=3)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=18;x1<27;x1+=4)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=18;x1<27;x1+=4)
				if(board[x1]==0) 	
				{
					moveX=x1;
					foundMove=1;
				}
		count=0;
		for(x1=20;x1<25;x1+=2)
			if(board[x1]==check)
				++count;
		if(count==2)
			for(x1=20;x1<25;x1+=2)
				if(board[x1]==0)
				{
					moveX=x1;
					foundMove=1;
				}
		// moveX came from an X line, but the cell gets 2, the computer's mark, which takes the
		// cell X would need to finish that line.
		if(foundMove==1)
		{
			turnDone=true;
			board[moveX]=2;
		}
	}
	/**
	 * Draws random cells until an empty one turns up, so late in the game several draws may miss.
	 * checkBoardFull inside the loop ends it on a full cube, where no empty cell exists; that is
	 * the case when the user's X filled the last cell.
	 */
	private void takeRandom()
	{
		while(turnDone==false)
		{
			int x1=randomBelow(27);
			if(board[x1]==0)
			{
				turnDone=true;
				board[x1]=2;
			}
			checkBoardFull();
			if(boardFull==true)
				turnDone=true;
		}
	}
	/**
	 * Starts by assuming the cube is full; any empty cell among 0 to 26 clears the flag.
	 */
	private void checkBoardFull()
	{
		int x1;
		boardFull=true;
		for(x1=0;x1<27;++x1)
			if(board[x1]==0)
				boardFull=false;
	}

/*==[COMPUTER MOVE END]=========================================================*/	

	private void updateScores()
	{
		// Recounts from scratch how many of the 49 lines that tryWin scans are entirely X and
		// entirely O, then stores both totals, replacing the old values instead of adding to them.
		// One placement can complete several lines: an X at 13 might finish a pillar and a space
		// diagonal together and add 2.
		int xWinNum=0,oWinNum=0, x1, count;
/*============*/
		count=0;
		for(x1=0;x1<3;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=3;x1<6;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=6;x1<9;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=0;x1<7;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=1;x1<8;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=2;x1<9;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=0;x1<9;x1+=4)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=2;x1<7;x1+=2)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
/*------------*/
		count=0;
		for(x1=0;x1<3;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=3;x1<6;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=6;x1<9;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=0;x1<7;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=1;x1<8;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=2;x1<9;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=0;x1<9;x1+=4)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=2;x1<7;x1+=2)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
/*=== [Level 2] =======================*/
		count=0;
		for(x1=9;x1<12;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=12;x1<15;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=15;x1<18;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=9;x1<16;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=10;x1<17;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=11;x1<18;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=9;x1<18;x1+=4)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=11;x1<16;x1+=2)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
/*------------*/
		count=0;
		for(x1=9;x1<12;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=12;x1<15;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=15;x1<18;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=9;x1<16;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=10;x1<17;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=11;x1<18;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=9;x1<18;x1+=4)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=11;x1<16;x1+=2)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
/*=== Level 3 ========*/
		count=0;
		for(x1=18;x1<21;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=21;x1<24;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=24;x1<27;++x1)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=18;x1<25;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=19;x1<26;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=20;x1<27;x1+=3)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=18;x1<27;x1+=4)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=20;x1<25;x1+=2)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
/*------------*/
		count=0;
		for(x1=18;x1<21;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=21;x1<24;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=24;x1<27;++x1)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=18;x1<25;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=19;x1<26;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=20;x1<27;x1+=3)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=18;x1<27;x1+=4)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=20;x1<25;x1+=2)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
/*=== Across levels, X ========================*/
		count=0;
		// The cross-level lines come in the same order as in tryWin: pillars first, then the plane
		// diagonals, then the space diagonals.
		for(x1=0;x1<19;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=1;x1<20;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=2;x1<21;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=3;x1<22;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=4;x1<23;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=5;x1<24;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=6;x1<25;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=7;x1<26;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=8;x1<27;x1+=9)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
/*----------------*/
		count=0;
		for(x1=0;x1<25;x1+=12)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=1;x1<26;x1+=12)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=2;x1<27;x1+=12)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=6;x1<19;x1+=6)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=7;x1<20;x1+=6)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=8;x1<21;x1+=6)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=0;x1<21;x1+=10)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=3;x1<24;x1+=10)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=6;x1<27;x1+=10)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=2;x1<19;x1+=8)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=5;x1<22;x1+=8)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=8;x1<25;x1+=8)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
/*---------------------*/
		count=0;
		// The four space diagonals through cell 13 are the last lines counted for X; the O block
		// below repeats all 25 cross-level lines.
		for(x1=0;x1<27;x1+=13)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=2;x1<25;x1+=11)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=6;x1<21;x1+=7)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
		count=0;
		for(x1=8;x1<19;x1+=5)
			if(board[x1]==1)
				++count;
		if(count==3)
			++xWinNum;
/*=== Across levels, O ===============*/
		count=0;
		for(x1=0;x1<19;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=1;x1<20;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=2;x1<21;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=3;x1<22;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=4;x1<23;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=5;x1<24;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=6;x1<25;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=7;x1<26;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=8;x1<27;x1+=9)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
/*----------------*/
		count=0;
		for(x1=0;x1<25;x1+=12)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=1;x1<26;x1+=12)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=2;x1<27;x1+=12)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=6;x1<19;x1+=6)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=7;x1<20;x1+=6)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=8;x1<21;x1+=6)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=0;x1<21;x1+=10)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=3;x1<24;x1+=10)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=6;x1<27;x1+=10)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=2;x1<19;x1+=8)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=5;x1<22;x1+=8)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=8;x1<25;x1+=8)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
/*---------------------*/
		count=0;
		for(x1=0;x1<27;x1+=13)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=2;x1<25;x1+=11)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=6;x1<21;x1+=7)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
		count=0;
		for(x1=8;x1<19;x1+=5)
			if(board[x1]==2)
				++count;
		if(count==3)
			++oWinNum;
/*-----------------*/
		xWins=xWinNum;
		oWins=oWinNum;
	}
	
	/**
	 * Clears the scores and all 27 cells and sets playing, so the next paint draws the board.
	 * board must already exist, which the first paint guarantees.
	 */
	public void newGame()
	{
		int z=0;
		xWins=0;
		oWins=0;
		playing=true;
		gameEnded=false;
		// Asks the MIDlet to show its Pause command during play; keyPressed asks for New Game
		// again once the cube fills.
		game.showPauseCommand();
		
		for(z=0;z<27;++z)
			board[z]=0;
		// The cursor starts on 13, the centre cell of the middle level.
		cursor=13;
		boardFull=false;
	}
	/* 
	 * Gets a random number between 0 and n-1.	
	 */
	public int randomBelow(int n) {
		// Random.nextInt() covers the whole int range, and Java's % keeps the sign of the
		// dividend, so mod lies between -(n-1) and n-1.
		int mod = random.nextInt()%n;
		// Adding n moves negative results into range. For example, nextInt -29 with n = 27 gives
		// -29 % 27 = -2, and then 25.
		if (mod < 0) {
			mod = mod + n;
		}
		return mod;
	}

}
