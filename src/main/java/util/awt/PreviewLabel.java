/*
 * Fixed-size label that, after drawing, swaps in ImageLoader's last image and asks for a repaint
 * within 50 ms, so it keeps showing the newest one.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;

public class PreviewLabel extends ImageLabel {
	Dimension size;
	
	public Dimension getPreferredSize () {
		return size;
	}
	
	public Dimension getMinimumSize () {
		return size;
	}
		
	public void paintContent (Graphics g, int x0, int y0, int x1, int y1) {
		super.paintContent (g, x0, y0, x1, y1);
		img = ImageLoader.getLastImage ();
		repaint (50);
	}
	
	public PreviewLabel (Dimension size) {
		super (null);
		this.size = size;
	}
}
