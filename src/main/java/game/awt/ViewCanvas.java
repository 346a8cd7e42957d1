package game.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import util.awt.RectList;

/**
 * Abstract AWT canvas that queues dirty boxes in world coordinates and leaves the redrawing to a
 * Painter working on an offscreen image. Subclasses supply scrolling and frame drawing. paint and
 * update only queue the clipped area shifted by the view origin, and the actual drawing happens in
 * paintFrame.
 */
public abstract class ViewCanvas extends Canvas {

	public interface Painter {

		public abstract void paint(Graphics g, int x0, int y0, int x1, int y1);
	}
	
	// Window coordinates

	protected int vx, vy;
	protected int wx, wy;

	// Whether to repaint background color

	protected boolean background = false;
	protected Painter painter = null;

	// Graphics and Image

	protected Image screen = null;

	// Rectangles to be repainted

	protected RectList rects = new RectList();
	protected RectList nextrects = new RectList();
	protected RectList actrects = new RectList();

	// Accept focus

	public boolean isFocusTransferable() {
		return true;
	}

	// Size

	public Dimension getPreferredSize() {
		return new Dimension(800, 600);
	}
	public Dimension getMinimumSize() {
		return new Dimension(400, 300);
	}

	// Painter for offgraphics

	public void setPainter(Painter _painter) {
		painter = _painter;
	}
	/**
	 * These return the size cached at the last getOffGraphics call, not the live component size.
	 */
	public int getWidth() { return wx; }
	public int getHeight() { return wy; }

	/**
	 * Boxes are inclusive corners. With now set, the box is also queued in nextrects, which is
	 * kept apart from the current frame.
	 */
	public synchronized void updateRect(int x0, int y0, int x1, int y1, boolean now) {
		if (x1 < x0 || y1 < y0) return;
		rects.merge(x0, y0, x1, y1);
		if (now) nextrects.merge(x0, y0, x1, y1);
	}

	public final synchronized void update(Graphics g) {
		paint(g);
	}

	public final synchronized void paint(Graphics g) {
		// Clip bounds are in canvas pixels: at r.x=0 with width 10, the queued range runs from vx
		// to vx+9.
		Rectangle r = g.getClipBounds();
		if (r != null)
			updateRect(vx+r.x, vy+r.y, vx+r.x+r.width-1, vy+r.y+r.height-1, false);
		else
			updateRect(vx, vy, vx+wx-1, vy+wy-1, false); // Just in case ...
	}

	public abstract void scrollTo(int px, int py);
	public abstract void paintFrame();

	protected synchronized void repaintAll() {
		updateRect(vx, vy, vx+wx-1, vy+wy-1, false);
	}

	// Create and destroy

	protected synchronized Graphics getOffGraphics() {
		// A size change recreates the image and queues the whole view, because the new image has
		// no content yet. Each dimension is clamped to at least 1, and every call returns a new
		// Graphics that the caller must dispose.
		Dimension size = getSize();
		if (screen == null || size.width != wx || size.height != wy) {
			wx = size.width;
			wy = size.height;
			screen = createImage(Math.max(wx, 1), Math.max(wy, 1));
			repaintAll();
		}
		return screen.getGraphics();
	}

	public ViewCanvas(Color col) {
		if (col != null) {
			background = true;
			setBackground(col);
		}
	}
}
