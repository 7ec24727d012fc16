/*
 * Shows the Entry objects of one Record from canvas.items on a full-screen canvas, and lets the
 * user open, add, edit, delete and dial them. A single char field, state, decides what paint draws
 * and what keyPressed does with each key. The views are the entry list, the item, delete and call
 * popup menus, the detail panel, and confirmation, message and error boxes. Add and edit open an
 * LCDUI Form whose fields depend on group.type (1 to 5). Its OK command updates group.records
 * through the TextTools sort helpers, saves the group with EntrySaver, and hands control to
 * midlet.DisplayItemListWnd. The outcome travels back through canvas.pendingSelection and
 * canvas.pendingMessage, which reload consumes, so reload must run before paint or any key
 * handling.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Canvas to display the contents of a contact. The entries contained
 * in the contact are displayed vertically one after another in pairs -
 * prompt and the read value in front of it.
 *
 */
public class ContactScreen extends BaseScreen
{
  /**
   * Shared application state read throughout: items, selectedIndex, fonts, screen sizes, pending
   * selection and message, resources and the midlet.
   */
  private MainCanvas canvas = null;
  /**
   * Rebuilt on every reload from group.records. Its selected index names the Entry that details,
   * edit, delete and dial act on.
   */
  private ListView listView = null;
  /**
   * Built once by initMenus and kept across reloads. Only the visibility of its open, edit and
   * delete items changes.
   */
  private PopupMenu itemMenu = null;
  /**
   * Null while the group has no records. stateDeleteMenu is reached only through IT_MN_DEL, which
   * initMenus hides in that case, so paint and keys can use it there.
   */
  private PopupMenu deleteMenu = null;
  /**
   * Rebuilt by each showDetails call. It is non-null only for type 1 entries that have a second or
   * third value, and paint uses its nullness to pick the detail view's soft keys.
   */
  private PopupMenu callMenu = null;
  /**
   * The Record at canvas.selectedIndex. Its records vector holds Entry objects, and its type picks
   * the detail layout and the form.
   */
  private Record group = null;
  /**
   * Detail view for one Entry, emptied and refilled by showDetails.
   */
  private ListPanel listPanel = null;
  /**
   * One box shared by the confirmation, message and error states. A new one replaces any previous
   * box, and dismissal releases it.
   */
  private MessageBox messageBox = null;
  
  /**
   * Holds one of the constants below, compared with ==. It stays 0 only until the constructor's
   * reload sets it.
   */
  private char state = 0;
  private char stateMain = 1;
  private char stateItemMenu = 2;
  /**
   * Set while a Form is on the display. No paint branch matches it, so only background and title
   * would be drawn.
   */
  private char stateForm = 3;
  private char stateListActions = 9;
  private char stateConfirmDelete = 10;
  private char stateMessage = 11;
  private char stateDeleteMenu = 12;
  private char stateCallMenu = 13;
  private char stateError = 14;
  
  /**
   * group.name cut to fit the header, computed in reload.
   */
  private String title = null;  
  /**
   * True when the group has no records. It hides the middle soft key label and the open, edit and
   * delete menu items.
   */
  private boolean empty = true;
  /**
   * Chosen in handleMenuAction before a form opens, and read by the OK branch of commandAction to
   * update rather than append.
   */
  private boolean editing = false;
  /**
   * Picks between removing the selected entry and clearing the group in deleteEntry. Dismissing a
   * confirmation resets it.
   */
  private boolean deleteAll = false;  
  /**
   * Set only for type 1 entries in showDetails, when the third value is non-empty. It keeps
   * CALL_HOME visible.
   */
  private boolean hasHome = false;
  /**
   * Set only for type 1 entries in showDetails, when the second value is non-empty. It keeps
   * CALL_MOBILE visible.
   */
  private boolean hasMobile = false;  
  
  /**
   * Form widgets shared by all form types. Only the fields created for the current group.type are
   * set, and commandAction reads only those. clearForms drops them after OK.
   */
  private Form form;	
  /**
   * First value of the Entry. The OK handler rejects a null or empty string from it with a pending
   * message code.
   */
  private TextField nameField;
  private TextField secondField;
  private TextField thirdField;
  private TextField fourthField;
  private TextField fifthField;
  private TextField sixthField; 
  private TextField seventhField;  
  /**
   * Both commands are created anew by each open method. commandAction compares by identity, so
   * only the current form's commands match.
   */
  private Command okCommand;
  private Command cancelCommand;
  
  
  /**
   * Public constructor
   * @param canvas - reference to the global canvas
   */
  public ContactScreen(MainCanvas canvas)
  {
  	// Any exception here is swallowed, so a failed reload leaves the screen with null components.
  	try
  	{
      // Full-screen mode lets this canvas draw its own title and soft key labels across the whole
      // display.
      setFullScreenMode(true);

      // Must be assigned before reload, which reads everything it needs from the canvas.
      this.canvas = canvas;
      
      reload();
  	}
  	catch(Exception e)
  	{
  		//ignore
  	}
  }
  
  /**
   * Reloads the screen data after concluding the operation
   *
   */
  public final void reload()
  {
  	try
  	{
      // Each reload starts in the main list view. A pending message below can still switch it to
      // the message state.
      state = stateMain;      

      // The cast assumes canvas.items holds Record objects, and the index comes from the screen
      // that opened this one.
      group = (Record)canvas.items.elementAt(canvas.selectedIndex);    

      //fill data for title
      title = new String(group.name);
      
      String newtitle = null;
      
      int len = 0;
      
      /**
       * Shorten the title while it is too wide for the display
       */
      while((len = canvas.fonts.plainFont.stringWidth(title)) >= canvas.width - 40)
      {
      	// Drops one trailing character per pass until the width is below canvas.width minus 40.
      	// With a 176-pixel display the limit is 136, so a title measuring 150 pixels loses
      	// characters until it measures under 136.
      	newtitle = title.substring(0, title.length() - 1);
        
        title = null;
        
        title = newtitle;
      	
      	newtitle = null;      	      
      }

      // The list fills the area between the caption and the title bar, starting at headerBarHeight.
      listView = new ListView(group.records, canvas.fonts.plainFont, 
                              canvas.width, canvas.height - canvas.headerBarHeight -
                              canvas.titleBarHeight,
                              canvas.headerBarHeight, 2, canvas.rowsPerPage,
                              canvas.useIcons);
                        
      // A fresh, empty panel. It stays empty until showDetails fills it for a chosen entry.
      listPanel = new ListPanel(canvas);      
      
      // Reads group.records, so it must follow the group assignment above. It also resets both
      // menu selections.
      initMenus();
      
      // A pendingSelection of -1 scrolls to the last row. Any other value is passed to moveBy,
      // including the 0 it is reset to after each use. commandAction stores the result of
      // insertSorted or updateSorted here.
      if(canvas.pendingSelection == -1)
        listView.scrollToBottom();
      else
        listView.moveBy(canvas.pendingSelection);
      
      //reset selection
      canvas.pendingSelection = 0;
      
      // A nonzero pendingMessage is a message code left by the form handling, such as a rejected
      // name. It is shown once here as a message box and then cleared.
      if(canvas.pendingMessage != 0)
      {
        if(messageBox != null)
         messageBox = null;
       
	    // The text is looked up by StringTable from the numeric code. The box is sized from the
	    // canvas height, width and title bar height.
	    messageBox = new MessageBox(
	                     new StringTable().lookupString(canvas, 
	                     canvas.pendingMessage), canvas.fonts.smallBoldFont,						    
						                 canvas.height, canvas.width,
	     					           canvas.titleBarHeight);
	    
	    // Paint then draws the box over the list, and key -7 dismisses it back to the main state.
	    state = stateMessage;
	    // Cleared so the same message is not shown again on the next reload.
	    canvas.pendingMessage = 0;
      }
  	}
  	catch(Exception e)
  	{
  		//ignore
  	}
  }
  
  /**
   * Initializes popup-menus for all the lists in the
   * user interface - main list, contact details and
   *  delete all/current
   *
   */
  private void initMenus()
  {
    try
  	{
	    // Created only on the first call. Later calls reuse the menu and only reset its selection
	    // and visibility.
	    if(itemMenu == null)
	      itemMenu = new PopupMenu(canvas, "ITEM_MAIN", canvas.fonts.smallBoldFont, canvas.fonts.smallFont,
	                               canvas.palette.primaryImage, canvas.palette.secondaryImage,
	                               canvas.height, canvas.width, 
	                               canvas.titleBarHeight, 1, canvas.useIcons);
	      
	    // Puts the highlight back on the first item each time the screen is reloaded or emptied.
	    itemMenu.selected = 0;
	
	    //check whether the contact does not have any data and 
	    //suppress menu items for the fields list
	    empty = (group.records == null || group.records.size() <= 0);
	
	    // With no records, open, edit and delete are hidden, so handleMenuAction never acts on a
	    // missing selection through them.
	    if(empty)
	    {
	      itemMenu.setVisible("IT_MN_OPEN", false);
	      itemMenu.setVisible("IT_MN_EDIT", false);
	      itemMenu.setVisible("IT_MN_DEL", false);
	    }
	    else
	    {
	      // Shown again once records exist, for example after an add on a group that was empty.
	      itemMenu.setVisible("IT_MN_OPEN", true);
	      itemMenu.setVisible("IT_MN_EDIT", true);
	      itemMenu.setVisible("IT_MN_DEL", true);
	    }
	    
	    // Dropping the delete menu on an empty group is consistent with IT_MN_DEL being hidden. A
	    // later non-empty reload recreates it.
	    if(empty)
	      deleteMenu = null;
	    else
	    {
	      if(deleteMenu == null)
	        deleteMenu = new PopupMenu(canvas, "ITEM_DELETE", canvas.fonts.smallBoldFont, canvas.fonts.smallFont,
	                                   canvas.palette.primaryImage, canvas.palette.secondaryImage, 
	                                   canvas.height, canvas.width,
	                                   canvas.titleBarHeight, 2, canvas.useIcons);
		    // Reset to the first choice whenever the menu is kept.
		    deleteMenu.selected = 0;  
	    }
  	}
  	catch(Exception e)
  	{
  		//ignore
  	}
  }  
  
  /**
   * Overridden Canvas method:   
   * Implemented to paint the display according to the context. It displays
   * either the contact details and a popup-menu with the actions related to the contact
   * or a confirmation box if the user has chosen to delete contact(s)
   * @param g - Drawing context of the device
   */
  public final void paint(Graphics g)
  {
  	try
  	{
      // Each branch redraws the whole background and title first, then the view for the current
      // state on top.
      fillBackground(g, canvas.width, canvas.height);
      
      drawTitle(g, canvas.fonts.plainFont, title, canvas.width, canvas.headerBarHeight);
      
      // Main list: the middle soft key label is omitted when the group is empty.
      if(state == stateMain)
      {
        listView.paint(g);

	      drawSoftKeys(g, 
	                   canvas.fonts.smallBoldFont,
	                   canvas.resources.lookupString(15),
	                   empty ? null : canvas.resources.lookupString(1),
	                   canvas.resources.lookupString(10), 
	                   canvas.height, canvas.width);
      }
      else if(state == stateItemMenu)
      {
        // The item menu is drawn over the list so the list stays visible behind it.
        listView.paint(g);        

        itemMenu.paint(g, true);
        
        drawSoftKeys(g, 
                     canvas.fonts.smallBoldFont, 
                     null,
                     canvas.resources.lookupString(7),
                     canvas.resources.lookupString(10), 
                     canvas.height, canvas.width);
      }
      else if(state == stateListActions)
      {
        // Detail view of the chosen entry. The left soft key label appears only when a call menu
        // exists to open.
        listPanel.paintList(g);
        
        if(callMenu == null)
          drawSoftKeys(g, canvas.fonts.smallBoldFont, null, null, canvas.resources.lookupString(10),
                       canvas.height, canvas.width);
        else
          drawSoftKeys(g, canvas.fonts.smallBoldFont, 
                       canvas.resources.lookupString(12),
                       null,
                       canvas.resources.lookupString(10),
                       canvas.height, canvas.width);          
      }
      else if(state == stateCallMenu)
      {
        // The call menu is drawn over the detail panel it was opened from.
        listPanel.paintList(g);

        callMenu.paint(g, true);

        drawSoftKeys(g, canvas.fonts.smallBoldFont, null, canvas.resources.lookupString(7), 
                     canvas.resources.lookupString(10),
                     canvas.height, canvas.width);
      }
      else if(state == stateDeleteMenu)
      {
        // The item menu stays drawn behind the delete submenu. It is passed false while the delete
        // menu gets true.
        listView.paint(g);
        
        itemMenu.paint(g, false);
        deleteMenu.paint(g, true);
        
        drawSoftKeys(g, canvas.fonts.smallBoldFont, null, canvas.resources.lookupString(7), 
                     canvas.resources.lookupString(10),
                     canvas.height, canvas.width);
      }
      else if(state == stateConfirmDelete)
      {
        // The confirmation box is drawn over the entry list, with two labelled soft keys for
        // confirm and cancel.
        listView.paint(g);
        
        messageBox.drawBox(g);
        drawSoftKeys(g, canvas.fonts.smallBoldFont, canvas.resources.lookupString(17), null, 
                      canvas.resources.lookupString(18),
                      canvas.height, canvas.width);
      }
      else if(state == stateMessage)
      {
        // Message boxes from reload or a failed save sit over the list, with only a right-hand
        // label.
        listView.paint(g);
        
        messageBox.drawBox(g);
        drawSoftKeys(g, canvas.fonts.smallBoldFont, null, null, canvas.resources.lookupString(86),
                     canvas.height, canvas.width);
      }
      else if(state == stateError)
      {
        // Error boxes come from dialSelected, so they are drawn over the detail panel instead of
        // the list.
        listPanel.paintList(g);
        
        messageBox.drawBox(g);
        drawSoftKeys(g, canvas.fonts.smallBoldFont, null, null, canvas.resources.lookupString(86), 
                     canvas.height, canvas.width);
      }              
  	}
  	catch(Exception e)
  	{
  		//ignore
  	}
  }

  /**
   * Overridden Canvas method. Has an empty implementation
   * @param ks - Code representation of key pressed/released/repeated
   */
  protected final void keyRepeated(int ks)
  {
  }
  
  /**
   * Overridden Canvas method:
   * Implemented to process key events. Notably the 4 main
   * keys are processed to scroll through menu items and lists in the application
   * @param ks - map of the key represented in the code
   */
  protected final void keyPressed(int ks)
  {
  	try
	{
      // Key code -7 is handled before game actions and always returns, so it never also triggers a
      // game action.
      if(ks == -7)
      {
      	// From the main list it leaves this screen. The canvas focus and scroll offsets are reset
      	// first, then control goes to midlet.DisplayGroupWnd(false).
      	if(state == stateMain)
      	{
            canvas.focusedIndex = 0;
      	  canvas.scrollOffset = 0;
          canvas.midlet.DisplayGroupWnd(false);
      	}
      	else if(state == stateItemMenu)
      	{
       		// Closing the item menu resets its highlight so it reopens at the first item.
       		itemMenu.selected = 0;  
            
            state = stateMain;            
            
            repaint();
      	}
        
        // This chain runs after the first one. The only state set above is stateMain, which
        // matches none of these branches, so one press moves back exactly one level.
        if(state == stateDeleteMenu)
        {
          // Leaves the delete submenu for the item menu, not the main list.
          deleteMenu.selected = 0;
          
          state = stateItemMenu;
          repaint();
        }
        else if(state == stateListActions)
        {
          // Leaves the detail panel for the entry list.
          state = stateMain;
          repaint();
        }
        else if(state == stateCallMenu)
        {
          // Closing the call menu returns to the detail panel it was opened from.
          callMenu.selected = 0;
          
          state = stateListActions;
          repaint();
        }
        else if(state == stateConfirmDelete || state == stateMessage)
        {
           // Dismissing a confirmation cancels the delete without touching records. Dismissing a
           // message simply closes it.
           deleteAll = false;
           
           if(deleteMenu != null)
             deleteMenu.selected = 0;
            
            if(messageBox != null)
            {
            	 messageBox.release();
              messageBox = null;
            }
            
            state = stateMain;
            
            repaint();
        }
        else if(state == stateError)
        {
          // The error state is entered only from dialSelected, after the call menu was used, so
          // callMenu is set here.
          callMenu.selected = 0;
          
          if(messageBox != null)
          {
          	messageBox.release();
            messageBox = null;
          }
          
          state = stateListActions;
          repaint();
        }
        
        return;
      }
      else if(ks == -6)
      {
      	// Key code -6 moves forward. From the main list it opens the item menu, even for an empty
      	// group, where only the items not hidden by initMenus remain.
      	if(state == stateMain)
      	{
          state = stateItemMenu;
          repaint();
      	}
        else if(state == stateListActions && callMenu != null)
        {
          state = stateCallMenu;
          repaint();
        }
        else if(state == stateItemMenu)
          handleMenuAction(true);
        else if(state == stateConfirmDelete)
        {
          // deleteEntry uses deleteAll to pick single or full removal. For a full removal it also
          // reloads, so the state set below matches what reload chose.
          deleteEntry();
          
          if(messageBox != null)
          {
          	messageBox.release();
            messageBox = null;
          }
          
          state = stateMain;
          repaint();
        }
        
        return;
      }
	}
  	catch(Exception e)
  	{
  		//ignore
  	}
    
    // Other keys are mapped to game actions. A 0 result means the key has none and is ignored.
    int action = getGameAction(ks);
          
    if(action == 0)
      return;

	try
	{
	  switch(action)
	  {
      // Each state moves its own widget: list rows, menu items, or detail panel pages.
      case Canvas.UP:  
        if(state == stateMain)
          listView.moveUp();
        else if(state == stateItemMenu)
          itemMenu.selectPrevious();
        else if(state == stateDeleteMenu)
          deleteMenu.selectPrevious();
        else if(state == stateCallMenu)
          callMenu.selectPrevious();
        else if(state == stateListActions)
          listPanel.prevPage();
              
        // Repaint runs for every state, even when nothing moved.
        repaint();  
        
        break;

      case Canvas.LEFT:
        
        // LEFT steps back one menu level, like key -7, but only from the menus.
        if(state == stateItemMenu)
        {
          itemMenu.selected = 0;  
              
          state = stateMain;
              
          repaint();  
        }
        else if(state == stateDeleteMenu)
        {
          deleteMenu.selected = 0;
          state = stateItemMenu;
          repaint();
        }
          
        // A separate test. The states set just above are not stateCallMenu, so only one step back
        // happens per press.
        if(state == stateCallMenu)
        {
          callMenu.selected = 0;
          state = stateListActions;
          repaint();
        }
        
        break;

      case Canvas.RIGHT:
        
        // RIGHT opens the delete submenu only while IT_MN_DEL is highlighted. Any other item
        // leaves the state unchanged.
        if(state == stateItemMenu)
        {
          String selected = itemMenu.getSelectedKey();
          
          if(selected == null || selected.compareTo("IT_MN_DEL") != 0)
            break;
          
          state = stateDeleteMenu;
          repaint();
        }
        
        break;

      case Canvas.DOWN:  
        if(state == stateMain)
          listView.moveDown();
        else if(state == stateItemMenu)
          itemMenu.selectNext();
        else if(state == stateDeleteMenu)
          deleteMenu.selectNext();
        else if(state == stateCallMenu)
          callMenu.selectNext();
        else if(state == stateListActions)
          listPanel.nextPage();
              
        repaint();  
        
        break;

      case Canvas.FIRE:  
          
          // Opening details needs at least one record, since showDetails reads the selected Entry.
          if(state == stateMain)
          {
            if(group.records.size() > 0)
            {
              showDetails();
              
              state = stateListActions;
              repaint();
            }
          }
          else if(state == stateItemMenu)
            handleMenuAction(true);
          else if(state == stateDeleteMenu)
            handleMenuAction(false);
          else if(state == stateCallMenu)
          {
            // dialSelected sets either stateError or stateListActions before the repaint.
            dialSelected();
            repaint();
          }
        break;        
	  }
	  }
	  catch(Exception e)
	  {
	  	//ignore
	  }
  }
  
  /**
   * Displays contact details in the drawing context when the 
   * first pop-up menuitem is selected or when the contact is selected
   *
   */
  private void showDetails()
  {
    try
    {
      //retrieve the selected value
      Entry values = (Entry)group.records.elementAt(listView.selected);
      
      // Entries from a previously shown Entry are removed before the new pairs are added.
      listPanel.clearItems();
      
      // Cleared so a call menu built for an earlier entry is never shown for this one. Only type 1
      // may rebuild it below.
      callMenu = null;
      
      // Counts the pairs shown so far and drives the alternating third argument. The first pair
      // always gets true and the second false. Example: if the second value is empty and the third
      // is present, count is still 1, so the third pair gets false. If both are present, count is
      // 2 and the third pair gets true.
      int count = 1;
      
      // Each pair is a label line from the resources followed by the value. Types outside 1 to 5
      // add nothing and leave the panel empty.
      switch(group.type)
      {
        case 1:
          // Reset for each entry so a number from a previously shown entry does not leave its call
          // item visible.
          hasMobile = false;
          hasHome = false;
          
          listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(50)).append(":").toString(),
          listPanel.TYPE_HIGHLIGHT, true);
          // The first value is always shown, even when empty, because the forms never store an
          // entry without it.
          listPanel.addItem(values.firstValue, listPanel.TYPE_ITEM, true);
          
          if(values.secondValue != null && values.secondValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(51)).append(":").toString(),
            listPanel.TYPE_HIGHLIGHT, false);
            listPanel.addItem(values.secondValue, listPanel.TYPE_ITEM, false);
            count++;
            
            // The second value is the one CALL_MOBILE dials.
            hasMobile = true;
          }
          
          if(values.thirdValue != null && values.thirdValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(52)).append(":").toString(),
            listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.thirdValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
            
            // The third value is the one CALL_HOME dials.
            hasHome = true;
          }
          
          if(values.fourthValue != null && values.fourthValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(53)).append(":").toString(),
            listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.fourthValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          if(values.fifthValue != null && values.fifthValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(54)).append(":").toString(),
            listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.fifthValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          // Pages are computed once all pairs for the entry are in the panel.
          listPanel.computePages();
          
          // A call menu is built only when at least one dialable field is filled. Items for
          // missing numbers are hidden, so the menu never offers an empty number.
          if(hasMobile || hasHome)
          {
            callMenu = new PopupMenu(canvas, "CALL", canvas.fonts.smallBoldFont, canvas.fonts.smallFont,
            canvas.palette.primaryImage, canvas.palette.secondaryImage,
            canvas.height, canvas.width, 
            canvas.titleBarHeight, 1, canvas.useIcons);
            
            callMenu.selected = 0;
            
            if(!hasMobile)
              callMenu.setVisible("CALL_MOBILE", false);
              
            if(!hasHome)
              callMenu.setVisible("CALL_HOME", false);
          }
          
          break;
        // Type 2 shows up to seven pairs, one per Entry value, with the same skip-if-empty rule as
        // type 1.
        case 2:
          
          listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(55)).append(":").toString(),
                                  listPanel.TYPE_HIGHLIGHT, true);
          listPanel.addItem(values.firstValue, listPanel.TYPE_ITEM, true);
          
          if(values.secondValue != null && values.secondValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(56)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, false);
            listPanel.addItem(values.secondValue, listPanel.TYPE_ITEM, false);
            count++;
          }
          
          if(values.thirdValue != null && values.thirdValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(57)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.thirdValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          if(values.fourthValue != null && values.fourthValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(58)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.fourthValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          if(values.fifthValue != null && values.fifthValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(59)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.fifthValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          if(values.sixthValue != null && values.sixthValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(60)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.sixthValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          if(values.seventhValue != null && values.seventhValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(61)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.seventhValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          listPanel.computePages();
          
          break;
          
        // Type 3 shows up to four pairs.
        case 3:
          
          listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(62)).append(":").toString(),
                                  listPanel.TYPE_HIGHLIGHT, true);
          listPanel.addItem(values.firstValue, listPanel.TYPE_ITEM, true);                        
              
          if(values.secondValue != null && values.secondValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(63)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, false);
            listPanel.addItem(values.secondValue, listPanel.TYPE_ITEM, false);
            count++;
          }
          
          if(values.thirdValue != null && values.thirdValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(20)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.thirdValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }              
              
          if(values.fourthValue != null && values.fourthValue.length() > 0)
          {
            listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(64)).append(":").toString(),
                                    listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
            listPanel.addItem(values.fourthValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }
          
          listPanel.computePages();      
          
          break;
          
        // Type 4 shows at most two pairs. Nothing follows the second one, so count is not
        // advanced.
        case 4:
          
		  listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(62)).append(":").toString(),
                                  listPanel.TYPE_HIGHLIGHT, true);
          listPanel.addItem(values.firstValue, listPanel.TYPE_ITEM, true);
          
          if(values.secondValue != null && values.secondValue.length() > 0)
          {
			listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(65)).append(":").toString(),
										     listPanel.TYPE_HIGHLIGHT, false);
			listPanel.addItem(values.secondValue, listPanel.TYPE_ITEM, false);
            
          }

          listPanel.computePages();      
          
          break;
          
        // Type 5 shows up to three pairs.
        case 5:
          
          listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(62)).append(":").toString(),
                                  listPanel.TYPE_HIGHLIGHT, true);
          listPanel.addItem(values.firstValue, listPanel.TYPE_ITEM, true);
          
          if(values.secondValue != null && values.secondValue.length() > 0)
          {            
			listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(65)).append(":").toString(),
									 listPanel.TYPE_HIGHLIGHT, false);
			listPanel.addItem(values.secondValue, listPanel.TYPE_ITEM, false);
            count++;
          }
          
          if(values.thirdValue != null && values.thirdValue.length() > 0)
          {
			listPanel.addItem(new StringBuffer().append(canvas.resources.lookupString(64)).append(":").toString(),
                                   listPanel.TYPE_HIGHLIGHT, count % 2 == 0);
			listPanel.addItem(values.thirdValue, listPanel.TYPE_ITEM, count % 2 == 0);
            count++;
          }              
            
          listPanel.computePages();         
          
          break;

      }

      // Runs for every type, including unmatched ones, so the panel always has a page layout
      // before paint.
      listPanel.computePages();
    }
    catch(Exception e)
    {
    	//ignore
    }
  }
  
  /**
   * Parse the selection from the call menu and call the related number of
   * the contact
   *
   */
  private void dialSelected()
  {
    // The key of the highlighted call menu item. A null key returns at once and leaves the state
    // unchanged.
    String selected = callMenu.getSelectedKey();

    String number = null;

    Entry values = null;

    if(selected == null)
      return;
    
    // Starts true, so an unmatched key or an exception below still leads back to the detail view
    // instead of the error box.
    boolean success = true;             

    try
    {
      // The same Entry that showDetails displayed, since the list selection cannot change while
      // the detail view is open.
      values = (Entry)group.records.elementAt(listView.selected);
      
      if(selected.compareTo("CALL_MOBILE") == 0)
      {
      	final TextTools utils = new TextTools();
      	
        // toDialNumber turns the stored value into a dialable string. A null result counts as a
        // failed call and is reported below.
        number = utils.toDialNumber(values.secondValue);
        
        //make the call if the number is valid
        if(number != null)
          canvas.midlet.Call("tel:"+number);
        else
          success = false;
      }
      else if(selected.compareTo("CALL_HOME") == 0)
      {
      	final TextTools utils = new TextTools();

        // CALL_HOME dials the third value, the one whose presence set hasHome.
        number = utils.toDialNumber(values.thirdValue);
        
        if(number != null)
          canvas.midlet.Call("tel:"+number);
        else
          success = false;        
      }
    }
    catch(Exception e)
    {
      //ignore
    }  
    finally
    {
      values = null;
    }      
  
    try
    {
      //let the user know they should use correct number
      callMenu.selected = 0;    
        
      if(!success)
      {
		if(messageBox != null)
        messageBox = null;
      
		// Shown over the detail panel. Key -7 then releases it and returns to stateListActions.
		messageBox = new MessageBox(canvas.resources.lookupString(78), 
                                canvas.fonts.smallBoldFont, canvas.height, canvas.width,						
                                canvas.titleBarHeight);          
    
    state = stateError;	  
  }
  else state = stateListActions;
    }      
    catch(Exception e)
    {
    	//ignore
    }
  }
  
  /**
   * Handle action from popup-menu. Notably handle when the item chosen
   * is to delete current/all entries or modify the contact
   * @param mainlist - whether the menu from the main list should be checked
   */
  private void handleMenuAction(boolean mainlist)
  {
    // mainlist is false only when called from the delete submenu. Both menus' keys are then
    // checked in one chain.
    String selected = mainlist ? itemMenu.getSelectedKey() : deleteMenu.getSelectedKey();

    if(selected == null)
      return;

    //if open selected then display contact details
    if(selected.compareTo("IT_MN_OPEN") == 0)
    {
      // Opening needs a record, as showDetails reads the selected Entry. Otherwise only a repaint
      // happens.
      if(group.records.size() > 0)
      {
        showDetails();
        
        state = stateListActions;
      }  
      
      repaint();
    }
    else if(selected.compareTo("IT_MN_ADD") == 0)
    {
      // False makes the OK handler append a new Entry instead of rewriting the selected one.
      editing = false;
      
      // Each group type has its own form. An unknown type opens nothing and keeps the current
      // state.
      switch(group.type)
      {
        case 1:
          openBasicForm(false);
          
          break;
          
        case 2:
          openFullForm(false);
          
          break;
          
        case 3:
          openSimpleForm(false);
            
          break;
          
        case 4:
          openNoteForm(false);
            
          break;
          
        case 5:
          openThreeFieldForm(false);
            
          break;
      }
    }
    else if(selected.compareTo("IT_MN_EDIT") == 0)
    {
      // True makes the OK handler overwrite the selected Entry, and the form is prefilled from it.
      editing = true;
      
      switch(group.type)
      {
        case 1:
          openBasicForm(true);
          
          break;
          
        case 2:
          openFullForm(true);
          
          break;
          
        case 3:
          openSimpleForm(true);
            
          break;
          
        case 4:
          openNoteForm(true);
            
          break;
          
        case 5:
          openThreeFieldForm(true);
            
          break;
      }   
    }
    else if(selected.compareTo("IT_DEL_CUR") == 0)
    {
      // Resetting the item menu means it reopens at the top after the confirmation closes.
      itemMenu.selected = 0;
      // Tells deleteEntry to remove only the entry at listView.selected.
      deleteAll = false;
      
      if(messageBox != null)
        messageBox = null;
      
      messageBox = new MessageBox(canvas.resources.lookupString(46), 
                                  canvas.fonts.smallBoldFont, canvas.height, canvas.width,
                                  canvas.titleBarHeight);
      
      state = stateConfirmDelete;
      
      repaint();
    }
    else if(selected.compareTo("IT_DEL_ALL") == 0)
    {
      itemMenu.selected = 0;
      // Tells deleteEntry to clear every record and reload the screen.
      deleteAll = true;
      
      if(messageBox != null)
        messageBox = null;
      
      messageBox = new MessageBox(canvas.resources.lookupString(47), 
                                  canvas.fonts.smallBoldFont, canvas.height, canvas.width, canvas.titleBarHeight);

      state = stateConfirmDelete;
      
      repaint();
    }   
    else if(selected.compareTo("IT_MN_DEL") == 0)
    {
      // Same transition as RIGHT on this item: the delete submenu opens over the item menu.
      state = stateDeleteMenu;
        
      repaint();
    }
  }
  
  /**
   * Handle command action from device
   * Implemented to process OK (save/submit) or Cancel (Cancel/Home) keys
   * @param command - decision for  the user
   * @param displayable - canvas instance on which the command is processed
   */
  public final void commandAction(Command command, Displayable displayable)
  {
  	// Cancel discards the form input and returns to the item list. The field references are
  	// replaced the next time a form opens.
  	if(command == cancelCommand)
  	{
  	  try
  	  {
  	  	state = stateMain;
        canvas.midlet.DisplayItemListWnd();  	    
  	  }
  	  catch(Exception e)
  	  {
  	  	//ignore
  	  }
      
      return;
  	}
    else if(command == okCommand)
    {  
      Entry values = null;
      
      String name = null;
      String second = null;
      String third = null;
      String fourth = null;
      String fifth = null;
      String sixth = null;      
      String seventh = null;      
      
      try
      {    
        // Each type reads only the fields its own open method created. Fields of other sizes may
        // be null or left from an earlier form.
        if(group.type == 1)
        {
          name = nameField.getString();
          second = secondField.getString();
          third = thirdField.getString();
          fourth = fourthField.getString();
          fifth = fifthField.getString();          

          // Every rejection only records a code and returns. The finally block still clears the
          // form and switches to the item list, where reload shows the message.
          if(name == null)
          {
            canvas.pendingMessage = 1;
            // Returning here still runs the finally block, so a rejected name also clears the form
            // and returns to the item list; only pendingMessage carries the reason forward.
            return;
          }
          else if(name.length() == 0)
          {
            // Types 1 and 2 use their own code for an empty name (3 and 4). Types 3 to 5 share
            // code 6.
            canvas.pendingMessage = 3;
            return;             
          }
          else
          {
            // editing was set in handleMenuAction. False appends a new Entry in sorted position;
            // true rewrites the selected record in place and re-sorts it.
            if(!editing)
            {
              // Slots this type has no field for stay null. showDetails skips them because of its
              // null checks.
              values = new Entry(name, second, third, fourth, fifth, null, null);
              
              // insertSorted places the entry in group.records and returns the value that reload
              // later passes to listView.moveBy.
              canvas.pendingSelection = new TextTools().insertSorted(group.records, values);
            }
            else
            {                
              // Editing changes the existing Entry object in place, so the same object stays in
              // group.records.
              values = (Entry)group.records.elementAt(listView.selected);  
              values.firstValue = new String(name);
              values.secondValue = new String(second);                
              values.thirdValue = new String(third);
              values.fourthValue = new String(fourth);                
              values.fifthValue = new String(fifth);
              
              // updateSorted gets the old index so it can move the changed entry to its sorted
              // place, and its result feeds pendingSelection.
              canvas.pendingSelection = new TextTools().updateSorted(group.records, values, listView.selected);
            }
          }
          
          // On a failed save, pendingMessage is set to 1, so the list that OK returns to shows the
          // error.
          if(!saveEntries())
          {
            if(messageBox != null)
             messageBox = null;							        
               
            // The box text comes from pendingMessage as it stands before it is set to 1 just
            // below.
            messageBox = new MessageBox(
                             new StringTable().lookupString(canvas, 
                             canvas.pendingMessage), canvas.fonts.smallBoldFont,						    
                             canvas.height, canvas.width,
                             canvas.titleBarHeight);            
          					        
              state = stateMessage; 
              canvas.pendingMessage = 1;		    								    
          }          
        }
        else if(group.type == 2)
        {
          // Type 2 reads all seven fields created by openFullForm.
          name = nameField.getString();
          second = secondField.getString();
          third = thirdField.getString();
          fourth = fourthField.getString();
          fifth = fifthField.getString();
          sixth = sixthField.getString();
          seventh = seventhField.getString();
          
          if(name == null)
          {
            canvas.pendingMessage = 1;
            return;
          }
          else if(name.length() == 0)
          {
            canvas.pendingMessage = 4;
            return;          
          }
          else
          {
            if(!editing)
            {
              values = new Entry(name, second, third, fourth, fifth, sixth, seventh);
              
              canvas.pendingSelection = new TextTools().insertSorted(group.records, values);
            }
            else
            {                
              values = (Entry)group.records.elementAt(listView.selected);  
              values.firstValue = new String(name);
              values.secondValue = new String(second);                
              values.thirdValue = new String(third);
              values.fourthValue = new String(fourth);                
              values.fifthValue = new String(fifth);
              values.sixthValue = new String(sixth);                
              values.seventhValue = new String(seventh);
              
              canvas.pendingSelection = new TextTools().updateSorted(group.records, values, listView.selected);
            }         
          }
          
          if(!saveEntries())
          {
            if(messageBox != null)
             messageBox = null;							        
               
            messageBox = new MessageBox(
                             new StringTable().lookupString(canvas, 
                             canvas.pendingMessage), canvas.fonts.smallBoldFont,						    
                             canvas.height, canvas.width,
                             canvas.titleBarHeight);            
          					        
              state = stateMessage; 
              canvas.pendingMessage = 1;		    								    
          }          
        }
        else if(group.type == 3)
        {
          // Type 3 reads the four fields created by openSimpleForm.
          name = nameField.getString();
          second = secondField.getString();
          third = thirdField.getString();
          fourth = fourthField.getString();
          
          if(name == null)
          {
            canvas.pendingMessage = 1;
            return;
          }
          else if(name.length() == 0)
          {
            canvas.pendingMessage = 6;
            return;          
          }
          else
          {
            if(!editing)
            {
              values = new Entry(name, second, third, fourth, null, null, null);
              
              canvas.pendingSelection = new TextTools().insertSorted(group.records, values);
            }
            else
            {               
              values = (Entry)group.records.elementAt(listView.selected);
              values.firstValue = new String(name);
              values.secondValue = new String(second);                
              values.thirdValue = new String(third);
              values.fourthValue = new String(fourth);                
              
              canvas.pendingSelection = new TextTools().updateSorted(group.records, values, listView.selected);
            }               
          }
          
          if(!saveEntries())
          {
            if(messageBox != null)
             messageBox = null;							        
               
            messageBox = new MessageBox(
                             new StringTable().lookupString(canvas, 
                             canvas.pendingMessage), canvas.fonts.smallBoldFont,						    
                             canvas.height, canvas.width,
                             canvas.titleBarHeight);            
          					        
              state = stateMessage; 
              canvas.pendingMessage = 1;		    								    
          }          
        }
        else if(group.type == 4)
        {
          // Type 4 reads the two fields created by openNoteForm.
          name = nameField.getString();
          second = secondField.getString();

          if(name == null)
          {
            canvas.pendingMessage = 1;
            return;
          }
          else if(name.length() == 0)
          {
            canvas.pendingMessage = 6;
            return;          
          }
          else
          {
            if(!editing)
            {
              values = new Entry(name, second, null, null, null, null, null);
              
              canvas.pendingSelection = new TextTools().insertSorted(group.records, values);
            }
            else
            {                
              values = (Entry)group.records.elementAt(listView.selected);
              values.firstValue = new String(name);
              values.secondValue = new String(second);                
              
              canvas.pendingSelection = new TextTools().updateSorted(group.records, values, listView.selected);
            }                
          }
          
          if(!saveEntries())
          {
            if(messageBox != null)
             messageBox = null;							        
               
            messageBox = new MessageBox(
                             new StringTable().lookupString(canvas, 
                             canvas.pendingMessage), canvas.fonts.smallBoldFont,						    
                             canvas.height, canvas.width,
                             canvas.titleBarHeight);            
          					        
              state = stateMessage; 
              canvas.pendingMessage = 1;		    								    
          }          
        }
        else if(group.type == 5)
        {
          // Type 5 reads the three fields created by openThreeFieldForm.
          name = nameField.getString();
          second = secondField.getString();
          third = thirdField.getString();

          if(name == null)
          {
            canvas.pendingMessage = 1;
            return;
          }
          else if(name.length() == 0)
          {
            canvas.pendingMessage = 6;
            return;          
          }
          else
          {
            if(!editing)
            {
              values = new Entry(name, second, third, null, null, null, null);
              
              canvas.pendingSelection = new TextTools().insertSorted(group.records, values);
            }
            else
            {                
              values = (Entry)group.records.elementAt(listView.selected);
              values.firstValue = new String(name);
              values.secondValue = new String(second);                
              values.thirdValue = new String(third);
              
              canvas.pendingSelection = new TextTools().updateSorted(group.records, values, listView.selected);
            }
          }  

          if(!saveEntries())
          {
            if(messageBox != null)
             messageBox = null;							        
               
            messageBox = new MessageBox(
                             new StringTable().lookupString(canvas, 
                             canvas.pendingMessage), canvas.fonts.smallBoldFont,						    
                             canvas.height, canvas.width,
                             canvas.titleBarHeight);            
          					        
              state = stateMessage; 
              canvas.pendingMessage = 1;		    								    
          }
        }
      }
      catch(Exception e)
      {
        // Any exception while reading fields, sorting or saving is reported to the next reload as
        // message code 1.
        canvas.pendingMessage = 1;    					        
      }
      finally
      {
        // The finally block runs on every OK path, including the early returns for a bad name.
        values = null;
      	
      	name = null;
      	second = null;
      	third = null;
        fourth = null;
      	
      	// Drops every field and command, so an identity check against a stale OK or Cancel command
      	// cannot match later.
      	clearForms();
      	
      	collectGarbage();

        // Always ends on the item list. Its reload of this screen consumes pendingSelection and
        // pendingMessage.
        canvas.midlet.DisplayItemListWnd();
      }  					      
      
      return;
    }
  }
  
  /**
   * Builds the four-field form for type 3 and shows it in place of the canvas. When edit is true
   * the fields are prefilled from the selected Entry.
   */
  private void openSimpleForm(boolean edit)
  {
    Entry values = null;
    
    try
    {
      // values stays null when adding. The conditional expressions below read it only when edit is
      // true.
      if(edit)
        values = (Entry)group.records.elementAt(listView.selected);      
      
      nameField = new TextField(canvas.resources.lookupString(62), edit ? values.firstValue : "", 32, 
                            TextField.ANY);	  

      secondField = new TextField(canvas.resources.lookupString(63), edit ? values.secondValue : "", 32, 
                             TextField.ANY);
      
      thirdField = new TextField(canvas.resources.lookupString(20), edit ? values.thirdValue : "", 32,
                             TextField.ANY);
      
      // The fourth field allows up to 255 characters, while the other three stop at 32.
      fourthField = new TextField(canvas.resources.lookupString(64), edit ? values.fourthValue : "", 255,
                             TextField.ANY);

      // The OK and Cancel labels come from resources 8 and 10. Both commands have priority 1, and
      // Cancel uses the BACK type.
      okCommand = new Command(canvas.resources.lookupString(8),
                              Command.SCREEN, 1);
      
      cancelCommand = new Command(canvas.resources.lookupString(10), 
                                  Command.BACK, 1);
      
      // The form is titled with the group name, not the shortened title shown on the canvas.
      form = new Form(group.name);
      form.addCommand(okCommand);
      form.addCommand(cancelCommand);
      
      form.append(nameField);    
      form.append(secondField);   
      form.append(thirdField);    
      form.append(fourthField);
      
      // OK and Cancel on this form are delivered to this screen's commandAction.
      form.setCommandListener(this);
      
      // Marks that a form is active while the display shows it instead of this canvas.
      state = stateForm;
      
      // Any exception before this line leaves the canvas on screen in its current state, because
      // the catch is empty.
      canvas.display.setCurrent(form);
    }
    catch(Exception e)
    {
    }      
  }    
    
  /**
   * Seven-field form for type 2, one field per Entry value.
   */
  private void openFullForm(boolean edit)
  {
    // values is read only when edit is true, the same pattern as the other form builders.
    Entry values = null;
    
    try
    {
      if(edit)
        values = (Entry)group.records.elementAt(listView.selected);      
      
      nameField = new TextField(canvas.resources.lookupString(55), edit ? values.firstValue : "", 32, 
                            TextField.ANY);	  

      secondField = new TextField(canvas.resources.lookupString(56), edit ? values.secondValue : "", 32, 
                             TextField.ANY);
      
      thirdField = new TextField(canvas.resources.lookupString(57), edit ? values.thirdValue : "", 32,
                             TextField.ANY);
      
      // NUMERIC limits the fourth value to digits, up to 24 characters.
      fourthField = new TextField(canvas.resources.lookupString(58), edit ? values.fourthValue : "", 24,
                             TextField.NUMERIC);

      // The fifth and seventh fields are short, 12 and 10 characters, unlike the 32-character text
      // fields.
      fifthField = new TextField(canvas.resources.lookupString(59), edit ? values.fifthValue : "", 12,
                             TextField.ANY);
      
      sixthField = new TextField(canvas.resources.lookupString(60), edit ? values.sixthValue : "", 32, 
                                 TextField.ANY);
      
      seventhField = new TextField(canvas.resources.lookupString(61), edit ? values.seventhValue : "", 10, 
                                   TextField.ANY);                              

      okCommand = new Command(canvas.resources.lookupString(8),
                              Command.SCREEN, 1);
      
      cancelCommand = new Command(canvas.resources.lookupString(10), 
                                  Command.BACK, 1);
      
      form = new Form(group.name);
      form.addCommand(okCommand);
      form.addCommand(cancelCommand);
      
      form.append(nameField);    
      form.append(secondField);   
      form.append(thirdField);    
      form.append(fourthField);
      form.append(fifthField);
      form.append(sixthField);
      // The fields are appended in Entry order, so commandAction's first to seventh reads line up
      // with the Entry values.
      form.append(seventhField);                             
      
      form.setCommandListener(this);
      
      state = stateForm;
      
      canvas.display.setCurrent(form);
    }
    catch(Exception e)
    {
    }          
  }         
  
  /**
   * Five-field form for type 1. The field order matches the Entry values shown in showDetails.
   */
  private void openBasicForm(boolean edit)
  {
    Entry values = null;
    
    try
    {
      if(edit)
        values = (Entry)group.records.elementAt(listView.selected);      
      
      // The name field allows 50 characters, more than the 32 used by the other form types.
      nameField = new TextField(canvas.resources.lookupString(50), edit ? values.firstValue : "", 50, 
                            TextField.ANY);	  

      // Second and third use PHONENUMBER input. These are the values dialSelected later passes to
      // toDialNumber.
      secondField = new TextField(canvas.resources.lookupString(51), edit ? values.secondValue : "", 20, 
                             TextField.PHONENUMBER);
      
      thirdField = new TextField(canvas.resources.lookupString(52), edit ? values.thirdValue : "", 20,
                             TextField.PHONENUMBER);
      
      fourthField = new TextField(canvas.resources.lookupString(53), edit ? values.fourthValue : "", 255,
                             TextField.ANY);

      // EMAILADDR input for the fifth value, up to 128 characters.
      fifthField = new TextField(canvas.resources.lookupString(54), edit ? values.fifthValue : "", 128,
                             TextField.EMAILADDR);      

      okCommand = new Command(canvas.resources.lookupString(8),
                              Command.SCREEN, 1);
      
      cancelCommand = new Command(canvas.resources.lookupString(10), 
                                  Command.BACK, 1);
      
      form = new Form(group.name);
      form.addCommand(okCommand);
      form.addCommand(cancelCommand);
      
      form.append(nameField);    
      form.append(secondField);   
      form.append(thirdField);    
      form.append(fourthField);
      form.append(fifthField);
      
      form.setCommandListener(this);
      
      state = stateForm;
      
      canvas.display.setCurrent(form);
    }
    catch(Exception e)
    {
    }      
  }  
  
	/**
	 * Builds the two-field form for type 4: a 32-character first value and a 255-character second
	 * value.
	 */
	private void openNoteForm(boolean edit)
	  {
		Entry values = null;
		
		try
		{
		  if(edit)
			values = (Entry)group.records.elementAt(listView.selected);      
		  
		  // Labels 62 and 65 are the same labels showDetails uses for type 4 pairs.
		  nameField = new TextField(canvas.resources.lookupString(62), edit ? values.firstValue : "", 32, 
								TextField.ANY);	  
	
		  secondField = new TextField(canvas.resources.lookupString(65), edit ? values.secondValue : "", 255, 
								 TextField.ANY);

		  okCommand = new Command(canvas.resources.lookupString(8),
								  Command.SCREEN, 1);
		  
		  cancelCommand = new Command(canvas.resources.lookupString(10), 
									  Command.BACK, 1);
		  
		  form = new Form(group.name);
		  form.addCommand(okCommand);
		  form.addCommand(cancelCommand);
		  
		  form.append(nameField);    
		  form.append(secondField);           
		  
		  form.setCommandListener(this);
		  
		  // Like the other builders, it sets stateForm before handing the display to the form.
		  state = stateForm;
		  
		  canvas.display.setCurrent(form);
		}
		catch(Exception e)
		{
		}      
	  } 		
  
/**
 * Builds the three-field form for type 5, with maximum lengths of 32, 128 and 255, and prefills
 * them from the selected Entry when editing.
 */
private void openThreeFieldForm(boolean edit)
{
  Entry values = null;
  
  try
  {
    if(edit)
      values = (Entry)group.records.elementAt(listView.selected);      
    
    nameField = new TextField(canvas.resources.lookupString(62), edit ? values.firstValue : "", 32, 
                          TextField.ANY);     

    secondField = new TextField(canvas.resources.lookupString(65), edit ? values.secondValue : "", 128, 
                           TextField.ANY);

    // The third field uses label 64, matching the third pair that showDetails draws for type 5.
    thirdField = new TextField(canvas.resources.lookupString(64), edit ? values.thirdValue : "", 255, 
                          TextField.ANY);

    okCommand = new Command(canvas.resources.lookupString(8),
                            Command.SCREEN, 1);
    
    cancelCommand = new Command(canvas.resources.lookupString(10), 
                                Command.BACK, 1);
    
    form = new Form(group.name);
    form.addCommand(okCommand);
    form.addCommand(cancelCommand);
    
    form.append(nameField);    
    form.append(secondField);           
    form.append(thirdField);           
    
    form.setCommandListener(this);
    
    state = stateForm;
    
    canvas.display.setCurrent(form);
  }
  catch(Exception e)
  {
  }      
}	
    
  /**
   * Removes one or all entries, then saves the group. The save result is not checked here, so a
   * failed save shows no message.
   */
  private void deleteEntry()
  {
  	try
  	{
      if(!deleteAll)
      {

        // The entry is removed from the vector and the same row from the list view, so the list
        // indexes stay in step with group.records.
        group.records.removeElementAt(listView.selected);
        listView.removeItem();

        // When the last entry goes, initMenus hides open, edit and delete and drops the delete
        // menu.
        if(group.records.size() == 0)
          initMenus();
      }
      else
      {
        // After clearing, reload rebuilds the list, the panel and the menus from the now empty
        // records, and resets the state.
        group.records.removeAllElements();
        
        reload();
      }
      
      saveEntries();      
  	}
  	catch(Exception e)
  	{
  		//ignore
  	}    
  }
  
  /**
   * Saves the entries after a record is added, removed or changed
   *
   */
  private boolean saveEntries()
  {
  	// Returns true only when EntrySaver.save reports success. An exception leaves the result
  	// false.
  	boolean status = false;
  	
  	EntrySaver saver = null;
  	
  	try
  	{
  	  saver = new EntrySaver();
  	  
  	  // The whole group is written, with canvas.passphrase passed along, after every add, edit or
  	  // delete.
  	  status = saver.save(group, canvas.passphrase);
  	}
  	catch(Exception e)
  	{
  		//ignore - return false
  	}
  	finally
  	{
  	  saver = null;	
  	}
  	
  	return status;
  }
  
  /**
   * Releases the used forms
   */
  private void clearForms()
  {
    // Only references are dropped. The Form itself is no longer on the display once commandAction
    // has switched to the item list.
    okCommand = null;
    cancelCommand = null;
    seventhField = null;
    sixthField = null;
    fifthField = null;
    fourthField = null;
    thirdField = null;
    secondField = null;
    nameField = null;    
  	form = null;
  }

  /**
   * Optional release resources used method
   */
  final void release()
  {
  	// Each component is released before its reference is cleared. Null checks let this run more
  	// than once.
  	if(listView != null)
  	{
  		listView.release();
  		listView = null;
  	}
  	
  	if(itemMenu != null)
  	{
  		itemMenu.release();
  		itemMenu = null;
  	}
  	
  	if(deleteMenu != null)
  	{
  		deleteMenu.release();
  		deleteMenu = null;
  	}
  	
  	if(callMenu != null)
  	{
  		callMenu.release();
  		callMenu = null;
  	}
  	
  	// After this, paint and keyPressed would fail inside their try blocks until reload runs again.
  	group = null;
  	
  	title = null;
  	
  	// Asks for memory to be reclaimed once the screen's large objects are unreferenced.
  	collectGarbage();
  }  
}
