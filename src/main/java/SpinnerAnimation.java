/*
 * Cycles a four-frame progress animation: each drawFrame call draws the current frame centred on
 * the given point and advances to the next, so the spin speed follows how often the caller
 * repaints.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpinnerAnimation {

	private Image[] frames = null;
	
	private int frameCount = 4;
	private int currentFrame;
			
	public SpinnerAnimation()
	{
		try {
			ImageLoader loader = new ImageLoader();
			
			// Load 4 frames
			frames = new Image[frameCount];
			frames[0] = loader.loadImage("/img/prgs1.png");
			frames[1] = loader.loadImage("/img/prgs3.png");
			frames[2] = loader.loadImage("/img/prgs5.png");
			frames[3] = loader.loadImage("/img/prgs7.png");
			
			currentFrame = 0; // Initial state
		}
		catch (Exception e) {}		
	}
	
	public final void drawFrame(Graphics g, int X, int Y)
	{
		try {			
			g.drawImage(frames[currentFrame], X, Y, Graphics.HCENTER | Graphics.VCENTER);
			// The frame index runs 0, 1, 2, 3, then back to 0.
			currentFrame = (currentFrame + 1 >= frameCount) ? 0 : currentFrame + 1;
		} 
		catch (Exception e) {}
	}
	
	public final void release()
	{
		if (frames != null)
		{
			for (int n = 0; n < frameCount; n++)
			{
				frames[n] = null;
			}
			frames = null;
		}		
	}
}
