/*
 * Builds a popup menu whose labels, keys and submenu flags come from TextTools.fillMenu for the
 * given title, then paints it as a bordered box above anchorY. setVisible hides or shows rows by
 * key and recounts visibleCount; selected is a position among visible rows only, so paint and
 * getSelectedKey both walk all rows, counting the visible ones, to map it back to a row.
 * selectNext and selectPrevious wrap within visibleCount.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PopupMenu {
	
	Vector labels = null;
	Vector keys = null;
	Vector flags = null;
	/**
	 * Per-row show flags, parallel to labels and keys.
	 */
	boolean[] visible = null;
	boolean[] hasSubmenu = null;
	
	Image selectedIcon = null;
	Image icon = null;
	Font selectedFont = null;
	Font font = null;		
	
	String title;
		
	int anchorY;
	int screenWidth;
	int bottomMargin;
	/**
	 * Total rows, shown or hidden.
	 */
	int count;
	int visibleCount;
	/**
	 * Position among visible rows, not a row index.
	 */
	int selected;
	/**
	 * 1 keeps the box at its base position; any other value moves it 10 pixels right and 10 up.
	 */
	int side;
	int baselineOffset = 1;
	int rowHeight = 19;
	
	public PopupMenu(MainCanvas canvas, String title, Font selectedFont, Font font, Image selectedIcon, Image icon,
			int anchorY, int width, int bottomMargin, int side, boolean useIcons)
	{
		this.selectedIcon = selectedIcon;
		this.icon = icon;
		this.selectedFont = selectedFont;
		this.font = font;
		this.title = title;
		this.anchorY = anchorY;
		this.screenWidth = width;
		this.bottomMargin = bottomMargin;
		this.side = side;
		
		selected = 0;
		
		labels = new Vector();
		keys = new Vector();
		flags = new Vector();
						
		new TextTools().fillMenu(canvas, keys, labels, flags, title);						
		
		// Initialize arrays
		count = labels.size();
		if (count != 0)
		{
			visible = new boolean[count];
			hasSubmenu = new boolean[count];
			
			for (int n = 0; n < count; n++)
			{
				// Every row starts shown. A flag of "0" marks a row that never gets the submenu
				// arrow.
				visible[n] = true;
				
				if (((String)flags.elementAt(n)).compareTo("0") == 0)
				{
					hasSubmenu[n] = false;
				}
				else
				{
					hasSubmenu[n] = true;
				}				
			}
		}
				
		// flags is only needed to build hasSubmenu, so it is dropped here.
		if (flags != null)
		{
			flags.removeAllElements();
			flags = null;
		}
		
		// With no rows, visibleCount stays 0.
		countVisible();
	}
	
	/**
	 * Only the first row whose key equals key changes, and an unknown key does nothing. selected
	 * is not adjusted, so it can end past the new visibleCount.
	 */
	public final void setVisible(String key, boolean show)
	{
		try {
			int count = keys.size();
			for (int n = 0; n < count; n++)
			{
				if (((String)keys.elementAt(n)).compareTo(key) == 0)
				{
					visible[n] = show;
					countVisible();
					
					return;
				}					
			}
		} 
		catch (Exception e) {}
	}
	
	private void countVisible()
	{
		visibleCount = 0;
		try {
			for (int n = 0; n < count; n++)
			{
				if (visible[n]) visibleCount++;
			}
		} 
		catch (Exception e) {}
	}
	
	public final void paint(Graphics g, boolean focused)
	{		
		try {
			// The box is 120 pixels wide, centred, and one row taller than the visible rows: 3
			// visible rows give h = 76, and with anchorY 300, bottomMargin 20 and side 1, starty =
			// 300 - 20 - 76 - 0 - 3 = 201.
			int h = (visibleCount + 1) * rowHeight;
			int startx = screenWidth / 2 - 60 + (side == 1 ? 0 : 10);
			int starty = anchorY - bottomMargin - h - (( side == 1 ? 0 : 10)) - 3;
			int width = 120;
			
			// Paint main
			
	        // Background
			g.setColor(0xffffff);
			g.fillRect(startx, starty, width, h);
			
			// Edges
			g.setColor(0x9e9e9e);
			// Two gray lines one pixel outside the right and bottom edges form a shadow.
			g.drawLine(startx + width + 1, starty + 1, startx + width + 1, starty + h + 1);
			g.setColor(0x808080);
			g.drawLine(startx + width, starty + h + 1, startx + 1, starty + h + 1);
			
			// Border
			g.setColor(0x000000);
			g.drawLine(startx, starty, startx + width, starty);
			g.drawLine(startx + width, starty, startx + width, starty + h);
			g.drawLine(startx + width, starty + h, startx, starty + h);
			g.drawLine(startx, starty + h, startx, starty);
			
			int count_visible = -1;
			
			for (int n = 0; n < count; n++)
			{
				if (!visible[n]) continue;
				
				count_visible++;				
				String label = (String)labels.elementAt(n);
				
				// The selected row gets its font and highlight only when focused is true.
				Font f = (selected == count_visible && focused) ? selectedFont : font;
				int w = f.stringWidth(label);
				g.setFont(f);
				int fontH = f.getHeight();
								
				// Highlight current item
				if (selected == count_visible && focused)
				{
					drawHighlight(g, startx + 1, starty + rowHeight * count_visible + rowHeight / 2, width - 2);
				}
							
				if (hasSubmenu[n])
				{			
					// The submenu arrow follows the selection even when focused is false.
					g.drawImage((selected == count_visible) ? selectedIcon 
							: icon, startx + width - 12, 
							starty + rowHeight * count_visible + rowHeight / 2 + 5, 
							Graphics.LEFT | Graphics.TOP);
				}
				
				g.setColor((selected == count_visible && focused) ? 0xffffff : 0x000000);
				// Labels are centred horizontally; vertically, the first label in a 14-pixel font
				// starts at starty + 19 - 7 - 1 = starty + 11, inside a highlight band that begins
				// at starty + 9.
				g.drawString(label, 
						startx + width / 2 - w / 2, 
						starty + rowHeight * (count_visible + 1) - fontH / 2 - baselineOffset,
						Graphics.LEFT | Graphics.TOP);
			}
			
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Fills a band one rowHeight tall starting at y, inset one pixel from x.
	 */
	private void drawHighlight(Graphics g, int x, int y, int width)
	{
		int highlightColor = 0x6c9ad1;
		g.setColor(highlightColor);
		g.fillRect(x + 1, y, width - 1, rowHeight);
	}
	
	/**
	 * Wraps from the last visible row back to 0.
	 */
	public final void selectNext()
	{
		if (selected + 1 >= visibleCount) selected = 0;
		else selected++;
	}
	
	/**
	 * Wraps from 0 to the last visible row; with no visible rows this gives -1, for which
	 * getSelectedKey returns null.
	 */
	public final void selectPrevious()
	{
		if (selected - 1 < 0) selected = visibleCount - 1;
		else selected--;
	}
		
	/**
	 * With rows 0 and 2 visible and row 1 hidden, selected 1 returns the key of row 2; null when
	 * selected matches no visible row.
	 */
	public final String getSelectedKey()
	{
		int count_visible = -1;
		
		for (int n = 0; n < count; n++)
		{
			if (!visible[n]) continue;
			
			count_visible++;
			if (count_visible == selected)  
				return (keys == null || keys.size() <= 0) ? null : (String)keys.elementAt(n);
		}
		return null;
	}
	
	/**
	 * Empties and drops the lists, arrays, fonts and images.
	 */
	public final void release()
	{
		if (labels != null) {
			labels.removeAllElements();
			labels = null;
		}
		
		if (keys != null) {
			keys.removeAllElements();			
			keys = null;
		}
			
		if (flags != null) {
			flags.removeAllElements();
			flags = null;
		}
		
		visible = null;
		hasSubmenu = null;		
		selectedIcon = null;
		icon = null;
		selectedFont = null;
		font = null;		
		title = null;
	}
}
