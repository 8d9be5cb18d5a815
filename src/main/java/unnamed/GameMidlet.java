package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the class the host loads. Creates the canvas, connects, loads the start data, the
 * level and the stage, and starts the loop.
 */
public final class GameMidlet extends MIDlet {

  public static GameMidlet instance;

  protected void startApp() {
    // startApp runs again after a pause; the game is set up only once.
    if (Game.instance != null) {
      return;
    }
    instance = this;
    Game game = new Game();
    Display.getDisplay(this).setCurrent(game);
    Network.get().connect(getAppProperty("Server-URL"));
    StartData.load("/start.txt");
    Stage.load();
    // The loop starts last, so its first frame sees the loaded start data and stage.
    new Thread(game).start();
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    Game.running = false;
  }
}
