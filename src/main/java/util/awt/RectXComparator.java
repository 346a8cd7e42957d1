package util.awt;

import util.Comparator;

class RectXComparator implements Comparator {
	/**
	 * Orders by x0 only; rectangles with the same x0 compare equal.
	 */
	public final int compare (Object o1, Object o2) {
		int x0 = ((Rect) o1).x0;
		int q = ((Rect) o2).x0;
		return x0 < q ? -1 : (x0 > q ? 1 : 0);
	}
}
