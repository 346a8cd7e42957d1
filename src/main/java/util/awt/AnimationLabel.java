/*
 * Component that cycles through a set of images by time. The frame shown is the time elapsed since
 * t0 divided by dt milliseconds, wrapped to the number of images. Each paint schedules another
 * repaint after dt, so the animation keeps running while the component is painted.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationLabel extends SimpleComponent {

    protected Image[] imgs;
    protected long t0;
    protected long dt;
    
    
    /**
     * The first image sets the size, on the basis that all frames match it.
     */
    public Dimension getContentSize() {
        return getImageSize(imgs[0]);
    }

    public void paintContent(Graphics g,
                             int x, int y, int width, int height) {
        g.drawImage(getCurrentFrame(), x, y, getBackground(), null);
        // Asks for a repaint of the same area after dt milliseconds, which drives the next frame.
        repaint(dt, x, y, width, height);
    }

    protected Image getCurrentFrame() {
        // dt must not be 0, or the long division throws an ArithmeticException. With dt 50 and 120
        // ms elapsed over 4 images, the index is 2.
        return imgs[wrap((System.currentTimeMillis() - t0) / dt, imgs.length)];
    }

    /**
     * Maps negative counts, such as a t0 in the future, back into range. With i = -1 and max = 4,
     * the result is -1 + 4 = 3.
     */
    protected static int wrap(long i, int max) {
        if (max <= 0) return 0;
        if (i >= 0) return (int)(i % max);
        else        return (int)(i % max) + max;
    }

    public AnimationLabel(Image[] imgs) {
        // The default is 50 ms per frame, starting now.
        this(imgs, System.currentTimeMillis(), 50);
    }

    public AnimationLabel(Image[] imgs, long t0, long dt) { // t0: time, dt: spf
        // A null or empty image array is rejected, so imgs[0] always exists.
        if (imgs != null && imgs.length >= 1) {
            this.imgs = imgs;
            this.t0 = t0;
            this.dt = dt;
        } else throw new IllegalArgumentException();
    }

} // class AnimationLabel
