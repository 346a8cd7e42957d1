/*
 * Hyperlink-style text button: each line of TextLabel's text is drawn and then underlined, the
 * font turns bold while pressed, and the text colour brightens while focused. The press and focus
 * hooks only set flags and repaint; getFont and getForeground read those flags, so the look
 * follows state without storing a current font or colour.
 */
package util.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class URLButton extends TextLabel {
    protected       Font                    standardfont,
                            highlightfont;

    protected       Color                   standardcolor   = Color.blue.darker(),
                            highlightcolor  = Color.blue.brighter();

    protected       boolean                 focus,
                            pressed;

    public  boolean     isFocusTraversable() {
        return true;
    }

    public  void        paintContent    (Graphics g, int x1, int y1, int tw, int th) {
        super.paintContent(g, x1, y1, tw, th);

        FontMetrics font = g.getFontMetrics();
        int         leading = font.getHeight();

        int ax = x1 + font.getLeading();
        int ay = y1 + font.getAscent();

        // The underline sits on each line's baseline, using the same start and line spacing as
        // paintText and spanning the line's width.
        for (int i = 0; i < lines.length; i++, ay += leading) g.drawLine ( ax, ay, ax + font.charsWidth(lines[i], 0, lines[i].length), ay );
    }

    protected void      gotFocus        () {
        focus = true; repaint();
    }

    protected void      lostFocus       () {
        focus = false; repaint();
    }

    protected void      gotPressed      () {
        pressed = true; requestFocus(); repaint();
    }

    protected void      lostPressed     () {
        pressed = false; repaint();
    }

    public  void        setFont         (Font f) {
        // A null font becomes 12-point monospaced; plain and bold variants of the same face and
        // size are kept for getFont.
        if (f == null) f = new Font("Monospaced", Font.PLAIN, 12);

        standardfont  = new Font(f.getName(), Font.PLAIN, f.getSize());
        highlightfont = new Font(f.getName(), Font.BOLD, f.getSize());
    }

    public  Font        getFont ( ) {
        return pressed ? highlightfont : standardfont;
    }

    /**
     * Ignores the given colour; the foreground is chosen from the focus flag in getForeground.
     */
    public  void        setForeground   (Color color) {
    }

    public  Color       getForeground   () {
        return focus ? highlightcolor : standardcolor;
    }

    public URLButton (String s) { super(s); }
}
