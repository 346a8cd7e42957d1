package game.base;

/**
 * A World item with an integer box that can be moved and resized.
 */
public class IntItem extends World.Item {

    public void moveBy(int dx, int dy, int dz) {
        x0 += dx; y0 += dy; z0 += dz;
        x1 += dx; y1 += dy; z1 += dz;
    }

    /**
     * Places the centre of the box at x, y, z and keeps its size. For example, a box 800 wide
     * placed at 0 spans -400 to 399.
     */
    public void setPosition(int x, int y, int z) {
        moveBy(x - (x0 + (x1 - x0 + 1) / 2),
               y - (y0 + (y1 - y0 + 1) / 2),
               z - (z0 + (z1 - z0 + 1) / 2));
    }

    /**
     * Resizes the box about its centre.
     */
    public void setSize(int w, int h, int d) {
        x0 += (x1 - x0 + 1) / 2 - w / 2; x1 = x0 + w - 1;
        y0 += (y1 - y0 + 1) / 2 - h / 2; y1 = y0 + h - 1;
        z0 += (z1 - z0 + 1) / 2 - d / 2; z1 = z0 + d - 1;
    }

    public IntItem() {
        super();
    }

    public IntItem(int x0, int y0, int z0, int x1, int y1, int z1) {
        super(x0, y0, z0, x1, y1, z1);
    }

} // class IntItem
