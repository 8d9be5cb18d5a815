package unnamed;

import javax.microedition.midlet.MIDlet;

/** Lets the host start without the game's loop thread, so tests run the frames themselves. */
public final class TestMidlet extends MIDlet {

  /**
   * Left empty so the tests build Game and tick it themselves.
   */
  protected void startApp() {
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
