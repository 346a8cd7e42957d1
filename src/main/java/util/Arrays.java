/*
 * Lets callers sort and fill with this package's Comparable and Comparator interfaces. Each sort
 * wraps the ordering in a java.util.Comparator and hands the range to java.util.Arrays.
 */
package util;

public class Arrays {

    /**
     * Sorts a[from] to a[to - 1] in the order of util.Comparable. The sort is stable.
     */
    public static void sort(Object[] a, int from, int to) {
        java.util.Arrays.sort(a, from, to, new java.util.Comparator() {
            public int compare(Object o0, Object o1) {
                // Any element in the range that does not implement util.Comparable throws
                // ClassCastException here.
                return ((Comparable)o0).compareTo(o1);
            }
        });
    }

    /**
     * Sorts a[from] to a[to - 1] by c through the same kind of adapter, so the sort is stable too.
     */
    public static void sort(Object[] a, int from, int to, final Comparator c) {
        java.util.Arrays.sort(a, from, to, new java.util.Comparator() {
            public int compare(Object o0, Object o1) {
                return c.compare(o0, o1);
            }
        });
    }

    public static void fill(boolean[] a, boolean value) {
        java.util.Arrays.fill(a, value);
    }

    public static void fill(int[] a, int value) {
        java.util.Arrays.fill(a, value);
    }

    public static void fill(Object[] a, Object value) {
        java.util.Arrays.fill(a, value);
    }

    /**
     * The class has only static helpers, so nothing may create it.
     */
    private Arrays () {}

} // class Arrays
