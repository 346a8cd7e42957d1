/*
 * Orders Rect objects by ascending left edge x0; ties compare equal.
 */
package util.awt;

import util.Comparator;

class RectXComparator implements Comparator {
	public final int compare (Object o1, Object o2) {
		int a = ((Rect) o1).x0;
		int b = ((Rect) o2).x0;
		return a < b ? -1 : (a > b ? 1 : 0);
	}
}
