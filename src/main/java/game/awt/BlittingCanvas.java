package game.awt;

import java.awt.Color;
import java.awt.Graphics;

public class BlittingCanvas extends ViewCanvas {

	// Pending scroll offset
	protected int dx, dy;

	/**
	 * Replaces any pending offset rather than adding to it, since it is measured from the current
	 * origin. It is applied in paintFrame.
	 */
	public synchronized void scrollTo(int px, int py) {
		dx = px - vx;
		dy = py - vy;
	}

	/**
	 * Queues the strips of the new view that the copied pixels do not cover. Strips facing away
	 * from the scroll have negative extent, and updateRect drops them.
	 */
	protected synchronized void updateSector(
			int s0, int s1, int s2, int s3,
			int t0, int t1, int t2, int t3) {
		updateRect(s0, s1, t2-1, s3-1, false);
		updateRect(s0, s3, s2-1, t1-1, false);
		updateRect(t0, s3, t2-1, t1-1, false);
		updateRect(s0, t1, t2-1, t3-1, false);
	}

	// Paint to screen
	// Pay attention to scrolling

	public final synchronized void updateRects(Graphics g) {
		if (painter == null) return;

		// Set up Graphics for background

		Graphics offGraphics = getOffGraphics();

		// Set up clipping regions

		g.translate(-vx, -vy);
		// Both are shifted so world coordinates land on canvas pixels.
		offGraphics.translate(-vx, -vy);

		// Paints background if required

		for (int i=0; i<rects.size(); i++) {
			int ox0 = rects.x0(i);
			int oy0 = rects.y0(i);
			// ox1 and oy1 are width and height, not corners. For example, x0=10 and x1=19 give a
			// width of 10.
			int ox1 = rects.x1(i) - rects.x0(i) + 1;
			int oy1 = rects.y1(i) - rects.y0(i) + 1;
			offGraphics.setClip(ox0, oy0, ox1, oy1);
			if (background) offGraphics.clearRect(ox0, oy0, ox1, oy1);
			painter.paint(offGraphics, ox0, oy0, ox1, oy1);
		}
		offGraphics.dispose();

		// Draws screen to foreground

		for (int i=0; i<rects.size(); i++) {
			int ox0 = rects.x0(i);
			int oy0 = rects.y0(i);
			int ox1 = rects.x1(i) - rects.x0(i) + 1;
			int oy1 = rects.y1(i) - rects.y0(i) + 1;
			g.setClip(ox0, oy0, ox1, oy1);
			// The whole image is drawn, and the clip limits it to this rectangle.
			g.drawImage(screen, vx, vy, null);
		}
	}

	// Update canvas for actions

	public synchronized void paintFrame() {
		Graphics g = getGraphics();

		// Intersect rects with window

		rects.intersectAll(vx, vy, vx+wx-1, vy+wy-1);
		rects.join();

		// First blitting area

		if (dx != 0 || dy != 0) {
			// Moves pixels already on screen. Sync lets the copy land before the exposed strips
			// are drawn over it.
			g.copyArea(0, 0, wx, wy, -dx, -dy);
			getToolkit().sync();
			updateSector(vx+dx, vy+dy, vx, vy, vx+wx, vy+wy, vx+wx+dx, vy+wy+dy);
			vx += dx; dx = 0;
			vy += dy; dy = 0;
		}

		// Follow with remaining updates

		updateRects(g);

		// Clean up

		g.dispose();
		// Areas of animated items carry over, so they are redrawn again next frame.
		rects.clear();
		rects.addAll(nextrects);
		nextrects.clear();
	}

	// Create and destroy

	public BlittingCanvas(Color col) {
		super(col);
	}
}
