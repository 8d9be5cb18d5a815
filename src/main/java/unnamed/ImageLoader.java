package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Reads images from the application's resources.
 */
public final class ImageLoader {

  /** The image at a resource path, or null when it cannot be read. */
  public static Image load(String path) {
    try {
      return Image.createImage(path);
    } catch (IOException e) {
      return null;
    }
  }
}
