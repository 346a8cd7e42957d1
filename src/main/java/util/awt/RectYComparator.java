package util.awt;

import util.Comparator;

class RectYComparator implements Comparator {
	public final int compare (Object o1, Object o2) {
		// Orders by the top edge.
		int a = ((Rect) o1).y0;
		int b = ((Rect) o2).y0;
		return a < b ? -1 : (a > b ? 1 : 0);
	}
}
