/*
 * Label drawing text split into lines by tokenizeText, sized from the current font's metrics.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;

public class TextLabel extends SimpleComponent {
    protected       char                    lines[ ][ ];

    public  void paintContent ( Graphics g, int x1, int y1, int tw, int th ) {
        // The background is filled first so the text draws on a cleared area.
        g.setColor(getBackground()); g.fillRect(x1, y1, tw, th);
        g.setColor(getForeground()); paintText( g, x1, y1, tw, th, lines );
    }

    public  Dimension getContentSize ( ) {
        return getTextSize(lines, getFontMetrics(getFont()));
    }

    public TextLabel (String s) {
        lines = tokenizeText(s);
    }
}
