/*
 * Runs a password set-up flow as a small state machine on one canvas. In mode 1 it opens on a
 * menu; key -6 opens a MIDP form for password, confirmation and hint, and OK either shows an error
 * message in the menu area or starts a thread that runs ProcessTask under a spinner, ending in a
 * done or error view. Any other mode leaves the screen idle, where paint draws only the background
 * and no key does anything. The state field is read by paint and keyPressed and changed by the
 * form callbacks, the worker thread and the helpers.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

//-----------------------------------------------------------------------------
// PasswordSetupScreen
//-----------------------------------------------------------------------------
public class PasswordSetupScreen extends BaseScreen implements Runnable {
  //****************************************************************************
  //********************************** Members *********************************
  //****************************************************************************
  //---------------------------------------------------------------------------
  // UI Controls and State
  //---------------------------------------------------------------------------
  private MainCanvas canvas;
  private ListPanel menu = null;
  private PopupMenu dialog = null;
  private SpinnerAnimation spinner = null;
  /**
   * state holds one of the state values below, compared by value, so each must stay distinct.
   */
  private char state = 0;
  private char stateIdle = 1;
  private char stateMenu = 2;
  private char stateBusy = 3;
  private char stateDone = 31;
  // form
  private char stateForm = 4;
  private char stateError = 5;
  private char stateSpare = 6;
  private char stateWaiting = 7;
  private char stateCancelled = 8;
  //---------------------------------------------------------------------------
  // Mode
  //---------------------------------------------------------------------------
  private int mode;
  //---------------------------------------------------------------------------
  // Error Code
  //---------------------------------------------------------------------------
  int errorCode = 0;
  //---------------------------------------------------------------------------
  // User Input
  //---------------------------------------------------------------------------
  private String password = null, confirmPassword = null, hint = null;
  //---------------------------------------------------------------------------
  // Form (J2ME MIDP)
  //---------------------------------------------------------------------------
  private TextField passwordField = null, confirmField = null, hintField = null;
  private Command okCommand, cancelCommand;
  private Form form;
  //****************************************************************************
  //******************************** Constructor *******************************
  //****************************************************************************
  public PasswordSetupScreen(MainCanvas c, int m) {
    setFullScreenMode(true);
    canvas = c;
    mode = m;
    state = stateIdle;
    // In mode 1 buildMenu moves the state to stateMenu; otherwise it stays idle.
    buildMenu();
  }
  //****************************************************************************
  //********************************** Menu Methods ****************************
  //****************************************************************************
  private void buildMenu() {
    try {
      if (mode == 1) {
        state = stateMenu;
        menu = new ListPanel(canvas);
        menu.addItem(canvas.resources.lookupString(40), menu.TYPE_ITEM, false);
        menu.addItem(null, menu.TYPE_SEPARATOR, false);
        menu.addItem(canvas.resources.lookupString(84), menu.TYPE_ITEM, false);
        menu.addItem(canvas.resources.lookupString(81), menu.TYPE_ITEM, false);
        menu.addItem(canvas.resources.lookupString(82), menu.TYPE_ITEM, false);
        menu.addItem(null, menu.TYPE_SEPARATOR, false);
        menu.addItem(canvas.resources.lookupString(83), menu.TYPE_ITEM, false);
        menu.computePages();
      }
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //******************************* Process Transactions ***********************
  //****************************************************************************
  public final void run() {
    // Holding this screen's monitor makes a second run started before the first finishes wait for
    // it.
    synchronized (this) {
      ProcessTask task = null;
      try {
        // The task receives this screen, the canvas and the password and hint read from the form.
        task = new ProcessTask(this, canvas, password, hint);
        task.start();
        repaint();
        // Polls every 300 ms, repainting the spinner, until the task clears running or the canvas
        // reports modified; the loop only watches and does not stop the task.
        while ((task.running) && (!canvas.modified)) {
          try {
            Thread.sleep(300);
            repaint();
          } catch (Exception e) {
          }
        }
      } catch (Exception e) {
      } finally {
        // Reached whether the task finished or threw. The screen moves from busy to done, or to
        // the error the task reported.
        task = null;
        if (errorCode != 0) {
          showErrorDialog();
        } else {
          showDone();
        }
        repaint();
      }
    }
  }
  //****************************************************************************
  //********************************** Paint ***********************************
  //****************************************************************************
  public final void paint(Graphics g) {
    try {
      fillBackground(g, canvas.width, canvas.height);
      // The error view reuses the menu list, which showErrorDialog has refilled with the message,
      // and shows the same soft-key labels; keyPressed accepts the same keys in both states.
      if (state == stateMenu) {
        drawTitle(g, canvas.fonts.plainFont, canvas.resources.lookupString(20), canvas.width, canvas.titleHeight);
        menu.paintList(g);
        drawSoftKeys(g, canvas.fonts.smallBoldFont, canvas.resources.lookupString(9), null, canvas.resources.lookupString(10), canvas.height, canvas.width);
      } else if (state == stateError) {
        drawTitle(g, canvas.fonts.plainFont, canvas.resources.lookupString(20), canvas.width, canvas.titleHeight);
        menu.paintList(g);
        drawSoftKeys(g, canvas.fonts.smallBoldFont, canvas.resources.lookupString(9), null, canvas.resources.lookupString(10), canvas.height, canvas.width);
      } else if (state == stateBusy) {
        drawTitle(g, canvas.fonts.plainFont, canvas.resources.lookupString(20), canvas.width, canvas.titleHeight);
        if (spinner != null) {
          // Centered 50 pixels below the title band; the soft-key bar has no labels, as keyPressed
          // drops every key while busy.
          spinner.drawFrame(g, canvas.width / 2, canvas.titleHeight + 50);
        }
        drawSoftKeys(g, canvas.fonts.smallBoldFont, null, null, null, canvas.height, canvas.width);
      } else if (state == stateDone) {
        drawTitle(g, canvas.fonts.plainFont, canvas.resources.lookupString(20), canvas.width, canvas.titleHeight);
        menu.paintList(g);
        // The done view has only a right label; of the two soft keys, only -7 acts here.
        drawSoftKeys(g, canvas.fonts.smallBoldFont, null, null, canvas.resources.lookupString(21), canvas.height, canvas.width);
      }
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
      // Cancel returns to the menu without reading the form fields. The menu is built again, since
      // an error message may have replaced it.
      buildMenu();
      state = stateMenu;
      canvas.display.setCurrent(this);
      return;
    }
    //---------------------------------------------------------------------------
    // OK COMMAND
    //---------------------------------------------------------------------------
    else if (c == okCommand) {
      try {
        password = passwordField.getString();
        confirmPassword = confirmField.getString();
        // Empty or missing entries give error 9 and mismatched ones give 11, so "abc" against
        // "abd" gives 11; the hint is read only when both match. The return still runs the finally
        // block.
        if ((password == null) || (password.length() == 0)
          || (confirmPassword == null) || (confirmPassword.length() == 0)) {
          errorCode = 9;
          return;
        } else if (password.compareTo(confirmPassword) != 0) {
          errorCode = 11;
        } else {
          //---------------------------------------------------------------------------
          // Read Hint
          //---------------------------------------------------------------------------
          hint = hintField.getString();
        }
      } catch (Exception e) {
        // Any exception, such as a field that was never built, becomes error 1.
        errorCode = 1;
      } finally {
        // The confirmation is dropped at once; the password stays until cleanup.
        confirmPassword = null;
        if (errorCode != 0) {
          //---------------------------------------------------------------------------
          // Form Error Dialog
          //---------------------------------------------------------------------------
          showErrorDialog();
          // Showing this canvas again displays the error view; the next -6 key builds a fresh
          // form.
          canvas.display.setCurrent(this);
        } else {
          //---------------------------------------------------------------------------
          // Create Task Thread
          //---------------------------------------------------------------------------
          spinner = new SpinnerAnimation();
          state = stateBusy;
          canvas.display.setCurrent(this);
          Thread t = new Thread(this);
          t.start();
        }
      }
    }
  }
  //****************************************************************************
  //****************************** Process Error Code **************************
  //****************************************************************************
  private void showErrorDialog() {
    try {
      state = stateError;
      //---------------------------------------------------------------------------
      // Create Alert Dialog
      //---------------------------------------------------------------------------
      dialog = null;
      // dialog is created here and released in cleanup; paint draws the menu list, not this
      // dialog.
      dialog = new PopupMenu(canvas, "ENTER_CODE", canvas.fonts.smallBoldFont, canvas.fonts.smallFont, canvas.palette.primaryImage, canvas.palette.secondaryImage, canvas.height, canvas.width, canvas.titleBarHeight, 1, canvas.useIcons);
      if (menu == null) {
        menu = new ListPanel(canvas);
      }
      menu.clearItems();
      // StringTable turns the error code into the single line shown.
      menu.addItem((new StringTable()).lookupString(canvas, errorCode), menu.TYPE_ITEM, false);
      menu.computePages();
      // Clearing the code lets the next submission start from 0; both run and the OK handler test
      // it.
      errorCode = 0;
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Games Keys ******************************
  //****************************************************************************
  protected final void keyRepeated(int keyCode) {
  }
  //****************************************************************************
  //********************************** Games Keys ******************************
  //****************************************************************************
  protected final void keyPressed(int keyCode) {
    // While busy every key is dropped, so the flow cannot be left or restarted before run
    // finishes.
    if (state == stateBusy) {
      return;
    }
    //---------------------------------------------------------------------------
    // Exit or Back
    //---------------------------------------------------------------------------
    if (keyCode == -7) {
      // Key -7 leaves from the menu, error and done views after releasing everything; in other
      // states it is ignored.
      if ((state == stateMenu) || (state == stateError) || (state == stateDone)) {
        cleanup();
        canvas.midlet.DisplayGroupWnd(false);
      }
      return;
    }
    //---------------------------------------------------------------------------
    // Select
    //---------------------------------------------------------------------------
    else if (keyCode == -6) {
      if ((state == stateMenu) || (state == stateError)) {
        state = stateForm;
        // Rewinds the list to its first page by calling prevPage until it returns false, before
        // the form takes over the display.
        while (menu.prevPage()) {
        }
        buildForm();
      }
      return;
    }
    //---------------------------------------------------------------------------
    // Game Key Entry
    //---------------------------------------------------------------------------
    int action = getGameAction(keyCode);
    if (action == 0) {
      return;
    }
    //---------------------------------------------------------------------------
    // Process Buttons
    //---------------------------------------------------------------------------
    try {
      // Up and down page the menu only in stateMenu; in the error and done views they just
      // repaint.
      switch (action) {
        case UP: {
          if (state == stateMenu) {
            menu.prevPage();
          }
          repaint();
          break;
        }
        case DOWN: {
          if (state == stateMenu) {
            menu.nextPage();
          }
          repaint();
          break;
        }
      }
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Display Password Form *******************
  //****************************************************************************
  private void buildForm() {
    try {
      okCommand = new Command(canvas.resources.lookupString(8), Command.SCREEN, 1);
      // Cancel is an EXIT command here. Each field takes up to 255 characters, and the two
      // password fields mask their input.
      cancelCommand = new Command(canvas.resources.lookupString(10), Command.EXIT, 1);
      passwordField = new TextField(canvas.resources.lookupString(41), "", 255, TextField.PASSWORD);
      confirmField = new TextField(canvas.resources.lookupString(42), "", 255, TextField.PASSWORD);
      hintField = new TextField(canvas.resources.lookupString(39), "", 255, TextField.ANY);
      form = new Form(canvas.resources.lookupString(0));
      form.append(passwordField);
      form.append(confirmField);
      form.append(hintField);
      form.addCommand(okCommand);
      form.addCommand(cancelCommand);
      state = stateForm;
      form.setCommandListener(this);
      canvas.display.setCurrent(form);
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Show Done *******************************
  //****************************************************************************
  private void showDone() {
    try {
      // Replaces the list contents with a single completion message.
      state = stateDone;
      if (menu == null) {
        menu = new ListPanel(canvas);
      }
      menu.clearItems();
      menu.addItem(canvas.resources.lookupString(85), menu.TYPE_ITEM, false);
      menu.computePages();
    } catch (Exception e) {
    }
  }
  //****************************************************************************
  //********************************** Cleanup *********************************
  //****************************************************************************
  private void cleanup() {
    //---------------------------------------------------------------------------
    // J2ME
    //---------------------------------------------------------------------------
    hintField = null;
    // Drops the form and releases menu, dialog and spinner, then clears the stored password and
    // hint; the caller shows the group window right after.
    passwordField = null;
    cancelCommand = null;
    okCommand = null;
    form = null;
    //---------------------------------------------------------------------------
    // Dialog
    //---------------------------------------------------------------------------
    if (menu != null) {
      menu.dispose();
      menu = null;
    }
    if (dialog != null) {
      dialog.release();
      dialog = null;
    }
    if (spinner != null) {
      spinner.release();
      spinner = null;
    }
    //---------------------------------------------------------------------------
    // Forms
    //---------------------------------------------------------------------------
    hint = null;
    password = null;
  }
}
