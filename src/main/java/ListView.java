/*
 * Draws a scrollable list of rows in one of three modes and tracks one selected row with
 * wrap-around movement. The constructor loads images, builds per-item data with reloadItems, then
 * recalcScroll sizes the visible window; paint picks drawRecords for icon and plain-string lists
 * and drawTextItems for Entry lists. selected is an absolute item index and scrollIndex the index
 * of the top visible row, and the move methods keep selected inside scrollIndex to scrollIndex +
 * visibleCount - 1, calling updateScrollbar whenever scrollIndex changes. Most work runs in try
 * blocks that swallow exceptions.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListView {
	
	private ScrollBar scrollState = null;
	/**
	 * The caller's vector, held by reference, so removeItem deletes from it directly for the icon
	 * and string types.
	 */
	private Vector items = null;
	/**
	 * Copies of each Entry's firstValue, built only for the text type.
	 */
	private Vector textItems = null;
	private Font font = null;
	/**
	 * One image per item for the icon type, same index as items; an entry is null when its file
	 * could not be loaded.
	 */
	private Image[] icons = null;
	private Image background = null;
		
	private Image scrollImage = null;
	/**
	 * Pixel height of every row; the constructor sets 25 for each list type.
	 */
	public int rowHeight = 0;
	/**
	 * Rows drawn at once, never more than itemCount after recalcScroll.
	 */
	public int visibleCount = 0;
	public int scrollPos = 0;
	/**
	 * Number of possible scrollIndex values, 1 when every item fits.
	 */
	public int scrollRange = 0;
	public int itemCount = 0;
	public int listHeight = 0;
	public int listWidth = 0;
	public int top = 0;
	/**
	 * Set by drawRecords to 1 only when row and font heights are both odd, raising the text one
	 * pixel.
	 */
	public int baselineAdjust = 0;
	/**
	 * How far the highlight image shifts left when the scrollbar shows; a 300-pixel list gives 320
	 * - 300 + 8 = 28.
	 */
	public int bgOffsetX = 0;
	/**
	 * Index of the highlighted item, or -1 for an empty list.
	 */
	public int selected = -1;
	public int scrollIndex = 0;	
	public int scrollbarWidth = 0;
	private int textColor = 0;
	/**
	 * Type 1 draws Record names with icons, type 2 draws the firstValue of Entry items, and type
	 * 3 draws the items themselves as strings.
	 */
	private int listType = 0;
	/**
	 * Values compared against listType.
	 */
	private int typeIcon = 1;
	private int typeText = 2;
	private int typeOther = 3;
		
	public ListView(Vector items, Font font, int width, int height, int top, int listType, int scrollbarWidth, boolean selectable)
	{
		this.items = items;
		this.font = font;	
		this.listType = listType;
		this.rowHeight = (listType == typeIcon) ? 25 : (listType == typeOther) ? 25 : 25;
		this.listWidth = width;
		this.listHeight = height;
		this.top = top;		
		this.scrollbarWidth = scrollbarWidth;	
		
		this.bgOffsetX = 320 - width + 8;
				
		// A missing image file leaves background or scrollImage null instead of failing
		// construction.
		try {
			ImageLoader loader = new ImageLoader();
			background = loader.loadImage("/img/bckgr01.png");			
			scrollImage = loader.loadImage("/img/scrl.png");			
		}
		catch (Exception e) {}							
						
		// reloadItems must run first because the window size depends on itemCount, and scrollState
		// must exist before recalcScroll calls updateScrollbar.
		try {
			reloadItems();
			scrollState = new ScrollBar();
			recalcScroll();
		}
		catch (Exception e) {}	
	}	
		
	/**
	 * Resets to the top and sizes the window: with listHeight 200 and rowHeight 25, 8 rows fit, so
	 * 12 items give visibleCount 8 and scrollRange 12 - 8 + 1 = 5, while 5 items give visibleCount
	 * 5 and scrollRange 1.
	 */
	private void recalcScroll()
	{
		try {
			scrollIndex = 0;
			scrollPos = 0;
			
			// how many items fit into List
			visibleCount = (int)Math.floor((double)listHeight / rowHeight);
			visibleCount = new TextTools().min(visibleCount, itemCount);
			
			scrollRange = (itemCount <= visibleCount) ? 1: itemCount - visibleCount + 1;
			visibleCount = TextTools.min(visibleCount, itemCount);
			
			updateScrollbar();
		}
		catch (Exception e) {}
	}	
	
	/**
	 * Maps the window onto the bar with integer division: listHeight 200, 12 items, 8 visible and
	 * scrollIndex 2 give offset 200*2/12 = 33 and thumbLength 200*8/12 = 133, never below 5. The
	 * itemCount > visibleCount test also keeps itemCount above zero for both divisions.
	 */
	private void updateScrollbar()
	{
		try {
			if (itemCount > visibleCount)
			{
				scrollState.offset = (listHeight * scrollIndex / itemCount);	     		
				scrollState.thumbLength = TextTools.max(5, ((listHeight * visibleCount) / itemCount));
				scrollState.visible = true;
			}
			else
			{
				scrollState.visible = false;
			}        	
		}
		catch (Exception e) {}
	}
	
	/**
	 * Resets selected to the first item and rebuilds per-item data for the current type: icons for
	 * the icon list, firstValue strings for the text list, nothing for plain strings. On an empty
	 * vector it returns before itemCount is touched.
	 */
	private void reloadItems()
	{
		try {			
			int k = items.size();
			
			selected = (k > 0) ? 0 : -1;
			if (k == 0) return;
			
			// Load icons or item names
			ImageLoader loader = new ImageLoader();
			if (listType == typeIcon)
			{
				if (icons != null) icons = null;
				icons = new Image[k];
				for (int n = 0; n < k; n++)
				{
					Record rec = (Record)items.elementAt(n);
					// Icon files are read from under /img/; a failed load stores null, which
					// drawRecords skips.
					icons[n] = loader.loadImage("/img/" + rec.iconFile);
				}
			}
			
			else if (listType == typeText)
			{
				if (textItems != null) textItems.removeAllElements();
				textItems = new Vector();
				
				for (int n = 0; n < k; n++)
				{
					String str = new String(((Entry)items.elementAt(n)).firstValue);
					textItems.addElement(str);
				}	
			}
							
			itemCount = (listType == typeText) ? textItems.size() : items.size();		
		}
		catch (Exception e) {}
	}
	
	public final void paint(Graphics g)
	{
		if (listType == typeIcon)
		{
			drawRecords(g);
		}	
		else if (listType == typeOther)
		{
			drawRecords(g);
		}
		else if (listType == typeText)
		{
			drawTextItems(g);
		}
	}
	
	/**
	 * Draws items scrollIndex to scrollIndex + visibleCount - 1 into row slots 0 upward; the icon
	 * type shows Record.name at x = 30 so its icon fits at x = 0, the string type shows the item
	 * itself at x = 5.
	 */
	private void drawRecords(Graphics g)
	{
		int firstPos = 0; 
		int endPos = visibleCount;
		int maxLen = 0;
		int startX = 0;
		int textLen = 0;
		String clippedText = null;
		String tmpStr = null;
		
		int h = font.getHeight();
		
		startX = (listType == typeIcon) ? 30 : 5;
		
		// An empty list draws nothing, not even the top line.
		if (selected == -1) return;
		
		try {
			
			g.setColor(0x000000);
			g.drawLine(0, top, listWidth, top);
								
			// Determine: first/last item to be drawn			
			if (scrollIndex != 0) {
				firstPos = scrollIndex;
				endPos += firstPos;				
			}		
					
			// The highlight is the background image placed in row slot selected - scrollIndex,
			// shifted left by bgOffsetX while the scrollbar shows.
			if (scrollState.visible) scrollState.drawScrollBar(g, top, listHeight, listWidth);					
			
			{
				// Highlight item
				g.drawImage(background, scrollState.visible ? -bgOffsetX : 0, 
						top + rowHeight * (selected - scrollIndex) + 1, Graphics.LEFT | Graphics.TOP);	
			}			
			
			// Item name
			String itemName = "";
			int type = 0;
			g.setFont(font);
			g.setColor(textColor);
										
			// Draw visible names starting with the first visible item
			int h2 = 0;
			for (int n = firstPos, ind = 0; n < endPos; n++, ind++)
			{				
				itemName = (listType == typeIcon) ? ((Record)items.elementAt(n)).name : (String)items.elementAt(n);
				
				type = 0;
				
				h2 = 0;						
				textLen = itemName.length();
													
				// How many whole characters fit onto screen?
				maxLen = font.substringWidth(itemName, 0, textLen);
				
				// Available width is listWidth less the scrollbar width when the bar shows. A name
				// too wide is shortened one character at a time until it fits, then two more
				// characters are dropped and "..." appended: if 20 characters fit, 18 are kept.
				if (maxLen > listWidth - type - (scrollState.visible ? scrollbarWidth : 0))
				{
					clippedText = "";										
															
					while (
							(maxLen > listWidth - type - (scrollState.visible ? scrollbarWidth : 0))
							&& (--textLen >= 0)
						)
					{
						maxLen = font.substringWidth(itemName, 0, textLen);
					}	
				
					tmpStr = itemName.substring(0, textLen - 2);
					clippedText = new StringBuffer().append(tmpStr).append("...").toString();
				}
				else
				{
					clippedText = itemName;
				}															    		    						
													
				g.setColor(0x000000);
											
				// Baseline adjustment
				if ((rowHeight % 2 == 0) || (h % 2 == 0))
				{
					// With rowHeight 25 and a 15-pixel font both are odd, so the text top is top +
					// 25*ind + (12 - 7) - 1 + 1, five pixels into its row.
					baselineAdjust = 0;
				}
				else
				{
					baselineAdjust = 1;
				}
												
				// Draw item name
				g.drawString(clippedText, 
						startX, top + (rowHeight * ind) +
						(rowHeight / 2 - h / 2)
						- baselineAdjust + 1,
						Graphics.LEFT | Graphics.TOP);
									
				// Row bottom line
				g.setColor(0x5c5c5c);
				// Each row ends with a gray line on its bottom edge, cut 9 pixels short when the
				// scrollbar shows.
				g.drawLine(0, top + rowHeight * (ind + 1), listWidth - (scrollState.visible ? 9 : 0), top 
							+ rowHeight * (ind + 1));
								
				// The icon is drawn after the text, at x = 0 in the 30-pixel gap.
				if (listType == typeIcon && icons[n] != null) 
					g.drawImage(icons[n], 0, top + (rowHeight * ind) + 1, Graphics.LEFT | Graphics.TOP);
			}                                		
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Same row layout as drawRecords, reading names from textItems at x = 5 with no icons.
	 */
	private void drawTextItems(Graphics g)
	{
		int firstPos = 0; 
		int endPos = visibleCount;
		int maxLen = 0;
		int startX = 0;
		int textLen = 0;
		String clippedText = null;
		String tmpStr = null;
		
		int h = font.getHeight();
		
		startX = 5;
		
		if (selected == -1) return;
		
		try {
			
			g.setColor(0x000000);
			g.drawLine(0, top, listWidth, top);
								
			// Determine: first/last item to be drawn			
			if (scrollIndex != 0) {
				firstPos = scrollIndex;
				endPos += firstPos;				
			}		
					
			if (scrollState.visible) scrollState.drawScrollBar(g, top, listHeight, listWidth);					
			
			{
				// Highlight item
				g.drawImage(background, scrollState.visible ? -bgOffsetX : 0, 
						top + rowHeight * (selected - scrollIndex) + 1, Graphics.LEFT | Graphics.TOP);	
			}			
			
			// Item name
			String itemName = "";
			int type = 0;
			g.setFont(font);
			g.setColor(textColor);
										
			// Draw visible names starting with the first visible item
			int h2 = 0;
			for (int n = firstPos, ind = 0; n < endPos; n++, ind++)
			{				
				itemName = (String)textItems.elementAt(n);
				
				type = 0;
				
				h2 = 0;						
				textLen = itemName.length();
													
				// How many whole characters fit onto screen?
				maxLen = font.substringWidth(itemName, 0, textLen);
				
				if (maxLen > listWidth - type - (scrollState.visible ? scrollbarWidth : 0))
				{
					clippedText = "";										
															
					while (
							(maxLen > listWidth - type - (scrollState.visible ? scrollbarWidth : 0))
							&& (--textLen >= 0)
						)
					{
						maxLen = font.substringWidth(itemName, 0, textLen);
					}	
				
					tmpStr = itemName.substring(0, textLen - 2);
					clippedText = new StringBuffer().append(tmpStr).append("...").toString();
				}
				else
				{
					clippedText = itemName;
				}															    		    						
													
				// baselineAdjust is not recomputed here; it keeps its field value, which only
				// drawRecords changes.
				g.setColor(0x000000);
											
				// Draw item name
				g.drawString(clippedText, 
						startX, top + (rowHeight * ind) +
						(rowHeight / 2 - h / 2)
						- baselineAdjust + 1,
						Graphics.LEFT | Graphics.TOP);
									
				// Row bottom line
				g.setColor(0x5c5c5c);
				g.drawLine(0, top + rowHeight * (ind + 1), listWidth - (scrollState.visible ? 9 : 0), top 
							+ rowHeight * (ind + 1));
			}                                		
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Counts the vector the current type draws from, giving 0 when it is null, as after release.
	 */
	public final int getCount()
	{
		if (listType == typeText)
			return (textItems == null) ? 0 : textItems.size();
		else
			return (items == null) ? 0 : items.size();
	}
	
	/**
	 * Moves up one row, scrolling up when the new row leaves the window's top; from the first item
	 * it wraps to the last via scrollToBottom.
	 */
	public final void moveUp()
	{			
		if (selected == -1) return;
		
		// Select last
		if ((selected - 1) < 0)
		{
			scrollToBottom();
			return;
		}		
		else
		{			
			if (selected - 1 >= 0)
			{
				if (selected - 1 < scrollIndex)
				{
					scrollIndex--;
					updateScrollbar();
				}
				selected--;
			}
		}		
	}
	
	/**
	 * Moves down one row, scrolling when the new row reaches visibleCount + scrollIndex: with 8
	 * visible and scrollIndex 0, going from 7 to 8 makes scrollIndex 1. From the last item it
	 * wraps to the first via scrollToStart.
	 */
	public final void moveDown()
	{		
		int n = 0;
		
		if (selected < 0) return;
		
		if (selected >= getCount() - 1)
		{
			scrollToStart();
			return;
		}		
		else
		{			
			n = getCount();
			if (selected + 1 < n)
			{
				if (selected + 1 >= (visibleCount + scrollIndex))
				{
					scrollIndex++;
					updateScrollbar();
				}
				selected++;
			}
		}
	}
	
	/**
	 * Repeats the one-step upward move until item 0, so scrollIndex ends at 0; with no selection
	 * the loop does not run.
	 */
	public final void scrollToStart()
	{
		while (selected - 1 >= 0)
		{
			if (selected - 1 < scrollIndex)
			{
				scrollIndex--;
				updateScrollbar();
			}				
			selected--;
		}
	}
	
	/**
	 * Steps down to the last item; with 12 items and 8 visible, scrollIndex ends at 4, which is
	 * scrollRange - 1.
	 */
	public final void scrollToBottom()
	{
		int n = 0;
		
		if (selected < 0) return;
		
		if (selected >= getCount() - 1)
		{
			return;
		}		
		else
		{			
			n = getCount();
			while (selected + 1 < n)
			{
				if (selected + 1 >= (visibleCount + scrollIndex))
				{
					scrollIndex++;
					updateScrollbar();
				}
				selected++;
			}
		}
	}
	
	/**
	 * Selects the item delta rows from the top: 3 gives selected 3. Zero or negative delta leaves
	 * item 0, and a delta past the end wraps through moveDown, so with 5 items a delta of 5 ends
	 * back at 0.
	 */
	public final void moveBy(int delta) 
	{
		// Begin from top to scroll
		scrollToStart();
		
		for (int n = 0; n < delta; n++)
		{
			moveDown();
		}	
	}	
	
	// Deletion of selected value
	public final void removeItem()
	{
		int k = getCount(); // Relevant data
		
		if (k == 0) return;
		
		// Nothing is removed without a selection or when selected is past the end.
		if (selected == -1 || selected >= k) return;
		
		try {
			
			if (listType == typeText)
			{
				textItems.removeElementAt(selected);
			 
				k = textItems.size(); // Items remaining
				// After a removal the selection returns to the first item, or -1 when none remain;
				// reloadItems and recalcScroll then rebuild the row data and scroll to the top.
				selected = (k > 0) ? 0 : -1;
			}
			else 
			{
				items.removeElementAt(selected);
				 
				k = items.size(); // Items remaining
				selected = (k > 0) ? 0 : -1;
			}			
			
			// Re-load list's data
			reloadItems();
			recalcScroll();
		} 
		catch (Exception e) {}	
	}
				
	/**
	 * Drops every reference; paint must not be called afterwards because both draw methods read
	 * font outside their try blocks.
	 */
	public final void release()
	{
		scrollState = null;
		textItems = null;
		items = null;
		font = null;
		background = null;
		scrollImage = null;
		icons = null;
	}
}
