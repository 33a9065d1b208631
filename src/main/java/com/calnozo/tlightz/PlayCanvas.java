/*
 * Runs one bidding turn. Each human in turn, starting at app.firstBidder, cycles a symbol through
 * three states with up and down and confirms with FIRE or the first command. A Timer ticking every
 * 800 ms advances phase while app.lastChoice is -1, making the current player's symbol blink. Once
 * the cursor wraps back to the starting player, finishRound scores the states against
 * app.litLight, hands a result code to app.recordChoice and swaps the action command.
 * BidResultCanvas follows on FIRE or after five seconds, and every path to another screen cancels
 * the timer first so no tick fires after the canvas is left.
 */
package com.calnozo.tlightz;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class PlayCanvas extends Canvas implements Startable, CommandListener
{
	private BoardRenderer renderer;
	private TLightz app;
	/**
	 * Chosen state per human, each kept in the range 0 to 2.
	 */
	private int[] states;
	private Command actionCommand;
	/** Index of the player currently selecting */
	private int cursor;
	/** Index of the player with whom the selection started */
	private int startCursor;
	/**
	 * Blink counter cycling 0, 1, 2; the cursor's symbol is highlighted only at 2, so it is lit
	 * one tick in three.
	 */
	private int phase;
	private Timer timer;
	
	PlayCanvas(TLightz app)
	{
		this.app = app;
		this.renderer = this.app.screenInfo;
	}

	public void start()
	{
		addCommand(actionCommand = new Command(Texts.commandLabels[0], Command.SCREEN, 1));
		addCommand(new Command(Texts.commandLabels[3], Command.EXIT, 2));
		// The first chooser rotates with firstBidder, which must stay below humanCount to index
		// states.
		this.cursor = this.startCursor = this.app.firstBidder;
		this.phase = 0;
		this.states = new int[this.app.humanCount];
		this.states[startCursor] = 0;
		if(this.app.humanCount > 1)
		{
			// startCursor ^ 1 is the other of the two slots (0 to 1, 1 to 0). Without sameBid the
			// second player starts at state 1 so it does not equal the first player's 0.
			this.states[startCursor ^ 1] = (this.app.storage.sameBid ? 0 : 1);
		}

		setCommandListener(this);
		
		this.timer = new Timer();
		this.timer.scheduleAtFixedRate(new TimerTask() {
			public void run()
			{
				if(app.lastChoice == -1)
				{
					phase = (phase + 1) % 3;
					renderer.requestRepaint(PlayCanvas.this, cursor);
		    		// Forces the pending repaint to be drawn before the tick ends.
		    		serviceRepaints();
		    		System.gc();
				}
			}
		}, 800, 800);

		this.app.display.setCurrent(this);
	}

	public void paint(Graphics g)
	{
		this.renderer.drawBackground(g);
		int lastChoice = this.app.lastChoice;
		if(lastChoice == -1)
		{
			this.renderer.drawNames(g);
			this.renderer.drawLight(g, 1);
		}
		else
		{
			this.renderer.drawResult(g, lastChoice);
			this.renderer.drawLights(g);
		}
		for(int i = 0; i < this.app.humanCount; i++)
		{
			// After finishRound the cursor is 10, which matches no player, so no symbol stays
			// highlighted.
			int highlight = i == this.cursor && this.phase >= 2 ? 2 : 0;
			this.renderer.drawSymbol(g, i, highlight, this.states[i]);
		}
	}

	public void commandAction(Command command, Displayable screen)
	{
		// Priority 1 is the action command before the round ends and 3 replaces it afterwards;
		// anything else, such as the priority 2 exit command, opens the menu.
		switch(command.getPriority())
		{
			case 1:
				nextSlot();
				break;
			case 3:
				openNextGame();
				break;
			default:
				openMenu();
				break;
		}
	}
	
	public void keyPressed(int code)
	{
    	// KEY_NUM5 is mapped to FIRE so both keys confirm; once a result exists, only FIRE does
    	// anything.
    	int action = (code == Canvas.KEY_NUM5 ? Canvas.FIRE : getGameAction(code));
    	if(this.app.lastChoice == -1)
    	{
    		switch(action)
    		{
    			case Canvas.DOWN:
    				cycleSelected(1);
    				break;
    			case Canvas.UP:
    				cycleSelected(-1);
    				break;
    			case Canvas.FIRE:
    				nextSlot();
        			break;
    		}
    	}
    	else if(action == Canvas.FIRE)
		{
			openNextGame();
		}
	}

	private void cycleSelected(int direction)
	{
		do
		{
			// Adding 3 keeps the remainder non-negative when moving up: state 0 with direction -1
			// gives (0 - 1 + 3) % 3 = 2.
			this.states[this.cursor] = ((this.states[this.cursor] + direction + 3) % 3);
		}
		while(this.hasConflict());
		this.renderer.requestRepaint(this, this.cursor);
		serviceRepaints();
	}
	
	/**
	 * 
	 * @return Whether the second player has chosen the same state as the first while that is not allowed
	 */
	private boolean hasConflict()
	{

		// Compares slots 0 and 1 directly, so it assumes at most two humans.
		return this.app.humanCount > 1 && this.cursor != this.startCursor && this.states[0] == this.states[1] && !this.app.storage.sameBid;
	}
	
	private void nextSlot()
	{
		// The blink timer is stopped first; each branch below installs its own replacement.
		this.cancelTimer();
		
		this.cursor = (this.cursor + 1) % this.app.humanCount;
		// Being back at the starting player means every human has chosen.
		if(this.cursor == this.startCursor)
		{
			finishRound();

			this.timer = new Timer();
			this.timer.schedule(new TimerTask() {
				public void run()
				{
					// callSerially runs openNextGame on the event thread instead of the Timer
					// thread.
					app.display.callSerially(new Runnable() {
						public void run()
						{
							openNextGame();
						}
					});
				}
			}, 5000);
		}
		else
		{
			this.phase = 1;
			this.renderer.requestRepaint(this, 0);
			this.renderer.requestRepaint(this, 1);
			serviceRepaints();
			// The next player may hold the state the first player ended on; e.g. if the first
			// moved from 0 to 1 while the second holds 1, the second is pushed on to 2.
			if(hasConflict())
			{
				this.cycleSelected(1); 
			}

			this.timer = new Timer();
			this.timer.scheduleAtFixedRate(new TimerTask() {
				public void run()
				{
					if(app.lastChoice == -1)
					{
						phase = (phase + 1) % 3;
						renderer.requestRepaint(PlayCanvas.this, cursor);
			    		serviceRepaints();
			    		System.gc();
					}
				}
			}, 800, 800);
		}
	}
	
	
	private void cancelTimer()
	{
		if(this.timer != null)
		{
			this.timer.cancel();
			this.timer = null;
		}
	}
	/**
	 * Advances the game counter and opens the BidResultCanvas 
	 */
	private void openNextGame()
	{
		// Counted here, so BidResultCanvas already sees the finished game in gamesPlayed.
		this.app.gamesPlayed++;
		this.cancelTimer();
		
		this.app.setScreen(new BidResultCanvas(this.app));
	}

	private void openMenu()
	{
		this.cancelTimer();
		this.app.setScreen(new GameCanvas2(this.app));
	}

	void finishRound()
	{
		// 10 matches no player index, so paint highlights no symbol from here on.
		this.cursor = 10;
		this.renderer.repaintRegion(this);
		this.renderer.requestRepaint(this, 0);
		this.renderer.requestRepaint(this, 1);
		int state1 = this.states[0];
		int litLight = this.app.litLight;
		int result;
		// Result codes: 0 first player matched the lit band, 1 second matched, 2 neither or both equal
		// but wrong, 3 both matched.
		if(this.app.humanCount == 1)
		{
			result = (state1 == litLight ? 0 : 1);
		}
		else
		{
			int state2 = this.states[1];
			if(state1 == state2)
			{
				// e.g. with litLight 2: states 2 and 2 give 3, 2 and 0 give 0, and 0 and 1 give 2.
				result = (state1 == litLight ? 3 : 2);
			}
			else if(state1 == litLight)
			{
				result = 0;
			}
			else if(state2 == litLight)
			{
				result = 1;
			}
			else
			{
				result = 2;
			}
		}
		this.app.recordChoice(result);
		
		removeCommand(actionCommand);
		// Priority 3 makes the action command open the next game in commandAction instead of
		// advancing the slot.
		addCommand(actionCommand = new Command(Texts.commandLabels[2], Command.SCREEN, 3));
		
		this.phase = 0;
		repaint();
		serviceRepaints();
	}
}
