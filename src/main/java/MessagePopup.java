/*
 * Draws a boxed message above a given baseline. The constructor wraps the text into lines that fit
 * the popup width. paint draws a filled, outlined box sized to those lines and writes them in
 * white. After clear, paint draws nothing, since its first use of the font throws and is caught.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessagePopup {

  Vector lines = null;

  Font f = null;

  String txt;

  int y, wdt, off;

  public MessagePopup(String t, Font ft, int y_, int w, int off_) {
    f = ft;
    txt = t;
    y = y_;
    wdt = w;
    off = off_;
    // Lines are wrapped 14 pixels narrower than the popup width to leave margins beside the text.
    lines = (new TextWrapper()).wrapText(t, f, w - 14);
  }

  public final void paint(Graphics g) {
    try {
      int fh = f.getHeight();
      int ti = lines.size();
      // The box height includes one spare line; e.g. 2 lines at font height 12 give hh = 36, and
      // with y 300 and off 20 the top edge is y0 = 300 - 20 - 36 - 3 = 241, leaving the bottom 3
      // pixels above y - off.
      int hh = (ti + 1) * fh;
      int y0 = y - off - hh - 3;
      g.setColor(0x6c9ad1);
      g.fillRect(4, y0 + 1, wdt - 8, hh);
      g.setColor(0x000000);
      g.drawLine(3, y0, wdt - 4, y0);
      g.drawLine(wdt - 4, y0, wdt - 4, y0 + hh);
      g.drawLine(wdt - 4, y0 + hh, 3, y0 + hh);
      g.drawLine(3, y0 + hh, 3, y0);
      g.setFont(f);
      g.setColor(0xffffff);
      for (int i = 0; i < ti; i++) {
        // Each line is drawn half a font height below its row start, so the spare line in hh
        // becomes padding above and below the text.
        g.drawString((String) lines.elementAt(i), 9, y0 + fh * i + fh / 2,
            Graphics.LEFT | Graphics.TOP);
      }
    } catch (Exception e) {
    }
  }

  public final void clear() {
    if (lines != null) {
      lines.removeAllElements();
      lines = null;
    }
    f = null;
    txt = null;
  }
}
