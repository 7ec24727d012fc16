/*
 * MIDlet entry point that owns the shared MainCanvas and switches the display among the screens.
 * The group and item-list screens are created once and reused, while the editor, about and
 * password screens are built anew on each call. destroyApp and mainExit free the screens first and
 * the shared canvas state after them.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MifSafe extends MIDlet implements CommandListener {

	public MainCanvas globVar = null;
	private GroupScreen groupScreen = null;
	private ContactScreen itemListScreen = null;

	public MifSafe() {
		try {
			this.globVar = new MainCanvas();
			// This back-link lets screens call the navigation methods below through canvas.midlet.
			this.globVar.midlet = this;
			this.globVar.display = Display.getDisplay(this);
						
		} 
		catch (Exception e) {
		}
	}

	public final void startApp() throws MIDletStateChangeException {		
		try {

			// With no current displayable this is a first start and the safe screen is built; on a
			// resume the group screen is shown again without a refresh.
			Displayable screen = Display.getDisplay(this).getCurrent();
			
			if (screen == null) {
				/* First start: open the safe screen */
				new SafeScreen(this.globVar);
			}		
			else {
				DisplayGroupWnd(false);
			}			
		} 
		catch (Exception e) {
		}
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
		disposeScreens();
	}

	/**
	 * Frees the group screen, then the item list, then the shared state; each field is nulled, so
	 * a second call skips what is already freed.
	 */
	private void disposeScreens() {
		try {			
			/* Free all objects */
			if (this.groupScreen != null) {
				this.groupScreen.disposeWidgets();
				this.groupScreen = null;
			}

			if (this.itemListScreen != null) {
				this.itemListScreen.release();
				this.itemListScreen = null;
			}

			if (this.globVar != null) {
				this.globVar.releaseAll();
				this.globVar = null;
			}
		} 
		catch (Exception e) {
		}
	}

	public final void commandAction(Command c, Displayable s) {		
	}

	public final void ProcessCommand() {
	}

	public final void DisplayGroupWnd(boolean refresh) {
		try {
			if (this.groupScreen == null) {
				this.groupScreen = new GroupScreen(this.globVar);
			}
			
			// refresh brings the reused screen in line with canvas.items and shows any pending
			// message.
			if (refresh) {
				this.groupScreen.refresh();
			}
			
			/* Hide current display */
			Display.getDisplay(this).setCurrent(groupScreen);
		} 
		catch (Exception e) {
		}
	}

	public final void DisplayItemListWnd() {
		try {
			if (this.itemListScreen == null) {
				this.itemListScreen = new ContactScreen(this.globVar);
			}
			else {
				// An existing item-list screen is reloaded rather than rebuilt.
				this.itemListScreen.reload();
			}
			
			/* Hide current display */
			Display.getDisplay(this).setCurrent(this.itemListScreen);			
		} 
		catch (Exception e) {
		}
	}

	public final void DisplayWizardWnd(int mode, int index) {
		try {
			Display.getDisplay(this).setCurrent(new EntryEditScreen(globVar, mode, index));
		} 
		catch (Exception e) {
		}
	}

	public final void DisplayAbout() {
		try {
			Display.getDisplay(this).setCurrent(new SplashScreen(globVar));
		} 
		catch (Exception e) {
		}
	}

	public final void Tools(int code) {
		try {
			Display.getDisplay(this).setCurrent(new PasswordSetupScreen(globVar, code));
		} 
		catch (Exception e) {
		}
	}

	/**
	 * Hands the URL to the platform through platformRequest; any exception is ignored.
	 */
	public final void Call(String url) {
		try {
			this.platformRequest(url);
		} 
		catch (Exception x) {
		}
	}

	public final void mainExit() {		
		// destroyApp is called here because notifyDestroyed does not make the platform call it.
		destroyApp(false);
		notifyDestroyed();
	}
}
