import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Popup menu whose rows can be hidden. selected counts only the shown rows, so it is not an index
 * into labels.
 */
public class PopupMenu {
	
	Vector labels = null;
	Vector keys = null;
	Vector flags = null;
	boolean[] checked = null;
	boolean[] checkable = null;
	
	Image checkedIcon = null;
	Image icon = null;
	Font selectedFont = null;
	Font font = null;		
	
	String title;
		
	int anchorY;
	int screenWidth;
	int bottomMargin;
	int count;
	int checkedCount;
	int selected;
	int side;
	int baselineOffset = 1;
	int rowHeight = 19;
	
	public PopupMenu(MainCanvas canvas, String title, Font selectedFont, Font font, Image checkedIcon, Image icon,
			int anchorY, int width, int bottomMargin, int side, boolean loadFromFile)
	{
		this.checkedIcon = checkedIcon;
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
						
		// keys, labels and flags are then read as parallel lists, index for index.
		new TextTools().fillMenu(canvas, keys, labels, flags, title);						
		
		// Initialize arrays
		count = labels.size();
		if (count != 0)
		{
			checked = new boolean[count];
			checkable = new boolean[count];
			
			for (int n = 0; n < count; n++)
			{
				// Every row starts shown. A flag of "0" marks a row that never gets the check
				// icon.
				checked[n] = true;
				
				if (((String)flags.elementAt(n)).compareTo("0") == 0)
				{
					checkable[n] = false;
				}
				else
				{
					checkable[n] = true;
				}				
			}
		}
				
		// flags is only needed to build checkable, so it is dropped here.
		if (flags != null)
		{
			flags.removeAllElements();
			flags = null;
		}
		
		// With no rows, checkedCount stays 0.
		countChecked();
	}
	
	/**
	 * Shows or hides the first row whose key matches; unknown keys are ignored.
	 */
	public final void setChecked(String key, boolean ch)
	{
		try {
			int count = keys.size();
			for (int n = 0; n < count; n++)
			{
				if (((String)keys.elementAt(n)).compareTo(key) == 0)
				{
					checked[n] = ch;
					countChecked();
					
					return;
				}					
			}
		} 
		catch (Exception e) {}
	}
	
	private void countChecked()
	{
		checkedCount = 0;
		try {
			for (int n = 0; n < count; n++)
			{
				if (checked[n]) checkedCount++;
			}
		} 
		catch (Exception e) {}
	}
	
	public final void paint(Graphics g, boolean loadFromFile)
	{		
		try {
			// There is one spare row: 3 shown rows at 19 pixels give a height of 76.
			int h = (checkedCount + 1) * rowHeight;
			// The 120-pixel box is centred and moved 10 right unless side is 1. Example: width 240
			// gives x 60 or 70.
			int startx = (int)(screenWidth / 2 - 60 + (side == 1 ? 0 : 10));
			// The box ends bottomMargin plus 3 pixels above anchorY, and 10 more unless side is 1.
			int starty = (int)(anchorY - bottomMargin - h - (( side == 1 ? 0 : 10)) - 3);
			int width = 120;
			
			// Paint main
			
	        // Background
			int i_color = 0xffffff;
			g.setColor(i_color);
			g.fillRect(startx, starty, width, h);
			
			// Edges
			i_color = 0x9e9e9e;
			g.setColor(i_color);
			g.drawLine(startx + width + 1, starty + 1, startx + width + 1, starty + h + 1);
			i_color = 0x808080;
			g.setColor(i_color);
			g.drawLine(startx + width, starty + h + 1, startx + 1, starty + h + 1);
			
			// Border
			i_color = 0x000000;
			g.setColor(i_color);
			g.drawLine(startx, starty, startx + width, starty);
			g.drawLine(startx + width, starty, startx + width, starty + h);
			g.drawLine(startx + width, starty + h, startx, starty + h);
			g.drawLine(startx, starty + h, startx, starty);
			
			// Numbers only the shown rows, so hidden rows leave no gap.
			int count_visible = -1;
			
			for (int n = 0; n < count; n++)
			{
				if (!checked[n]) continue;
				
				count_visible++;				
				String label = (String)labels.elementAt(n);
				
				// The selected row gets its font and highlight only when loadFromFile is true.
				Font f = (selected == count_visible && loadFromFile) ? selectedFont : font;
				int w = f.stringWidth(label);
				g.setFont(f);
				int fontH = f.getHeight();
								
				// Highlight current item
				if (selected == count_visible && loadFromFile)
				{
					drawHighlight(g, startx + 1, starty + rowHeight * count_visible + rowHeight / 2, width - 2);
				}
							
				if (checkable[n])
				{			
					// The check icon follows the selection even when loadFromFile is false.
					g.drawImage((selected == count_visible) ? checkedIcon 
							: icon, startx + width - 12, 
							starty + rowHeight * count_visible + rowHeight / 2 + 5, 
							Graphics.LEFT | Graphics.TOP);
				}
				
				g.setColor((selected == count_visible && loadFromFile) ? 0xffffff : 0x000000);
				g.drawString(label, 
						startx + width / 2 - w / 2, 
						starty + rowHeight * (count_visible + 1) - fontH / 2 - baselineOffset,
						Graphics.LEFT | Graphics.TOP);
			}
			
		} 
		catch (Exception e) {}
	}
	
	private void drawHighlight(Graphics g, int x, int y, int width)
	{
		int highlightColor = 0x6c9ad1;
		g.setColor(highlightColor);
		g.fillRect(x + 1, y, width - 1, rowHeight);
	}
	
	public final void selectNext()
	{
		// Selection wraps within the shown rows.
		if (selected + 1 >= checkedCount) selected = 0;
		else selected++;
	}
	
	public final void selectPrevious()
	{
		// With no shown rows this sets selected to -1.
		if (selected - 1 < 0) selected = checkedCount - 1;
		else selected--;
	}
		
	/**
	 * Maps the selected shown row back to its key; returns null when no row matches.
	 */
	public final String getSelectedKey()
	{
		int count_visible = -1;
		
		for (int n = 0; n < count; n++)
		{
			if (!checked[n]) continue;
			
			count_visible++;
			if (count_visible == selected)  
				return (keys == null || keys.size() <= 0) ? null : (String)keys.elementAt(n);
		}
		return null;
	}
	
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
		
		checked = null;
		checkable = null;		
		checkedIcon = null;
		icon = null;
		selectedFont = null;
		font = null;		
		title = null;
	}
}
