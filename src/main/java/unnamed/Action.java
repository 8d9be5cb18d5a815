package unnamed;

/** An event waiting in an actor's queue until the actor is free to run it as a script. */
public final class Action {

  /**
   * Queued in actionQueue until updateScript hands its event and list to startScript.
   */
  public Actor actor;
  public ItemList list;
  public Event event;

  public Action(Actor actor, ItemList list, Event event) {
    this.actor = actor;
    this.list = list;
    this.event = event;
  }
}
