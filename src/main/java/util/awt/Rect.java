/*
 * Axis-aligned rectangle with inclusive corner coordinates; the instance methods change it in
 * place, and the static ones return new rectangles.
 */
package util.awt;

public class Rect {
	public int x0, y0, x1, y1;
	
	public final static Rect EMPTYRECT = new Rect ();
	
	public static boolean intersecting (Rect r0, Rect r1) {
		// Shared edges count, so (0,0,1,1) and (1,1,2,2) intersect.
		if (r0.x1 >= r1.x0 && r0.x0 <= r1.x1 &&
			r0.y1 >= r1.y0 && r0.y0 <= r1.y1) {
			return true;
		}
		else {
			return false;
		}		
	}
	
	public final boolean isEmpty () {
		return x0 > x1 || y0 > y1;
	}
	
	/**
	 * May leave this rectangle empty when the two do not overlap.
	 */
	public final void intersection (Rect r1) {
		x0 = Math.max (x0, r1.x0);
		y0 = Math.max (y0, r1.y0);
		x1 = Math.min (x1, r1.x1);
		y1 = Math.min (y1, r1.y1);
	}
	
	public final static Rect intersection (Rect r0, Rect r1) {
		return new Rect (Math.max (r0.x0, r1.x0), Math.max (r0.y0, r1.y0),
			Math.min (r0.x1, r1.x1), Math.min (r0.y1, r1.y1));
	}
	
	public final void union (Rect r1) {
		x0 = Math.min (x0, r1.x0);
		y0 = Math.min (y0, r1.y0);
		x1 = Math.max (x1, r1.x1);
		y1 = Math.max (y1, r1.y1);
	}
	
	public final static Rect union (Rect r0, Rect r1) {
		return new Rect (Math.min (r0.x0, r1.x0), Math.min (r0.y0, r1.y0),
			Math.max (r0.x1, r1.x1), Math.max (r0.y1, r1.y1));
	}
	
	public final int area () {
		if (!isEmpty ()) {
			// Inclusive bounds add one per axis, so (0,0,1,1) covers 4 pixels.
			return (x1 - x0 + 1) * (y1 - y0 + 1);
		}
		else {
			return 0;
		}
	}

	public Rect () {
		// Starts empty because x1 < x0 and y1 < y0.
		this (0, 0, -1, -1);
	}
	
	public Rect (Rect r) {
		this (r.x0, r.y0, r.x1, r.y1);
	}
	
 	public Rect (int x0, int y0, int x1, int y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}
}
