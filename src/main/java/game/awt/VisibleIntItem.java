package game.awt;

import game.base.IntItem;

import java.awt.Graphics;

import util.ArrayList;

public class VisibleIntItem extends IntItem implements Visible {

	// Draw to off-graphics
	// Should be overwritten in derived classes

	public void paint(Graphics g) {
		g.drawRect(x0-z0, y0-z0, x1-x0, y1-y0);
		g.drawRect(x0-z1, y0-z1, x1-x0, y1-y0);
		g.drawLine(x0-z0, y0-z0, x0-z1, y0-z1);
		g.drawLine(x0-z0, y1-z0, x0-z1, y1-z1);
		g.drawLine(x1-z0, y0-z0, x1-z1, y0-z1);
		g.drawLine(x1-z0, y1-z0, x1-z1, y1-z1);
	}

	// Overlapping clipping rectangle

	public boolean isIntersecting(int ax0, int ay0, int ax1, int ay1) {
		if (ax1 < getMinX()) return false;
		if (ay1 < getMinY()) return false;
		if (ax0 > getMaxX()) return false;
		if (ay0 > getMaxY()) return false;
		return true;
	}

	// For sorting in displayOrder

	public long displayOrder() {
		return 0;
	}

	// Is drawn on top of the background canvas

	public boolean isAnimated() {
		return false;
	}

	// Bounding box

	public int getMinX() {
		return x0;
	}
	public int getMinY() {
		return y0;
	}
	public int getMaxX() {
		return x1;
	}
	public int getMaxY() {
		return y1;
	}

	// Update display after deleting or inserting

	public void show() {
		if (!isAnimated())
			repaint();
	}
	public void hide() {
		if (!isAnimated())
			repaint();
	}
	/**
	 * Asks every ViewItem whose area overlaps this item to redraw its bounds.
	 */
	public void repaint() {
		ArrayList viewItems = getIntersecting(ViewItem.class);
		for (int i=0; i<viewItems.size(); i++)
			((ViewItem) viewItems.get(i)).repaint(this);
	}

	public VisibleIntItem() {
		super();
	}

	public VisibleIntItem(int ax0, int ay0, int az0, int ax1, int ay1, int az1) {
		super(ax0, ay0, az0, ax1, ay1, az1);
	}
}
