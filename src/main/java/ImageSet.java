/*
 * Holds two image references, primary and secondary, which stay null until a caller assigns them;
 * releaseImages nulls them again.
 */
import javax.microedition.lcdui.Image;

public class ImageSet {

  /**
   * Основная графика
   */
  public Image primaryImage;

  /**
   * Вторичная графика
   */
  public Image secondaryImage;

  @SuppressWarnings("unused")
  private final MainCanvas app;

  public ImageSet(MainCanvas mc) {
    app = mc;
    primaryImage = null;
    secondaryImage = null;
  }

  public final void releaseImages() {
    primaryImage = null;
    secondaryImage = null;
  }

}
