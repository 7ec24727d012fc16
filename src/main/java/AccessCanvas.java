/*
 * Runs the start-up and access-code screens. On the first paint it measures the screen, loads the
 * splash image and reads the user store to choose between a first-run welcome text and a password
 * prompt. A first-run user enters a code and an optional note in a form; the code is encoded and
 * saved after the template groups are stored. A returning user's code is checked against the
 * stored record. Any failure goes through showError to a menu, where the user can retry the code
 * or view the saved note. After a good login, run() decodes every folder on a new thread and then
 * opens the group window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The char field state decides what paint draws and how keys act. The state constants below differ
 * only in value, and the constructor sets state to stateReady so that the first paint does the
 * set-up work.
 */
public class AccessCanvas extends BaseScreen implements Runnable {
  private MainCanvas mainCanvas;
  private Image safeImage = null;
  private TextPanel textPanel = null;
  private TextPanel reminderPanel = null;
  private OptionList optionList = null;
  /**
   * Stays 0 only until the constructor sets stateReady.
   */
  private char state = 0;

  private char stateSplash = 1;
  private char stateWelcome = 2;
  private char stateLoading = 3;
  private char stateNewPassword = 4;
  private char stateMenu = 5;
  private char stateEnterCode = 6;
  private char stateReminder = 7;
  private char stateReady = 8;

  /**
   * True when the user store has no record or its record starts with '0'. It picks the setup form
   * over the login box, and it picks where a good OK goes: straight to the group window, or to the
   * loading thread.
   */
  private boolean newUser = false;

  /**
   * Any nonzero value left after an OK command makes the finally block call showError, which shows
   * the matching text and sets this back to 0. This class sets 1, 8, 9 and 10 itself; other values
   * are copied from the database.
   */
  private int errorCode = 0;

  private TextField passwordField = null;
  private TextField noteField = null;

  private TextBox loginBox = null;
  private Command okCommand;
  private Command exitCommand;
  private Form setupForm;

  public AccessCanvas(MainCanvas canvas) {
    this.setFullScreenMode(true);
    mainCanvas = canvas;
    try {
      // The constructor only sets stateReady; the screen size, the splash image and the store
      // check wait for the first paint. If showing the canvas throws, the exception is swallowed
      // and the object is still built.
      this.state = stateReady;
      canvas.display.setCurrent(this);
    } catch (Exception ex) {
    }
  }

  /**
   * Called once from the first paint. It decides whether this is a first run, and on a returning
   * run it hands the display to the login box.
   */
  private void initScreen() {
    RecordDatabase database = null;

    try {
      ImageLoader imageLoader = new ImageLoader();
      mainCanvas.palette.primaryImage = imageLoader.loadImage("/img/ar01.png");
      mainCanvas.palette.secondaryImage = imageLoader.loadImage("/img/ar2.png");

      // The item list starts empty here. TemplateFactory fills it on a first run, and run() fills
      // it from the group store after a login.
      mainCanvas.items = new Vector();
      database = new RecordDatabase();
      database.setStoreName(database.userDbName);
      String value = database.readFirstRecord();
      // A missing record or one marked '0' both count as "no code set yet"; a record starting with
      // '1' is the only case that leads to the password prompt.
      if (value == null ||
          (value != null && value.charAt(0) == '0')) {
        this.state = this.stateWelcome;
        this.newUser = true;
        textPanel = new TextPanel(mainCanvas);
        textPanel.addText("Welcome to MifSafe!",
                          textPanel.TYPE_FOOTER, false ) ;
        textPanel.addText(null,
                          textPanel.TYPE_ITEM, false ) ;
        textPanel.addText("-To continue the work and to secure the information it is necessary to choose a secret cod (password).",
                          textPanel.TYPE_FOOTER, false ) ;
        textPanel.addText("The password is case sensitive.",
                          textPanel.TYPE_FOOTER, false ) ;
        textPanel.addText("Please, remember it for futher successful program implementation.",
                          textPanel.TYPE_FOOTER, false ) ;
        textPanel.addText(null,
                          textPanel.TYPE_ITEM, false ) ;
        textPanel.addText("-Optional: In case you forget your password choose the question or write any note. Do not write here your password, because this field will not be secret.",
                          textPanel.TYPE_FOOTER, false ) ;
        // Pages are rebuilt once, after all the text has been added, so scrolling sees the whole
        // welcome message.
        textPanel.updatePages() ;
      } else {
        this.newUser = false;
        // The login box takes over the display while state stays stateSplash, so the canvas keeps
        // the splash picture behind it.
        this.showLoginScreen() ;
      }
    } catch (Exception ex) {
    } finally {
      database = null;
    }
  }

  public void run() {
    // The lock on this is needed for this.wait(500) below; calling wait without holding the
    // monitor throws IllegalMonitorStateException.
    synchronized (this) {
      Record folder = null;
      RecordDatabase database = null;
      TextTools textTools = null;

      try {
        this.repaint();
        database = new RecordDatabase();
        database.setStoreName(database.groupDbName);
        // The group store's first record lists the folders, and parseGroupEntries turns it into
        // Record objects in mainCanvas.items.
        String rawValue = database.readFirstRecord();
        textTools = new TextTools();
        textTools.parseGroupEntries(rawValue, mainCanvas.items);
        int entryCount = mainCanvas.items.size();
        // The key comes from the passphrase that commandAction stored after a successful login.
        byte[] pwdBytes = mainCanvas.passphrase.getBytes();
        String decodedValue;
        for (int index = 0; index < entryCount; index++) {
          folder = (Record)mainCanvas.items.elementAt(index);
          // Each folder keeps its data in its own store, chosen by its slot number.
          database.setStoreId(folder.slot);
          rawValue = database.readFirstRecord();
          // A record of exactly "0" means the folder is empty and is skipped. If the read returns
          // null, this call throws, the catch ends the loop, and the finally block still leaves
          // the loading screen.
          if (rawValue.compareTo("0") != 0) {
            CipherWrapper cipher = new CipherWrapper(pwdBytes);
            decodedValue = cipher.decrypt(rawValue);
            new TextTools().parseRecords(folder.records, folder.type, decodedValue);
          }
        }
        // keep the loading screen visible for a moment when there is little data
        if (entryCount < 20) {
          // Waits 500 ms so that "Loading data..." stays readable when fewer than 20 folders load
          // almost at once.
          this.wait(500);
        }
      } catch (Exception ex) {
      } finally {
        folder = null;
        database = null;
        textTools = null;
        // Placed in finally so the app moves to the group window even when reading or decoding
        // fails.
        this.returnToMain();
      }
    }
  }

  public void paint(Graphics graphics) {
    try {
      if (this.state == this.stateReady) {
        mainCanvas.width = this.getWidth();
        mainCanvas.height = this.getHeight();
        // Screens shorter than 300 pixels turn icons off. That selects the smaller splash image,
        // the higher image centre (y 50 instead of 90) and smaller multipliers for the text lines
        // below.
        if (mainCanvas.height < 300) {
          mainCanvas.useIcons = false;
        }
        ImageLoader imageLoader = null;
        try {
          imageLoader = new ImageLoader();
          if (mainCanvas.useIcons) {
            this.safeImage = imageLoader.loadImage("/img/safeb.png");
          } else {
            this.safeImage = imageLoader.loadImage("/img/safebs.png");
          }
        } finally {
          imageLoader = null;
        }
        // Leaving stateReady first stops later repaints from running the set-up again. initScreen
        // may then change the state to stateWelcome, and the code below draws whatever state
        // results.
        this.state = this.stateSplash;
        this.initScreen();
      }
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, mainCanvas.width, mainCanvas.height);
      if (this.state == this.stateSplash || this.state == this.stateLoading) {
        graphics.drawImage(this.safeImage,
                           mainCanvas.width / 2,
                           (mainCanvas.useIcons) ? 90 : 50,
                           Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(0x6C9AD1);
        graphics.setFont(mainCanvas.fonts.smallItalicFont);
        // Each line is centred by subtracting half its width from half the screen width. Its y is
        // counted up from the bottom. Example with height 320, titleBarHeight 20, softKeyHeight 20
        // and icons on: 320 - 20 - 20*7 - 2 = 158 for this line and 178 for the next.
        graphics.drawString("\"MifSafe - safe",
                            ( (mainCanvas.width / 2) -
                             (mainCanvas.fonts.smallItalicFont.
                              stringWidth("\"MifSafe - safe") / 2)),
                            mainCanvas.height - mainCanvas.titleBarHeight -
                            (mainCanvas.softKeyHeight * ( (mainCanvas.useIcons) ? 7 : 6)) - 2,
                            Graphics.TOP | Graphics.LEFT);
        graphics.drawString("mobile information\"",
                            ( (mainCanvas.width / 2) -
                             (mainCanvas.fonts.smallItalicFont.
                              stringWidth("mobile information\"") / 2)),
                            mainCanvas.height - mainCanvas.titleBarHeight -
                            (mainCanvas.softKeyHeight * ( (mainCanvas.useIcons) ? 6 : 5)) - 2,
                            Graphics.TOP | Graphics.LEFT);
        if (this.state == this.stateLoading) {
          graphics.setFont(mainCanvas.fonts.smallFont);
          // Uses the same bottom-up rule with two soft-key heights; with the example values above
          // it is drawn at y 258.
          graphics.drawString("Loading data...",
                              ( (mainCanvas.width / 2) -
                               (mainCanvas.fonts.smallFont.
                                stringWidth("Loading data...") / 2)),
                              mainCanvas.height - mainCanvas.titleBarHeight -
                              mainCanvas.softKeyHeight * 2 - 2,
                              Graphics.TOP | Graphics.LEFT);
        }
      } else if (this.state == this.stateWelcome) {
        this.drawTitle(graphics, mainCanvas.fonts.plainFont, "MifSafe",
                        mainCanvas.width, mainCanvas.titleHeight);
        textPanel.paint(graphics);
        this.drawSoftKeys(graphics, mainCanvas.fonts.smallBoldFont, "Continue", null, "Exit",
                         mainCanvas.height, mainCanvas.width);
      } else if (this.state == this.stateMenu) {
        this.drawTitle(graphics, mainCanvas.fonts.plainFont, "MifSafe",
                        mainCanvas.width, mainCanvas.titleHeight);
        textPanel.paint(graphics);
        this.drawSoftKeys(graphics, mainCanvas.fonts.smallBoldFont, "Options", null, "Exit",
                         mainCanvas.height, mainCanvas.width);
      } else if (this.state == this.stateEnterCode) {
        this.drawTitle(graphics, mainCanvas.fonts.plainFont, "MifSafe",
                        mainCanvas.width, mainCanvas.titleHeight);
        textPanel.paint(graphics);
        optionList.paint(graphics, true);
        this.drawSoftKeys(graphics, mainCanvas.fonts.smallBoldFont, null, "Select", "Back",
                         mainCanvas.height, mainCanvas.width);
      } else if (this.state == this.stateReminder) {
        this.drawTitle(graphics, mainCanvas.fonts.plainFont, "MifSafe Reminder",
                        mainCanvas.width, mainCanvas.titleHeight);
        reminderPanel.paint(graphics);
        this.drawSoftKeys(graphics, mainCanvas.fonts.smallBoldFont, "Continue", null, "Exit",
                         mainCanvas.height, mainCanvas.width);
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Both commands are created again here, so commandAction's identity checks match the commands on
   * this box. In MIDP, type 1 is SCREEN and type 7 is EXIT.
   */
  private void showLoginScreen() {
    try {
      this.okCommand = new Command((this.newUser) ? "Save" : "Enter", 1, 1);
      this.exitCommand = new Command("Exit", 7, 1);
      this.loginBox = new TextBox("Access code", "", 255,
                                  TextField.PASSWORD);
      this.loginBox.addCommand(this.okCommand);
      this.loginBox.addCommand(this.exitCommand);
      this.loginBox.setCommandListener(this);
      mainCanvas.display.setCurrent(this.loginBox);
    } catch (Exception ex) {
    }
  }

  /**
   * The form replaces the canvas with a password field and a plain-text note field; OK on it is
   * handled by the newUser branch of commandAction.
   */
  private void showSetupScreen() {
    try {
      this.okCommand = new Command((this.newUser) ? "Save" : "Continue", 1, 1);
      this.exitCommand = new Command("Exit", 7, 1);
      this.passwordField = new TextField("Access code", "", 255,
                                         TextField.PASSWORD);
      this.noteField = new TextField("Optional. Note", "", 255, TextField.ANY);
      this.setupForm = new Form("MifSafe");
      this.setupForm.append(this.passwordField);
      this.setupForm.append(this.noteField);
      this.setupForm.addCommand(this.okCommand);
      this.setupForm.addCommand(this.exitCommand);
      this.state = this.stateNewPassword;
      this.setupForm.setCommandListener(this);
      mainCanvas.display.setCurrent(this.setupForm);
    } catch (Exception ex) {
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    // Commands are compared by reference, so only the objects made by the last show method match.
    // clearScreen sets them to null, and after that neither branch matches.
    if (command == this.exitCommand) {
      this.clearScreen();
      mainCanvas.midlet.mainExit();
    } else if (command == this.okCommand) {
      RecordDatabase database = null;
      String password = null;
      String reminder = null;
      CipherWrapper cipher = null;
      String encodedData = null;
      String groupData = null;
      TemplateFactory sorter = null;
      TextTools textTools = null;

      try {
        if (this.newUser) {
          password = this.passwordField.getString();
          if (password == null || password.length() == 0) {
            this.errorCode = 9;
            // A return here still runs the finally block, which sees errorCode 9 and shows the
            // error menu on the canvas.
            return;
          }
          reminder = this.noteField.getString();
          byte[] pwdBytes = password.getBytes();
          cipher = new CipherWrapper(pwdBytes);
          // The stored form is the result of decrypt keyed with the password's own bytes. The
          // login branch turns it back with encrypt and compares the result with the typed text,
          // so these two calls must stay paired this way.
          encodedData = cipher.decrypt(password);
          sorter = new TemplateFactory();
          // The default template groups are added to the empty item list before it is serialized
          // into the group store.
          sorter.populateTemplates(mainCanvas.items);
          textTools = new TextTools();
          groupData = textTools.serializeGroupEntries(mainCanvas.items);
          database = new RecordDatabase();
          database.setStoreName(database.groupDbName);
          // The group record is saved first. The user record is only marked '1' after that save
          // succeeds, so a failed group save leaves the store looking like a first run.
          boolean success = database.saveRecord(groupData);
          if (success) {
            database.setStoreName(database.userDbName);
            // The leading '1' is the marker that initScreen and the login branch test before they
            // read the encoded text after it.
            success = database.saveRecord("1" + encodedData);
            if (success) {
              mainCanvas.passphrase = new String(password);
              // The note goes to its own store and is written only when it is not empty.
              if (reminder != null && reminder.length() > 0) {
                database.setStoreName(database.reminderDbName);
                database.saveRecord(reminder);
              }
            } else {
              this.errorCode = database.errorCode;
            }
          } else {
            this.errorCode = database.errorCode;
          }
        } else {
          password = this.loginBox.getString();
          if (password == null || password.length() == 0) {
            this.errorCode = 9;
            return;
          }
          // Cleared so that the finally block only sees codes set during this attempt.
          this.errorCode = 0;
          database = new RecordDatabase();
          database.setStoreName(database.userDbName);
          String rawData = database.readFirstRecord();
          // Only a record starting with '1' holds an encoded code; a missing, empty or other
          // record gives code 8.
          if (rawData != null && rawData.length() > 0 && rawData.charAt(0) == '1') {
            String encodedPortion = rawData.substring(1, rawData.length());
            byte[] pwdBytes = password.getBytes();
            cipher = new CipherWrapper(pwdBytes);
            // Example: for a stored record "1X", the text "X" is turned back with the typed
            // password as key. The login is accepted only when the result equals that same
            // password, case included.
            String decoded = cipher.encrypt(encodedPortion);
            if (decoded.compareTo(password) == 0) {
              mainCanvas.passphrase = new String(password);
            } else {
              this.errorCode = 9;
            }
          } else {
            this.errorCode = 8;
          }
        }
      } catch (Exception ex) {
        // Any exception during checking or saving becomes code 1, which the finally block then
        // shows.
        this.errorCode = 1;
      } finally {
        database = null;
        password = null;
        reminder = null;
        cipher = null;
        encodedData = null;
        sorter = null;
        textTools = null;
        // The finally block decides the outcome in all cases. An error brings the canvas back with
        // the error menu, a first run goes straight to the group window, and a login starts the
        // loading thread.
        if (this.errorCode != 0) {
          this.showError();
          mainCanvas.display.setCurrent(this);
        } else {
          if (this.newUser) {
            this.clearScreen();
            mainCanvas.midlet.DisplayGroupWnd(false);
          } else {
            // Setting stateLoading before starting the thread makes run()'s first repaint show the
            // splash with "Loading data...". It also makes keyPressed ignore keys until the load
            // ends.
            this.state = this.stateLoading;
            mainCanvas.display.setCurrent(this);
            new Thread(this).start();
          }
        }
      }
    }
  }

  protected void keyRepeated(int keyVal) {
  }

  protected void keyPressed(int keyVal) {
    int intAct;

    // All keys are ignored while run() is loading, so no state change can race with the thread.
    if (this.state == this.stateLoading) {
      return;
    } else if (keyVal == -7) { // exit
      if (this.state == this.stateWelcome ||
          this.state == this.stateMenu ||
          this.state == this.stateReminder) {
        this.clearScreen();
        mainCanvas.midlet.mainExit();
      } else if (this.state == this.stateEnterCode) {
        this.state = this.stateMenu;
        this.repaint();
      } else {
        this.clearScreen();
        mainCanvas.midlet.mainExit();
      }
      return;
    } else if (keyVal == -6) { // select
      // Select does nothing in states other than these three, for example splash or
      // stateEnterCode.
      if (this.state == this.stateWelcome) {
        this.state = this.stateNewPassword;
        this.showSetupScreen();
      } else if (this.state == this.stateMenu) {
        this.state = this.stateEnterCode;
        this.repaint();
      } else if (this.state == this.stateReminder) {
        // Setting newUser to false sends the next OK through the login check rather than the setup
        // save.
        this.state = this.stateNewPassword;
        this.newUser = false;
        this.showLoginScreen();
      }
      return;
    }

    // getGameAction gives 0 for keys with no game action, and those keys are dropped.
    if ( (intAct = getGameAction(keyVal)) == 0) {
      return;
    }

    try {
      switch (intAct) {
        case Canvas.UP: { // 1
          if (this.state == this.stateWelcome ||
              this.state == this.stateMenu) {
            textPanel.scrollUp();
          } else if (this.state == this.stateEnterCode) {
            optionList.moveUp();
          } else if (this.state == this.stateReminder) {
            reminderPanel.scrollUp();
          }
          repaint();
          break;
        }

        case Canvas.LEFT: { // 2
          if (this.state == this.stateEnterCode) {
            this.state = this.stateMenu;
            this.repaint();
          }
          break;
        }

        case Canvas.DOWN: { // 6
          if (this.state == this.stateWelcome ||
              this.state == this.stateMenu) {
            textPanel.scrollDown();
          } else if (this.state == this.stateEnterCode) {
            optionList.moveDown();
          } else if (this.state == this.stateReminder) {
            reminderPanel.scrollDown();
          }
          this.repaint();
          break;
        }

        case Canvas.FIRE: { // 8
          if (this.state == this.stateEnterCode) {
            String option = null;
            option = optionList.getSelectedValue();
            // With no selected option, FIRE does nothing; the return still leaves through the
            // outer try.
            if (option == null) {
              return;
            }
            if (option.compareTo("EC_PASS") == 0) {
              this.state = this.stateNewPassword;
              // On the first run no code is stored yet, so the setup form opens again.
              if (this.newUser) {
                this.showSetupScreen();
              } else {
                this.showLoginScreen();
              }
            } else if (option.compareTo("EC_REMD") == 0) {
              RecordDatabase database = null;
              String reminder = null;
              try {
                database = new RecordDatabase();
                database.setStoreName(database.reminderDbName);
                reminder = database.readFirstRecord();
                // A null read takes its error code from the database; a note that exists but is
                // empty gets code 10.
                if (reminder == null) {
                  this.errorCode = database.errorCode;
                  this.showError();
                } else if (reminder.length() == 0) {
                  this.errorCode = 10;
                  this.showError();
                } else {
                  reminderPanel = new TextPanel(mainCanvas);
                  reminderPanel.addText(reminder,
                                        textPanel.TYPE_FOOTER, false);
                  reminderPanel.updatePages();
                  this.state = this.stateReminder;
                  this.repaint();
                }
              } catch (Exception ex) {
              } finally {
                database = null;
                reminder = null;
              }
            }
          }
          break;
        }
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Puts the canvas in the menu state with a new option list and an error text. Because it sets
   * errorCode back to 0, it must run after the code has been read for lookupString.
   */
  private void showError() {
    try {
      this.state = this.stateMenu;
      this.optionList = null;
      this.optionList = new OptionList("ENTER_CODE",
                                       mainCanvas.fonts.smallBoldFont,
                                       mainCanvas.fonts.smallFont,
                                       mainCanvas.palette.primaryImage,
                                       mainCanvas.palette.secondaryImage,
                                       mainCanvas.height,
                                       mainCanvas.width,
                                       mainCanvas.titleBarHeight,
                                       1,
                                       mainCanvas.useIcons);

      // The text panel may be null here after clearScreen or on a returning run, so it is made
      // again if needed and then emptied.
      if (this.textPanel == null) {
        textPanel = new TextPanel(mainCanvas);
      }
      textPanel.clearLines();
      textPanel.addText(new StringTable().lookupString(mainCanvas, errorCode),
                        textPanel.TYPE_FOOTER, false ) ;
      textPanel.updatePages() ;
      this.errorCode = 0;
    } catch (Exception ex) {
    }
  }

  /**
   * The same exit path run() uses: it drops this screen's resources and opens the group window.
   */
  private void returnToMain() {
    this.clearScreen();
    mainCanvas.midlet.DisplayGroupWnd(false);
  }

  /**
   * Releases the text panel and drops the login box, commands and splash image. Because the
   * commands become null, later OK or Exit events on an old displayable no longer match in
   * commandAction.
   */
  private void clearScreen() {
    this.loginBox = null;
    this.exitCommand = null;
    this.okCommand = null;
    if (this.textPanel != null) {
      this.textPanel.release();
      this.textPanel = null;
    }
    this.safeImage = null;
  }
}
