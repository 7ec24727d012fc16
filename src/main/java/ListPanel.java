/*
 * Holds a list of single-line rows in three parallel vectors (text, row type, mark flag) and
 * paints one page of them at a time below a title area. Rows are added with addItem, which wraps
 * item text to the screen width. computePages must then run before paintList, prevPage or
 * nextPage, because it creates the scroll bar and sets pageCount, which those methods read. Paging
 * moves topIndex by whole pages and keeps pageIndex and the scroll bar thumb in step.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ListPanel {
	private MainCanvas canvas = null;
	private ScrollBar scrollBar = null;
	private int rowHeight;	
	private int rowsPerPage;
	private int pageCount;
	private int topIndex;
	private int listHeight;
	private int pageIndex;
	private int titleHeight;
	
	public int TYPE_HIGHLIGHT;
	public int TYPE_SEPARATOR;
	public int TYPE_ITEM;
	
	private int highlightColor;
	private int normalColor;

	/**
	 * texts, types and marks stay the same length: each row adds one element to all three, and
	 * paintList reads all three with the same index. marks holds the strings "1" or "0".
	 */
	private Vector texts;
	private Vector types;
	private Vector marks;
	
	private void initLayout()
	{
		try
		{
			texts = new Vector();
			types = new Vector();
			marks = new Vector();
			
			rowHeight = canvas.fonts.plainFont.getHeight();
			listHeight = canvas.height - titleHeight - canvas.titleBarHeight;
			// Rows per page is rounded down. For example, listHeight 200 and rowHeight 16 give
			// 12.5, which becomes 12, so a partial last row is never drawn.
			rowsPerPage = (int)Math.floor((double)listHeight / rowHeight);
			topIndex = 0;
		}
		catch(Exception e)
		{
			return;
		}
	}
	
	public ListPanel(MainCanvas mainCanvas)
	{
		TYPE_HIGHLIGHT = 1;
		TYPE_SEPARATOR = 2;
		TYPE_ITEM = 3;
		highlightColor = 0x6C9AD1;
		normalColor = 0;
		
		texts = null;
		types = null;
		marks = null;
		
		canvas = mainCanvas;
		titleHeight = canvas.titleHeight;
		
		// titleHeight must be set before this call, because listHeight subtracts it.
		initLayout();
	}
	
	public final void addItem(String text, int type, boolean marked)
	{
		Vector lines = null;
		
		try
		{
			// Separator rows ignore the text and store a single space, so null text is accepted
			// for them.
			if (type == TYPE_SEPARATOR)
			{
				try
				{
					String sep = new String(" ");
					Integer typeObj = new Integer(type);
					
					texts.addElement(sep);
					types.addElement(typeObj);
					marks.addElement(marked ? "1" : "0");
				}
				catch(Exception e)
				{
					return;
				}
			}
			else
			{
				if (text == null)
				{
					return;
				}

				if (type == TYPE_HIGHLIGHT || type == TYPE_ITEM)
				{
					int count;
					
					// Each wrapped line becomes its own row with the same type and mark. Empty
					// lines are skipped below.
					lines = new TextWrapper().wrapText(text, canvas.fonts.plainFont, canvas.width - canvas.rowsPerPage - 3);
					if (lines == null) { return; }

					try
					{
						Integer typeObj = new Integer(type);
						
						count = lines.size();
						
						for(int i = 0; i < count; i++)
						{
							String line = new String((String)lines.elementAt(i));
							if (line == null || line.length() == 0) { continue; }
							
							texts.addElement(line);
							types.addElement(typeObj);
							marks.addElement(marked ? "1" : "0");
						}
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		catch(Exception e)
		{
			return;
		}
		finally
		{
			// The finally block empties the temporary wrapped-line vector on every exit path,
			// including the early returns.
			if (lines != null)
			{
				lines.removeAllElements();
				lines = null;
			}
		}
	}
	
	public final void clearItems()
	{
		if (texts != null) { texts.removeAllElements(); }
		if (types != null) { types.removeAllElements(); }
		if (marks != null) { marks.removeAllElements(); }
		
		// Only topIndex is reset here. pageCount and pageIndex keep their values until
		// computePages runs again.
		topIndex = 0;
	}
	
	public final void computePages()
	{
		int count;
		
		try
		{
			scrollBar = new ScrollBar();
			pageIndex = 0;
			
			count = texts.size();
			
			// This is ceiling division. With 12 rows per page, 25 rows give 2 + 1 = 3 pages, 24
			// rows give exactly 2, and 0 rows give 0 pages.
			if ((count % rowsPerPage) == 0)
			{
				pageCount = count / rowsPerPage;
			}
			else
			{
				pageCount = (count / rowsPerPage) + 1;
			}
			updateScrollBar();
		}
		catch(Exception e)
		{
		}
	}
	
	private void updateScrollBar()
	{
		try
		{
			// For example, with listHeight 200 and 3 pages, page 1 gets offset 66 and a thumb of
			// max(5, 66) = 66. With one page or none, the bar is hidden.
			if (pageCount > 1 && pageCount > pageIndex)
			{
				scrollBar.offset = (listHeight * pageIndex) / pageCount;
				scrollBar.thumbLength = TextTools.max(5, listHeight / pageCount);
				scrollBar.visible = true;
			}
			else
			{
				scrollBar.visible = false;
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public final void paintList(Graphics g)
	{
		int tmpLast = 0;
		String item = null;
		
		try
		{
			g.setColor(0);
			g.drawLine(0, titleHeight, canvas.width, titleHeight);

			if (scrollBar.visible)
			{
				scrollBar.drawScrollBar(g, titleHeight, listHeight, canvas.width);
			}
			
			tmpLast = texts.size();
			
			if (tmpLast > 0)
			{
				// Nothing is drawn when texts and types differ in length.
				if (tmpLast == types.size())
				{
					g.setFont(canvas.fonts.plainFont);
					
					// Draws at most rowsPerPage rows starting at topIndex. Each row's y position
					// is measured down from titleHeight.
					for(int i = topIndex; i < tmpLast && i < rowsPerPage + topIndex; i++)
					{
						int type = ((Integer)types.elementAt(i)).intValue();
						item = (String)texts.elementAt(i);
						
						// A marked row gets a light background fill first. The fill is 8 pixels
						// narrower while the scroll bar shows, so it stops before the bar.
						if (((String)marks.elementAt(i)).charAt(0) == '1')
						{
							g.setColor(0xF0F7FF);
							g.fillRect(0, titleHeight + (rowHeight * (i - topIndex)) + 1, canvas.width - (scrollBar.visible ? 8 : 0), rowHeight);
						}
						g.setColor(type == TYPE_HIGHLIGHT ? highlightColor : normalColor);
						
						g.drawString(item, 3, titleHeight + (rowHeight * (i - topIndex)), Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public final boolean prevPage()
	{
		// Moves back a full page only if that stays at row 0 or later. The return value tells the
		// caller whether the page changed.
		if (topIndex - rowsPerPage >= 0)
		{
			topIndex -= rowsPerPage;
			pageIndex--;
			updateScrollBar();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final boolean nextPage()
	{
		int count;
		
		count = texts.size();
		
		// Advances while some row lies past the current page. For example, with 25 rows and 12 per
		// page, topIndex goes 0, 12, 24, and then stops because 36 is not below 25.
		if (topIndex + rowsPerPage < count)
		{
			topIndex += rowsPerPage;
			pageIndex++;
			updateScrollBar();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final void dispose()
	{
		// After dispose, the vectors and scroll bar are null, so the panel is not meant to be
		// filled or painted again.
		clearItems();
		
		texts = null;
		types = null;
		marks = null;
		
		scrollBar = null;
	}
}
