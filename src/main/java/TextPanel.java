import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
    Scrollable Panel implementation
*/
public class TextPanel
{
    // Private members
    private MainCanvas context = null;
    /**
     * Created by updatePages; paint before updatePages throws in its try and draws only the header
     * line.
     */
    private ScrollBar scrollState = null;
    private int rowHeight;
    private int rowsPerPage;
    private int pageCount;
    private int topIndex;
    private int availableHeight;
    private int pageIndex;
    private int top;
    public int TYPE_HEADER = 1;  // Marks header
    public int TYPE_ITEM = 2;    // Marks regular item
    public int TYPE_FOOTER = 3;  // Marks footer
    // Regular items color
    private int headerColor = 7117521;   // Header color
    /**
     * Header lines use headerColor; all other stored lines are drawn in itemColor.
     */
    private int itemColor = 0;   // Item color
    /* Different list for Text and type info - we can use single object also for collection
        but it wouldn't be that good - will require memory realloc() each time we display
        a different text. Additionaly, texts may not be of same length */
    private Vector texts = null;
    /**
     * texts, types and highlights stay parallel: each line appends one element to every list.
     */
    private Vector types = null;
    private Vector highlights = null;

    private void initLists()
    {
        try 
        {
            texts = new Vector();
            types = new Vector();
            highlights = new Vector();
            // Recalculate some metrics
            rowHeight = context.fonts.plainFont.getHeight();
            // Canvas area, header offset and free vertical space for list
            availableHeight = context.height - top - context.titleBarHeight;
            // A zero rowHeight makes this floor of infinity or NaN; casting gives large or zero
            // values.
            rowsPerPage = (int) Math.floor((double)availableHeight / (double)rowHeight);
            topIndex = 0;
        }
        catch (Exception ex)
        {
        }
    }

    public TextPanel(MainCanvas parent)
    {
        // Store reference to parent form
        context = parent;
        // Canvas area, offset for panel header
        top = context.titleHeight;
        // Create buffers
        initLists();
    }

    // Adds text; long texts are split into smaller lines
    public final void addText(String Value, int lineType, boolean isHighlighted)
    {
        Vector fmtStr = null;

        try 
        {
            // Add empty row
            if (lineType == TYPE_ITEM)
            {
                try
                {
                    String str = new String(" ");
                    Integer tp = new Integer(lineType);
                    texts.addElement(str);
                    types.addElement(tp);
                    highlights.addElement(isHighlighted ? "1" : "0");
                    tp = null;
                    str = null;
                }
                catch (Exception ex)
                {
                }

                return;
            }
            // Null text - ignore
            else if (Value == null)
                return;
            // Check type, ignore invalid
            else if (lineType != TYPE_HEADER && lineType != TYPE_FOOTER)
                return;

            // Wrap longer strings by splitting them into smaller chunks that fit the available width
            fmtStr = new TextWrapper().wrapText(Value, context.fonts.plainFont, context.width - context.rowsPerPage - 3);

            // Nothing to add
            if (fmtStr == null)
                return;

            try
            {                
                // Add wrapped lines
                Integer tp = new Integer(lineType);
                int fmtStrCount = fmtStr.size();
                for (int i = 0; i < fmtStrCount; i++)
                {
                    String str = new String((String)fmtStr.elementAt(i));
                    // Add to vector
                    if (str != null && str.length() != 0)
                    {
                        texts.addElement(str);
                        types.addElement(tp);
                        highlights.addElement(isHighlighted ? "1" : "0");
                    }
                    str = null;
                }
                tp = null;
            }
            catch (Exception ex)
            {
            }
        }
        catch (Exception ex)
        {
        }
        finally 
        {
            // Free objects
            if (fmtStr != null)
            {
                fmtStr.removeAllElements();
                fmtStr = null;
            }
        }
    }

    // Reset text array
    public final void clearLines()
    {
        if (texts != null)
            texts.removeAllElements();
        if (types != null)
            types.removeAllElements();
        if (highlights != null)
            highlights.removeAllElements();
        topIndex = 0;
    }


    // Recalculates page count
    public final void updatePages()
    {
        // Must be called after lines are added; scrolling relies on the pageCount and scroll state
        // it sets.
        int totalItems = 0;
        
        try 
        {
            // Init scrollbar
            scrollState = new ScrollBar();
            pageIndex = 0;
            totalItems = texts.size();
            // Compute maximum count of pages
            pageCount = totalItems % rowsPerPage == 0 ? totalItems / rowsPerPage : (totalItems / rowsPerPage) + 1;            
            updateScrollMarker();
        }
        catch (Exception ex)
        {
        }        
    }
    
    // Updates scrollbar state
    private void updateScrollMarker()
    {
        try 
        {
            // Maybe we don't need it
            if (this.pageCount <= 1)
            {
                this.scrollState.visible = false;   
                return;
            }
            // A page index at or past the count hides the bar instead of placing the marker below
            // the area.
            if (this.pageCount <= this.pageIndex)
            {
                this.scrollState.visible = false;  
                return;
            }

            // Marker position and height, at least 5 pixels high
            this.scrollState.offset = ((this.availableHeight * this.pageIndex) / this.pageCount);        
            // Marker height is one page share of the area, at least 5 pixels, e.g. 200 / 3 = 66.
            this.scrollState.thumbLength = TextTools.max(5, (this.availableHeight / this.pageCount));            
            // Active scrollbar
            this.scrollState.visible = true;
        }
        catch (Exception ex)
        {
        }
    }

    // Renders the visible lines
    public final void paint(Graphics g)
    {
        int i = 0, items = 0;                
        int currentType = 0;
        String currentText = null;

        try 
        {
            // Line under the header
            g.setColor(0);
            g.drawLine(0, top, context.width, top);

            // Draw scrollable bar
            if (scrollState.visible)
                scrollState.drawScrollBar(g, top, availableHeight, context.width);

            // Render
            if ((items = texts.size()) <= 0 || items != types.size())
                return;

            // Display current page items
            g.setFont(context.fonts.plainFont);
            
            // Draws at most one page from topIndex; scrolling moves in whole pages.
            for (i = topIndex; i < items && i < rowsPerPage + topIndex; i++)
            {
                currentType = ((Integer)types.elementAt(i)).intValue();
                currentText = (String)texts.elementAt(i);
                // Draw selection box
                if (((String)highlights.elementAt(i)).charAt(0) == '1')
                {
                    g.setColor(240, 247, 255);
                    g.fillRect(0, top + ((i - topIndex) * rowHeight) + 1, (context.width - (scrollState.visible ? 8 : 0)), rowHeight);
                }
                // Draw text                    
                g.setColor(currentType == TYPE_HEADER ? headerColor : itemColor);
                g.drawString(currentText, 3, top + (i - topIndex) * rowHeight, Graphics.TOP | Graphics.LEFT);                
            }
        }
        catch (Exception ex)
        {
        }
    }

    public final void scrollUp()
    {
        // Decrement
        if (topIndex - rowsPerPage >= 0)
        {
            topIndex -= rowsPerPage;
            pageIndex--;
            updateScrollMarker();
        }
    }

    public final void scrollDown()
    {
        int items = texts.size();
        // Increment
        if (topIndex + rowsPerPage < items)
        {
            topIndex += rowsPerPage;
            pageIndex++;
            updateScrollMarker();
        }
    }

    /**
     * Clears the lists before dropping them, in case another reference to any of them is still
     * held.
     */
    public final void release()
    {
        clearLines();
        texts = null;
        types = null;
        highlights = null;
        scrollState = null;
    }
}
