package game.awt;

import java.awt.Graphics;

/**
 * An item that a ViewItem draws, in world coordinates, lowest displayOrder first.
 */
public interface Visible {

    void paint(Graphics g);

    boolean isIntersecting(int x0, int y0, int x1, int y1);

    long displayOrder();

    /**
     * Animated items are redrawn on every frame.
     */
    boolean isAnimated();

    int getMinX();

    int getMinY();

    int getMaxX();

    int getMaxY();

} // interface Visible
