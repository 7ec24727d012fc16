/*
 * Lays out twelve icons in four rows of three, tracks which one has focus and draws a focus image
 * behind it. The constructor loads every image and chooses the row spacing and offsets for large
 * or small icons. paintIcons places each icon from its index, and the move methods wrap the
 * selection around rows and columns.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconGrid {

	private Image[] icons = null;
	private Image focusImage = null;
	
    private int anchorX;
    private int gridWidth;
    private int originY;
    private int rowSpacing;
    
	public int selected = -1;
	public int focusOffsetX, focusOffsetY;
	public int iconOffsetY;
	
	public IconGrid(int gridWidth, int anchorX, int originY, boolean largeIcons) {

		try {
			// Row step in pixels; each row is drawn at originY plus its row index times this
			// value.
			this.rowSpacing = largeIcons ? 35 : 32;
			this.anchorX = anchorX;
			this.gridWidth = gridWidth;
			this.originY = originY;

			ImageLoader loader = new ImageLoader();
			
			/* The images must be listed in order
			 *      ______________________
			 *     |    0     1     2     |
			 *     |                     |
			 *     |                     |
			 *     |    3     4     5     |
			 *     |                     |
			 *     |                     |
			 *     |    6     7     8     |
			 *     |                     |
			 *     |                     |
			 *     |    9    10    11     |
			 *     |______________________|
			*/ 
			
			this.icons = new Image[12];
			this.icons[0] = loader.loadImage("/img/address.png");
			this.icons[1] = loader.loadImage("/img/car.png");
			this.icons[2] = loader.loadImage("/img/comp.png");

			this.icons[3] = loader.loadImage("/img/contact.png");
			this.icons[4] = loader.loadImage("/img/credit.png");
			this.icons[5] = loader.loadImage("/img/dollar.png");

			this.icons[6] = loader.loadImage("/img/email.png");
			this.icons[7] = loader.loadImage("/img/folder.png");
			this.icons[8] = loader.loadImage("/img/key.png");

			this.icons[9] = loader.loadImage("/img/note.png");
			this.icons[10] = loader.loadImage("/img/star.png");
			this.icons[11] = loader.loadImage("/img/web.png");

			if (largeIcons) {
				this.focusImage = loader.loadImage("/img/focus.png");
				this.focusOffsetX = -7;
				this.focusOffsetY = 7;
				this.iconOffsetY = 13;
			}
			else {
				this.focusImage = loader.loadImage("/img/focuss.png");
				this.focusOffsetX = -6;
				this.focusOffsetY = 5;
				this.iconOffsetY = 10;
			}

			// Set only after every image has loaded; if loading throws, selected stays -1 and no
			// icon is drawn with focus.
			this.selected = 0;
		}
		catch (Exception e) {
		}
    }

    public final void paintIcons(Graphics g) {
        int anchor = 0;
        
        for(int i=0; i < 12; i++){
        	int y = i/3;
        	// Each column is gridWidth/3 wide and its icon starts 13 pixels left of the column
        	// centre; for example, with gridWidth 240 and i = 4, x is 80*1 + 40 - 13 = 107 in row
        	// 1.
        	int x = (gridWidth/3 * (i % 3)) + gridWidth/3/2 - 13;

        	// The focus image is drawn first so that the icon lands on top of it.
        	if (i == this.selected) {
        		g.drawImage(this.focusImage, x + this.focusOffsetX, originY + y * rowSpacing + this.focusOffsetY, Graphics.LEFT | Graphics.TOP);
        	}
            g.drawImage(this.icons[i], x, originY + y * rowSpacing + this.iconOffsetY, Graphics.LEFT | Graphics.TOP);
        }
    }

	public final void moveLeft() {
		// Left and right step through all twelve icons in index order, wrapping between 0 and 11.
		this.selected = (this.selected - 1 < 0) ? 11 : this.selected - 1;
	}

	public final void moveRight() {
		this.selected = (this.selected + 1 > 11) ? 0 : this.selected + 1;
	}	

	/**
	 * Up wraps to the bottom of the same column: 0 goes to 9, 1 to 10 and 2 to 11, while 5 goes to
	 * 2.
	 */
	public final void moveUp() {
		if (this.selected > 2) {
			this.selected -= 3;
		}
		else if (this.selected < 2) {
			this.selected += 9;
		} 
		else {
			this.selected = 11;
		}
	}
		
	/**
	 * Down wraps to the top of the same column: 7 goes to 10 and 10 goes to 1.
	 */
	public final void moveDown() {
		if (this.selected <= 8) { 
			this.selected += 3;
		}
		else {
			this.selected -= 9;	
		}
	}

	public final void freeImages() {
		if (this.icons != null) {
			for (int i=0; i < 12; i++) {
				this.icons[i] = null;
			}
		}				
		this.icons = null;
	}
}
