/*
 * Shows the records of one folder on a full-screen canvas and lets the user open, add, edit and
 * delete them. A char state decides what paint draws and how keyPressed reacts: the paged record
 * list, the options menu over it, a detail panel, a delete confirmation or an error popup. Adding
 * and editing leave the canvas for an LCDUI Form built for the folder's type. commandAction then
 * reads that form back, changes folder.records, and saveRecord serializes, encrypts and stores the
 * whole folder. pagedList.selectedIndex is used directly as an index into folder.records, so the
 * list and the vector must stay in step.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/** Item List Canvas Class */

public class RecordScreen extends BaseScreen {   
/**
 * The owning canvas. It supplies the folder list and selection, fonts, screen size, display and
 * passphrase, and it holds the shared scrollOffset and pendingMessage fields that this screen
 * reads and writes.
 */
private MainCanvas mainCanvas = null;
private PagedList pagedList = null;
private OptionList menu = null;
/**
 * The folder being shown, taken from mainCanvas.items at mainCanvas.selectedIndex in refresh. Its
 * type (1 to 5) chooses the labels, the form layout and the number of values saved. Its slot picks
 * the record store that saveRecord writes to.
 */
private Record folder = null;
/**
 * Detail view, refilled by showDetails each time a record is opened.
 */
private TextPanel fieldPanel = null;
/**
 * Holds the confirmation or error message while state is STATE_CONFIRM or STATE_ERROR. paint uses
 * it without a null check in those states, so it is set before either state is entered.
 */
private MessagePopup popup = null;
/**
 * Starts at 0, which no branch in paint handles, so only the white background and title would be
 * drawn; refresh sets it to STATE_MAIN. The STATE_ values are non-final instance fields, which
 * Java does not accept as case labels, so every test is an if chain.
 */
private char state = 0;
private char STATE_MAIN = 1;
private char STATE_MENU = 2;
/**
 * Set while one of the add or edit forms is current; input then arrives through commandAction
 * rather than keyPressed.
 */
private char STATE_FORM = 3;
private char STATE_DETAIL = 9;
private char STATE_CONFIRM = 10;
private char STATE_ERROR = 11;
private String titleText = null;
/**
 * True when the folder's records vector is null or has size 0. It hides the centre Open soft-key
 * label, and updateMenu uses it to disable Open, Edit and Delete.
 */
private boolean empty = true;
/**
 * Set from the menu before a form opens, false for Add and true for Edit. commandAction uses it to
 * choose between appending a new Entry and overwriting the selected one.
 */
private boolean editing = false;

/* Form used to add or edit a record */
private Form form;
/** Text field for the title or name */
private TextField nameField;
/** Text field for the second value */
private TextField secondField;
/** Text field for the third value */
private TextField thirdField;
/** Text field for the fourth value */
private TextField fourthField;
/** Text field for the fifth value */
private TextField fifthField;
/** Text field for bank account */
private TextField bankField;
/** Text field for PIN */
private TextField pinField;
/** Save command */
private Command saveCommand;

/** Back command */
private Command backCommand;

  /**
   * Stores the owning canvas and builds the view for the folder currently selected there; any
   * exception is swallowed.
   */
  public RecordScreen(MainCanvas mc) {
    try {
    	
    	/* in order to use full height of the canvas */
    	this.setFullScreenMode(true);
    	mainCanvas = mc;
    	refresh();
    	
    } catch (Exception e) {}
  }
  
  /**
   * Rebuilds everything derived from the selected folder: the title, the list, the detail panel
   * and the menu enablement. The old list and panel are replaced with new ones, while the menu
   * object is created once and kept.
   */
  public final void refresh() {
    try {
      // The view is reset to the list first, so only the pendingMessage check below can move this
      // screen into another state.
      state = STATE_MAIN;
      folder = (Record)mainCanvas.items.elementAt(mainCanvas.selectedIndex);
      titleText = new String(folder.name);
      int w = 0;
      
      /* shorten the title until it fits */
      while ((w = mainCanvas.fonts.plainFont.stringWidth(titleText)) >= mainCanvas.width - 40) {
        // Drops one trailing character per pass until the text measures less than mainCanvas.width
        // - 40. For example, with a width of 176 the title must be narrower than 136 pixels.
        String text = titleText.substring(0, titleText.length() - 1);
        titleText = null;
        titleText = text;
      }
      
      // The list gets the folder's records, the full width, the height left after the header and
      // title bars, a top offset of headerBarHeight, and mainCanvas.rowsPerPage. Its selectedIndex
      // is later used to index folder.records.
      pagedList = new PagedList(folder.records, mainCanvas.fonts.plainFont, mainCanvas.width, mainCanvas.height - mainCanvas.headerBarHeight - mainCanvas.titleBarHeight, mainCanvas.headerBarHeight, 2, mainCanvas.rowsPerPage, mainCanvas.useIcons);
      
      fieldPanel = new TextPanel(mainCanvas);
      updateMenu();
      
      // A scrollOffset of -1 is a one-shot request to open at the bottom of the list. It is set
      // back to 0 so that a later refresh does not jump there again.
      if (mainCanvas.scrollOffset == -1) {
        mainCanvas.scrollOffset = 0;
        pagedList.moveToBottom();
      }
      
      // A nonzero pendingMessage left by a failed save is shown as an error popup here, then
      // cleared so it appears only once.
      if (mainCanvas.pendingMessage != 0) {
        if (popup != null)
          popup = null;
        
        // The code is turned into text by StringTable.lookupString and shown over the list until
        // the right soft key dismisses it.
        popup = new MessagePopup ((new StringTable()).lookupString(mainCanvas, mainCanvas.pendingMessage), mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
        state = STATE_ERROR;
        mainCanvas.pendingMessage = 0;
      }
    } catch (Exception e) {}
  }
  
  /**
   * Creates the options menu on first use. On every call it moves the cursor to the top and
   * enables Open, Edit and Delete only when the folder has at least one record. Add is not changed
   * here.
   */
  private void updateMenu() {
    try {
      if (menu == null) {

        menu = new OptionList("ITEM_MAIN", mainCanvas.fonts.smallBoldFont, mainCanvas.fonts.smallFont, mainCanvas.palette.primaryImage, mainCanvas.palette.secondaryImage, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight, 1, mainCanvas.useIcons);
      }
      
      menu.cursor = 0;
      // A null records vector counts as empty, as does a size of 0.
      empty = (folder.records == null || folder.records.size() <= 0);
      
      if (empty) {
        menu.setItemEnabled("IT_MN_OPEN", false);
        menu.setItemEnabled("IT_MN_EDIT", false);
        menu.setItemEnabled("IT_MN_DEL", false);
      } else {
        menu.setItemEnabled("IT_MN_OPEN", true);
        menu.setItemEnabled("IT_MN_EDIT", true);
        menu.setItemEnabled("IT_MN_DEL", true);
      }
    } catch (Exception e) {}
  }
  
  /**
   * The UI Drawing method
   * @param g The canvas graphics object
   */

  public final void paint(Graphics g) {
    // Clears the screen to white, draws the title, then draws by state. The list stays painted
    // under the menu and under both popups, so they appear as overlays on it.
    try {
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, mainCanvas.width, mainCanvas.height);
      
      /* draw title */
      drawTitle(g, mainCanvas.fonts.plainFont, titleText, mainCanvas.width, mainCanvas.headerBarHeight);
      
      if (state == STATE_MAIN) {
        /* draw record list */
        pagedList.paint(g);
        
        // The centre Open label is left out on an empty folder, which matches the FIRE handler: it
        // does nothing when there are no records.
        drawSoftKeys(g, mainCanvas.fonts.smallBoldFont, "Menu", empty ? null : "Open", "Back", mainCanvas.height, mainCanvas.width);
      } else if (state == STATE_MENU) {
        
        /* draw popup menu */
        pagedList.paint(g);
        menu.paint(g, true);
        
        drawSoftKeys(g, mainCanvas.fonts.smallBoldFont, null, "Select", "Back", mainCanvas.height, mainCanvas.width);
      } else if (state == STATE_DETAIL) {
        /* draw record details */
        fieldPanel.paint(g);
        
        // The detail view offers only Back; UP and DOWN scroll the panel.
        drawSoftKeys(g, mainCanvas.fonts.smallBoldFont, null, null, "Back", mainCanvas.height, mainCanvas.width);
      } else if (state == STATE_CONFIRM) {
        /* draw confirmation message */
        pagedList.paint(g);
        popup.paint(g);
        
        // Yes on the left soft key deletes through keyPressed, and No on the right closes the
        // popup.
        drawSoftKeys(g, mainCanvas.fonts.smallBoldFont, "Yes", null, "No", mainCanvas.height, mainCanvas.width);
      } else if (state == STATE_ERROR) {
        pagedList.paint(g);
        popup.paint(g);
        
        // An error popup can only be dismissed with the right soft key, which returns to the list.
        drawSoftKeys(g, mainCanvas.fonts.smallBoldFont, null, null, "Cancel", mainCanvas.height, mainCanvas.width);
      }
    } catch (Exception e) {}
  }
  
  protected final void keyRepeated(int i) {}
  
  /**
   * Soft keys are matched by raw key code, -7 for right and -6 for left, before any game action.
   * Every soft-key branch returns, so unless an exception is thrown, a soft key never reaches the
   * UP/DOWN/FIRE switch below.
   */
  protected final void keyPressed(int code) {
    try {
      /* right soft key */
      if (code == -7) {
        if (state == STATE_MAIN) {
          // Leaving the folder resets the shared focus and scroll position before the display is
          // handed back through midlet.DisplayGroupWnd(false).
          mainCanvas.focusedIndex = 0;
          mainCanvas.scrollOffset = 0;
          mainCanvas.midlet.DisplayGroupWnd(false);
          return;
        } else if (state == STATE_MENU) {
          // The cursor is reset so the menu opens at the first option next time.
          menu.cursor = 0;
          state = STATE_MAIN;
          repaint();
          return;
        } else if (state == STATE_DETAIL) {
          state = STATE_MAIN;
          repaint();
          return;
        } else if (state == STATE_CONFIRM || state == STATE_ERROR) {
          // The right soft key cancels both the delete confirmation and an error popup.
          // popup.clear() is called before the reference is dropped.
          if (popup != null) {
            
            popup.clear();
            popup = null;
          }
          state = STATE_MAIN;
          repaint();
          return;
        }
        return;
      /* left soft key */
      } else if (code == -6) {
        if (state == STATE_MAIN) {
          state = STATE_MENU;
          repaint();
        } else if (state == STATE_MENU) {
          
          // The left soft key and FIRE both run the highlighted menu option.
          handleMenuAction();
        } else if (state == STATE_CONFIRM) {
          
          // Confirming deletes the entry at pagedList.selectedIndex, then closes the popup and
          // returns to the list. In STATE_DETAIL and STATE_ERROR the left soft key does nothing.
          deleteRecord();
          if (popup != null) {
            
            popup.clear();
            popup = null;
          }
          
          state = STATE_MAIN;
          repaint();
        }
        return;
      }
    } catch (Exception e) {
      
    }
    
    // getGameAction returns 0 for keys with no game meaning; those keys are ignored without a
    // repaint.
    int action = this.getGameAction(code);
    if (action == 0)
      return;
    
    try {
      switch (action) {
        case UP:
          if (state == STATE_MAIN) {
            
            pagedList.moveUp();
          } else if (state == STATE_MENU) {
            
            menu.moveUp();
          } else if (state == STATE_DETAIL) {
            
            fieldPanel.scrollUp();
          }
          
          // Repaints even in states where UP changes nothing, such as the popups.
          repaint();
          break;
        case DOWN:
          if (state == STATE_MAIN) {
            
            pagedList.moveDown();
          } else if (state == STATE_MENU) {
            
            menu.moveDown();
          } else if (state == STATE_DETAIL) {
            
            fieldPanel.scrollDown();
          }
          repaint();
          break;
        case FIRE:
          if (state == STATE_MAIN) {
            // Details open only when the folder has records, because showDetails reads the entry
            // at pagedList.selectedIndex.
            if (folder.records.size() > 0) {
              showDetails();
              
              state = STATE_DETAIL;
              repaint();
            }
          } else if (state == STATE_MENU) {
            
            handleMenuAction();
          }
          break;
      }
    } catch (Exception e) {}
  }
  
  /**
   * Fills the detail panel with label and value pairs for the selected entry. The labels depend on
   * folder.type: 1 contact, 2 credit card, 3 password, 4 title and body, 5 title, body and note.
   * The first value is always added; each later value is added only when it is non-null and
   * non-empty.
   */
  private void showDetails() {
    try {
      Entry it = (Entry)folder.records.elementAt(pagedList.selectedIndex);
      fieldPanel.clearLines();
      
      // lineIndex counts the pairs shown so far and drives the last addText argument, so that
      // argument alternates over the pairs actually shown. With every contact field set: Name
      // true, Mobile false (lineIndex becomes 2), Home true (3), Address false (4), Email true. If
      // Mobile is empty, lineIndex stays 1 and Home gets false, so the pattern still alternates.
      int lineIndex = 1;
      
      switch (folder.type) {
        case 1:
          fieldPanel.addText("Name:", fieldPanel.TYPE_HEADER, true);
          fieldPanel.addText(it.firstValue, fieldPanel.TYPE_FOOTER, true);
          
          if (it.secondValue != null && it.secondValue.length() > 0) {
            fieldPanel.addText("Mobile:", fieldPanel.TYPE_HEADER, false);
            fieldPanel.addText(it.secondValue, fieldPanel.TYPE_FOOTER, false);
            lineIndex++;
          }
          
          if (it.thirdValue != null && it.thirdValue.length() > 0) {
            fieldPanel.addText("Home:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.thirdValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.fourthValue != null && it.fourthValue.length() > 0) {
            fieldPanel.addText("Address:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.fourthValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.fifthValue != null && it.fifthValue.length() > 0) {
            fieldPanel.addText("Email:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.fifthValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          // Each case lays out pages as soon as its lines are in place.
          fieldPanel.updatePages();
          break;
        case 2:
          
          fieldPanel.addText("Card name:", fieldPanel.TYPE_HEADER, true);
          fieldPanel.addText(it.firstValue, fieldPanel.TYPE_FOOTER, true);
          
          if (it.secondValue != null && it.secondValue.length() > 0) {
            fieldPanel.addText("Bank name:", fieldPanel.TYPE_HEADER, false);
            fieldPanel.addText(it.secondValue, fieldPanel.TYPE_FOOTER, false);
            lineIndex++;
            
          }
          
          if (it.thirdValue != null && it.thirdValue.length() > 0) {
            fieldPanel.addText("Owner name:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.thirdValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.fourthValue != null && it.fourthValue.length() > 0) {
            fieldPanel.addText("Card number:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.fourthValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.fifthValue != null && it.fifthValue.length() > 0) {
            fieldPanel.addText("Expiration date:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.fifthValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.sixthValue != null && it.sixthValue.length() > 0) {
            fieldPanel.addText("Bank account:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.sixthValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.seventhValue != null && it.seventhValue.length() > 0) {
            fieldPanel.addText("PIN:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.seventhValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          fieldPanel.updatePages();
          break;
        case 3:
          fieldPanel.addText("Title:", fieldPanel.TYPE_HEADER, true);
          fieldPanel.addText(it.firstValue, fieldPanel.TYPE_FOOTER, true);
          
          if (it.secondValue != null && it.secondValue.length() > 0) {
           
            fieldPanel.addText("User name:", fieldPanel.TYPE_HEADER, false);
            fieldPanel.addText(it.secondValue, fieldPanel.TYPE_FOOTER, false);
            lineIndex++;
          }
          
          if (it.thirdValue != null && it.thirdValue.length() > 0) {
            fieldPanel.addText("Password:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.thirdValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          if (it.fourthValue != null && it.fourthValue.length() > 0) {
            fieldPanel.addText("Note:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.fourthValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          fieldPanel.updatePages();
          break;
        case 4:
          fieldPanel.addText("Title:", fieldPanel.TYPE_HEADER, true);
          fieldPanel.addText(it.firstValue, fieldPanel.TYPE_FOOTER, true);
          
          if (it.secondValue != null && it.secondValue.length() > 0) {
            fieldPanel.addText("Body:", fieldPanel.TYPE_HEADER, false);
            // Type 4 has no pair after Body, so lineIndex is not advanced here.
            fieldPanel.addText(it.secondValue, fieldPanel.TYPE_FOOTER, false);
          }
          
          fieldPanel.updatePages();
          break;
        case 5:
          fieldPanel.addText("Title:", fieldPanel.TYPE_HEADER, true);
          fieldPanel.addText(it.firstValue, fieldPanel.TYPE_FOOTER, true);
          
          if (it.secondValue != null && it.secondValue.length() > 0) {
            fieldPanel.addText("Body:", fieldPanel.TYPE_HEADER, false);
            fieldPanel.addText(it.secondValue, fieldPanel.TYPE_FOOTER, false);
            lineIndex++;
          }
          
          if (it.thirdValue != null && it.thirdValue.length() > 0) {
            fieldPanel.addText("Note:", fieldPanel.TYPE_HEADER, (lineIndex % 2) == 0);
            fieldPanel.addText(it.thirdValue, fieldPanel.TYPE_FOOTER, (lineIndex % 2) == 0);
            lineIndex++;
          }
          
          fieldPanel.updatePages();
          break;
      }
      
      // Runs for every type. For a value outside 1 to 5, the panel keeps no lines after
      // clearLines.
      fieldPanel.updatePages();
    } catch (Exception e) {}
  }
  
  /**
   * Dispatches on the key string of the highlighted option. A null value returns without any
   * change.
   */
  private void handleMenuAction() {
    String command = menu.getSelectedValue();
    if (command == null)
      return;
    
    // Open repeats the FIRE behaviour from the list: details are shown only when records exist,
    // with a repaint either way. With no records the state stays STATE_MENU.
    if (command.compareTo("IT_MN_OPEN") == 0) {
      if (folder.records.size() > 0) {
        showDetails();
        state = STATE_DETAIL;
      }
      
      repaint();
      
    } else if (command.compareTo("IT_MN_ADD") == 0) {
      // Add and Edit choose a form by folder.type. For a type outside 1 to 5 no form opens and the
      // menu stays up, although editing has already been set.
      editing = false;
      
      switch (folder.type) {
        case 1:
          openContactForm(false);
          break;
        case 2:
          
          openCreditCardForm(false);
          break;
        case 3:
          openPasswordForm(false);
          break;
        case 4:
          openBodyForm(false);
          break;
        case 5:
          openRecordForm(false);
          break;
      }
    } else if (command.compareTo("IT_MN_EDIT") == 0) {
      // Edit presets the form from the entry at pagedList.selectedIndex, the same index
      // commandAction later overwrites.
      editing = true;
      
      switch (folder.type) {
        case 1:
          openContactForm(true);
          break;
        case 2:
          openCreditCardForm(true);
          break;
        case 3:
          openPasswordForm(true);
          break;
        case 4:
          openBodyForm(true);
          break;
        case 5:
          openRecordForm(true);
          break;
      }
    } else if (command.compareTo("IT_MN_DEL") == 0) {
      // The cursor is reset now, so the menu reopens at its first option after the confirmation
      // closes.
      menu.cursor = 0;
      if (popup != null) {
        
        popup = null;
      }
      
      popup = new MessagePopup("Do you want to delete this record?", mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
      state = STATE_CONFIRM;
      repaint();
    }
  }
  
  /**
   * Handles the two form commands. Back drops the form's input without touching the records. Save
   * reads the fields for the folder's type, checks the name, adds or overwrites an entry, and
   * writes the whole folder.
   */
  public final void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      try {
        state = STATE_MAIN;
        // Back does not clear the form fields; they are replaced the next time a form opens.
        mainCanvas.midlet.DisplayItemListWnd();
      } catch (Exception e) {}
    } else if (command == saveCommand) {
      String name = null;
      String secondStr = null;
      String thirdStr = null;
      String fourthStr = null;
      String fifthStr = null;
      String sixthStr = null;
      String seventhStr = null;
      
      try {
        if (folder.type == 1) {
          name = nameField.getString();
          secondStr = secondField.getString();
          thirdStr = thirdField.getString();
          fourthStr = fourthField.getString();
          fifthStr = fifthField.getString();
          
          // pendingMessage doubles as an error code: 1 for a null name, then a per-type code for an
          // empty name (3 contact, 4 card, 5 password, 6 for types 4 and 5).
          if (name == null) {
            mainCanvas.pendingMessage = 1;
            return;
          }
          
          if (name.length() == 0) {
            mainCanvas.pendingMessage = 3;
            return;
          }
          // A new entry is appended at the end of the vector. Values this type does not use are
          // passed as null.
          if (!editing) {
            Entry record = new Entry(name, secondStr, thirdStr, fourthStr, fifthStr, null, null);
            folder.records.addElement(record);
          } else {
            
            // The selected entry is changed in place and written back at the same index. The new
            // String calls make copies of the text read from the fields.
            Entry record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
            record.firstValue = new String(name);
            record.secondValue = new String(secondStr);
            record.thirdValue = new String(thirdStr);
            record.fourthValue = new String(fourthStr);
            record.fifthValue = new String(fifthStr);
            
            folder.records.setElementAt(record, pagedList.selectedIndex);
          }
          
          // saveRecord writes the whole folder, not only this entry. If it fails, the change is
          // still in folder.records in memory even though the store was not updated.
          if (!saveRecord()) {
            if (popup != null) {
              
              popup = null;
            }
            
            popup = new MessagePopup((new StringTable()).lookupString(mainCanvas, mainCanvas.pendingMessage), mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
            state = STATE_ERROR;
            mainCanvas.pendingMessage = 0;
          }
          
        } else if (folder.type == 2) {
          name = nameField.getString();
          secondStr = secondField.getString();
          thirdStr = thirdField.getString();
          fourthStr = fourthField.getString();
          fifthStr = fifthField.getString();
          // The card form also reads bankField and pinField into the sixth and seventh values.
          sixthStr = bankField.getString();
          seventhStr = pinField.getString();
          
          if (name == null) {
            mainCanvas.pendingMessage = 1;
            
            return;
          }
          
          if (name.length() == 0) {
            mainCanvas.pendingMessage = 4;
            
            return;
          }
          if (!editing) {
            Entry record = new Entry(name, secondStr, thirdStr, fourthStr, fifthStr, sixthStr, seventhStr);
            folder.records.addElement(record);
          } else {
            Entry record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
            
            record.firstValue = new String(name);
            record.secondValue = new String(secondStr);
            record.thirdValue = new String(thirdStr);
            record.fourthValue = new String(fourthStr);
            record.fifthValue = new String(fifthStr);
            record.sixthValue = new String(sixthStr);
            record.seventhValue = new String(seventhStr);
            folder.records.setElementAt(record, pagedList.selectedIndex);
          }
          
          if (!saveRecord()) {
            if (popup != null) {
              
              popup = null;
            }
            
            popup = new MessagePopup((new StringTable()).lookupString(mainCanvas, mainCanvas.pendingMessage), mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
            state = STATE_ERROR;
            mainCanvas.pendingMessage = 0;
          }
          
        } else if (folder.type == 3) {
          name = nameField.getString();
          secondStr = secondField.getString();
          thirdStr = thirdField.getString();
          fourthStr = fourthField.getString();
          if (name == null) {
            mainCanvas.pendingMessage = 1;   
            return;
          }
          
          if (name.length() == 0) {
            mainCanvas.pendingMessage = 5;
            return;
          }
	  
          if (!editing) {
            // Password entries use four values; the last three slots are null.
            Entry record = new Entry(name, secondStr, thirdStr, fourthStr, null, null, null);
            folder.records.addElement(record);
          } else {
            Entry record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
            record.firstValue = new String(name);
            record.secondValue = new String(secondStr);
            record.thirdValue = new String(thirdStr);
            record.fourthValue = new String(fourthStr);
            
            folder.records.setElementAt(record, pagedList.selectedIndex);
          }
          
          if (!saveRecord()) {
            if (popup != null) {
              
              popup = null;
            }
            
            popup = new MessagePopup((new StringTable()).lookupString(mainCanvas, mainCanvas.pendingMessage), mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
            state = STATE_ERROR;
            mainCanvas.pendingMessage = 0;
          }
        } else if (folder.type == 4) {
          name = nameField.getString();
          secondStr = secondField.getString();
          
          if (name == null) {
            mainCanvas.pendingMessage = 1;
            return;
          }
          
          if (name.length() == 0) {
            mainCanvas.pendingMessage = 6;
            
            return;
          }
          if (!editing) {
            // Type 4 entries keep only a title and a body.
            Entry record = new Entry(name, secondStr, null, null, null, null, null);
            folder.records.addElement(record);
          } else {
            Entry record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
            record.firstValue = new String(name);
            record.secondValue = new String(secondStr);
            folder.records.setElementAt(record, pagedList.selectedIndex);
          }
          
          if (!saveRecord()) {
            if (popup != null) {
              
              popup = null;
            }
            
            popup = new MessagePopup((new StringTable()).lookupString(mainCanvas, mainCanvas.pendingMessage), mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
            state = STATE_ERROR;
            mainCanvas.pendingMessage = 0;
          }
        } else if (folder.type == 5) {
          name = nameField.getString();
          secondStr = secondField.getString();
          thirdStr = thirdField.getString();
          
          if (name == null) {
            mainCanvas.pendingMessage = 1;
            return;
          }
          
          if (name.length() == 0) {
            mainCanvas.pendingMessage = 6;
            
            return;
          }
          if (!editing) {
            // Type 5 entries keep a title, a body and a note.
            Entry record = new Entry(name, secondStr, thirdStr, null, null, null, null);
            
            folder.records.addElement(record);
          } else {
            Entry record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
            
            record.firstValue = new String(name);
            record.secondValue = new String(secondStr);
            record.thirdValue = new String(thirdStr);
            
            folder.records.setElementAt(record, pagedList.selectedIndex);
          }
          
          if (!saveRecord()) {
            if (popup != null) {
              
              popup = null;
            }
            
            popup = new MessagePopup((new StringTable()).lookupString(mainCanvas, mainCanvas.pendingMessage), mainCanvas.fonts.smallBoldFont, mainCanvas.height, mainCanvas.width, mainCanvas.titleBarHeight);
            state = STATE_ERROR;
            mainCanvas.pendingMessage = 0;
          }
        }
      } catch (Exception e) {
        // Any exception during Save is reported as error code 1, the same code used for a null
        // name.
        mainCanvas.pendingMessage = 1;
      } finally {
        // The finally block runs on every path, including the validation returns above. So the
        // form is always dropped and the display always goes to midlet.DisplayItemListWnd(), with
        // any error code left in pendingMessage.
        clearForms();
        collectGarbage();
        mainCanvas.midlet.DisplayItemListWnd();
      }
    }
  }
  
  /**
   * Builds and shows the four-field password form. When bool is true the fields are preset from
   * the entry at pagedList.selectedIndex; otherwise they start empty.
   */
  private void openPasswordForm(boolean bool) {
    Entry record = null;
    
    try {
      if (bool)
        record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
      
      // Constraint 0 is TextField.ANY. A preset value longer than the field's maximum size makes
      // the TextField constructor throw IllegalArgumentException. The catch then returns without
      // showing the form, and state is left unchanged.
      nameField = new TextField("Title", bool ? record.firstValue : "", 32, 0);
      secondField = new TextField("User name", bool ? record.secondValue : "", 32, 0);
      thirdField = new TextField("Password", bool ? record.thirdValue : "", 32, 0);
      fourthField = new TextField("Note", bool ? record.fourthValue : "", 255, 0);
      
      // Command types 1 and 2 are Command.SCREEN and Command.BACK. commandAction tells the two
      // apart by object identity, so these fields must hold the instances added to the current
      // form.
      saveCommand = new Command("Save", 1, 1);
      backCommand = new Command("Back", 2, 1);
      
      form = new Form("Password");
      
      form.addCommand(saveCommand);
      form.addCommand(backCommand);
      form.append(nameField);
      form.append(secondField);
      form.append(thirdField);
      form.append(fourthField);
      
      // The form reports Save and Back to commandAction on this screen.
      form.setCommandListener(this);
      state = STATE_FORM;
      mainCanvas.display.setCurrent(form);
    } catch (Exception e) {}
  }
  
  /**
   * Builds the seven-field credit-card form. Bank account and PIN map to the entry's sixth and
   * seventh values.
   */
  private void openCreditCardForm(boolean bool) {
    Entry record = null;
    
    try {
      if (bool)
        record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
      
      nameField = new TextField("Card name", bool ? record.firstValue : "", 32, 0);
      secondField = new TextField("Bank name", bool ? record.secondValue : "", 32, 0);
      thirdField = new TextField("Owner name", bool ? record.thirdValue : "", 32, 0);
      // NUMERIC limits the card number to digits, at most 24 of them.
      fourthField = new TextField("Card Number", bool ? record.fourthValue : "", 24, TextField.NUMERIC);
      fifthField = new TextField("Expiration date", bool ? record.fifthValue : "", 12, 0);
      bankField = new TextField("Bank account", bool ? record.sixthValue : "", 32, 0);
      pinField = new TextField("PIN", bool ? record.seventhValue : "", 10, 0);
      
      saveCommand = new Command("Save", 1, 1);
      backCommand = new Command("Back", 2, 1);
      
      form = new Form("Credit card");
      
      form.addCommand(saveCommand);
      form.addCommand(backCommand);
      
      form.append(nameField);
      form.append(secondField);
      form.append(thirdField);
      form.append(fourthField);
      form.append(fifthField);
      form.append(bankField);
      form.append(pinField);
      
      form.setCommandListener(this);
      
      state = STATE_FORM;
      mainCanvas.display.setCurrent(form);
    } catch (Exception e) {}
  }
  
  /**
   * Builds the five-field contact form. The phone fields use PHONENUMBER and the email field uses
   * EMAILADDR, which restrict what can be entered. Name allows 50 characters and Address 255.
   */
  private void openContactForm(boolean bool) {
    
    Entry record = null;
    
    try {
      if (bool)
        record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
      
      nameField = new TextField("Name", bool ? record.firstValue : "", 50, 0);
      secondField = new TextField("Mobile", bool ? record.secondValue : "", 20, TextField.PHONENUMBER);
      thirdField = new TextField("Home", bool ? record.thirdValue : "", 20, TextField.PHONENUMBER);
      fourthField = new TextField("Address", bool ? record.fourthValue : "", 255, 0);
      fifthField = new TextField("Email", bool ? record.fifthValue : "", 128, TextField.EMAILADDR);
      
      saveCommand = new Command("Save", 1, 1);
      backCommand = new Command("Back", 2, 1);
      
      form = new Form("Contact");
      
      form.addCommand(saveCommand);
      form.addCommand(backCommand);
      
      form.append(nameField);
      form.append(secondField);
      form.append(thirdField);
      form.append(fourthField);
      form.append(fifthField);
      
      form.setCommandListener(this);
      
      state = STATE_FORM;
      mainCanvas.display.setCurrent(form);
    } catch (Exception e) {}
  }
  
  /**
   * Builds the form for folder type 4: a title of up to 32 characters and a body of up to 255,
   * under the form title Record.
   */
  private void openBodyForm(boolean bool) {
    Entry record = null;
    
    try {
      if (bool)
        record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
      
      nameField = new TextField("Title", bool ? record.firstValue : "", 32, 0);
      secondField = new TextField("Body", bool ? record.secondValue : "", 255, 0);
      
      saveCommand = new Command("Save", 1, 1);
      backCommand = new Command("Back", 2, 1);
      
      form = new Form("Record");
      
      form.addCommand(saveCommand);
      form.addCommand(backCommand);
      
      form.append(nameField);
      form.append(secondField);
      
      form.setCommandListener(this);
      
      state = STATE_FORM;
      mainCanvas.display.setCurrent(form);
    } catch (Exception e) {}
  }
  
  /**
   * Builds the form for folder type 5: title, body and note. Here the body is limited to 128
   * characters and the note to 255.
   */
  private void openRecordForm(boolean bool) {
    Entry record = null;
    
    try {
      if (bool)
        record = (Entry)folder.records.elementAt(pagedList.selectedIndex);
      
      nameField = new TextField("Title", bool ? record.firstValue : "", 32, 0);
      secondField = new TextField("Body", bool ? record.secondValue : "", 128, 0);
      thirdField = new TextField("Note", bool ? record.thirdValue : "", 255, 0);
      
      saveCommand = new Command("Save", 1, 1);
      backCommand = new Command("Back", 2, 1);
      
      form = new Form("Record");
      
      form.addCommand(saveCommand);
      form.addCommand(backCommand);
      
      form.append(nameField);
      form.append(secondField);
      form.append(thirdField);
      
      form.setCommandListener(this);
      
      state = STATE_FORM;
      mainCanvas.display.setCurrent(form);
    } catch (Exception e) {}
  }
  
  /**
   * Removes the selected entry from both the records vector and the list, so their indexes stay
   * aligned, then rewrites the whole folder.
   */
  private void deleteRecord() {
    try {
      folder.records.removeElementAt(pagedList.selectedIndex);
      pagedList.removeSelected();
      
      saveRecord();
      
      // When the last entry is gone, updateMenu sets empty and disables Open, Edit and Delete, and
      // paint then hides the Open label.
      if (folder.records.size() == 0)
        updateMenu();
    } catch (Exception e) {}
  }
  
  /* serializes, encrypts and stores the records of the current folder */
  private boolean saveRecord() {
    // Returns true only when the record store accepts the write. An exception from serializing,
    // encrypting or storing returns false without touching pendingMessage.
    boolean bool = false;
    
    TextTools textTools = null;
    RecordDatabase db = null;
    String text = null;
    
    try {
      textTools = new TextTools();
      // Every entry of the folder is serialized into one string, with the folder type passed
      // along.
      text = textTools.serializeRecords(folder.records, folder.type);
      
      String cipherText = null;
      if (text != null) {
        // The key comes from mainCanvas.passphrase, so records saved here can only be read back
        // with that same text.
        CipherWrapper cipher = new CipherWrapper(mainCanvas.passphrase.getBytes());
        cipherText = cipher.encrypt(text);
      } else {
        // When serialization yields null, the text "0" is stored as is, without encryption.
        cipherText = new String("0");
      }
      db = new RecordDatabase();
      // The store id comes from folder.slot.
      db.setStoreId(folder.slot);
      // On failure the store's errorCode is copied into pendingMessage, which the save path then
      // turns into an error popup and resets to 0.
      if (db.saveRecord(cipherText))
        bool = true;
      else
        mainCanvas.pendingMessage = db.errorCode;
    } catch (Exception e) {}
    return bool;
  }
  
  /**
   * Drops every reference to the current form, its fields and its commands. The next form to open
   * creates new ones.
   */
  private void clearForms() {
    saveCommand = null;
    backCommand = null;
    pinField = null;
    bankField = null;
    fifthField = null;
    fourthField = null;
    thirdField = null;
    secondField = null;
    nameField = null;
    form = null;
  }
  
  /**
   * Releases the list and drops the folder and title before calling collectGarbage. menu,
   * fieldPanel and popup keep their references.
   */
  final void destroy() {
    if (pagedList != null) {
      pagedList.release();
	  pagedList = null;
    }
    folder = null;
    titleText = null;
    collectGarbage();
  }
}
