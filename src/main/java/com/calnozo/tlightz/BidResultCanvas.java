/*
 * Shows the standings after a game and lets the players continue. start picks one of two command
 * pairs depending on whether app.computeWinner reports a winner (anything but -1), and paint and
 * keyPressed branch on the same value. With a winner, confirming calls app.nextRound; without one,
 * it opens a new GameCanvas. Command priorities double as identifiers, since commandAction
 * switches on them.
 */
package com.calnozo.tlightz;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class BidResultCanvas extends Canvas implements Startable, CommandListener {
	TLightz app;
	private BoardRenderer renderer;
	/**
	 * Result of app.computeWinner, cached by start; -1 selects the continue-the-match layout and
	 * actions.
	 */
	private int winner;

	BidResultCanvas(TLightz app) {
		this.app = app;
		this.renderer = this.app.screenInfo;
	}

	public void start() {
		this.winner = this.app.computeWinner();
		if (this.winner != -1) {
			addCommand(new Command(Texts.commandLabels[5], Command.SCREEN, 3));
			addCommand(new Command(Texts.commandLabels[6], Command.EXIT, 4));
			this.playResultSound();
		} else {
			addCommand(new Command(Texts.commandLabels[4], Command.SCREEN, 1));
			addCommand(new Command(Texts.commandLabels[3], Command.EXIT, 2));
			// Rotates who bids first from game to game; e.g. gamesPlayed 3, round 0 and two humans
			// give player 1.
			this.app.firstBidder = (this.app.gamesPlayed + this.app.round) % this.app.humanCount;
		}
		setCommandListener(this);

		this.app.display.setCurrent(this);
	}

	private void playResultSound() {
		boolean result;
		// With one human only winner 0 counts as won; with computerWithTwoHumans set, winners 0
		// and 1 both count.
		if (this.app.humanCount == 1) {
			result = this.winner == 0;
		} else if (this.app.storage.computerWithTwoHumans) {
			result = this.winner < 2;
		} else {
			// playSound receives 1 when the outcome counts as won for the player(s).
			result = this.winner == this.app.round;
		}

		this.app.sound.playSound(result ? (short) 1 : (short) 0);
	}

	public void paint(Graphics g) {
		int lineHeight = this.app.fontHeight;
		int y = 0;
		this.renderer.drawBackground(g);
		this.renderer.drawBoard(g);
		int humanCount = this.app.humanCount;
		g.setColor(this.app.palette[4]);
		int columnRight = renderer.canvasWidth;
		g.drawString(
				this.winner == -1 ? "Game " + (this.app.gamesPlayed + 1) + " of " + this.app.storage.gamesPerMatch
						: this.app.resultText(), columnRight / 2, y, Graphics.TOP | Graphics.HCENTER);
		y += lineHeight + 3;
		// On short screens with several players, rows are packed one pixel tighter and the 3-pixel
		// gap under the header is dropped so every row fits.
		if (humanCount > 1 && renderer.canvasHeight < 80) {
			lineHeight--;
			y -= 3;
		}
		// Draws humanCount + 1 rows; player rows start at player round, e.g. two players in round 1
		// give order 1, 0, 2. The last row is never rotated.
		for (int dex = 0; dex <= humanCount; dex++) {
			int player = dex;
			if (humanCount > 1 && player < humanCount) {
				player = (dex + this.app.round) % humanCount;
			}
			g.setColor(this.app.palette[player]);
			g.drawString(this.app.winnerNames[player], 0, y, Graphics.TOP | Graphics.LEFT);
			int doubledScore = this.app.scores[player];
			// scores are stored doubled so that halves can be shown
			String score = Integer.toString(doubledScore >> 1);
			if ((doubledScore & 1) != 0) {
				score += ".5";
			}
			g.drawString(score, columnRight, y, Graphics.TOP | Graphics.RIGHT);
			y += lineHeight;
		}
		if (this.winner == -1 && humanCount > 1) {
			g.setColor(this.app.palette[4]);
			// Places the starting-bidder line about one and a half font heights above the bottom,
			// but never over the last score row; e.g. fontHeight 12 on a 100-pixel canvas gives
			// 82.
			int startY = Math.max(y + 1, renderer.canvasHeight - this.app.fontHeight * 3 / 2);
			g.drawString("Start.bid:", 0, startY, Graphics.TOP | Graphics.LEFT);
			int dex = this.app.firstBidder;
			g.setColor(this.app.palette[dex]);
			g.drawString(this.app.winnerNames[dex], renderer.canvasWidth, startY, Graphics.TOP | Graphics.RIGHT);
		}
		if (!this.app.firstRun) {
			// Colour 0 is black in the 0xRRGGBB form that Graphics.setColor takes.
			g.setColor(0);
			g.drawString("UNREGISTERED", columnRight / 2, renderer.canvasHeight - this.app.fontHeight,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void keyPressed(int code) {
		// Key 5 and the FIRE game action both confirm, doing what the priority 3 or priority 1
		// command would.
		boolean confirmed = (code == Canvas.KEY_NUM5 || getGameAction(code) == Canvas.FIRE);
		if (confirmed) {
			if (this.winner != -1) {
				this.app.nextRound();
			} else {
				this.app.setScreen(new GameCanvas(this.app));
			}
		}
	}

	public void commandAction(Command command, Displayable screen) {
		// Priorities are set in start: 1 and 2 are added when there is no winner, 3 and 4 when
		// there is one.
		switch (command.getPriority()) {
		case 1:
			this.app.setScreen(new GameCanvas(this.app));
			break;
		case 2:
			this.app.setScreen(new GameCanvas2(this.app));
			break;
		case 3:
			this.app.nextRound();
			break;
		case 4:
			this.app.quit();
			break;
		}
	}
}
