/*
 * Shows a full-screen about page built on the shared MainCanvas. The constructor prepares a
 * version string and picks one of two logos by the canvas's icon setting. paint lays out the logo
 * and centred text lines measured up from the bottom edge. The -7 key frees both and returns to
 * the group window.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends BaseScreen {

  private MainCanvas mainCanvas = null;

  private Image img = null;

  private String ver = null;

  /**
   * Exceptions during setup are swallowed, so a missing property or image leaves ver or img as far
   * as setup got; ver becomes "ver. " followed by the MIDlet-Version attribute.
   */
  public AboutScreen(MainCanvas mc) {
    setFullScreenMode(true);
    mainCanvas = mc;
    try {
      ver = new String("ver. ");
      ver = ver + mc.midlet.getAppProperty("MIDlet-Version");
      ImageLoader loader = new ImageLoader();
      // With icons on, the larger logo is loaded, and paint also centres it lower (90 instead of
      // 50).
      if (mc.useIcons)
        img = loader.loadImage("/img/safeb.png");
      else
        img = loader.loadImage("/img/safebs.png");
    } catch (Exception e) {
    } finally {
    }
  }

  public final void paint(Graphics g) {
    try {
      g.setColor(0xffffff);
      g.fillRect(0, 0, mainCanvas.width, mainCanvas.height);

      // origin is the vertical centre of the logo, because drawImage anchors it with
      // HCENTER|VCENTER.
      int origin = 50;
      if (mainCanvas.useIcons)
        origin = 90;
      g.drawImage(img, mainCanvas.width / 2, origin, Graphics.HCENTER | Graphics.VCENTER);

      g.setColor(0x6c9ad1);

      int lh, sw;
      String line = "Back";
      sw = mainCanvas.fonts.smallBoldFont.stringWidth(line);
      lh = mainCanvas.rowHeight;
      g.setFont(mainCanvas.fonts.smallBoldFont);
      // Right-aligned with a 5 pixel margin: x = width - stringWidth - 5, one row height above the
      // bottom edge.
      g.drawString("Back", mainCanvas.width - sw - 5, mainCanvas.height
          - lh, Graphics.LEFT | Graphics.TOP);

      line = "\"MifSafe - safe";
      sw = mainCanvas.fonts.smallItalicFont.stringWidth(line);
      // Each caption line sits a multiple of softKeyHeight above the title bar band, one step
      // higher when icons are shown; e.g. titleBarHeight 20, softKeyHeight 18 and icons on give lh
      // = 20 + 7 * 18 = 146, so the text top is at height - 148.
      lh = mainCanvas.titleBarHeight
          + (mainCanvas.softKeyHeight * (mainCanvas.useIcons ? 7 : 6));
      g.setFont(mainCanvas.fonts.smallItalicFont);
      // Centred by subtracting half the measured width from the screen midpoint.
      g.drawString(line, mainCanvas.width / 2 - sw / 2, mainCanvas.height - lh - 2,
          Graphics.LEFT | Graphics.TOP);
      line = "mobile information\"";
      sw = mainCanvas.fonts.smallItalicFont.stringWidth(line);
      lh = mainCanvas.titleBarHeight
          + (mainCanvas.softKeyHeight * (mainCanvas.useIcons ? 6 : 5));
      g.setFont(mainCanvas.fonts.smallItalicFont);
      g.drawString(line, mainCanvas.width / 2 - sw / 2, mainCanvas.height - lh - 2,
          Graphics.LEFT | Graphics.TOP);

      line = ver;
      sw = mainCanvas.fonts.smallFont.stringWidth(line);
      lh = mainCanvas.titleBarHeight
          + (mainCanvas.titleHeight * (mainCanvas.useIcons ? 5 : 4));
      g.setFont(mainCanvas.fonts.smallFont);
      g.drawString(line, mainCanvas.width / 2 - sw / 2, mainCanvas.height - lh - 2,
          Graphics.LEFT | Graphics.TOP);

      line = "Copyright \u00a9 Jonas Berg";
      sw = mainCanvas.fonts.smallFont.stringWidth(line);
      // The last line sits one titleHeight above the title bar band, below all the others.
      lh = mainCanvas.titleBarHeight + mainCanvas.titleHeight;
      g.drawString(line, mainCanvas.width / 2 - sw / 2, mainCanvas.height - lh - 2,
          Graphics.LEFT | Graphics.TOP);
    } catch (Exception e) {
    } finally {
    }
  }

  public final void commandAction(Command c, Displayable d) {
  }

  protected final void keyRepeated(int keyCode) {
  }

  protected final void keyPressed(int keyCode) {
    // -7 is the only key handled, matching the "Back" label drawn at the bottom right; every other
    // key is ignored.
    if (keyCode == -7) {
      releaseContent();
      mainCanvas.midlet.DisplayGroupWnd(false);
    }
  }

  private final void releaseContent() {
    ver = null;
    img = null;
  }

}
