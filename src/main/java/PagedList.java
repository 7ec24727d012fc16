import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
    Scrollable list of items, images or strings
*/
public class PagedList
{
    // Private members    
    private ScrollBar scrollState = null;     // Scrollbar
    /**
     * Raw items: Record groups in image mode, Strings in text mode, Entry objects in string
     * mode; removeSelected mutates this same Vector.
     */
    private Vector items = null;                    // Items collection    
    /**
     * Used only in string mode; holds one copy of each Entry's text so painting never touches the
     * Entry objects.
     */
    private Vector stringItems = null;              // Pre-converted list of strings
    private Font font = null;                       // Font
    /**
     * Indexed in step with items; an entry stays null when its icon failed to load, and paintItems
     * skips nulls.
     */
    private Image[] images = null;                  // Items are images - they need image collection
    private Image background = null;                // For selected row background
    private Image scrollBar = null;                 // For scrollbar
    public int rowHeight = 0;               // Row metrics
    public int visibleRows = 0;             // Visible rows
    public int pageOffset = 0;              // Page scrolling variable    
    public int pageCount = 0;               // Page count
    public int itemCount = 0;               // Total item count
    public int height = 0;                  // Area height
    public int width = 0;                   // Area width
    public int top = 0;                     // Area top position
    public int baselineAdjust = 0;          // Baseline offset - in case we have odd height and baseline
    public int scrollX = 0;                 // Scroll translation delta
    public int selectedIndex = -1;          // Selection pointer (first item selected by default)
    public int topIndex = 0;                // Top visible index
    public int scrollBarWidth = 0;          // Scrollbar's width
    private int textColor = 0;              // Items text color    
    // Helpers and constants
    private int mode = 0;
    private int MODE_IMAGE = 1;
    private int MODE_STRING = 2;
    private int MODE_TEXT = 3;

    // Constructor
    public PagedList(Vector _items, Font _font, int _w, int _h, int _top, int _mode, int nativeScrollWidth, boolean _useScrollbar)
    {
        // Store parms
        items = _items;
        font = _font;
        mode = _mode;
        // Every mode currently yields 25, so all row geometry below assumes 25-pixel rows.
        rowHeight = mode == MODE_IMAGE ? 25 : mode == MODE_TEXT ? 25 : 25;

        // Store other stuff
        width = _w;
        height = _h;
        top = _top;       
        scrollBarWidth = nativeScrollWidth;
        // Offset that shifts the selection background left when the scrollbar is shown, based on a
        // 320-pixel screen; a 240-wide list gives 320 - 240 + 8 = 88.
        scrollX = 320 - _w + 8;
        
        // Load row background and scrollbar images
        Object oLoader = null;
        // A failed image load is swallowed, leaving background or scrollBar null; paint then
        // throws inside its own try and draws nothing further.
        try
        {
            oLoader = new ImageLoader();
            background = ((ImageLoader)oLoader).loadImage("/img/bckgr01.png");
            scrollBar = ((ImageLoader)oLoader).loadImage("/img/scrl.png");
        }
        catch (Exception ex)
        {
        }
        finally 
        {
            oLoader = null;
        }
       
        // Order matters: loadItems sets itemCount, recalcPages divides by it, and
        // updateScrollMarker needs scrollState created first.
        try 
        {
            // Initialize
            loadItems();

            // Initialize scrollbar
            scrollState = new ScrollBar();

            // Recalculate paging
            recalcPages();
        }      
        catch(Exception ex)
        {
        }        
    }
    
    // Recalculates visible rows and page count
    private void recalcPages()
    {
        // With itemCount 0, visibleRows becomes 0 and the division in updateScrollMarker is
        // skipped because 0 <= 0 hides the bar.
        try 
        {
            // Reset list pointers
            topIndex = 0;
            pageOffset = 0;    
            // Get the amount of visible rows in the current mode
            visibleRows = (int) Math.floor((double)height / (double)rowHeight);    
            // Caps rows at the item count so a short list does not paint rows past its end, e.g.
            // height 200 gives 8 rows, but 3 items gives 3.
            visibleRows = (new TextTools()).minOf(visibleRows, itemCount);
            // Recalc amount of pages
            pageCount = (itemCount <= visibleRows) ? 1 : (itemCount - visibleRows) + 1;            
            // Get the minimal from items figure & rows on page, some are empty
            visibleRows = TextTools.min(visibleRows, itemCount);
            // Update scrollbar marker index
            updateScrollMarker();
        }
        catch (Exception ex)
        {
        }
    }
    
    // Updates scrollbar state
    private void updateScrollMarker()
    {
        // Marker values are pixel offsets inside the list area: height 200, 20 items, topIndex 5
        // gives markerTop 50 and markerHeight 80.
        try 
        {
            // Maybe we don't need it
            if (itemCount <= visibleRows)
                scrollState.visible = false;
            else
            {
                // Marker position and height, at least 5 pixels high
                scrollState.offset = ((height * topIndex) / itemCount);
                // The 5-pixel floor keeps the marker visible for very long lists, e.g. 200 * 8 /
                // 1000 = 1 becomes 5.
                scrollState.thumbLength = TextTools.max(5, (height * visibleRows) / itemCount);                                     
                // Active scrollbar
                scrollState.visible = true;        
            }
        }
        catch (Exception ex)
        {
        }
    }

    // Preload items into image collection or resort plain strings
    private void loadItems()
    {
        int count = 0;
        Object oLoader = null;
        
        // An empty Vector leaves itemCount at its previous value, so after the last removal it may
        // still hold the old count; selectedIndex -1 is what stops painting and navigation.
        try 
        {
            // Sometimes we may not have items yet
            if ((count = items.size()) == 0)
                selectedIndex = -1;
            else
                selectedIndex = 0;
            // Load images?
            if (count == 0)
                return;
            // Create loader
            oLoader = new ImageLoader();        
            
            // For images load into collection
            if (mode == MODE_IMAGE)
            {
                // Release old images
                if (images != null)
                    images = null;
                // Reallocate with new capacity
                images = new Image[count];
                // Load item icons
                Record folder = null;
                // Assumes every element is a Record; a ClassCastException aborts the loop and
                // leaves itemCount unset.
                for (int i = 0; i < count; i++)
                {
                    folder = (Record)items.elementAt(i);
                    images[i] = ((ImageLoader)oLoader).loadImage("/img/" + folder.iconFile);
                }
            }
            // Load strings from items text into a separate collection
            else if (mode == MODE_STRING)
            {
                // Clears the old Vector before replacing it, in case another reference to it is
                // still held.
                if (stringItems != null)
                    stringItems.removeAllElements();
                stringItems = new Vector();
                for (int i = 0; i < count; i++)  
                {
                    // Assumes every element is an Entry; any other type ends loading through the
                    // silent catch.
                    String strValue = new String(((Entry)items.elementAt(i)).firstValue);
                    stringItems.addElement(strValue);
                }
            }                                  
            
            // Total items is different for images and plain strings
            if (mode == MODE_STRING)
                itemCount = stringItems.size();
            else
                itemCount = items.size();
        }
        catch (Exception ex)
        {                    
        }
        finally 
        {
            oLoader = null;
        }
    }
    
    // Render
    public final void paint(Graphics g)
    {
        // Paint rows
        if (mode == MODE_IMAGE)
            paintItems(g);
        else if (mode == MODE_TEXT)
            paintItems(g);
        else if (mode == MODE_STRING)
            paintStrings(g);        
    }        

    // Render list of images and texts into a list
    private void paintItems(Graphics g)
    {
        // paintItems expects Record items in image mode and plain String items in text mode.
        String strItem = null, strText = "";
        int textLeftOffset = 0, widthOffset = 0, expandCharCount = 0, currentWidth = 0;
        int currentItem = 0, top = 0, bottom = 0, fontHeight = 0;
        int itemIndex = 0;
        
        // Some calculations        
        fontHeight = font.getHeight();
        // Image rows leave 30 pixels on the left for the icon; text rows use a 5-pixel indent.
        textLeftOffset = mode == MODE_IMAGE ? 30 : 5;    

        // Ensure we have items
        if (selectedIndex == -1)
            return;
    
        try 
        {            
            // Header divider
            g.setColor(0);
            g.drawLine(0, this.top, width, this.top);
            
            // Visible rows
            top = 0;
            bottom = visibleRows;                                                
            // Rows drawn are topIndex up to topIndex + visibleRows, always a full window because
            // topIndex never exceeds itemCount - visibleRows.
            if (topIndex != 0)
            {
                top = topIndex;
                bottom += top;
            }
            
            // Draw scrollable bar
            if (scrollState.visible)
                scrollState.drawScrollBar(g, this.top, height, width);                
            
            // Selected row background
            g.drawImage(background, scrollState.visible ? -scrollX : 0, this.top + (rowHeight * (selectedIndex - topIndex)) + 1, Graphics.TOP | Graphics.LEFT);
            
            // Paint text
            strText = "";
            g.setFont(font);
            g.setColor(textColor);

            // Fill rows from items collection, check if text is too wide for list and prepare it
            for (itemIndex = top, currentItem = 0; itemIndex < bottom; itemIndex++, currentItem++)
            {
                // Image mode shows the folder title; text mode casts the element directly, so
                // text-mode items must be Strings.
                strItem = mode == MODE_IMAGE ? ((Record)items.elementAt(itemIndex)).name : (String)items.elementAt(itemIndex);
                widthOffset = 0;
                expandCharCount = strItem.length();
                currentWidth = font.substringWidth(strItem, 0, expandCharCount);
                
                // Available text width shrinks by the scrollbar width only while the scrollbar is
                // shown.
                if (currentWidth > (width - widthOffset - (scrollState.visible ? scrollBarWidth : 0)))
                {
                    strText = "";
                    // Drop characters from the right until the text fits the screen area
                    while ((currentWidth > (width - widthOffset - (scrollState.visible ? scrollBarWidth : 0))) && (--expandCharCount >= 0))
                    {
                        // Shortens the text one character at a time until it fits, so the cost
                        // grows with the number of characters removed.
                        currentWidth = font.substringWidth(strItem, 0, expandCharCount);
                    }
                    // Replace last two chars with ...
                    strText = strItem.substring(0, expandCharCount - 2);
                    strText += "...";
                }                    
                else
                    strText = strItem;
                  
                // Row color
                g.setColor(0);
                
                // Align to some custom baseline; for odd heights use baseline - 1
                if (rowHeight % 2 != 0 && fontHeight % 2 != 0)
                    baselineAdjust = 1;
                else
                    baselineAdjust = 0;
                
                // Render    
                g.drawString(strText, textLeftOffset, this.top + ((rowHeight * currentItem) + ((rowHeight / 2) - (fontHeight / 2)) - baselineAdjust) + 1, Graphics.TOP | Graphics.LEFT);
                // Draw separator line under each row
                g.setColor(6052956);
                
                // The separator stops 9 pixels short of the right edge while the scrollbar is
                // shown so it does not cross the bar.
                g.drawLine(0, this.top + (rowHeight * (currentItem + 1)), width - (scrollState.visible ? 9 : 0), this.top + (rowHeight * (currentItem + 1)));
                
                // The icon y uses currentItem + 1 and no this.top offset, unlike the text y.
                if (mode == MODE_IMAGE)
                {
                    // Paint icon
                    if (images[itemIndex] != null)
                        g.drawImage(images[itemIndex], 0, (rowHeight * (currentItem + 1)) + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
        } 
        catch (Exception ex)
        {
        }
    }
    
// Render list of strings into a list
    private void paintStrings(Graphics g)
    {
        String strItem = null, strText = "";
        int textLeftOffset = 0, widthOffset = 0, expandCharCount = 0, currentWidth = 0;
        int currentItem = 0, top = 0, bottom = 0, fontHeight = 0;
        int itemIndex = 0;
        
        // Some calculations        
        fontHeight = font.getHeight();
        // String rows always use the 5-pixel text indent; string mode draws no icons.
        textLeftOffset = 5;    

        // Ensure we have items
        if (selectedIndex == -1)
            return;
    
        try 
        {            
            // Header divider
            g.setColor(0);
            g.drawLine(0, this.top, width, this.top);
            
            // Visible rows
            top = 0;
            bottom = visibleRows;                                                
            if (topIndex != 0)
            {
                top = topIndex;
                bottom += top;
            }
            
            // Draw scrollable bar
            if (scrollState.visible)
                scrollState.drawScrollBar(g, this.top, height, width);                
            
            // Selected row background
            g.drawImage(background, scrollState.visible ? -scrollX : 0, this.top + (rowHeight * (selectedIndex - topIndex)) + 1, Graphics.TOP | Graphics.LEFT);
            
            // Paint text
            strText = "";
            g.setFont(font);
            g.setColor(textColor);

            // Fill rows from items collection, check if text is too wide for list and prepare it
            for (itemIndex = top, currentItem = 0; itemIndex < bottom; itemIndex++, currentItem++)
            {
                // Reads the pre-copied strings, so items can hold Records in this mode.
                strItem = (String)stringItems.elementAt(itemIndex);
                widthOffset = 0;
                expandCharCount = strItem.length();
                currentWidth = font.substringWidth(strItem, 0, expandCharCount);
                
                if (currentWidth > (width - widthOffset - (scrollState.visible ? scrollBarWidth : 0)))
                {
                    strText = "";
                    // Drop characters from the right until the text fits the screen area
                    while ((currentWidth > (width - widthOffset - (scrollState.visible ? scrollBarWidth : 0))) && (--expandCharCount >= 0))
                    {
                        currentWidth = font.substringWidth(strItem, 0, expandCharCount);
                    }
                    // Replace last two chars with ...
                    strText = strItem.substring(0, expandCharCount - 2);
                    strText += "...";
                }                    
                else
                    strText = strItem;
                  
                // Row color
                g.setColor(0);
                    
                // Render    
                g.drawString(strText, textLeftOffset, this.top + ((rowHeight * currentItem) + ((rowHeight / 2) - (fontHeight / 2)) - baselineAdjust) + 1, Graphics.TOP | Graphics.LEFT);
                // Draw separator line under each row
                g.setColor(6052956);
                
                g.drawLine(0, this.top + (rowHeight * (currentItem + 1)), width - (scrollState.visible ? 9 : 0), this.top + (rowHeight * (currentItem + 1)));               
            }
        } 
        catch (Exception ex)
        {
        }
    }

    /**
     * In string mode the count follows stringItems, which removeSelected shortens directly.
     */
    public final int getItemCount()
    {
        if (mode == MODE_STRING)
            return stringItems == null ? 0 : stringItems.size();
        else
            return items == null ? 0 : items.size();
    }

    /**
     * Moving up from the first item wraps to the last.
     */
    public final void moveUp()
    {
        // Sometimes we may not have items yet
        if (selectedIndex == -1)
            return;  
  
        // The else-if is always true here, so every non-wrapping move lands in this branch.
        if (selectedIndex - 1 < 0)
            moveToBottom();
        else if (selectedIndex - 1 >= 0)
        {   
            // Scroll the view when leaving its top row
            if (selectedIndex - 1 < topIndex)
            {
                topIndex--;
                updateScrollMarker();
            }      
            selectedIndex--;
        }
    }
    
    /**
     * Moving down from the last item wraps to the first.
     */
    public final void moveDown()
    {
        int count = 0;
        
        // Sometimes we may not have items yet
        if (selectedIndex < 0)
            return;       
        
        if (selectedIndex >= (count = getItemCount()) - 1)
            moveToTop();
        else if (selectedIndex + 1 < count)
        {
            // Scroll the view when leaving its bottom row
            if (selectedIndex + 1 >= (visibleRows + topIndex))
            {
                topIndex++;
                updateScrollMarker();
            }
            selectedIndex++;
        }        
    }

    public final void moveToTop()
    {
        // Steps one item at a time so topIndex and the scroll marker follow the same rules as
        // moveUp.
        while (selectedIndex - 1 >= 0)
        {
            if (selectedIndex - 1 < topIndex)
            {
                topIndex--;
                updateScrollMarker();
            }
            selectedIndex--;
        }
    }
    
    public final void moveToBottom()
    {
        int count = 0;
        
        // Sometimes we may not have items yet
        if (selectedIndex < 0)
            return;
        
        if (selectedIndex >= (count = getItemCount()) - 1)
            return;
          
        // Steps one item at a time, as moveDown does, until the last item is selected with the
        // window scrolled to it.
        while ((selectedIndex + 1 < count))
        {
            // Scroll the view when leaving its bottom row
            if (selectedIndex + 1 >= (visibleRows + topIndex))
            {
                topIndex++;
                updateScrollMarker();                
            }
            selectedIndex++;       
        }
    }

    /**
     * Removes from stringItems in string mode but from items otherwise, then reloads; in string
     * mode loadItems rebuilds stringItems from items, so the removed entry comes back.
     */
    public final void removeSelected()
    {
        int count = 0;
        
        // Sometimes we may not have items yet
        if ((count = getItemCount()) == 0)
            return;

        if (selectedIndex == -1 || selectedIndex >= count)
            return;

        try 
        {
            if (mode == MODE_STRING)
            {
                stringItems.removeElementAt(selectedIndex);
                // Selection returns to the first item, or -1 when the list is now empty.
                selectedIndex = stringItems.size() > 0 ? 0 : -1;
            }
            else            
            {
                items.removeElementAt(selectedIndex);
                selectedIndex = items.size() > 0 ? 0 : -1;
            }
            // Reloads icons or strings and resets scroll state, since removal shifts every later
            // index.
            loadItems();

            recalcPages();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Drops all references; any later paint or navigation call fails inside its try blocks or
     * throws from getItemCount.
     */
    public final void release()
    {
        scrollState = null;
        stringItems = null;
        items = null;
        font = null;
        background = null;
        scrollBar = null;
        images = null;
    }
}
