/*
 * Holds the state the screens share: the MIDlet, the display, fonts, images, the text table,
 * layout sizes, the item vectors and the hand-off values pendingMessage and pendingSelection. The
 * constructor loads fonts and images, creates empty vectors and the text table, and caches font
 * heights. releaseAll frees these resources when the application shuts down.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas {

	public MifSafe midlet = null;
	public Display display;

	public String passphrase = null;
	
	public FontSet fonts = null;
	public ImageSet palette = null;
	public TextBase resources = null;
		
	public char screenMain = 0;
	public char screenGroup = 1;
	public char screenOptions = 2;
	public char screenEdit = 3;
	public char screenAbout = 4;
	public char screenTools = 5;
	public char screenDonate = 6;
	
	public boolean modified = false;
	public int tickCount = 0;
	public int scrollOffset = 0;
	/**
	 * A non-zero value is a string id that GroupScreen.refresh shows once in a message box before
	 * resetting this field to 0.
	 */
	public int pendingMessage = 0;
	/**
	 * Read by GroupScreen.refresh: -1 selects the last row and any other value moves the selection
	 * by that many rows; refresh then resets it to 0.
	 */
	public int pendingSelection = 0;
	public int rowsPerPage = 7;
	
	public int width = -1;
	public int height = -1;
	public int titleBarHeight = 20;
	public int headerBarHeight = 25;
	public boolean useIcons = true;

	public Vector items = null;
	public int selectedIndex = -1;

	public Vector pendingItems = null;
	public int focusedIndex = -1;
	
	/* Font heights */
	public int headerHeight, footerHeight, rowHeight;
	public int titleHeight, softKeyHeight;
		
	public MainCanvas() {
		try {
			this.setFullScreenMode(true);
			this.fonts = new FontSet(this);
			this.palette = new ImageSet(this);
			this.items = new Vector();
			this.pendingItems = new Vector();
			
			this.resources = createTexts(0);
			
			// headerHeight and titleHeight both come from the plain font.
			this.headerHeight = fonts.plainFont.getHeight();
			this.footerHeight = fonts.boldFont.getHeight();
			this.rowHeight = fonts.smallBoldFont.getHeight();
			this.titleHeight = fonts.plainFont.getHeight();
			this.softKeyHeight = fonts.smallFont.getHeight();
			
		} catch (Exception e) {
		}
	}

	
	/**
	 * Every language value falls through to the default case, so English texts are always
	 * returned.
	 */
	public final TextBase createTexts(int language) {

		switch (language) {			
			default:
				return new EnglishTexts();
		}
	}

	public final void paint(Graphics g) {
	}

	public final void releaseAll() {
		try {			
			if (this.resources != null) {
				this.resources.release();
				this.resources = null;
			}
			
			if (this.pendingItems != null) {
				this.pendingItems.removeAllElements();
				this.pendingItems = null;
			}

			if (this.palette != null) {
				this.palette.releaseImages();
				this.palette = null;
			}
			
			if (this.fonts != null) {
				this.fonts.releaseFonts();
				this.fonts = null;
			}
			
			this.passphrase = null;
			
		} catch (Exception e) {
		}
	}
}
