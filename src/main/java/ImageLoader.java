/*
 * Loads an image resource by path, returning null when createImage throws IOException.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader {

	public final Image loadImage(String filename)
	{
		Image im = null;
		try {
			im = Image.createImage(filename);	
		}
		catch (IOException e) {}
		
		return im;
	}
}
