/*
 * Blank spacer that reports a fixed content size and fills it with one colour inside the default
 * background border.
 */
package util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class SpaceLabel extends SimpleComponent {
    protected       Dimension size;
    protected       Color     color;

    public  Dimension getContentSize() {
        // Returns a copy because addBorder changes its argument in place.
        return new Dimension(size);
    }

    public  void  paintContent (Graphics g, int x1, int y1, int tw, int th) {
        g.setColor( color ); g.fillRect(x1, y1, tw, th);
    }

    public SpaceLabel ( Dimension size, Color color ) {
        this.size = size; this.color = color;
    }
}
