/*
 * Creates and holds the five monospace fonts the screens draw with: plain and bold at medium size,
 * and bold, plain and italic at small size. Callers read them as public fields, and releaseFonts
 * drops them all.
 */
import javax.microedition.lcdui.Font;

/**
 * Класс кэширования основных шрифтов отображения.
 */
public class FontSet {

  public Font plainFont;

  public Font boldFont;

  public Font smallBoldFont;

  public Font smallFont;

  public Font smallItalicFont;
  
  @SuppressWarnings("unused")
  private final MainCanvas app;

  public FontSet(MainCanvas mc) {
    app = mc;
    // Exceptions from Font.getFont are swallowed, so any field assigned after a failure stays
    // null.
    try {
      plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
          Font.SIZE_MEDIUM);
      boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
          Font.SIZE_MEDIUM);
      smallBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
          Font.SIZE_SMALL);
      smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
          Font.SIZE_SMALL);
      smallItalicFont = Font.getFont(Font.FACE_MONOSPACE,
          Font.STYLE_ITALIC, Font.SIZE_SMALL);
    } catch (Exception e) {
    } finally {
    }
  }

  /**
   * Afterwards every font field is null, so nothing may paint with this set until it is rebuilt.
   */
  public final void releaseFonts() {
    plainFont = null;
    boldFont = null;
    smallBoldFont = null;
    smallFont = null;
    smallItalicFont = null;
  }

}
