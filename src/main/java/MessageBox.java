/*
 * Shows a message as a word-wrapped popup placed near the bottom of the canvas. The constructor
 * wraps the text once into lines with TextWrapper, to the canvas width less 14 pixels; drawBox
 * sizes a filled, outlined box from the line count and draws the lines inside it. After release,
 * drawBox ends in its catch and draws nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//-----------------------------------------------------------------------------
// MessageBox
//-----------------------------------------------------------------------------
public class MessageBox {
  //****************************************************************************
  //********************************** Member Variables ************************
  //****************************************************************************
  Vector lines = null;
  Font font = null;
  String text;
  /**
   * anchorY is the canvas height and offsetY the space to leave free above the bottom; boxWidth is
   * the canvas width.
   */
  int anchorY, boxWidth, offsetY;
  //****************************************************************************
  //********************************* Constructor ******************************
  //****************************************************************************
  public MessageBox(String message, Font f, int canvasHeight, int canvasWidth, int above) {
    font = f;
    text = message;
    anchorY = canvasHeight;
    boxWidth = canvasWidth;
    offsetY = above;
    //---------------------------------------------------------------------------
    // Word Wrap Description
    //---------------------------------------------------------------------------
    lines = (new TextWrapper()).wrapText(text, f, boxWidth - 14);
  }
  //****************************************************************************
  //*************************** Draw Message Rectangle *************************
  //****************************************************************************
  public final void drawBox(Graphics g) {
    try {
      //---------------------------------------------------------------------------
      // Draw Rectangle
      //---------------------------------------------------------------------------
      int lineHeight = font.getHeight();
      int lineCount = lines.size();
      // Despite the name, this is the box's height: one spare line plus one per text line, so 2
      // lines of a 15-pixel font give 45.
      int actualWidth = lineHeight + lineCount * lineHeight;
      int actualX = 3;
      // The box ends 3 pixels above the reserved bottom area: with canvas height 320 and offset
      // 20, that 45-pixel box starts at y 252.
      int actualY = anchorY - offsetY - actualWidth - 3;
      int distanceToPing = 160;
      //---------------------------------------------------------------------------
      // Draw Popup
      //---------------------------------------------------------------------------
      g.setColor(7117521);
      // The fill is inset one pixel inside the black outline drawn next, which runs from x 3 to
      // boxWidth - 4.
      g.fillRect(actualX + 1, actualY + 1, boxWidth - 8, actualWidth);
      g.setColor(0);
      g.drawLine(actualX, actualY, boxWidth - 4, actualY);
      g.drawLine(boxWidth - 4, actualY, boxWidth - 4, actualY + actualWidth);
      g.drawLine(boxWidth - 4, actualY + actualWidth, actualX, actualY + actualWidth);
      g.drawLine(actualX, actualY + actualWidth, actualX, actualY);
      //---------------------------------------------------------------------------
      // Draw Text
      //---------------------------------------------------------------------------
      g.setFont(font);
      g.setColor(16777215);
      int centerY = 0;
      for (int i = 0; i < lineCount; i++) {
        // Each line's top edge sits half a line into its slot, so the spare line becomes half-line
        // padding above and below; in the example the first line is drawn at y 259, x 9.
        centerY = actualY + lineHeight * i + lineHeight / 2;
        g.drawString(((String) lines.elementAt(i)), actualX + 6, centerY, Graphics.LEFT | Graphics.TOP);
      }
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Release *********************************
  //****************************************************************************
  public final void release() {
    if (lines != null) {
      lines.removeAllElements();
      lines = null;
    }
    font = null;
    text = null;
  }
}
