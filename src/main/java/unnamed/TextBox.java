package unnamed;

/** A one-line box whose text scrolls sideways when wider than the box. */
public final class TextBox {

  public int width;
  public String text = "";
  public boolean scrolling;
  public int offset;
  private int textWidth;

  public TextBox(int width) {
    this.width = width;
  }

  public void setText(String text, GameFont font) {
    this.text = text;
    textWidth = font.stringWidth(text);
    scrolling = textWidth > width;
    offset = 0;
  }

  public void update() {
    // The text runs 20 px past its end, then restarts at -10 for a short pause before it scrolls
    // again.
    if (scrolling && ++offset > textWidth - width + 20) {
      offset = -10;
    }
  }
}
