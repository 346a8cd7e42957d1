/*
 * Image filter that recolors pixels found near reference colors. Each row of the table holds a
 * reference color, a radius and a target color. The first row whose reference lies within the
 * radius replaces the pixel with the target scaled by the pixel's brightest channel, and alpha is
 * kept. The result depends only on the color, so color-model palettes can be filtered directly.
 */
package util.awt;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class ColorReplaceFilter extends RGBImageFilter {

    protected int[][] filter = null;

    public int filterRGB(int x, int y, int col) {
        final int a = (col >> 24) & 0xff;
        int r = (col >> 16) & 0xff;
        int g = (col >>  8) & 0xff;
        int b = (col >>  0) & 0xff;
        // Compares squared distances, so no square root is needed. Only the first matching row is
        // applied.
        for (int i = 0; i < filter.length; i++) {
            if (dist2(filter[i][0] - r, filter[i][1] - g, filter[i][2] - b)
                < filter[i][3] * filter[i][3]) {
                // Keeps brightness through the brightest channel. Pixel (200, 100, 50) with target
                // (255, 0, 0) gives c = 200 and red (200*255)>>8 = 199.
                final int c = Math.max(Math.max(r, g), b);
                r = (c * filter[i][4]) >> 8;
                g = (c * filter[i][5]) >> 8;
                b = (c * filter[i][6]) >> 8;
                break;
            }
        }
        return ((a & 0xff) << 24) + ((r & 0xff) << 16)
                                  + ((g & 0xff) <<  8)
                                  + ((b & 0xff) << 0); 
    }

    protected static final int dist2(int dr, int dg, int db) {
    return (dr * dr) + (dg * dg) + (db * db);
    }
    
    public ColorReplaceFilter(Color c) {
        // Gray 128 with radius 256 matches every pixel: the largest squared distance is 3*128*128
        // = 49152, below 65536. So the whole image takes the given color.
        this(new int[][] {{128, 128, 128, 256, c.getRed(), c.getGreen(), c.getBlue()}});
    }

    public ColorReplaceFilter(int r, int g, int b) {
        this(new int[][] {{128, 128, 128, 256, r, g, b}});
    }

    public ColorReplaceFilter(int[][] filter) {
        super();
        this.filter = filter;
        // The result does not depend on x or y, which lets the filter work on color-model palette
        // entries instead of on each pixel.
        canFilterIndexColorModel = true;
    }

} // class ColorReplaceFilter
