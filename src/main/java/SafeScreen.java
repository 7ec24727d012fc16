/*
 * Runs the start-up screen: a splash image, then either a first-run setup path or a login path,
 * and finally loading of stored groups before control passes to the group window. The first paint
 * (STATE_INIT) measures the screen, loads the splash image and calls loadData. loadData reads the
 * user store's first record: if there is none or it starts with '0', an introductory list is
 * shown; otherwise a password TextBox is shown. commandAction handles both password screens and
 * then either saves new setup data or starts run() on a new thread, which decrypts each group's
 * record into canvas.items. Errors appear as a one-line list with a popup menu, and keyPressed
 * moves between states using soft keys and game actions.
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

public class SafeScreen extends BaseScreen implements Runnable {
	private MainCanvas canvas = null;
	private Image safeImage = null;
	private ListPanel listPanel = null;
	private ListPanel notePanel = null;
	private PopupMenu popupMenu = null;
	
	/**
	 * state holds one of the STATE_ constants, and both paint and keyPressed branch on it. The
	 * starting value 0 matches none of them. STATE_FORM means a separate form or text box is on
	 * the display.
	 */
	private char state = 0;
	private char STATE_INIT = 8;
	private char STATE_SPLASH = 1;
	private char STATE_LIST = 2;
	private char STATE_FORM = 4;
	private char STATE_LOADING = 3;
	private char STATE_LIST_CODE = 5;
	private char STATE_POPUP = 6;
	private char STATE_NOTE = 7;
	
	private boolean firstRun = false;
	
	private int errorCode = 0;	
	
	private TextField passwordField = null;
	private TextField hintField = null;
	private TextBox loginBox = null;
	
	private Command okCommand;
	private Command backCommand;
	private Form passwordForm;
	
	/**
	 * The constructor only sets STATE_INIT and shows the canvas. All loading waits until the first
	 * paint call.
	 */
	public SafeScreen(MainCanvas mainCanvas)
	{
		state = 0;
		setFullScreenMode(true);
		
		canvas = mainCanvas;
		
		try
		{
			state = STATE_INIT;
			mainCanvas.display.setCurrent(this);
		}
		catch(Exception e)
		{
		}
	}
	
	private void loadData()
	{
		try
		{
			ImageLoader loader = new ImageLoader();
			canvas.palette.primaryImage = loader.loadImage("/img/ar01.png");
			canvas.palette.secondaryImage = loader.loadImage("/img/ar2.png");
			canvas.items = new Vector();
			
			String tmpPass = null;
			RecordDatabase tmpStore = new RecordDatabase();
			
			tmpStore.setStoreName(tmpStore.userDbName);
			tmpPass = tmpStore.readFirstRecord();
			
			// A missing record, or one starting with '0', counts as a first run. A stored password
			// record starts with '1', as written by commandAction.
			if (tmpPass == null || (tmpPass != null && (tmpPass.charAt(0) == '0')))
			{
				firstRun = true;

				state = STATE_LIST;
				
				listPanel = new ListPanel(canvas);
				// Separators are passed null text, because addItem ignores the text for them.
				listPanel.addItem(canvas.resources.lookupString(79), listPanel.TYPE_ITEM, false);
				listPanel.addItem(null, listPanel.TYPE_SEPARATOR, false);
				listPanel.addItem(canvas.resources.lookupString(80), listPanel.TYPE_ITEM, false);
				listPanel.addItem(canvas.resources.lookupString(81), listPanel.TYPE_ITEM, false);
				listPanel.addItem(canvas.resources.lookupString(82), listPanel.TYPE_ITEM, false);
				listPanel.addItem(null, listPanel.TYPE_SEPARATOR, false);
				listPanel.addItem(canvas.resources.lookupString(83), listPanel.TYPE_ITEM, false);
				
				// computePages must follow all the addItem calls, so that the page count and
				// scroll bar cover every row.
				listPanel.computePages();
			}
			else
			{
				firstRun = false;
				tmpPass = null;

				showLoginBox();
			}
		}
		catch(Exception e)
		{
		}
	}	

	public final void run()
	{
		// The thread synchronizes on this screen because wait(500) below needs to hold the
		// screen's monitor.
		synchronized(this) {
			try
			{
				repaint();

				String tmpPass = null;
				tmpPass = canvas.passphrase;

				byte[] tmpBytes = tmpPass.getBytes();
				
				// The key comes from canvas.passphrase, which commandAction sets just before it
				// starts this thread.
				CipherWrapper cipher = new CipherWrapper(tmpBytes);
				tmpBytes = null;
				
				// 1) read items
				
				String tmpItems = null;
				
				tmpItems = null;
				RecordDatabase store = new RecordDatabase();
				store.setStoreName(store.groupDbName);
				tmpItems = store.readFirstRecord();
				
				// Parses the group store's first record into Record objects added to canvas.items.
				// Each record's slot selects the store read in the loop below.
				new TextTools().parseGroupEntries(tmpItems, canvas.items);
				tmpItems = null;
				
				// 2) populate each item
				
				String tmpStr = null;
				Record rec = null;
				int cnt = canvas.items.size();
				
				for(int i = 0; i < cnt; i++)
				{
					rec = (Record)canvas.items.elementAt(i);
					
					tmpStr = null;
					store.setStoreId(rec.slot);
					tmpStr = store.readFirstRecord();
					
					// A slot record of exactly "0" is skipped. A null record throws here and ends
					// the thread through the catch, while the finally block still runs
					// closeScreen.
					if (tmpStr.compareTo("0") != 0)
					{
						tmpStr = cipher.decrypt(tmpStr);
						
						new TextTools().parseRecords(rec.records, rec.type, tmpStr);
					}
				}
				
				tmpStr = null;
				rec = null;

				// With fewer than 20 groups, a half-second wait keeps the loading text on screen
				// before the group window opens.
				if (cnt < 20)
				{
					this.wait(500);
				}
			}
			catch(Exception e)
			{
				return;
			}
			finally
			{
				// finally runs both on success and after the catch's return, so the group window
				// opens however run ends.
				closeScreen();
			}
		}
	}
	
	public final void paint(Graphics g)
	{	
		try
		{
			if (state == STATE_INIT)
			{
				// The screen size is recorded here because the first paint only happens after the
				// canvas is shown.
				canvas.width = getWidth();
				canvas.height = getHeight();
				
				// Screens under 300 pixels tall turn icons off and get the smaller splash image.
				if (canvas.height < 300) { canvas.useIcons = false; }
				
				try
				{
					ImageLoader loader = new ImageLoader();
					if (canvas.useIcons)
					{
						safeImage = loader.loadImage("/img/safeb.png");
					}
					else
					{
						safeImage = loader.loadImage("/img/safebs.png");
					}
				}
				catch(Exception e)
				{
					return;
				}
				
				// Set before loadData, which changes it to STATE_LIST on a first run or leaves it
				// while the login box is shown.
				state = STATE_SPLASH;
				
				loadData();
			}
			
			fillBackground(g, canvas.width, canvas.height);
			
			// The splash and loading states share the image and two text lines. Footer lines are
			// placed a number of soft-key heights above the title bar.
			if (state == STATE_SPLASH || state == STATE_LOADING)
			{
				g.drawImage(safeImage, 
						canvas.width / 2, 
						canvas.useIcons ? 90 : 50,
						Graphics.HCENTER | Graphics.VCENTER);

				g.setColor(0x6C9AD1);
				g.setFont(canvas.fonts.smallItalicFont);
				
				g.drawString("\"MifSafe - safe",
						canvas.width / 2 - canvas.fonts.smallItalicFont.stringWidth("\"MifSafe - safe") / 2,
						canvas.height - canvas.titleBarHeight - (canvas.softKeyHeight * (canvas.useIcons ? 7 : 6)) - 2,
						Graphics.LEFT | Graphics.TOP);
				
				g.drawString("mobile information\"",
						canvas.width / 2 - canvas.fonts.smallItalicFont.stringWidth("mobile information\"") / 2,
						canvas.height - canvas.titleBarHeight - (canvas.softKeyHeight * (canvas.useIcons ? 6 : 5)) - 2,
						Graphics.LEFT | Graphics.TOP);
				
				if (state == STATE_LOADING)
				{
					g.setFont(canvas.fonts.smallFont);
					g.drawString("Loading data...", 
							canvas.width / 2 - canvas.fonts.smallFont.stringWidth("Loading data...") / 2,
							canvas.height - canvas.titleBarHeight - (canvas.softKeyHeight * 2) - 2,
							Graphics.LEFT | Graphics.TOP);
				}
			}
			else
			{
				if (state == STATE_LIST)
				{
					drawTitle(g, canvas.fonts.plainFont,
							canvas.resources.lookupString(0),
							canvas.width,
							canvas.titleHeight);
					listPanel.paintList(g);
					drawSoftKeys(g, canvas.fonts.smallBoldFont,
							canvas.resources.lookupString(9),
							null,
							canvas.resources.lookupString(11),
							canvas.height,
							canvas.width);
				}
				else if (state == STATE_LIST_CODE)
				{
					drawTitle(g, canvas.fonts.plainFont,
							canvas.resources.lookupString(0),
							canvas.width,
							canvas.titleHeight);
					listPanel.paintList(g);
					drawSoftKeys(g, canvas.fonts.smallBoldFont,
							canvas.resources.lookupString(16),
							null,
							canvas.resources.lookupString(11),
							canvas.height,
							canvas.width);
				}
				else if (state == STATE_POPUP)
				{
					// The popup state draws the list first and then the popup menu over it.
					drawTitle(g, canvas.fonts.plainFont,
							canvas.resources.lookupString(0),
							canvas.width,
							canvas.titleHeight);
					listPanel.paintList(g);
					
					popupMenu.paint(g, true);
					
					drawSoftKeys(g, canvas.fonts.smallBoldFont,
							null,
							canvas.resources.lookupString(7),
							canvas.resources.lookupString(10),
							canvas.height,
							canvas.width);
				}
				else if (state == STATE_NOTE)
				{
					drawTitle(g, canvas.fonts.plainFont,
							canvas.resources.lookupString(32),
							canvas.width,
							canvas.titleHeight);
					notePanel.paintList(g);
					
					drawSoftKeys(g, canvas.fonts.smallBoldFont,
							canvas.resources.lookupString(9),
							null,
							canvas.resources.lookupString(11),
							canvas.height,
							canvas.width);
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	private void showLoginBox()
	{
		try
		{
			// The OK label depends on firstRun. The TextBox accepts at most 255 characters in
			// password mode.
			okCommand = new Command(firstRun ? canvas.resources.lookupString(8) : canvas.resources.lookupString(19), Command.SCREEN, 1);
			backCommand = new Command(canvas.resources.lookupString(11), Command.EXIT, 1);
			
			loginBox = new TextBox(canvas.resources.lookupString(38),
					"", 255, TextField.PASSWORD);
			loginBox.addCommand(okCommand);
			loginBox.addCommand(backCommand);
			loginBox.setCommandListener(this);
			
			canvas.display.setCurrent(loginBox);
		}
		catch(Exception e)
		{
		}
	}
	
	private void showPasswordForm()
	{
		try
		{
			okCommand = new Command(firstRun ? canvas.resources.lookupString(8) : canvas.resources.lookupString(9), Command.SCREEN, 1);
			backCommand = new Command(canvas.resources.lookupString(11), Command.EXIT, 1);
	
			passwordField = new TextField(canvas.resources.lookupString(38),
					"", 255, TextField.PASSWORD);
			hintField = new TextField(canvas.resources.lookupString(39),
					"", 255, TextField.ANY);
			
			passwordForm = new Form(canvas.resources.lookupString(0));
			passwordForm.append(passwordField);
			passwordForm.append(hintField);
			passwordForm.addCommand(okCommand);
			passwordForm.addCommand(backCommand);

			state = STATE_FORM;
			
			// This screen is the listener, so both commands arrive in commandAction.
			passwordForm.setCommandListener(this);
			canvas.display.setCurrent(passwordForm);
		}
		catch(Exception e)
		{
		}
	}
	
	public final void commandAction(Command c, Displayable d) {
		// Back releases this screen's references and exits through the midlet.
		if (c == backCommand) 
		{ 
			release();
			canvas.midlet.mainExit();
			return;
		}
		else if (c == okCommand) {
			try
			{
				String tmpPass = null;
				byte[] tmpBytes = null;
				
				CipherWrapper cipher = null;
				
				if (firstRun)
				{
					// On a first run the password comes from the setup form; otherwise it comes
					// from the login box.
					tmpPass = passwordField.getString();
					
					if (tmpPass == null || tmpPass.length() == 0)
					{
						errorCode = 9;
						return;
					}
					
					String hintPass = hintField.getString();
					
					tmpBytes = tmpPass.getBytes();
					cipher = new CipherWrapper(tmpBytes);
					
					// The saved user record is "1" followed by the cipher's decrypt of the
					// password, using a key built from that same password. loadData tests for that
					// leading '1'.
					tmpPass = cipher.decrypt(tmpPass);
					
					// Default templates fill canvas.items. These are serialized and saved to the
					// group store before the user record is written.
					new TemplateFactory().populateTemplates(canvas.items);
					
					String tmpItems = new TextTools().serializeGroupEntries(canvas.items);
					
					RecordDatabase store = new RecordDatabase();
					store.setStoreName(store.groupDbName);
					
					// When a save fails, the store's error code is copied and the method returns,
					// and the finally block then shows the error.
					if (!store.saveRecord(tmpItems))
					{
						errorCode = store.errorCode;
						return;
					}

					store.setStoreName(store.userDbName);
					if (!store.saveRecord("1" + tmpPass))
					{
						errorCode = store.errorCode;
						return;
					}

					canvas.passphrase = new String(passwordField.getString());
					
					// The hint is stored only when it is not empty. The EC_REMD menu entry reads
					// it back.
					if (hintPass != null && hintPass.length() > 0)
					{
						store.setStoreName(store.reminderDbName);
						store.saveRecord(hintPass);
					}
				}
				else
				{
					tmpPass = loginBox.getString();

					if (tmpPass == null || tmpPass.length() == 0)
					{
						errorCode = 9;
						return;
					}
					
					errorCode = 0;
					RecordDatabase store = new RecordDatabase();
					store.setStoreName(store.userDbName);
					tmpPass = store.readFirstRecord();
					
					if (tmpPass != null && tmpPass.length() > 0)
					{
						if (tmpPass.charAt(0) == '1')
						{
							// Strips the leading '1' and encrypts the rest with a key built from
							// the entered text. The login succeeds only when the result equals the
							// entered text.
							tmpPass = tmpPass.substring(1, tmpPass.length());

							tmpBytes = loginBox.getString().getBytes();
							cipher = new CipherWrapper(tmpBytes);
						
							tmpPass = cipher.encrypt(tmpPass);
						
							if (tmpPass.compareTo(loginBox.getString()) == 0)
							{
								canvas.passphrase = new String(loginBox.getString());
							}
							else
							{
								errorCode = 9;
								return;
							}
						}
						else
						{
							errorCode = 8;
							return;
						}
					}
					else
					{
						errorCode = 8;
						return;
					}
				}
			}
			catch(Exception e)
			{
				errorCode = 1;
				return;
			}
			finally
			{
				// finally chooses the next screen: the error list when errorCode is non-zero,
				// background loading after a login, or the group window directly after setup.
				if (errorCode != 0)
				{
					showError();
					canvas.display.setCurrent(this);
				}
				else if (!firstRun)
				{
					state = STATE_LOADING;
					canvas.display.setCurrent(this);
					new Thread(this).start();
				}
				else
				{
					release();
					canvas.midlet.DisplayGroupWnd(false);
				}
			}
		}
    }
	
	protected final void keyRepeated(int keycode) { }

	protected final void keyPressed(int keycode) {
		int action;
		
		// All keys are ignored while run() is loading data.
		if (state == STATE_LOADING) { return; }
		
		// Key code -7 exits from the list and hint states, and returns from the popup to the code
		// list.
		if (keycode == -7)
		{
			if (state == STATE_LIST || state == STATE_LIST_CODE || state == STATE_NOTE)
			{
				release();
				canvas.midlet.mainExit();
			}
			else
			{
				if (state == STATE_POPUP)
				{
					state = STATE_LIST_CODE;
					repaint();
				}
				else
				{
					release();
					canvas.midlet.mainExit();
				}
			}
			return;
		}
		else if (keycode == -6)
		{
			// Key code -6 opens the setup form from the intro list, the popup from the error list,
			// and the login box from the hint view. From the hint view it also clears firstRun.
			if (state == STATE_LIST)
			{
				state = STATE_FORM;
				showPasswordForm();
			}
			else if (state == STATE_LIST_CODE)
			{
				state = STATE_POPUP;
				repaint();
			}
			else if (state == STATE_NOTE)
			{
				state = STATE_FORM;
				firstRun = false;
				showLoginBox();
			}
			return;
		}
		
		// Other keys are mapped to game actions, and keys that map to 0 are ignored.
		if ((action = getGameAction(keycode)) == 0) {
			return;
		}
		
		try
		{
			switch(action) {
				case Canvas.UP:
					if (state == STATE_LIST || state == STATE_LIST_CODE)
					{
						listPanel.prevPage(); // navigate up
					}
					else if (state == STATE_POPUP)
					{
						popupMenu.selectPrevious();
					}
					else if (state == STATE_NOTE)
					{
						notePanel.prevPage();
					}
					repaint();
					break;
				case Canvas.DOWN:
					if (state == STATE_LIST || state == STATE_LIST_CODE)
					{
						listPanel.nextPage(); // navigate down
					}
					else if (state == STATE_POPUP)
					{
						popupMenu.selectNext();
					}
					else if (state == STATE_NOTE)
					{
						notePanel.nextPage();
					}
					repaint();
					break;
				case Canvas.LEFT:
					if (state == STATE_POPUP)
					{
						state = STATE_LIST_CODE;
						repaint();
					}
					break;
				case Canvas.FIRE:
					if (state == STATE_POPUP)
					{
						String key = null;
						if ((key = popupMenu.getSelectedKey()) == null)
						{
							return;
						}
						if (key.compareTo("EC_PASS") == 0)
						{
							state = STATE_FORM;
							// On the first run no code is stored yet, so the setup form opens again.
							if (firstRun)
							{
								showPasswordForm();
							}
							else
							{
								showLoginBox();
							}
						}
						else if (key.compareTo("EC_REMD") == 0) // view password hint
						{
							String tmpHint = null;
							RecordDatabase store = new RecordDatabase();
							try
							{
								store.setStoreName(store.reminderDbName);
								tmpHint = store.readFirstRecord();
								
								// A null read reports the store's error code, and a stored "0"
								// reports error 10.
								if (tmpHint == null)
								{
									errorCode = store.errorCode;
									showError();
									return;
								}
								else if (tmpHint.compareTo("0") == 0)
								{
									errorCode = 10;
									showError();
									return;
								}
								
								// The hint gets its own panel, so listPanel keeps the error row
								// for when the user returns to it.
								notePanel = new ListPanel(canvas);
								notePanel.addItem(tmpHint, listPanel.TYPE_ITEM, false);
								notePanel.computePages();
								state = STATE_NOTE;
								repaint();
							}
							catch(Exception e)
							{
							}
						}
					}
					break;
				default:
					break;
			}
		}
		catch(Exception e)
		{
			return;
		}
	}
	
	private void showError()
	{
		try
		{
			// Every error switches to STATE_LIST_CODE and rebuilds the popup. listPanel is reused
			// or created, then cleared so it holds only the message for errorCode.
			state = STATE_LIST_CODE;
			
			popupMenu = null;
			
			popupMenu = new PopupMenu(canvas, "ENTER_CODE", canvas.fonts.smallBoldFont, canvas.fonts.smallFont, canvas.palette.primaryImage,
					canvas.palette.secondaryImage, canvas.height, canvas.width, canvas.titleBarHeight, 1, canvas.useIcons);
			
			if (listPanel == null) { listPanel = new ListPanel(canvas); }
			listPanel.clearItems();
			listPanel.addItem(new StringTable().lookupString(canvas, errorCode), listPanel.TYPE_ITEM, false);
			
			listPanel.computePages();
			// errorCode is reset once the message is built, so the next commandAction starts from
			// 0.
			errorCode = 0;
			repaint();
		}
		catch(Exception e)
		{
		}
	}
	
	private void closeScreen()
	{
		release();
		canvas.midlet.DisplayGroupWnd(false);
	}
	
	/**
	 * Drops the form, box and command references and disposes listPanel. notePanel and popupMenu
	 * are kept.
	 */
	private void release()
	{
		loginBox = null;
		hintField = null;
		passwordField = null;
		passwordForm = null;
		backCommand = null;
		okCommand = null;
		
		if (listPanel != null)
		{
			listPanel.dispose();
			listPanel = null;
		}
		
		safeImage = null;
	}
}
