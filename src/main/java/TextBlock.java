/*
 * Draws text wrapped to a given width as a block of lines between two horizontal rules. The
 * constructor wraps the text once with TextWrapper and fixes the heights. paint draws the rules in
 * black and the lines in the chosen colour. After clear drops the lines, paint draws only the
 * rules.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBlock
{
    private Font	font = null;
    private String	text = null;
    private Vector   lines = null;
    private int     firstLine;
    private int 	lineHeight;
    private int     top;
    private int     blockHeight;    
    private int     width; 
    private int     visibleLines;
    private int 	color = 0; 
    
    public TextBlock (String text, Font font, int top, int width)    {

        try {                
            // A null text makes wrapText return null, so blockHeight stays 0 and paint stops after
            // the rules.
            TextWrapper strWrapper = new TextWrapper();
            
            this.font 		= font;
            this.text 		= text;
            this.top  		= top;
            this.width 		= width;
            this.lines      = strWrapper.wrapText(text, font, width);
            this.lineHeight = this.font.getHeight();
            // Two extra pixels leave room below the last line: 3 lines at height 12 give 38.
            this.blockHeight= this.lines.size()*this.lineHeight+2;
            // This rounds up, so 38 / 12 gives 4, one more than the line count here, so every
            // wrapped line is drawn.
            this.visibleLines = (int) Math.ceil((double)this.blockHeight / 
                    (double)this.lineHeight);
            this.firstLine    = 0;
        } catch (Exception e) {}
    }
    
    public final void setColor(int color) {
    	this.color = color;
    }
    
    public final int getTotalHeight() {
        return this.blockHeight;
    }
    
    public final void paint (Graphics graphics)    {
        int i  = 0,
            lC = 0;
        
        try {        	
            graphics.setColor(0x000000);
            graphics.drawLine(0, this.top, this.width, this.top);
            graphics.drawLine(0, this.top+this.blockHeight, this.width, this.top+this.blockHeight);
            
            lC = lines.size();
            
            if (lC > 0) {            	
            	graphics.setColor(this.color);
                graphics.setFont(this.font);
                
                // Drawing starts at firstLine; lines sit 3 pixels in and 1 below the top rule, one
                // font height apart, up to visibleLines of them.
                for (i = this.firstLine; i < lC && i < (this.visibleLines + this.firstLine); ++i)
                    graphics.drawString((String)lines.elementAt(i), 
                            3, 
                            this.top+this.lineHeight*(i - this.firstLine) + 
                            1, 	
                            Graphics.TOP | Graphics.LEFT);                
            }
        }catch (Exception exception){            
        }
    }    
    
    public final void clear() {    	
    	if (lines != null)
    		lines.removeAllElements();
    	
    	lines = null;
    	text = null;
    }
}
