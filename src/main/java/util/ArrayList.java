package util;

/**
 * Growable list of objects. Collections sorts elementData from 0 to size - 1 in place.
 */
public class ArrayList {

    Object[] elementData;
    int size;

    public int size() {
        return size;
    }

    public Object get(int index) {
        if (index >= size) throw new ArrayIndexOutOfBoundsException(index);
        return elementData[index];
    }

    public void add(Object o) {
        if (size == elementData.length) {
            final Object[] old = elementData;
            elementData = new Object[size * 2 + 1];
            System.arraycopy(old, 0, elementData, 0, size);
        }
        elementData[size++] = o;
    }

    public void addAll(ArrayList list) {
        for (int i = 0; i < list.size; i++) add(list.elementData[i]);
    }

    /**
     * Later elements move down by one, so the order is kept.
     */
    public Object remove(int index) {
        final Object o = get(index);
        System.arraycopy(elementData, index + 1, elementData, index, size - index - 1);
        elementData[--size] = null;
        return o;
    }

    /**
     * The index of the first element equal to o, or -1 when there is none.
     */
    public int indexOf(Object o) {
        for (int i = 0; i < size; i++)
            if (o == null ? elementData[i] == null : o.equals(elementData[i])) return i;
        return -1;
    }

    /**
     * Removes the first element equal to o; false when there is none.
     */
    public boolean remove(Object o) {
        final int i = indexOf(o);
        if (i < 0) return false;
        remove(i);
        return true;
    }

    public void clear() {
        for (int i = 0; i < size; i++) elementData[i] = null;
        size = 0;
    }

    /**
     * Copies the elements into the given array, which must hold at least size elements, and
     * returns it.
     */
    public Object[] toArray(Object[] array) {
        System.arraycopy(elementData, 0, array, 0, size);
        return array;
    }

    public ArrayList() {
        elementData = new Object[10];
        size = 0;
    }

} // class ArrayList
