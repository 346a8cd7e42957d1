/*
 * Push button showing multi-line text: the SimpleComponent hooks set the focus and pressed flags
 * and repaint, and paintBorder draws an outline, a bevel and a fill whose look follows those
 * flags.
 */
package util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class TextButton extends TextLabel {
    protected       boolean                 focus,
                            pressed;

    /**
     * Five shades from deriveColor: index 2 is the background, 1 one step darker, and 0 and 4 the
     * extremes used for the bevel.
     */
    protected       Color                   color[] = deriveColor(super.getBackground(), 2);

    public  Dimension getMinimumSize() {
        return addBorder(super.getMinimumSize());
    }

    public  Dimension getPreferredSize() {
        // super already adds the border once, so the preferred size carries 4 extra pixels per
        // side while the minimum gets 2.
        return addBorder(super.getPreferredSize());
    }

    public  boolean     isFocusTraversable() {
        return true;
    }

    protected void   paintBorder       (Graphics g, int x0, int y0, int cw, int ch, int x1, int y1, int tw, int th) {
        g.setColor(focus  ? getForeground() : color[2]);
        paintRect (g, x0, y0, cw, ch);

        // Swapping the bevel colours while pressed makes the button look sunk in.
        paintRect3D(g, x0+1, y0+1, cw-2, ch-2, pressed ? color[0] : color[4], pressed ? color[4] : color[0]);

        g.setColor(pressed ? color[1] : color[2]);
        paintFrame(g, x0+2, y0+2, cw-4, ch-4, x1, y1, tw, th);
    }

    protected void      gotFocus        () {
        focus = true; repaint();
    }

    protected void      lostFocus       () {
        focus = false; repaint();
    }

    protected void      gotPressed      () {
        // Pressing also takes keyboard focus.
        pressed = true; requestFocus(); repaint();
    }

    protected void      lostPressed     () {
        pressed = false; repaint();
    }

    public  void        setBackground   (Color color) {
        super.setBackground(color); this.color = deriveColor(color, 2);
    }

    public  Color       getBackground   () {
        // While pressed this returns the darker shade, so the content fill drawn by TextLabel
        // darkens too.
        return pressed ? this.color[1] : this.color[2];
    }

    // Initializing section

    public TextButton (String s) { super(s); }

}
