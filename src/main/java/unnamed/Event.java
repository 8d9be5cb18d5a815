package unnamed;

/** Something an actor says or does; id -1 is an event made on the spot. */
public final class Event {

  public short id;
  /**
   * Shown by the Controller after the actor's name.
   */
  public String text;

  public Event(short id, String text) {
    this.id = id;
    this.text = text;
  }
}
