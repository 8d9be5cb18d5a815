package unnamed;

/** Runs one event as a script: the actor says the event's text, then goes back to idle. */
public final class Controller {

  public static final int LENGTH = 40;

  public Event event;
  public Actor actor;
  /** The actors the script talks to. */
  public ItemList list;
  public int ticks;
  public boolean finished;

  public Controller(Event event, Actor actor, ItemList list) {
    this.event = event;
    this.actor = actor;
    this.list = list;
  }

  public void update() {
    // The message shows on the first update only.
    if (ticks++ == 0) {
      Game.showMessage(actor.name + ": " + event.text);
    }
    // Ends after LENGTH updates, about two seconds at the loop's 50 ms frame.
    if (ticks >= LENGTH) {
      stop();
    }
  }

  public void stop() {
    finished = true;
    // Only a script state goes back to idle; walking or hopping stays.
    if (actor.state == 2) {
      actor.state = 0;
    }
  }
}
