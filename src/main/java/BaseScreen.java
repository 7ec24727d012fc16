/*
 * Base canvas for full-screen screens: empty paint and command handlers for subclasses to
 * override, plus helpers that draw a white background, a colored title band and a bottom soft-key
 * bar, and one that requests garbage collection. The helpers only draw into the Graphics they are
 * given, so callers paint background, title, content, then soft keys, each call covering what lies
 * beneath it. The title and soft-key helpers swallow any exception, which leaves a frame partly
 * drawn instead of failing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//-----------------------------------------------------------------------------
// BaseScreen
//-----------------------------------------------------------------------------
public class BaseScreen extends Canvas implements CommandListener {
  //****************************************************************************
  //********************************* Paint ************************************
  //****************************************************************************
  public void paint(Graphics g) {
  }
  //****************************************************************************
  //******************************** Commands **********************************
  //****************************************************************************
  public void commandAction(Command c, Displayable s) {
  }
  //****************************************************************************
  //********************************** GC **************************************
  //****************************************************************************
  public final void collectGarbage() {
    // Collection is only requested from the VM; any exception is ignored, so cleanup paths can
    // call this freely.
    try {
      Runtime.getRuntime().gc();
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //******************************* Fill Background ****************************
  //****************************************************************************
  public final void fillBackground(Graphics g, int width, int height) {
    // 16777215 is 0xFFFFFF, white, over the whole area given.
    g.setColor(16777215);
    g.fillRect(0, 0, width, height);
  }
  //****************************************************************************
  //******************************** Draw Title ********************************
  //****************************************************************************
  public final void drawTitle(Graphics g, Font font, String title, int width, int height) {
    try {
      // 7117521 is 0x6C9AD1, the same blue as the scroll-bar thumb, filling the band from y 0 to
      // height.
      g.setColor(7117521);
      g.fillRect(0, 0, width, height);
      g.setColor(16777215);
      g.setFont(font);
      // Centers the text: width 240 and a 60-pixel title give x 120 - 30 = 90; a 24-pixel band and
      // a 16-pixel font give y 12 - 8 = 4, used as the top edge.
      int halfWidth = font.stringWidth(title) / 2;
      int ascent = font.getHeight() / 2;
      g.drawString(title, width / 2 - halfWidth, height / 2 - ascent, Graphics.LEFT | Graphics.TOP);
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************* Draw Soft Keys ***************************
  //****************************************************************************
  //---------------------------------------------------------------------------
  // Display SoftKey Prompts
  //---------------------------------------------------------------------------
  public final void drawSoftKeys(Graphics g, Font font, String left, String center, String right, int height, int width) {
    try {
      g.setColor(7117521);
      // The bar is always 20 pixels tall at the bottom; this method takes height before width, the
      // reverse of drawTitle.
      g.fillRect(0, height - 20, width, 20);
      g.setFont(font);
      g.setColor(16777215);
      if (left != null) {
        // Each label's top edge sits font height plus 2 above the bottom; a null label is skipped,
        // so callers pass null to leave a slot empty.
        g.drawString(left, 5, height - font.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
      }
      if (center != null) {
        g.drawString(center, width / 2 - font.stringWidth(center) / 2, height - font.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
      }
      if (right != null) {
        // Right-aligned 5 pixels from the edge: width 240 and a 40-pixel label put x at 195.
        g.drawString(right, width - font.stringWidth(right) - 5, height - font.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
      }
    } catch (Exception e) {
    }
  }
}
