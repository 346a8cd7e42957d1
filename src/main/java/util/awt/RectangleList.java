/*
 * Keeps rectangles as four parallel coordinate arrays whose capacity is fixed at construction,
 * with n counting the live entries. An entry with x1 < x0 or y1 < y0 is empty and acts as a
 * deletion mark. clear sets that mark, and removeEmpty compacts the arrays; retainAll,
 * intersectAll and join rely on this pair.
 */
package util.awt;

/**
 * List of rectangles stored in parallel coordinate arrays.
 */
class RectangleList {
	public int[] x0;
	public int[] y0;
	public int[] x1;
	public int[] y1;
	public int n;

	public void print () {
		System.out.println (this);
		for (int i = 0; i < n; i++) {
			System.out.println (x0[i] + "," + y0[i] + "," + x1[i] + "," + y1[i]);
		}
	}
	
	public int size () {
		return n;
	}
	
	public void clear () {
		n = 0;
	}
	
	public void add (int x0, int y0, int x1, int y1) {
		this.x0[n] = x0;
		this.y0[n] = y0;
		this.x1[n] = x1;
		this.y1[n] = y1;
		n++;
	}
	
	public void copy (int into, int from) {
		x0[into] = x0[from];
		y0[into] = y0[from];
		x1[into] = x1[from];
		y1[into] = y1[from];
	}
	
	public void addAll (RectangleList r) {
		for (int i = 0; i < r.n; i++) {
			add (r.x0[i], r.y0[i], r.x1[i], r.y1[i]);
		}
	}
	
	public void growAll (int dx, int dy) {
		for (int i = 0; i < n; i++) {
			x1[i] += dx;
			y1[i] += dy;
		}
	}
	
	/**
	 * Edges that only touch count as intersecting.
	 */
	public boolean isIntersecting (int index, int x0, int y0, int x1, int y1) {
		if (this.x1[index] >= x0 && this.y1[index] >= y0 &&
			this.x0[index] <= x1 && this.y0[index] <= y1) {
			return true;
		}
		else {
			return false;
		}		
	}
	
	protected boolean isIntersecting (int i, int j) {
		return isIntersecting (i, x0[j], y0[j], x1[j], y1[j]);
	}
	
	public void intersection (int index, int x0, int y0, int x1, int y1) {
		x0 = Math.max (this.x0[index], x0);
		y0 = Math.max (this.y0[index], y0);
		x1 = Math.min (this.x1[index], x1);
		y1 = Math.min (this.y1[index], y1);
		this.x0[index] = x0;
		this.y0[index] = y0;
		this.x1[index] = x1;
		this.y1[index] = y1;
	}
	
	public void union (int index, int x0, int y0, int x1, int y1) {
		x0 = Math.min (this.x0[index], x0);
		y0 = Math.min (this.y0[index], y0);
		x1 = Math.max (this.x1[index], x1);
		y1 = Math.max (this.y1[index], y1);
		this.x0[index] = x0;
		this.y0[index] = y0;
		this.x1[index] = x1;
		this.y1[index] = y1;
	}
	
	protected void union (int i, int j) {
		union (i, x0[j], y0[j], x1[j], y1[j]);
	}
	
	protected void intersection (int i, int j) {
		intersection (i, x0[j], y0[j], x1[j], y1[j]);
	}
	
	/**
	 * Setting the far edges one below the near edges makes the entry empty without moving any
	 * data.
	 */
	protected void clear (int i) {
		x1[i] = x0[i] - 1;
		y1[i] = y0[i] - 1;
	}
	
	protected boolean isEmpty (int i) {
		return x1[i] < x0[i] || y1[i] < y0[i];
	}
	
	public void removeEmpty (int from) {
		int j = from;
		for (int k = from; k < n; k++) {
			copy (j, k);
			if (!isEmpty (j)) {
				j++;
			}
		}
		n = j;
	}
	
	public void retainAll (int x0, int y0, int x1, int y1) {
		for (int i = 0; i < n; i++) {
			if (!isIntersecting (i, x0, y0, x1, y1)) {
				clear (i);
			}
		}
		removeEmpty (0);
	}
	
	public void intersectAll (int x0, int y0, int x1, int y1) {
		for (int i = 0; i < n; i++) {
			intersection (i, x0, y0, x1, y1);
		}
		removeEmpty (0);
	}
	
	/**
	 * Each entry absorbs every later entry it intersects, and the cleared ones are compacted away
	 * before the next i.
	 */
	public void join () {
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				if (isIntersecting (i, j)) {
					union (i, j);
					clear (j);
				}
			}
			removeEmpty (i + 1);
		}
	}
	
	public void join (int dx, int dy) {
		// Growing the right and bottom edges first makes rectangles within dx, dy of each other
		// intersect, and shrinking afterwards restores the true edges. With dx 3, (0,0,9,9) and
		// (12,0,20,9) join into (0,0,20,9).
		growAll (dx, dy);
		join ();
		growAll (-dx, -dy);
	}
		
	/**
	 * Unites the rectangle into the first entry it touches, or appends it if none does.
	 */
	public void merge (int x0, int y0, int x1, int y1) {
		for (int i = 0; i < n; i++) {
			if (isIntersecting (i, x0, y0, x1, y1)) {
				union (i, x0, y0, x1, y1);
				return;
			}
		}
		add (x0, y0, x1, y1);
	}
	
	public static void main (String[] a) {
		// The whole-plane rectangle, clipped to (0,0,1000,1000), swallows (2,2,3,3) during join,
		// leaving r1 with one entry.
		RectangleList r0 = new RectangleList (1000);
		RectangleList r1 = new RectangleList (1000);
		r0.add (Integer.MIN_VALUE, Integer.MIN_VALUE,
			Integer.MAX_VALUE, Integer.MAX_VALUE);
		System.out.println (r0.isIntersecting (0, 0, 0, 1, 1));
		r0.intersection (0, 0, 0, 1000, 1000);
		r1.add (2, 2, 3, 3);
		r1.addAll (r0);
		r1.join (0, 0);
		r0.print ();
		r1.print ();		
	}
	
	public RectangleList (int n) {
		x0 = new int[n];
		y0 = new int[n];
		x1 = new int[n];
		y1 = new int[n];
		this.n = 0;
	}
}
