package game.awt;

import game.base.Active;
import game.base.IntItem;
import game.sound.Audible;
import game.sound.AudioClipPlayer;

import java.awt.Canvas;
import java.awt.Graphics;

import util.ArrayList;
import util.Collections;
import util.Comparator;

/** View item */
public class ViewItem extends IntItem implements Active, ViewCanvas.Painter {

	// Items currently visible

	ArrayList visuals = null;
	AudioClipPlayer audio = null;
	ViewCanvas canvas = null;

	// Associated canvas

	public void setViewCanvas(ViewCanvas _canvas) {
		// Detaches this painter from the old canvas so that only one canvas calls back into it.
		if (canvas != null) canvas.setPainter(null);
		canvas = _canvas;
		canvas.setPainter(this);
	}

	// Execution order

	public long executionOrder() {
		return 1<<28;
	}

	// Repaint canvas or items
	
	public void repaint() {
		canvas.repaint();
	}
	public void repaint(Visible obj) {
		canvas.updateRect(obj.getMinX(), obj.getMinY(), obj.getMaxX(), obj.getMaxY(), false);
	}
	public void repaint(int x0, int y0, int x1, int y1) {
		canvas.updateRect(x0, y0, x1, y1, false);
	}

	// Displaying

	Comparator displayComparator = new Comparator() {
			public int compare(Object o0, Object o1) {
				long k0 = ((Visible) o0).displayOrder();
				long k1 = ((Visible) o1).displayOrder();
				if (k0 > k1) return 1;
				if (k0 < k1) return -1;
				return 0;
			}
		};

	public void updateDisplay(int x, int y) {

		// Update coordinates

		setPosition(x, y, 0);
		setSize(canvas.getBounds().width, canvas.getBounds().height, 200);

		// Collect visible items near the view

		visuals.clear();

		// A 32-pixel margin on each axis catches items just outside the view.
		visuals.addAll(getIntersecting(
			x0-32, y0-32, z0-32, x1+32, y1+32, z1+32, Visible.class));
		for (int i=0; i<visuals.size(); i++) {
			Visible vis = (Visible) visuals.get(i);
			// Animated items are queued with now set, so their area is also kept for the following
			// frame. Static items are queued only through repaint calls.
			if (vis.isAnimated())
				canvas.updateRect(vis.getMinX(), vis.getMinY(), vis.getMaxX(), vis.getMaxY(), true);
		}
		// While the world lags, the frame is skipped, but dirty boxes keep piling up on the
		// canvas.
		if (!world.hasLag()) {
			Collections.sort(visuals, displayComparator);
			canvas.scrollTo(x0, y0);
			canvas.paintFrame();
		}
	}
	// Sounds

	public void setAudioPlayer(AudioClipPlayer _audio) {
		audio = _audio;
	}
	public void updateSounds() {
		if (audio == null) return;
		ArrayList sounds = getIntersecting(Audible.class);
		for (int i=0; i<sounds.size(); i++)
			((Audible) sounds.get(i)).play(audio);
		audio.playSounds();
	}

	// Update display and sounds
	
	public void move() {
		// The view is always anchored at the origin.
		updateDisplay(0, 0);
		updateSounds();
	}

	// Canvas

	public Canvas getCanvas() {
		return canvas;
	}

	// Paint visible items in the given area

	public void paint(Graphics g, int x0, int y0, int x1, int y1) {
		// The canvas passes a width and height, not a far corner, so they are turned back into an
		// inclusive box. A size of zero or less draws nothing.
		if (x1 <= 0 || y1 <= 0) return;
		// Items are drawn in sorted displayOrder, so higher values are painted over lower ones.
		for (int i=0; i<visuals.size(); i++) {
			Visible vis = (Visible) visuals.get(i);
			if (vis.isIntersecting(x0, y0, x0+x1-1, y0+y1-1))
				vis.paint(g);
		}
	}
	
	public ViewItem() {
		super(0, 0, 0, 0, 0, 0);
		visuals = new ArrayList();
	}
}
