/*
 * Holds Rect references in a fixed 1000-slot array, with filters that compact it in place. A
 * sweep-line flatten rewrites the list as row bands that cover the same area plus horizontal gaps
 * of up to 32 pixels. flatten sorts a copy by top edge, keeps an x-sorted working set and a set of
 * open spans, and appends each finished span back into this list.
 */
package util.awt;

import util.Arrays;
import util.Comparator;

/**
 * A collection of rectangles.
 */
public class RectList {
	/**
	 * add does not grow the array, so the list must stay within 1000 entries.
	 */
	protected Rect[] list = new Rect[1000];
	protected int size;
	
	public int size () {
		return size;
	}

	public void clear () {
		size = 0;
	}
	
	public void add (int x0, int y0, int x1, int y1) {
		add (new Rect (x0, y0, x1, y1));
	}
	
	public void add (Rect r) {
		list[size++] = r;
	}
	
	Rect bounds () {
		if (size <= 0) {
			return new Rect ();
		}
		else {
			Rect b = new Rect (list[0]);
			for (int i = 0; i < size; i++) {
				b.union (list[i]);
			}
			return b;
		}
	}
	
	public static boolean shouldMerge (Rect r0, Rect r1) {
		if (Rect.intersecting (r0, r1)) {
			if (Rect.union (r0, r1).area () <= r0.area () + r1.area ()) {
				return true;
			}
		}
		return false;
	}
	
	public void merge (int x0, int y0, int x1, int y1) {
		Rect r = new Rect (x0, y0, x1, y1);
		for (int i = 0; i < size; i++) {
			if (Rect.intersecting (r, list[i])) {
				if (list[i].x0 == x0 && list[i].x1 == x1 ||
					list[i].y0 == y0 && list[i].y1 == y1) {
					list[i] = Rect.union (r, list[i]);
					return;
				}
			}
		}
		add (r);
	}
	
	public void addAll (RectList r) {
		// Copies references, so both lists then share the same Rect objects.
		System.arraycopy (r.list, 0, list, size, r.size);
		size += r.size;
	}
		
	public void removeEmpty () {
		int j = 0;
		for (int k = 0; k < size; k++) {
			list[j] = list[k];
			if (!list[j].isEmpty ()) {
				j++;
			}
		}
		size = j;
	}
	
	public void intersectAll (int x0, int y0, int x1, int y1) {
		Rect r = new Rect (x0, y0, x1, y1);
		int j = 0;
		for (int k = 0; k < size; k++) {
			list[j] = Rect.intersection (r, list[k]);
			if (!list[j].isEmpty ()) {
				j++;
			}
		}
		size = j;
	}
	
	public void retainAll (int x0, int y0, int x1, int y1) {
		Rect r = new Rect (x0, y0, x1, y1);
		int j = 0;
		for (int k = 0; k < size; k++) {
			list[j] = list[k];
			if (Rect.intersecting (list[j], r)) {
				j++;
			}
		}
		size = j;
	}
	
	public Rect get (int i) {
		return list[i];
	}
	
	public int x0 (int i) {
		return list[i].x0;
	}
	
	public int y0 (int i) {
		return list[i].y0;
	}
	
	public int x1 (int i) {
		return list[i].x1;
	}
	
	public int y1 (int i) {
		return list[i].y1;
	}
	
	public void join () {
		flatten ();
	}
	
	public synchronized void flatten () {
		if (size <= 1) {
/* nothing needs to be done*/
			return;
		}
		
		Rect[] L = new Rect[size];
		Rect[] W = new Rect[size];
		Rect[] S = new Rect[size];
		int firstAdded = 0, L_size = size, W_start = 0, W_size = 0, S_size = 0;
		int maxy1;
		// The input is copied into L before size is reset, because finished spans are appended
		// into this same array.
		size = 0;

/* Copy list into L and sort by y0 */
		System.arraycopy (list, 0, L, 0, L_size);
		
		Arrays.sort (L, 0, L_size, YComparator);
/* get maxy1 and initialize y */
		int y = L[0].y0;
		maxy1 = getMaxY1 (L, L_size);
/* sweep down in y direction */
		while (y <= maxy1 + 1) {
			firstAdded = W_start;

/* add new elements and sort working array */			
			W_start = findFirstY0 (L, W_start, y);
			W_size = addAndSortList (L, firstAdded, W_start, W, W_size);

/* delete old nodes, add spans and delete old spans */			
			W_size = removeY1SmallerThan (W, W_size, y);
			S_size = addSpans (W, W_size, S, S_size, y);
			S_size = removeSpans (S, S_size, y);

/* determine next y0 */
			int miny1 = getMinY1 (W, W_size);
			if (W_start < L_size && L[W_start].y0 < miny1) {
				miny1 = L[W_start].y0;
			}
			if (miny1 > y) {
				y = miny1;
			}
			else {
				y++;
			}
		}
	}
	
	/**
	 * A span with exactly the same x range as an open one extends it down to y1; any other x range
	 * starts a new one-row span.
	 */
	protected static int addSpan (Rect[] S, int S_size, int x0, int x1, int y1) {
		for (int k = 0; k < S_size; k++) {
			if (S[k].x0 == x0 && S[k].x1 == x1) {
				S[k].y1 = y1;
				return S_size;
			}
		}
		S[S_size++] = new Rect (x0, y1, x1, y1);
		return S_size;
	}
	
	protected static int addSpans (Rect[] W, int W_size, Rect[] S, int S_size, int y) {
		if (W_size > 0) {
			int x0 = W[0].x0;
			// Ranges are padded by 32 on the right, so x-sorted rectangles with gaps of at most 32
			// pixels fall into one span; the padding is removed when the span is stored.
			int x1 = W[0].x1 + 32;
			for (int k = 0; k < W_size; k++) {
				if (W[k].x0 > x1) {
					S_size = addSpan (S, S_size, x0, x1 - 32, y);
					x0 = W[k].x0;
					x1 = W[k].x1 + 32;
				}
				else if (W[k].x1 + 32 > x1) {
					x1 = W[k].x1 + 32;
				}
			}
			S_size = addSpan (S, S_size, x0, x1 - 32, y);
		}
		return S_size;
	}
	
	protected int removeSpans (Rect[] S, int S_size, int y) {
		int k = 0;
		for (int l = 0; l < S_size; l++) {
			S[k] = S[l];
			// A span not extended at this y ended on the previous row, so it is closed at y - 1
			// and appended to the output.
			if (S[l].y1 < y) {
				S[l].y1 = y - 1;
				add (S[l]);
			}
			else {
				k++;
			}
		}
		return k;
	}
	
	protected static int findFirstY0 (Rect[] L, int from, int y) {
		int to = from;
		while (to < L.length && L[to].y0 <= y) {
			to++;
		}
		
		return to;
	}
	
	protected static int removeY1SmallerThan (Rect[] W, int W_size, int y) {
		int k = 0;
		for (int l = 0; l < W_size; l++) {
			W[k] = W[l];
			if (W[l].y1 >= y) {
				k++;
			}
		}
		return k;
	}

	protected static int addAndSortList (Rect[] L, int from, int to, Rect[] W, int W_size) {
		if (from != to) {
			System.arraycopy (L, from, W, W_size, to - from);
			Arrays.sort (W, 0, W_size + (to - from), XComparator);
			W_size += (to - from);
		}
		return W_size;
	}

	protected static final int getMinY1 (Rect[] W, int W_size) {
		int min_y1 = Integer.MAX_VALUE;
		for (int k = 0; k < W_size; k++) {
			if (W[k].y1 < min_y1) {
				min_y1 = W[k].y1;
			}
		}
		return min_y1;
	}

	protected static final int getMaxY1 (Rect[] L, int W_size) {
		int max_y1 = Integer.MIN_VALUE;
		for (int k = 0; k < W_size; k++) {
			if (L[k].y1 > max_y1) {
				max_y1 = L[k].y1;
			}
		}
		return max_y1;
	}

	protected final static Comparator XComparator = new Comparator () {
		public final int compare (Object o1, Object o2) {
			int a = ((Rect) o1).x0;
			int b = ((Rect) o2).x0;
			return a < b ? -1 : (a > b ? 1 : 0);
		}
	};

	protected final static Comparator YComparator = new Comparator () {
		public final int compare (Object o1, Object o2) {
			int a = ((Rect) o1).y0;
			int b = ((Rect) o2).y0;
			return a < b ? -1 : (a > b ? 1 : 0);
		}
	};
}
