import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Popup menu whose keys, labels and flags come from TextTools.fillMenu under the given title; only
 * enabled entries take up rows.
 */
public class OptionList
{
    // Private members
    Vector labels = null;            // Menu entries collection
    Vector keys = null;
    Vector enabledFlags = null;
    /**
     * Indexed in step with labels and keys; cursor counts only enabled entries, not raw indexes.
     */
    boolean[] enabled = null;        // Enable-disable items
    boolean[] marked = null;
    Image selectedIcon = null;       // Enabled and disabled icon
    Image icon = null;
    Font selectedFont = null;        // Fonts for selected and normal entries
    Font font = null;
    String title;                     // Title of menu
    int anchorY, screenW;            // Anchor offset
    int anchorOffset;
    int style;
    int itemCount, visibleCount, cursor;   // Cursor and indexes
    int baselineAdjust = 1;          // Baseline offset - in case we have odd height and baseline
    int rowHeight = 19;
    
    public OptionList(String _title, Font _selectedFont, Font _font, Image _selectedIcon, Image _icon, int _anchorY, int _screenW, int _anchorOffset, int _style, boolean isMonitor)
    {                          
        // Resources
        selectedIcon = _selectedIcon;
        icon = _icon;
        selectedFont = _selectedFont;
        font = _font;

        title = _title;
        anchorY = _anchorY;
        screenW = _screenW;
        anchorOffset = _anchorOffset;
        style = _style;

        // Create collections
        cursor = 0;
        labels = new Vector();
        keys = new Vector();
        enabledFlags = new Vector();
        
        // Fill keys, labels and state flags for this menu
        (new TextTools()).fillMenu(keys, labels, enabledFlags, title);
        
        // itemCount is fixed at construction; setItemEnabled only toggles entries and never adds
        // any.
        itemCount = labels.size();
    
        // Now generate states for items, every item must have an identifier and a corresponding state
        if (itemCount != 0)
        {
            // With no items these arrays stay null; countEnabled then counts nothing, so the menu
            // is empty.
            enabled = new boolean[itemCount];
            marked = new boolean[itemCount];
            for (int i = 0; i < itemCount; i++)
            {
                // Every entry starts enabled, so visibleCount starts equal to itemCount.
                enabled[i] = true;
                // Flag "0" means the item gets no state icon
                if (((String)enabledFlags.elementAt(i)).compareTo("0") == 0)
                    marked[i] = false;
                else
                    marked[i] = true;
            }
        }
    
        // State flags are no longer needed
        if (enabledFlags != null)
        {
            enabledFlags.removeAllElements();
            enabledFlags = null;
        }
    
        // Count items to display
        countEnabled();
    }
    
    // Setup item's state
    public final void setItemEnabled(String Id, boolean value)
    {
        try 
        {
            for (int i = 0, count = keys.size(); i < count; i++)
            {
                // Only the first key that matches is changed.
                if (((String)keys.elementAt(i)).compareTo(Id) == 0)
                {
                    // cursor is not clamped here; disabling entries can leave it past visibleCount
                    // until the next move.
                    enabled[i] = value;
                    // Recheck state
                    countEnabled();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    // Count enabled items
    private void countEnabled()
    {
        // visibleCount feeds the box height and cursor wraparound; an exception partway leaves a
        // partial count.
        visibleCount = 0;

        try 
        {
            for (int i = 0; i < itemCount; i++)
            {
                if (enabled[i])
                    visibleCount++;
            }
        }
        catch (Exception ex)
        {
        }
    }

    // Render
    public final void paint(Graphics g, boolean isFocused)
    {
        String strItem = null;
        int calcWidth = 0, calcHeight = 0;
        int x = 0, y = 0, currentIndex = 0;
        Font drawFont = null;
        
        try 
        {            
            // Compute box size
            calcHeight = ((visibleCount + 1) * rowHeight);           
            // Compute position
            x = screenW / 2 - 60 + (style == 1 ? 0 : 10);
            // The box grows upward from the anchor: visibleCount + 1 rows in total, e.g. 4 entries
            // at 19 pixels gives a 95-pixel box ending 3 pixels above anchorY minus the offset.
            y = anchorY - anchorOffset - calcHeight - (style == 1 ? 0 : 10) - 3;
            calcWidth = 120;

            // Draw box and borders
            // Fill background
            g.setColor(16777215);
            g.fillRect(x, y, calcWidth, calcHeight);
            // Corner border
            g.setColor(10395294);
            // Shadow lines one pixel outside the right and bottom border.
            g.drawLine(x + calcWidth + 1, y + 1, x + calcWidth + 1, y + calcHeight + 1);
            g.setColor(8421504);
            g.drawLine(x + calcWidth, y + calcHeight + 1, x + 1, y + calcHeight + 1);
            // Menu border
            g.setColor(0);
            g.drawLine(x, y, x + calcWidth, y);
            g.drawLine(x + calcWidth, y, x + calcWidth, y + calcHeight);
            g.drawLine(x + calcWidth, y + calcHeight, x, y + calcHeight);
            g.drawLine(x, y + calcHeight, x, y);

            // currentIndex counts only enabled entries so it can be compared with cursor.
            currentIndex = -1;
            for (int i = 0; i < itemCount; i++)
            {
                if (enabled[i])
                {
                    currentIndex++;
                    strItem = (String)labels.elementAt(i);
                    // Calculate string width
                    drawFont = cursor == currentIndex && isFocused ? selectedFont : font;
                    calcWidth = drawFont.stringWidth(strItem);
                    
                    // Active font for measurements
                    g.setFont(drawFont);
                    calcHeight = drawFont.getHeight();
                    
                    // Draw selection background if selected
                    if (cursor == currentIndex && isFocused)
                        drawHighlight(g, x + 1, y + (rowHeight * currentIndex) + (rowHeight / 2), 120 - 2);
                    // Paint custom state (checked/unchecked)
                    if (marked[i])
                        g.drawImage(cursor == currentIndex && isFocused ? selectedIcon : icon, x + 120 - 12, y + (rowHeight * currentIndex) + (rowHeight / 2) + 5, Graphics.TOP | Graphics.LEFT);
                    // Draw text    
                    g.setColor(cursor == currentIndex && isFocused ? 16777215 : 0);
                    // Render
                    g.drawString(strItem, x + 120 / 2 - (calcWidth / 2), (y + (rowHeight * (currentIndex + 1)) - (calcHeight / 2)) - baselineAdjust, Graphics.TOP | Graphics.LEFT);
                }
            }

        }
        catch (Exception ex)
        {
        }
    }

    // Draw row selector
    private void drawHighlight(Graphics g, int x, int y, int w)
    {
        // Draw selector background
        g.setColor(7117521);
        // Inset one pixel on the left so the highlight does not cover the border.
        g.fillRect(x + 1, y, w - 1, rowHeight);
    }

    public final void moveDown()
    {
        // Go to top
        if (cursor + 1 >= visibleCount)
            cursor = 0;
        // Move down
        else
            cursor++;
    }

    public final void moveUp()
    {
        // Go to bottom
        if (cursor - 1 < 0)
            cursor = visibleCount - 1;
        // Move up
        else
            cursor--;
    }

    /**
     * Maps the cursor back to a raw index by counting enabled entries, then returns that key.
     */
    public final String getSelectedValue()
    {
        int selectedId = -1;

        for (int i = 0; i < itemCount; i++)
        {
            if (enabled[i])
            {
                selectedId++;
                if (selectedId == cursor)
                    return keys == null || keys.size() <= 0 ? null : (String)keys.elementAt(i);
            }
        }
        // If something went wrong
        return null;
    }

    public final void release()
    {
        if (labels != null)
        {
            labels.removeAllElements();
            labels = null;
        }
        if (keys != null)
        {
            keys.removeAllElements();
            keys = null;
        }
        if (enabledFlags != null)
        {
            enabledFlags.removeAllElements();
            enabledFlags = null;
        }
        enabled = null;
        marked = null;
        selectedIcon = null;
        icon = null;
        selectedFont = null;
        font = null;
        title = null;
    }
}
