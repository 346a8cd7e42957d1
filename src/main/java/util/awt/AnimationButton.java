/*
 * Animated label painted as a button. It draws a focus outline, a raised or sunken 3D edge and an
 * inner frame, all with colors from a palette derived from the background. The focus and pressed
 * flags set by the got and lost methods choose the colors, and each change repaints the button.
 * The reported sizes grow by the border.
 */
package util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationButton extends AnimationLabel {

    protected Image img; 
    protected boolean focus;
    protected boolean pressed;
    protected Color[] color;
    

    public Dimension getMinimumSize() {
        return addBorder(super.getMinimumSize());
    }

    public Dimension getPreferredSize() {
        return addBorder(super.getPreferredSize());
    } 
    
    public boolean isFocusTraversable() {
        return true; 
    }


    /**
     * Draws three nested layers, each one pixel further in. The outer rectangle uses the
     * foreground only while focused. Swapping the two 3D colors when pressed turns the edge from
     * raised to sunken.
     */
    protected void paintBorder(Graphics g,
                               int x, int y, int width, int height,
                               int x1, int y1, int tw, int th) {
        g.setColor(focus ? getForeground() : color[2]);
        paintRect(g, x, y, width, height);
        paintRect3D(g, x + 1, y + 1, width - 2, height - 2,
                    pressed ? color[0] : color[4],
                    pressed ? color[4] : color[0]);
        g.setColor(pressed ? color[1] : color[2]);
        paintFrame(g, x + 2, y + 2, width - 4, height - 4,
                      x1, y1, tw, th);
    }

    protected void gotFocus() {
        focus = true;
        repaint();
    }

    protected void lostFocus() {
        focus = false;
        repaint();
    }

    /**
     * Pressing also takes the keyboard focus, so the outline follows the pressed button.
     */
    protected void gotPressed() {
        pressed = true;
        requestFocus();
        repaint();
    }

    protected void lostPressed() {
        pressed = false;
        repaint();
    }

    /**
     * Rebuilds the palette so the border colors follow the new background.
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        color = deriveColor(c, 2);
    }

    /**
     * Returns the palette color for the current state. The label draws each frame over this color,
     * so the content darkens or lightens with the press.
     */
    public Color getBackground() {
        return pressed ? color[1] : color[2];
    }


    public AnimationButton(Image[] imgs) {
        super(imgs);
        color = deriveColor(super.getBackground(), 2);
    }

    public AnimationButton(Image[] imgs, long t0, long dt) { // t0: time, dt: spf
        super(imgs, t0, dt);
        color = deriveColor(super.getBackground(), 2);
    }

} // class AnimationButton
