/*
 * Sorts only the used part of an ArrayList's backing array, in place, with or without a
 * comparator.
 */
package util;

public class Collections {

    public static void sort(ArrayList a) {
        // Bounded by size, so spare slots past the last element are never compared.
        Arrays.sort(a.elementData, 0, a.size);
    }

    public static void sort(ArrayList a, Comparator c) {
        Arrays.sort(a.elementData, 0, a.size, c);
    }

    private Collections () {}

} // class Collections
