package util;

public interface Comparable {

    /**
     * Negative, zero or positive as this comes before, with or after obj.
     */
    int compareTo(Object obj);

} // interface Comparable
