package com.calnozo.tlightz;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

// A form that shows a message and then either quits the game or returns
// to another screen, on a command or after a delay.
class MessageForm
        extends javax.microedition.lcdui.Form
        implements CommandListener
{
  // ************
  MessageForm(TLightz game, String title)
  {
    super(title);
    this.game = game;
    this.setCommandListener(this);
  }

  // **********************************************
  void showWithTimeout(int delay){
    // Exit is the only command; it quits the game.
    addCommand(new Command("Exit", Command.EXIT, 1));

    // positive delays give the period for the message to be displayed:
    // upon this period, the program quits; -2 makes the dialog permanent
    if (delay != -2) {
      // Any delay other than -2 runs a timer that quits after delay milliseconds.
      TimerTask quit = new TimerTask(){
      public void run(){
        // exit the game
        exitForm();
      }};
      (new Timer()).schedule(quit, delay);
    }
    game.display.setCurrent(this);
  }

  // **********************************************
  void showWithReturn(int delay, javax.microedition.lcdui.Displayable fallback) {
    // Without a fallback the current screen is restored by setCurrent, and must be read before
    // this form becomes current; a fallback is restarted through setScreen, so it must be
    // Startable.
    if (fallback ==null) {
      // remember the will-be-abandoned screen: current at this moment;
      returnTo = game.display.getCurrent();
      restartOnReturn = false;
    } else {
      // return-to screen explicitly specified
      returnTo = fallback;
      restartOnReturn = true;
      }
    addCommand(new Command("Back", Command.BACK, 1));

    // positive delays give the period for the message to be displayed:
    // upon this period, we go back to the origin; -2 makes the dialog permanent
    if (delay != -2) {
      // Any delay other than -2 returns to the saved screen after delay milliseconds.
      TimerTask back = new TimerTask(){
      public void run() {
        // back to what we have started from
        goBack();
      }};
      (timer = new Timer()).schedule(back, delay);
    }
    game.display.setCurrent(this);
  }

  // ************
  public void commandAction(Command command,
                            javax.microedition.lcdui.Displayable s) {
    // Only EXIT and BACK commands act; others are ignored.
    int type = command.getCommandType();
    if (type == Command.EXIT) {
      exitForm();
      return;
    }
    if (type == Command.BACK) {
      goBack();
      return;
    }
  }

  // *******
  public void goBack() {
    // a Back before the delay ends stops the timer, so it does not return a second time
    if (timer != null) {
      timer.cancel();
    }
    this.setTitle("T-LightZ");
    if (restartOnReturn) {
      // an explicitly given screen is started again
      game.setScreen((Startable)returnTo);
    } else {
        game.display.setCurrent(returnTo);
    }
  }

  // ************
  public void exitForm() {
    game.quit();
  }

  // ************
  TLightz game;
  javax.microedition.lcdui.Displayable returnTo;
  boolean restartOnReturn;
  Timer timer;
}
