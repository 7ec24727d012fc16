/*
 * Runs a screen that adds or edits one record in three steps: pick a row from a list built by
 * TextTools.loadItems, pick an icon on a grid, then type a name in a MIDP form. On OK the record
 * is added to or updated in the canvas's shared items vector, and the whole vector is serialized
 * and saved to the group store. entryIndex -1 means a new record; any other value indexes an
 * existing record in canvas.items. The page field decides which controls setupPage builds, paint
 * draws and keyPressed drives; controls are created lazily and kept until release.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

//-----------------------------------------------------------------------------
// EntryEditScreen
//-----------------------------------------------------------------------------
public class EntryEditScreen extends BaseScreen {
  //****************************************************************************
  //********************************* Member Variables *************************
  //****************************************************************************
  //---------------------------------------------------------------------------
  // UI
  //---------------------------------------------------------------------------
  private MainCanvas canvas = null;
  //---------------------------------------------------------------------------
  // Controls
  //---------------------------------------------------------------------------
  private ListView listView = null;
  /**
   * Built only when the pageColor page is first set up; its selected index picks the icon file on
   * OK.
   */
  private IconGrid iconGrid = null;
  private TextBlock titleLabel = null;
  private TextBlock subtitleLabel = null;
  //---------------------------------------------------------------------------
  // Records
  //---------------------------------------------------------------------------
  private Vector records = null;
  //---------------------------------------------------------------------------
  // Form (J2ME MIDP)
  //---------------------------------------------------------------------------
  private Command okCommand, cancelCommand;
  private Form form;
  private TextField nameField;
  //---------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------
  private int mode = 0;
  /**
   * -1 for a new record, otherwise the record's position in canvas.items; commandAction and
   * keyPressed both branch on it.
   */
  private int entryIndex;
  //****************************************************************************
  //********************************* Pages ************************************
  //****************************************************************************
  private char page = 0;
  /**
   * These page values are compared by value against page, so each must stay distinct. pageEdit is
   * set while the name form is up, and paint then draws only background, title and soft keys.
   */
  private char pageIcon = 1;
  private char pageColor = 3;
  private char pageEdit = 4;
  //****************************************************************************
  //******************************** Constructor *******************************
  //****************************************************************************
  //---------------------------------------------------------------------------
  // Main Constructor
  //---------------------------------------------------------------------------
  public EntryEditScreen(MainCanvas c, int m, int i) {
    try {
      setFullScreenMode(true);
      canvas = c;
      entryIndex = i;
      setMode(m);
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //***************************** Set Editing Mode *****************************
  //****************************************************************************
  private void setMode(int m) {
    try {
      mode = m;
      // Mode 2 starts on the icon grid; mode 1 and any other value start on the list, and
      // setupPage then builds only that page's controls.
      page = (mode == 1) ? pageIcon : ((mode == 2) ? pageColor : pageIcon);
      setupPage();
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //*********************************** Setup Page *****************************
  //****************************************************************************
  //---------------------------------------------------------------------------
  // Setup Page
  //---------------------------------------------------------------------------
  public final void setupPage() {
    //---------------------------------------------------------------------------
    // Page Icon
    //---------------------------------------------------------------------------
    if (page == pageIcon) {
      // Label and list are created once; later visits to this page, such as backing out of the
      // icon grid, reuse them and keep the list's selection.
      if (titleLabel == null) {
        titleLabel = new TextBlock(canvas.resources.lookupString(48),
          canvas.fonts.plainFont, canvas.titleHeight, canvas.width);
        titleLabel.setColor(4210752);
      }
      int fromY = titleLabel.getTotalHeight();
      if (listView == null) {
        records = (new TextTools()).loadItems(canvas);
        // The list sits under the title band and the label and stops titleBarHeight short of the
        // bottom: with height 320, titleHeight 20, titleBarHeight 20 and a 30-pixel label, it is
        // 250 tall starting at y 50.
        listView = new ListView(records, canvas.fonts.plainFont, canvas.width,
          canvas.height - canvas.titleHeight - canvas.titleBarHeight - fromY,
          canvas.titleHeight + fromY, 3, canvas.rowsPerPage, canvas.useIcons);
      }
    }
    //---------------------------------------------------------------------------
    // Page Color
    //---------------------------------------------------------------------------
    else {
      // Reached for pageColor and also for pageEdit, since any page other than pageIcon falls
      // here; the null checks keep that from rebuilding anything.
      if (subtitleLabel == null) {
        subtitleLabel = new TextBlock(canvas.resources.lookupString(49),
          canvas.fonts.plainFont, canvas.titleHeight, canvas.width);
        subtitleLabel.setColor(4210752);
      }
      // Unlike the list, the grid is given an absolute top: the label height plus the title band.
      int fromY = subtitleLabel.getTotalHeight() + canvas.titleHeight;
      if (iconGrid == null) {
        iconGrid = new IconGrid(canvas.width, canvas.height, fromY, canvas.useIcons);
      }
    }
  }
  //****************************************************************************
  //********************************** Paint ***********************************
  //****************************************************************************
  public final void paint(Graphics g) {
    try {
      fillBackground(g, canvas.width, canvas.height);
      // The title depends only on whether the list page is shown; the grid and name-form pages
      // share the other string.
      drawTitle(g, canvas.fonts.plainFont,
        (page == pageIcon) ? canvas.resources.lookupString(34) : canvas.resources.lookupString(35),
        canvas.width, canvas.titleHeight);
      if (page == pageIcon) {
        titleLabel.paint(g);
        listView.paint(g);
      } else if (page == pageColor) {
        subtitleLabel.paint(g);
        iconGrid.paintIcons(g);
      }
      // Only the center and right labels are drawn; the left slot stays empty.
      drawSoftKeys(g, canvas.fonts.smallBoldFont, null,
        canvas.resources.lookupString(8),
        canvas.resources.lookupString(10),
        canvas.height, canvas.width);
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //******************************** Name Input Form ***************************
  //****************************************************************************
  private void showNameForm(String n) {
    try {
      // The field takes up to 25 characters of any kind. A null name, the add case, gives an empty
      // field; an existing name longer than 25 characters makes the TextField constructor throw,
      // and the catch then leaves the canvas on screen with no form.
      nameField = new TextField(canvas.resources.lookupString(34),
        n, 25, TextField.ANY);
      // A null name means a new record; the add and edit forms differ only in the OK label and the
      // form title.
      if (n == null) {
        okCommand = new Command(canvas.resources.lookupString(2), Command.SCREEN, 1);
        cancelCommand = new Command(canvas.resources.lookupString(10), Command.BACK, 1);
        form = new Form(canvas.resources.lookupString(36));
      } else {
        okCommand = new Command(canvas.resources.lookupString(8), Command.SCREEN, 1);
        cancelCommand = new Command(canvas.resources.lookupString(10), Command.BACK, 1);
        form = new Form(canvas.resources.lookupString(37));
      }
      form.addCommand(okCommand);
      form.addCommand(cancelCommand);
      form.append(nameField);
      // Form commands come back to commandAction here; setCurrent takes this canvas off screen
      // until another displayable is shown.
      form.setCommandListener(this);
      canvas.display.setCurrent(form);
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Commands ********************************
  //****************************************************************************
  public final void commandAction(Command c, Displayable s) {
    //---------------------------------------------------------------------------
    // CANCEL COMMAND
    //---------------------------------------------------------------------------
    if (c == cancelCommand) {
      // Cancel reopens the wizard, in add mode for a new entry. Nothing is saved.
      canvas.midlet.DisplayWizardWnd((entryIndex == -1) ? 1 : 2, entryIndex);
      return;
    }
    //---------------------------------------------------------------------------
    // OK COMMAND
    //---------------------------------------------------------------------------
    else if (c == okCommand) {
      String name = null, icon = null;
      TextTools math = null;
      RecordDatabase store = null;
      Record newRecord = null;
      Record oldRecord = null;
      int errorCode = 0;
      try {
        //---------------------------------------------------------------------------
        // Validate Name
        //---------------------------------------------------------------------------
        name = nameField.getString();
        // An early return here still runs the finally block, which clears the form and shows the
        // group window with this message code pending; nothing is saved.
        if (name == null) {
          canvas.pendingMessage = 1;
          return;
        }
        if (name.length() == 0) {
          canvas.pendingMessage = 2;
          return;
        }
        //---------------------------------------------------------------------------
        // Retrieve Icon
        //---------------------------------------------------------------------------
        switch (iconGrid.selected) {
          // Maps the grid position to an image file: selection 4 gives credit.png, and any value
          // outside 0 to 11 falls back to folder.png, the same file as position 7.
          case 0:
            icon = "address.png";
            break;
          case 1:
            icon = "car.png";
            break;
          case 2:
            icon = "comp.png";
            break;
          case 3:
            icon = "contact.png";
            break;
          case 4:
            icon = "credit.png";
            break;
          case 5:
            icon = "dollar.png";
            break;
          case 6:
            icon = "email.png";
            break;
          case 7:
            icon = "folder.png";
            break;
          case 8:
            icon = "key.png";
            break;
          case 9:
            icon = "note.png";
            break;
          case 10:
            icon = "star.png";
            break;
          case 11:
            icon = "web.png";
            break;
          default:
            icon = "folder.png";
            break;
        }
        //---------------------------------------------------------------------------
        // Add Record
        //---------------------------------------------------------------------------
        if (entryIndex == -1) {
          //---------------------------------------------------------------------------
          // Construct Record
          //---------------------------------------------------------------------------
          newRecord = new Record();
          newRecord.name = new String(name);
          newRecord.iconFile = new String(icon);
          // The stored type is one-based: the first list row gives type 1.
          newRecord.type = listView.selected + 1;
          //---------------------------------------------------------------------------
          // Determine Valid Slot
          //---------------------------------------------------------------------------
          int[] array = new int[60];
          // Finds the lowest free slot from 1 to 60 by counting how many existing records use each
          // slot; slot s is tallied at index s - 1.
          for (int i = 0; i < 60; i++) {
            array[i] = 0;
          }
          int recordCount = canvas.items.size();
          for (int i = 0; i < recordCount; i++) {
            // A stored slot outside 1 to 60 throws here, which sends control to the catch with
            // error 1.
            array[((Record) canvas.items.elementAt(i)).slot - 1]++;
          }
          newRecord.slot = -1;
          // Example: records in slots 1, 2 and 4 leave index 2 at zero, so the new record gets
          // slot 3. With all 60 taken, slot stays -1 and the add stops with message 60.
          for (int i = 0; i < 60; i++) {
            if (array[i] == 0) {
              newRecord.slot = i + 1;
              break;
            }
          }
          if (newRecord.slot == -1) {
            canvas.pendingMessage = 60;
            return;
          }
          //---------------------------------------------------------------------------
          // Insert into Cache
          //---------------------------------------------------------------------------
          if ((newRecord.name == null) || (newRecord.iconFile == null) || (newRecord.type == -1)) {
            canvas.pendingMessage = 1;
            return;
          }
          math = new TextTools();
          // The record enters the shared vector before the save below, which serializes that same
          // vector; addRecord's return value becomes pendingSelection.
          canvas.pendingSelection = math.addRecord(canvas.items, newRecord);
        }
        //---------------------------------------------------------------------------
        // Edit Record
        //---------------------------------------------------------------------------
        else {
          boolean modified = false;
          // The record is changed in place in canvas.items; the list selection is not read in this
          // branch, so an edit keeps the record's type and slot.
          newRecord = (Record) canvas.items.elementAt(entryIndex);
          // Each field is compared with its old value; a new name alone or a new icon alone is
          // enough to mark the record modified, and with neither pendingSelection becomes -1.
          if (newRecord.name.compareTo(name) != 0) {
            modified = true;
            newRecord.name = new String(name);
          }
          if (newRecord.iconFile.compareTo(icon) != 0) {
            modified = true;
            newRecord.iconFile = new String(icon);
          }
          if (modified == true) {
            math = new TextTools();
            canvas.pendingSelection = math.updateRecord(canvas.items, newRecord, entryIndex);
          } else {
            //---------------------------------------------------------------------------
            // Record not Modified
            //---------------------------------------------------------------------------
            canvas.pendingSelection = -1;
          }
        }
        //---------------------------------------------------------------------------
        // Save Data
        //---------------------------------------------------------------------------
        math = new TextTools();
        // Reached by every path that did not return early, including an edit with no changes; the
        // whole vector goes to the group store in one saveRecord call.
        String serialized = math.serializeGroupEntries(canvas.items);
        store = new RecordDatabase();
        store.setStoreName(store.groupDbName);
        if (!store.saveRecord(serialized)) {
          errorCode = store.errorCode;
          // After a failed save the change stays in canvas.items; only the selection is reset to 0
          // and the store's error code is queued as the message.
          canvas.pendingSelection = 0;
          canvas.pendingMessage = errorCode;
        }
      } catch (Exception e) {
        // Any exception, such as a null control or an out-of-range index, is reported as error 1
        // with selection 0.
        errorCode = 1;
        canvas.pendingSelection = 0;
        canvas.pendingMessage = errorCode;
      } finally {
        newRecord = null;
        oldRecord = null;
        math = null;
        store = null;
        name = null;
        icon = null;
        // Runs after success, failure and early return alike, dropping the form and showing the
        // group window with true; the back-key path in keyPressed passes false.
        clearForms();
        collectGarbage();
        canvas.midlet.DisplayGroupWnd(true);
      }
    }
  }
  //****************************************************************************
  //********************************** Games Keys ******************************
  //****************************************************************************
  protected final void keyRepeated(int keyCode) {
  }
  //****************************************************************************
  //********************************** Game Keys *******************************
  //****************************************************************************
  protected final void keyPressed(int keyCode) {
    try {
      // Key -7 is checked before game actions. On the list page it leaves; on the icon grid it
      // leaves when editing but returns to the list when adding, reusing the list built earlier.
      if (keyCode == -7) {
        //---------------------------------------------------------------------------
        // Exit or Back
        //---------------------------------------------------------------------------
        if (page == pageIcon) {
          release();
          canvas.midlet.DisplayGroupWnd(false);
        } else if (page == pageColor) {
          if (entryIndex != -1) {
            release();
            canvas.midlet.DisplayGroupWnd(false);
          } else {
            page = pageIcon;
            setupPage();
            repaint();
          }
        }
        // On any other page, such as pageEdit, -7 is consumed without effect.
        return;
      }
    } catch (Exception e) {
    }
    //---------------------------------------------------------------------------
    // Game Key Entry
    //---------------------------------------------------------------------------
    int action = getGameAction(keyCode);
    // Keys with no game action are ignored.
    if (action == 0) {
      return;
    }
    //---------------------------------------------------------------------------
    // Process Buttons
    //---------------------------------------------------------------------------
    try {
      // Up and down move whichever control the current page shows; left and right act only on the
      // icon grid, and every direction repaints even when nothing moved.
      switch (action) {
        //---------------------------------------------------------------------------
        // Highlight Line UP
        //---------------------------------------------------------------------------
        case UP: {
          if (page == pageIcon) {
            listView.moveUp();
          }
          if (page == pageColor) {
            iconGrid.moveUp();
          }
          repaint();
          break;
        }
        //---------------------------------------------------------------------------
        // Highlight Line Down
        //---------------------------------------------------------------------------
        case DOWN: {
          if (page == pageIcon) {
            listView.moveDown();
          }
          if (page == pageColor) {
            iconGrid.moveDown();
          }
          repaint();
          break;
        }
        //---------------------------------------------------------------------------
        // Left
        //---------------------------------------------------------------------------
        case LEFT: {
          if (page == pageColor) {
            iconGrid.moveLeft();
          }
          repaint();
          break;
        }
        //---------------------------------------------------------------------------
        // Right
        //---------------------------------------------------------------------------
        case RIGHT: {
          if (page == pageColor) {
            iconGrid.moveRight();
          }
          repaint();
          break;
        }
        //---------------------------------------------------------------------------
        // Fire
        //---------------------------------------------------------------------------
        case FIRE: {
          //---------------------------------------------------------------------------
          // Position Chosen
          //---------------------------------------------------------------------------
          if (page == pageIcon) {
            // Fire on the list only switches to the grid; the list's selection is read later, when
            // OK is pressed.
            page = pageColor;
            setupPage();
            repaint();
          }
          //---------------------------------------------------------------------------
          // Icon Chosen
          //---------------------------------------------------------------------------
          else if (page == pageColor) {
            // Fire on the grid opens the name form, prefilled with the record's current name when
            // editing.
            page = pageEdit;
            if (entryIndex != -1) {
              showNameForm(((Record) canvas.items.elementAt(entryIndex)).name);
            } else {
              showNameForm(null);
            }
            repaint();
          }
          break;
        }
      }
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Clear Forms *****************************
  //****************************************************************************
  private void clearForms() {
    // Drops the form and its commands; afterwards commandAction matches neither command, since
    // both fields are null.
    nameField = null;
    form = null;
    okCommand = null;
    cancelCommand = null;
  }
  //****************************************************************************
  //******************************** Cleanup ***********************************
  //****************************************************************************
  public final void release() {
    //---------------------------------------------------------------------------
    // Forms
    //---------------------------------------------------------------------------
    clearForms();
    //---------------------------------------------------------------------------
    // Cleanup
    //---------------------------------------------------------------------------
    if (titleLabel != null) {
      // Each control is released before its reference is cleared; paint on this screen afterwards
      // would stop in its catch after the title.
      titleLabel.clear();
      titleLabel = null;
    }
    if (subtitleLabel != null) {
      subtitleLabel.clear();
      subtitleLabel = null;
    }
    if (listView != null) {
      listView.release();
      listView = null;
    }
    if (iconGrid != null) {
      iconGrid.freeImages();
      iconGrid = null;
    }
  }
}
