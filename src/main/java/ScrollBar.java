/*
 * Draws a vertical scroll bar along the right edge of an area: a 6-pixel light-gray track as long
 * as the area, and a thumb whose position and length come from the public offset and thumbLength
 * fields set by the caller.
 */
import javax.microedition.lcdui.Graphics;

//-----------------------------------------------------------------------------
// ScrollBar
//-----------------------------------------------------------------------------
public class ScrollBar {
  public int offset = 0;
  public int thumbLength = 0;
  public boolean visible = false;
  //****************************************************************************
  //********************************* Draw Scroll Bar **************************
  //****************************************************************************
  public final void drawScrollBar(Graphics g, int fromY, int length, int width) {
    int colorThumb = 0x6C9AD1;
    int colorLight = 0x98B9E0;
    g.setColor(240, 240, 240);
    g.fillRect(width - 6, fromY, 6, length);
    g.setColor(colorLight);
    // The thumb spans fromY + offset to fromY + offset + thumbLength over columns width - 5 to
    // width - 1: lighter outer columns, three darker middle ones, and lighter caps at both ends.
    g.drawLine(width - 5, fromY + offset, width - 5, fromY + offset + thumbLength);
    g.setColor(colorThumb);
    g.drawLine(width - 4, fromY + offset, width - 4, fromY + offset + thumbLength);
    g.setColor(colorThumb);
    g.drawLine(width - 3, fromY + offset, width - 3, fromY + offset + thumbLength);
    g.setColor(colorThumb);
    g.drawLine(width - 2, fromY + offset, width - 2, fromY + offset + thumbLength);
    g.setColor(colorLight);
    g.drawLine(width - 1, fromY + offset, width - 1, fromY + offset + thumbLength);
    g.setColor(colorLight);
    g.drawLine(width - 5, fromY + offset, width - 1, fromY + offset);
    g.setColor(colorLight);
    g.drawLine(width - 5, fromY + offset + thumbLength, width - 1, fromY + offset + thumbLength);
  }
}
