package game.base;

import util.ArrayList;

/**
 * Holds boxes in a plain list. Every query walks all nodes.
 */
public class Map {

    /**
     * An axis-aligned box. Corners are inclusive: x0 = 0 and x1 = 31 cover 32 units.
     */
    public static class Node {

        public int x0, y0, z0, x1, y1, z1;

        public boolean isIntersecting(int ax0, int ay0, int az0,
                                      int ax1, int ay1, int az1) {
            return x1 >= ax0 && x0 <= ax1 && y1 >= ay0 && y0 <= ay1
                && z1 >= az0 && z0 <= az1;
        }

        public Node() {}

        public Node(int x0, int y0, int z0, int x1, int y1, int z1) {
            this.x0 = x0; this.y0 = y0; this.z0 = z0;
            this.x1 = x1; this.y1 = y1; this.z1 = z1;
        }

    } // inner class Node

    protected ArrayList nodes = new ArrayList();

    public void add(Node node) {
        nodes.add(node);
    }

    public void remove(Node node) {
        nodes.remove(node);
    }

    /**
     * The nodes of class c whose box meets the given one.
     */
    public ArrayList getIntersecting(int x0, int y0, int z0,
                                     int x1, int y1, int z1, Class c) {
        final ArrayList result = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            final Node node = (Node)nodes.get(i);
            if (c.isInstance(node) && node.isIntersecting(x0, y0, z0, x1, y1, z1))
                result.add(node);
        }
        return result;
    }

    /**
     * The nodes of class c whose box lies inside the given one.
     */
    public ArrayList getContained(int x0, int y0, int z0,
                                  int x1, int y1, int z1, Class c) {
        final ArrayList result = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            final Node node = (Node)nodes.get(i);
            if (c.isInstance(node) && node.x0 >= x0 && node.x1 <= x1 && node.y0 >= y0
                && node.y1 <= y1 && node.z0 >= z0 && node.z1 <= z1)
                result.add(node);
        }
        return result;
    }

    /**
     * The grid sizes are not needed by the plain list.
     */
    public Map(int gridWidth, int gridHeight) {}

} // class Map
