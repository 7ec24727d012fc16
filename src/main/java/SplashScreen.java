import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseScreen {

	private MainCanvas 	  canvas 			= null;
	private Image 		  logo	 			= null;
	private String 		  versionText		= null;
	
	public SplashScreen(MainCanvas canvas) {
		setFullScreenMode(true);
		
		this.canvas		 	= canvas;		
		this.logo		 	= null;
		this.versionText 	= null;
		
		ImageLoader loader 	= null;
		try {
			this.versionText = new String("ver. ");
			
			// If the property is missing, StringBuffer appends the text null, giving "ver. null".
			this.versionText = new StringBuffer()
				.append(this.versionText)
					.append(canvas.midlet.getAppProperty("MIDlet-Version")).toString();
			
			// A load failure is swallowed here, leaving logo null.
			loader	   = new ImageLoader();
			
			if (canvas.useIcons)
				this.logo = loader.loadImage("/img/safeb.png");
			else
				this.logo = loader.loadImage("/img/safebs.png");			
		} catch (Exception exception) {

		} finally {
			loader	 = null;
		}		
	}
	
	
	public final void paint(Graphics graphics) {
		try {
			fillBackground(graphics, canvas.width, canvas.height);
			
			// The logo is centred on its own midpoint at y 90 or 50; a null logo makes drawImage
			// throw, and the catch then skips all the text below.
			graphics.drawImage(this.logo, this.canvas.width/2, 
					(canvas.useIcons ? 90 : 50), Graphics.VCENTER | Graphics.HCENTER);


			graphics.setColor(0x6C9AD1);

			graphics.setFont(this.canvas.fonts.smallBoldFont);
			// This text is right-aligned by hand: x is the width minus the string width minus a
			// 5-pixel margin, one row above the bottom edge.
			graphics.drawString(this.canvas.resources.lookupString(10), 
					this.canvas.width - canvas.fonts.smallBoldFont.stringWidth(this.canvas.resources.lookupString(10)) - 5, 
					canvas.height - canvas.rowHeight, Graphics.TOP | Graphics.LEFT);
			
			graphics.setFont(this.canvas.fonts.smallItalicFont); 
			// Centred by subtracting half the string width from half the screen width; the two
			// quoted lines sit one softKeyHeight apart, and both move one softKeyHeight higher
			// when icons are used.
			graphics.drawString("\"MifSafe - safe", 
					this.canvas.width/2 - this.canvas.fonts.smallItalicFont.stringWidth("\"MifSafe - safe")/2,
					this.canvas.height - this.canvas.titleBarHeight - 
					canvas.softKeyHeight*(canvas.useIcons ? 7 : 6)-2,
					Graphics.TOP | Graphics.LEFT);
			
			graphics.setFont(this.canvas.fonts.smallItalicFont); 
			graphics.drawString("mobile information\"", 
					this.canvas.width/2 - this.canvas.fonts.smallItalicFont.stringWidth("mobile information\"")/2,
					this.canvas.height - this.canvas.titleBarHeight - 
					canvas.softKeyHeight*(canvas.useIcons ? 6 : 5)-2,
					Graphics.TOP | Graphics.LEFT);	
			
			graphics.setFont(this.canvas.fonts.smallFont);
			// The version sits titleHeight multiples above the bottom: 5 with icons, 4 without.
			graphics.drawString(this.versionText, 
					canvas.width/2 - this.canvas.fonts.smallFont.stringWidth(this.versionText)/2,
					canvas.height - this.canvas.titleBarHeight - 
					canvas.titleHeight*(canvas.useIcons ? 5 : 4)-2,
					Graphics.TOP | Graphics.LEFT);
			
			graphics.drawString("Copyright © Sample Author", 
					canvas.width/2 - this.canvas.fonts.smallFont.stringWidth("Copyright © Sample Author")/2,
					canvas.height - this.canvas.titleBarHeight - 
					this.canvas.titleHeight-2,
					Graphics.TOP | Graphics.LEFT);																		
		}catch (Exception exception) {
			
		}
	}
	
	public final void commandAction(Command command, Displayable displayable) {}
	
	protected final void keyRepeated(int keyCode) {}
	
	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		// Only this key code is handled; every other key is ignored.
		case -7:			
			releaseResources();
			canvas.midlet.DisplayGroupWnd(false);
			break;
		}
	}
	
	private final void releaseResources() {
		this.versionText = null;		
		this.logo = null;
	}
}
