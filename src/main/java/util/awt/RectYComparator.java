package util.awt;

import util.Comparator;

class RectYComparator implements Comparator {
	public final int compare (Object o1, Object o2) {
		// Orders by the top edge; the local named y1 holds y0.
		int y1 = ((Rect) o1).y0;
		int q = ((Rect) o2).y0;
		return y1 < q ? -1 : (y1 > q ? 1 : 0);
	}
}
