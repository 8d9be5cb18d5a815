/*
 * Holds a scroll offset and the offset it heads for. scrollTo sets the goal, update moves toward
 * it each frame, and touch drags move both at once.
 */
package unnamed;

/** Scrolls a list view: offset eases toward the spot asked for, within 0..scrollRange. */
public final class ScrollList {

  public int x, y, width, viewHeight;
  public int rowHeight, rowCount;
  public int scrollRange;
  public int offset;
  public boolean smooth;
  private int targetOffset;
  private int anchorY = -1;

  public ScrollList(int x, int y, int width, int viewHeight, int rowHeight, int rowCount, int scrollRange, boolean smooth) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.viewHeight = viewHeight;
    this.rowHeight = rowHeight;
    this.rowCount = rowCount;
    this.scrollRange = scrollRange;
    this.smooth = smooth;
  }

  public void scrollTo(int position) {
    targetOffset = Math.max(0, Math.min(position, scrollRange));
    if (!smooth) {
      offset = targetOffset;
    }
  }

  public void update() {
    int gap = targetOffset - offset;
    // Moves half the remaining gap, or the last step when half rounds to zero: a gap of 9 closes
    // as 4, 2, 1, 1, 1.
    offset += gap / 2 != 0 ? gap / 2 : gap;
  }

  /** Dragging inside the view scrolls it along with the pointer. */
  public void handleTouch() {
    if (Game.pointerPressed && Game.isPointerIn(x, y, width, viewHeight)) {
      // The anchor is the touched point in content coordinates, so dragging keeps that content
      // under the pointer.
      anchorY = Game.pointerY + offset;
    } else if (Game.pointerReleased) {
      anchorY = -1;
    } else if (Game.dragging && anchorY >= 0) {
      scrollTo(anchorY - Game.pointerY);
      // Dragging skips easing even when smooth is set.
      offset = targetOffset;
    }
  }
}
