package util;

public interface Comparator {

    /**
     * Negative, zero or positive as o0 comes before, with or after o1.
     */
    int compare(Object o0, Object o1);

} // interface Comparator
