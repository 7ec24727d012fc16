/*
 * Icon picker that lays out twelve fixed images in a three-column, four-row grid and tracks one
 * selected cell. The constructor loads every image plus a focus marker and offsets sized for the
 * high or low resolution layout. paint draws the marker under the selected icon, and the move
 * methods step the selection with wraparound. selectedIndex is the icon's position in the loading
 * order, 0 to 11.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconList
{
        private Image[] icons = null;
        private Image focusImage = null;
        private int rowSpacing = 0;
        private int gridWidth = 0;
        private int gridHeight = 0;
        /**
         * Stays -1 if any image fails to load, because it is set to 0 only after every load
         * succeeds.
         */
        public int selectedIndex = -1;
        /**
         * Pixel offsets of the focus marker and the icons from a cell's origin, chosen per
         * resolution in the constructor.
         */
        public int focusDx = 0;
        public int focusDy = 0;
        public int iconDy = 0;
        private int originY = 0;

        public IconList(int width, int height, int top, boolean hiRes)
        {
                // Row pitch is 35 pixels in high resolution and 32 otherwise.
                this.rowSpacing = (hiRes ? 35 : 3 * 10 + 2);
                this.gridHeight = height;
                this.gridWidth = width;
                this.originY = top;
                try
                {
                        ImageLoader loader = new ImageLoader();
                        this.icons = new Image[12];
                        this.icons[0] = loader.loadImage("/img" + "/address.png");
                        this.icons[1] = loader.loadImage("/img" + "/car.png");
                        this.icons[2] = loader.loadImage("/img" + "/comp.png");
                        this.icons[3] = loader.loadImage("/img" + "/contact.png");
                        this.icons[4] = loader.loadImage("/img" + "/credit.png");
                        this.icons[5] = loader.loadImage("/img" + "/dollar.png");
                        this.icons[6] = loader.loadImage("/img" + "/email.png");
                        this.icons[7] = loader.loadImage("/img" + "/folder.png");
                        this.icons[8] = loader.loadImage("/img" + "/key.png");
                        this.icons[9] = loader.loadImage("/img" + "/note.png");
                        this.icons[10] = loader.loadImage("/img" + "/star.png");
                        this.icons[11] = loader.loadImage("/img" + "/web.png");
                        if (hiRes)
                        {
                                this.focusImage = loader.loadImage("/img" + "/focus.png");
                                this.focusDx = -7;
                                this.focusDy = 7;
                                this.iconDy = 13;
                        }
                        else
                        {
                                this.focusImage = loader.loadImage("/img" + "/focuss.png");
                                this.focusDx = -6;
                                this.focusDy = 5;
                                this.iconDy = 10;
                        }
                        this.selectedIndex = 0;
                }
                catch (Exception e)
                {
                }
        }

        public final void paint(Graphics g)
        {
                int row = 0;
                // Cell j sits in column j % 3 and row j / 3. The marker is drawn first, so the
                // icon lies over it.
                for (int j = 0; j < 12; j++)
                {
                        row = j / 3;
                        // x centres on the column and shifts left by 13, e.g. width 240 gives
                        // column width 80, and cell 4 is in column 1, so 80 + 40 - 13 = 107.
                        int x = this.gridWidth / 3 * (j % 3) + this.gridWidth / 3 / 2 - 13;
                        if (j == this.selectedIndex) {
                                g.drawImage(this.focusImage, x + this.focusDx, this.originY + row * this.rowSpacing + this.focusDy, Graphics.LEFT | Graphics.TOP);
                        }
                        g.drawImage(this.icons[j], x, this.originY + row * this.rowSpacing + this.iconDy, Graphics.LEFT | Graphics.TOP);
                }
        }

        public final void moveLeft()
        {
                // Left and right walk the cells in order and wrap, 0 back to 11 and 11 on to 0.
                this.selectedIndex = (this.selectedIndex - 1 < 0 ? 11 : this.selectedIndex - 1);
        }

        public final void moveRight()
        {
                this.selectedIndex = (this.selectedIndex + 1 > 11 ? 0 : this.selectedIndex + 1);
        }

        public final void moveUp()
        {
                // Up moves one row. From the top row it wraps to the same column in the bottom
                // row, e.g. 1 becomes 10 and 2 becomes 11.
                if (this.selectedIndex > 2) {
                        this.selectedIndex -= 3;
                } else if (this.selectedIndex < 2) {
                        this.selectedIndex += 9;
                } else {
                        this.selectedIndex = 11;
                }
        }

        public final void moveDown()
        {
                // Down moves one row. From the bottom row, cells 9 to 11, it wraps to the top,
                // e.g. 10 becomes 1.
                if (this.selectedIndex <= 8) {
                        this.selectedIndex += 3;
                } else {
                        this.selectedIndex -= 9;
                }
        }

        public final void releaseImages()
        {
                // Afterwards both the images and the array are gone, so paint must not run again.
                if (this.icons != null) {
                        for (int i = 0; i < 12; i++) {
                                icons[i] = null;
                        }
                }
                this.icons = null;
        }
}
