package game.awt;

/**
 * Fixed-capacity list of inclusive integer rectangles, stored in four parallel arrays. A rectangle
 * is empty when a maximum lies below its minimum. Bulk operations first mark entries empty with
 * clear and then compact the arrays with removeEmpty. Callers must keep n below the size given to
 * the constructor, since add does no bounds check.
 */
class RectangleList {

	public int[] x0, y0, x1, y1;
	public int n;

	public void print() {
		System.out.println(this);
		for (int i=0; i<n; i++)
			System.out.println("" + x0[i] + "," + y0[i] + "," + x1[i] + "," + y1[i]);
	}

	public int size() {
		return n;
	}

	public void clear() {
		n = 0;
	}

	public void add(int ax0, int ay0, int ax1, int ay1) {
		x0[n] = ax0;
		y0[n] = ay0;
		x1[n] = ax1;
		y1[n] = ay1;
		n++;
	}

	public void copy(int m, int j) {
		x0[m] = x0[j];
		y0[m] = y0[j];
		x1[m] = x1[j];
		y1[m] = y1[j];
	}

	public void addAll(RectangleList list) {
		for (int i=0; i<list.n; i++)
			add(list.x0[i], list.y0[i], list.x1[i], list.y1[i]);
	}

	public void growAll(int dx, int dy) {
		for (int i=0; i<n; i++) {
			x1[i] += dx;
			y1[i] += dy;
		}
	}

	/**
	 * Edges are inclusive, so boxes that share a coordinate count as intersecting, while x1=4
	 * against ax0=5 does not.
	 */
	public boolean isIntersecting(int i, int ax0, int ay0, int ax1, int ay1) {
		if (x1[i] < ax0) return false;
		if (y1[i] < ay0) return false;
		if (x0[i] > ax1) return false;
		if (y0[i] > ay1) return false;
		return true;
	}

	protected boolean isIntersecting(int i, int j) {
		return isIntersecting(i, x0[j], y0[j], x1[j], y1[j]);
	}

	public void intersection(int i, int ax0, int ay0, int ax1, int ay1) {
		int tmpx0 = Math.max(x0[i], ax0);
		int tmpy0 = Math.max(y0[i], ay0);
		int tmpx1 = Math.min(x1[i], ax1);
		int tmpy1 = Math.min(y1[i], ay1);
		x0[i] = tmpx0;
		y0[i] = tmpy0;
		x1[i] = tmpx1;
		y1[i] = tmpy1;
	}

	public void union(int i, int ax0, int ay0, int ax1, int ay1) {
		int tmpx0 = Math.min(x0[i], ax0);
		int tmpy0 = Math.min(y0[i], ay0);
		int tmpx1 = Math.max(x1[i], ax1);
		int tmpy1 = Math.max(y1[i], ay1);
		x0[i] = tmpx0;
		y0[i] = tmpy0;
		x1[i] = tmpx1;
		y1[i] = tmpy1;
	}

	protected void union(int i, int j) {
		union(i, x0[j], y0[j], x1[j], y1[j]);
	}

	protected void intersection(int i, int j) {
		intersection(i, x0[j], y0[j], x1[j], y1[j]);
	}

	/**
	 * Sets the maxima one below the minima so that isEmpty reports true while the minima are kept.
	 */
	protected void clear(int i) {
		x1[i] = x0[i] - 1;
		y1[i] = y0[i] - 1;
	}

	protected boolean isEmpty(int i) {
		if (x1[i] < x0[i]) return true;
		if (y1[i] < y0[i]) return true;
		return false;
	}

	/**
	 * Copies each entry from i onward down to slot m and steps m back after an empty copy, so the
	 * order is kept. With n=3 and entry 1 empty, entry 2 moves into slot 1 and n becomes 2.
	 */
	public void removeEmpty(int i) {
		int m = i;
		for (int j=i; j<n; j++, m++) {
			copy(m, j);
			if (isEmpty(m)) m--;
		}
		n = m;
	}

	public void retainAll(int c0, int c1, int c2, int c3) {
		for (int i=0; i<n; i++)
			if (!isIntersecting(i, c0, c1, c2, c3))
				clear(i);
		removeEmpty(0);
	}

	public void intersectAll(int c0, int c1, int c2, int c3) {
		for (int i=0; i<n; i++)
			intersection(i, c0, c1, c2, c3);
		removeEmpty(0);
	}

	/**
	 * For each i, every later overlapping box is folded into i and marked empty, then the tail is
	 * compacted. Entries at earlier indices are not rechecked after i grows.
	 */
	public void join() {
		for (int i=0; i<n; i++) {
			for (int j=i+1; j<n; j++) {
				if (isIntersecting(i, j)) {
					union(i, j);
					clear(j);
				}
			}
			removeEmpty(i+1);
		}
	}

	/**
	 * Growing the maxima first also joins nearby boxes. With dx=1, a box spanning 0..4 and one
	 * spanning 5..9 overlap and become 0..9 after shrinking back.
	 */
	public void join(int dx, int dy) {
		growAll(dx, dy);
		join();
		growAll(-dx, -dy);
	}

	/**
	 * The box is folded only into the first rectangle it touches; if it touches none, it is
	 * appended.
	 */
	public void merge(int c0, int c1, int c2, int c3) {
		for (int i=0; i<n; i++) {
			if (isIntersecting(i, c0, c1, c2, c3)) {
				union(i, c0, c1, c2, c3);
				return;
			}
		}
		add(c0,c1,c2,c3);
	}

	public static void main(String[] args) {
		RectangleList r0 = new RectangleList(1000);
		RectangleList r1 = new RectangleList(1000);
		r0.add(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		System.out.println(r0.isIntersecting(0, 0, 0, 1, 1));
		r0.intersection(0, 0, 0, 1000, 1000);
		r1.add(2,2,3,3);
		r1.addAll(r0);
		r1.join(0,0);
		r0.print();
		r1.print();
	}

	public RectangleList(int _size) {
		x0 = new int[_size];
		y0 = new int[_size];
		x1 = new int[_size];
		y1 = new int[_size];
		n = 0;
	}
}
