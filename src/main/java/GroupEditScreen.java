/*
 * Runs the steps for creating or editing a group. The user picks a template from a paged list,
 * then an icon from an icon list, then types a name in a Form. The group Record is then added to
 * or updated in mainCanvas.items, the whole list is saved to the group record store, and control
 * returns to the group window. The state field drives both painting and key handling. An index of
 * -1 marks a new group; any other value is the position of the record being edited. Lists and hint
 * texts are created lazily and kept until release.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Класс представления экрана ввода данных для новой группы/редактирования
 * параметров группы.
 */
public class GroupEditScreen extends BaseScreen {

  private MainCanvas mainCanvas = null;

  /**
   * Список доступных категорий (интерфейс пользователя)
   */
  private PagedList categoryList = null;

  /**
   * Список доступных изображений групп (интерфейс пользователя)
   */
  private IconList iconList = null;

  private TextBlock templateHint = null;

  private TextBlock iconTitle = null;

  /**
   * Вектор шаблонов групп
   */
  private Vector categories = null;

  private Command addCommand, cancelCommand;

  /**
   * Форма ввода названия группы
   */
  private Form buildForm;

  private TextField name;

  private int mode = 0;

  private int index;

  /**
   * Current step: 0 only until setMode runs, then one of the three STEP values.
   */
  private char state = 0;

  /**
   * The step values only need to differ from each other and from 0; paint, keyPressed and
   * buildContent compare state against them.
   */
  private char STEP_NAME = 0x01;

  private char STEP_ICON = 0x03;

  private char STEP_FORM = 0x04;

  public GroupEditScreen(MainCanvas mc, int mode, int index) {
    try {
      setFullScreenMode(true);
      mainCanvas = mc;
      this.index = index;
      setMode(mode);
    } catch (Exception e) {
    } finally {
    }
  }

  /**
   * mode 1 starts at the template step, mode 2 at the icon step, and any other value falls back to
   * the template step; the content for that step is built at once.
   */
  private void setMode(int mode) {
    try {
      this.mode = mode;
      this.state = 0;
      if (mode == 1)
        state = STEP_NAME;
      if (mode == 2)
        state = STEP_ICON;
      if ((state != STEP_ICON) && (state != STEP_NAME))
        state = STEP_NAME;
      buildContent();
    } catch (Exception e) {
    } finally {
    }
  }

  /**
   * Creates only what the current step needs, and only while it is still null. Going back from the
   * icon step therefore reuses the existing template list and keeps its selection.
   */
  public final void buildContent() {
    if (state == STEP_NAME) {
      if (templateHint == null) {
        templateHint = new TextBlock(
            "Select the template for the new group.", mainCanvas.fonts.plainFont, mainCanvas.titleHeight,
            mainCanvas.width);
        templateHint.setColor(0x404040);
      }
      int th = templateHint.getTotalHeight();
      if (categoryList == null) {
        TextTools tt = new TextTools();
        categories = tt.defaultCategories();
        // The list fills the space below the title and hint and above the title bar band; e.g.
        // height 320, titleHeight 20, titleBarHeight 20 and a 40-pixel hint give a list 240 tall
        // starting at y 60.
        categoryList = new PagedList(categories, mainCanvas.fonts.plainFont, mainCanvas.width,
            mainCanvas.height - mainCanvas.titleHeight - mainCanvas.titleBarHeight - th, th + mainCanvas.titleHeight, 3,
            mainCanvas.rowsPerPage, mainCanvas.useIcons);
      }
    } else {
      if (iconTitle == null) {
        iconTitle = new TextBlock("Select the icon for the new group.", mainCanvas.fonts.plainFont,
            mainCanvas.titleHeight, mainCanvas.width);
        iconTitle.setColor(0x404040);
      }
      // ix is the icon list's top edge: the title height plus the wrapped hint's height.
      int ix = iconTitle.getTotalHeight() + mainCanvas.titleHeight;
      if (iconList == null) {
        iconList = new IconList(mainCanvas.width, mainCanvas.height, ix, mainCanvas.useIcons);
      }
    }
  }

  /**
   * Отрисовка экрана
   */
  public final void paint(Graphics g) {
    try {
      g.setColor(0xffffff);
      g.fillRect(0, 0, mainCanvas.width, mainCanvas.height);

      // In STEP_FORM the Form is current on the display, and this canvas would draw only the title
      // and soft keys.
      String tt = "";
      if (state == STEP_NAME)
        tt = "Group name";
      else
        tt = "Group icon";
      drawTitle(g, mainCanvas.fonts.plainFont, tt, mainCanvas.width, mainCanvas.titleHeight);
      if (state == STEP_NAME) {
        templateHint.paint(g);
        categoryList.paint(g);
      } else if (state == STEP_ICON) {
        iconTitle.paint(g);
        iconList.paint(g);
      }

      drawSoftKeys(g, mainCanvas.fonts.smallBoldFont, null, "Select", "Back", mainCanvas.height,
          mainCanvas.width);
    } catch (Exception e) {
    } finally {
    }
  }

  /**
   * A null val means a new group with title "New Group" and command "Add"; otherwise the current
   * name is prefilled and the command reads "Save". Both are stored in addCommand, which
   * commandAction checks. The name is capped at 25 characters.
   */
  private void buildForm(String val) {
    try {
      name = new TextField("Group name", val, 25, TextField.ANY);
      if (val == null) {
        addCommand = new Command("Add", Command.SCREEN, 1);
        cancelCommand = new Command("Back", Command.BACK, 1);
        buildForm = new Form("New Group");
      } else {
        addCommand = new Command("Save", Command.SCREEN, 1);
        cancelCommand = new Command("Back", Command.BACK, 1);
        buildForm = new Form("Edit Group");
      }
      buildForm.addCommand(addCommand);
      buildForm.addCommand(cancelCommand);
      buildForm.append(name);
      // This screen listens to the Form's commands, so commandAction receives Add/Save and Back
      // while the Form is shown.
      buildForm.setCommandListener(this);
      mainCanvas.display.setCurrent(buildForm);
    } catch (Exception e) {
    } finally {
    }
  }

  /**
   * Обработка выбора команд
   */
  public final void commandAction(Command c, Displayable d) {
    // Back from the Form goes to the wizard window with 2 and the group index, not to this
    // screen's icon step.
    if (c == cancelCommand) {
      mainCanvas.midlet.DisplayWizardWnd(2, index);
    } else if (c == addCommand) {
      String entry = null;
      String tpl = null;
      String icn = null;
      Vector v = null;
      Record f = null;
      // Every exit from this try runs the finally block, including the early returns after failed
      // checks. That block discards the Form and returns to the group window, so errors reach the
      // user only through pendingMessage.
      try {
        entry = name.getString();
        // pendingMessage codes set here: 1 for a general failure, 2 for an empty name, 60 when all
        // 60 slots are taken, or the database errorCode when the save fails.
        if (entry == null) {
          mainCanvas.pendingMessage = 1;
          return;
        }
        if (entry.length() == 0) {
          mainCanvas.pendingMessage = 2;
          return;
        }
        // Maps the selected icon position to an image file name; positions outside 0 to 11 fall
        // back to the folder icon.
        switch (iconList.selectedIndex) {
        case 0:
          icn = "address.png";
          break;
        case 1:
          icn = "car.png";
          break;
        case 2:
          icn = "comp.png";
          break;
        case 3:
          icn = "contact.png";
          break;
        case 4:
          icn = "credit.png";
          break;
        case 5:
          icn = "dollar.png";
          break;
        case 6:
          icn = "email.png";
          break;
        case 7:
          icn = "folder.png";
          break;
        case 8:
          icn = "key.png";
          break;
        case 9:
          icn = "note.png";
          break;
        case 10:
          icn = "star.png";
          break;
        case 11:
          icn = "web.png";
          break;
        default:
          icn = "folder.png";
          break;
        }
        if (index == -1) {
          f = new Record();
          f.name = new String(entry);
          f.iconFile = new String(icn);
          // A new group's type is its template position plus one, so the first template gives type
          // 1.
          f.type = categoryList.selectedIndex + 1;
          // Slots are numbered 1 to 60. This counts how many existing records use each slot, so a
          // stored slot outside that range throws and ends in message 1 through the catch.
          int slots[] = new int[60];
          for (byte l = 0; l < slots.length; l++) {
            slots[l] = 0;
          }
          v = mainCanvas.items;
          int d_ = v.size();
          for (byte m = 0; m < d_; m++) {
            slots[((Record) v.elementAt(m)).slot - 1]++;
          }
          f.slot = -1;
          // Takes the lowest unused slot; e.g. if slots 1, 2 and 4 are used, the new record gets
          // slot 3.
          for (byte o = 0; o < slots.length; o++) {
            if (slots[o] == 0) {
              f.slot = o + 1;
              break;
            }
          }
          if (f.slot == -1) {
            mainCanvas.pendingMessage = 60;
            return;
          }
          if ((f.name == null) || (f.iconFile == null) || (f.type == -1)) {
            mainCanvas.pendingMessage = 1;
            return;
          }
          mainCanvas.items.addElement(f);
          // scrollOffset becomes -1 after an add and the edited index after an edit; any failure
          // below resets it to 0.
          mainCanvas.scrollOffset = -1;
        } else {
          // Editing changes only the name and icon, while type and slot stay as stored;
          // setElementAt runs only when one of them differs.
          boolean updated = false;
          f = (Record) mainCanvas.items.elementAt(index);
          if (f.name.compareTo(entry) != 0) {
            f.name = new String(entry);
            updated = true;
          }
          if (f.iconFile.compareTo(icn) != 0) {
            f.iconFile = new String(icn);
            updated = true;
          }
          if (updated == true) {
            mainCanvas.items.setElementAt(f, index);
          }
          mainCanvas.scrollOffset = index;
        }
        TextTools tt = new TextTools();
        // The whole item list is serialized into one record, so every add or edit rewrites all
        // groups, not only the changed one.
        String buf = tt.serializeGroupEntries(mainCanvas.items);
        RecordDatabase db = new RecordDatabase();
        db.setStoreName(db.groupDbName);
        if (!db.saveRecord(buf)) {
          mainCanvas.scrollOffset = 0;
          mainCanvas.pendingMessage = db.errorCode;
        }
      } catch (Exception e) {
        mainCanvas.scrollOffset = 0;
        mainCanvas.pendingMessage = 1;
      } finally {
        entry = null;
        tpl = null;
        icn = null;
        v = null;
        f = null;
        clearForm();
        collectGarbage();
        mainCanvas.midlet.DisplayGroupWnd(true);
      }
    }
  }

  protected final void keyRepeated(int keyCode) {
  }

  protected final void keyPressed(int keyCode) {
    try {
      // -7 steps back: from the template step it leaves the screen. From the icon step a new group
      // returns to templates, while an edit leaves directly. The method then returns, so this key
      // is never also handled as a game action.
      if (keyCode == -7) {
        if (state == STEP_NAME) {
          release();
          mainCanvas.midlet.DisplayGroupWnd(false);
        } else if (state == STEP_ICON) {
          if (index == -1) {
            state = STEP_NAME;
            buildContent();
            repaint();
          } else {
            release();
            mainCanvas.midlet.DisplayGroupWnd(false);
          }
        }
        return;
      }
    } catch (Exception e) {
    } finally {
    }
    // Keys with no game action mapping (getGameAction returns 0) are ignored.
    int gameAction = getGameAction(keyCode);
    if (gameAction == 0)
      return;
    try {
      switch (gameAction) {
      // Left and right move only within the icon list; the template list moves only up and down.
      case Canvas.LEFT:
        if (state == STEP_ICON) {
          iconList.moveLeft();
        }
        repaint();
        break;
      case Canvas.RIGHT:
        if (state == STEP_ICON) {
          iconList.moveRight();
        }
        repaint();
        break;
      case Canvas.UP:
        if (state == STEP_NAME) {
          categoryList.moveUp();
        }
        if (state == STEP_ICON) {
          iconList.moveUp();
        }
        repaint();
        break;
      case Canvas.DOWN:
        if (state == STEP_NAME) {
          categoryList.moveDown();
        }
        if (state == STEP_ICON) {
          iconList.moveDown();
        }
        repaint();
        break;
      // Fire advances one step. From the icon step it opens the Form, prefilled with the record's
      // current name when editing. Once the Form is current, later key presses go to it rather
      // than to this canvas.
      case Canvas.FIRE:
        if (state == STEP_NAME) {
          state = STEP_ICON;
          buildContent();
          repaint();
        } else if (state == STEP_ICON) {
          state = STEP_FORM;
          if (index != -1) {
            Record fol = (Record) mainCanvas.items.elementAt(index);
            buildForm(fol.name);
          } else {
            buildForm(null);
          }
          repaint();
        }
        break;
      default:
        break;
      }
    } catch (Exception e) {
    } finally {
    }
  }

  /**
   * Drops the Form, its field and both commands so the next buildForm starts fresh; commandAction
   * calls this in its finally block.
   */
  private void clearForm() {
    name = null;
    buildForm = null;
    addCommand = null;
    cancelCommand = null;
  }

  /**
   * Освобождение ресурсов
   */
  public final void release() {
    // Frees what clearForm frees plus the hint texts and both lists; buildContent would recreate
    // them afterwards.
    clearForm();
    if (templateHint != null) {
      templateHint.clear();
      templateHint = null;
    }
    if (iconTitle != null) {
      iconTitle.clear();
      iconTitle = null;
    }
    if (categoryList != null) {
      categoryList.release();
      categoryList = null;
    }
    if (iconList != null) {
      iconList.releaseImages();
      iconList = null;
    }
  }
}
