/*
 * Base for lightweight AWT widgets that turns raw mouse, key and focus events into press, action
 * and focus hooks, and paints itself as a border around a centred content area. The constructor
 * enables the event masks so processEvent sees those events, and subclasses override the empty
 * hooks, getContentSize, paintBorder and paintContent. paint asks getContentSize for the inner
 * area, centres it in the current size, then paints the border before the content. Static helpers
 * measure and split text, draw frames, outlines and bevels, compute a component's index path from
 * a container, and derive shade ramps from a colour.
 */
package util.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class SimpleComponent extends Component {

    // Event handling

    protected void processEvent ( AWTEvent e ) {
        // Registered listeners still receive the event first; the hooks below run afterwards.
        super.processEvent(e);
        switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
            // Enter is handled as a full click: press hook, then action, then release hook, in
            // that order.
            switch (((KeyEvent) e).getKeyChar()) {
                case KeyEvent.VK_ENTER:
                gotPressed();
                action();
                lostPressed();
                break;
            }
            break;
            case MouseEvent.MOUSE_PRESSED:
                gotPressed();
            break;
            case MouseEvent.MOUSE_RELEASED:
                // A release off the component cancels the click.
                if (contains(((MouseEvent) e).getPoint())) action();
                lostPressed();
            break;
            // Leaving the component clears the pressed state even while the mouse button is still
            // held.
            case MouseEvent.MOUSE_EXITED:
                lostPressed();
            break;
            case FocusEvent.FOCUS_GAINED:
                gotFocus();
            break;
            case FocusEvent.FOCUS_LOST:
                lostFocus();
                // The base class repaints here, so subclasses whose lostFocus does not repaint
                // still redraw.
                repaint();
            break;
        }
    }

    /**
     * Empty hooks called from processEvent for subclasses to override; action fires on Enter or on
     * a mouse release inside the component.
     */
    protected void action() {
    }

    protected void gotFocus() {
    }

    protected void lostFocus() {
    }

    protected void gotPressed() {
    }

    protected void lostPressed() {
    }

    // Resizing

    protected Dimension addBorder ( Dimension size_without_border ) {
        // Adds a 2-pixel margin on each side, e.g. 100x20 becomes 104x24. The argument is changed
        // in place and returned, so callers must pass a Dimension they own.
        size_without_border.width += 4;
        size_without_border.height += 4;

        return size_without_border;
    }

    public  Dimension getContentSize    ( ) {
        // By default the content fills the whole current size, leaving no border; subclasses
        // return their real content size.
        return getSize();
    }

    public  Dimension getMinimumSize    ( ) {
        return getContentSize();
    }

    public  Dimension getPreferredSize  ( ) {
        // Preferred size leaves room for the border, while the minimum is the bare content.
        return addBorder(getContentSize());
    }

    // Painting detailed

    public final void  update              ( Graphics g ) {
        // update and paint are final, so every repaint goes through the border-then-content
        // sequence below.
        paint(g);
    }

    public final void  paint               ( Graphics g ) {
        // Read current data

        Dimension total_size = getSize       ();
        Dimension content_size = getContentSize    ();

        // Calculate area parameters

        int x0 = 0;
        int y0 = 0;
        int cw = total_size.width;
        int ch = total_size.height;

        // Centres the content: width 104 with content 100 gives x1 = 2, leaving 2 pixels each
        // side; a component smaller than its content gets a negative offset.
        int x1 = (cw - content_size.width) / 2;
        int y1 = (ch - content_size.height) / 2;

        // Paint frame

        paintBorder(g, x0, y0, cw, ch, x1, y1, content_size.width, content_size.height);

        // Paint inside area

        paintContent(g, x1, y1, content_size.width, content_size.height);
    }

    // Painting stubby

    protected void       paintBorder       ( Graphics g, int x0, int y0, int cw, int ch, int x1, int y1, int tw, int th) {
        // The default border is the background colour filled around the content rectangle.
        g.setColor(getBackground());

        paintFrame(g, x0, y0, cw, ch, x1, y1, tw, th);
    }

    protected void       paintContent      ( Graphics g, int x1, int y1, int tw, int th ) {
        g.setColor(getBackground()); g.fillRect(x1, y1, tw, th);
    }

    // Additional measuring parameters

    public static final Dimension getImageSize      ( Image image ) {
        // Width and height are -1 while the image size is not yet known, as Image reports with no
        // observer.
        return new Dimension(image.getWidth(null),
                image.getHeight(null));
    }

    public static final Dimension getAnimationSize  ( Image image[ ] ) {
        // All frames are taken to share the first frame's size; an empty array throws.
        return getImageSize(image[0]);
    }

    public static final Dimension getTextSize       ( char text[ ][ ], FontMetrics font ) {
        int w = 0, h = 0;
        // Width is the widest line and height is one font height per line, e.g. 3 lines at height
        // 15 give 45.
        int leading = font.getHeight();

        for(int i = 0; i < text.length; i++) {
            char[] str = text[i];

            w =         Math.max   ( w, font.charsWidth(str, 0, str.length) );
            h =                         h + leading;
        }

        return new Dimension(w, h);
    }

    // Additional text manipulating parameters

    public static final char[ ][ ]    tokenizeText   ( String text ) {
        // Splits on CR and LF; runs of delimiters produce no empty tokens, so "a\r\n\r\nb" gives
        // two lines and blank lines vanish. An empty string gives a zero-length array.
        StringTokenizer st = new StringTokenizer(text, "\r\n");

        Vector text_vector = new Vector();
        while ( st.hasMoreTokens( ) ) text_vector.addElement( st.nextToken( ).toCharArray( ) );

        char text_array[ ][ ] = new char [ text_vector.size( ) ][];
        for ( int i = 0; i < text_vector.size( ); i++ ) text_array[i] = (char[]) text_vector.elementAt(i);

        return text_array;
    }

    // Additional painting parameters

    public static final void   paintFrame     ( Graphics g, int out_x, int out_y, int out_w, int out_h, int in_x, int in_y, int in_w, int in_h ) {
        // Fills four bands covering the outer rectangle outside the inner one: a top strip, left
        // and right strips at the inner rectangle's height, and a bottom strip.
        g.fillRect( out_x,      out_y,              out_w,          in_y                    );
        g.fillRect( out_x,      in_y,               in_x - out_x,   in_h                    );
        g.fillRect( in_x+in_w,  in_y,               out_x + out_w - in_x - in_w, in_h       );
        g.fillRect( out_x,      in_y + in_h,        out_w,          out_y + out_h - in_y - in_h );
    }

    public static final void   paintRect3D    ( Graphics g, int x, int y, int w, int h, Color begin, Color end ) {
        // Right and bottom edges are drawn first in end, so the begin colour drawn next owns the
        // top-right and bottom-left corner pixels.
        g.setColor(end);
        g.fillRect(x+w-1, y, 1, h);
        g.fillRect(x, y+h-1, w, 1);

        g.setColor(begin);
        g.fillRect(x, y, w, 1);
        g.fillRect(x, y, 1, h);
    }

    public static final void   paintRect      ( Graphics g, int x, int y, int w, int h) {
        // One-pixel outline; the side strips are h - 2 tall so they do not repaint the top and
        // bottom rows.
        g.fillRect(x,       y,          w,      1);
        g.fillRect(x,       y + 1,      1,      h - 2);
        g.fillRect(x+w-1,   y + 1,      1,      h - 2);
        g.fillRect(x,       y+h-1,      w,      1);
    }

    public static final void   paintText      ( Graphics g, int x, int y, int w, int h, char text[ ][ ]) {
        FontMetrics font = g.getFontMetrics();
        int leading = font.getHeight();

        // The first baseline sits one ascent below y and each later line moves down by the font
        // height; x is shifted by the font's leading value.
        int ax = x + font.getLeading();
        int ay = y + font.getAscent();

        for (int i = 0; i < text.length; i++, ay += leading) g.drawChars(text[i], 0, text[i].length, ax, ay);
    }

    // Additional walking parameters

    public static int[] getPath(Container root, Component component) {
        // Collects each node's child index from the component upward, then reverses, so the first
        // entry indexes root's child and the last the component; e.g. root, its child 2, that
        // child's child 0 yields [2, 0]. Holds at most 1000 levels. If component is root the
        // result is empty, and the walk also stops at an ancestor with no parent.
        int[] path_array = new int[1000];
        int path_count = 0;

        for (Component ptr = component; ptr != root && ptr.getParent( ) != null; ptr = ptr.getParent() ) {
            Container parent = ptr.getParent( );

            for (int i = 0; i < parent.getComponentCount(); i++)
                if (parent.getComponent(i) == ptr) path_array[path_count++] = i;

        }

        int reversed_array[] = new int[path_count];
        for (int i = 0; i < path_count; i++) reversed_array[i] = path_array[path_count - i - 1];

        return reversed_array;
    }

    // Additional color manipulating parameters

    public static Color[] deriveColor (Color basecolor, int sensitivity) {
        // A null base falls back to light grey.
        if (basecolor == null) basecolor = Color.lightGray;

        // Builds 2*sensitivity+1 shades with the base in the middle, each step outward darker
        // below and brighter above; sensitivity 2 gives [darker twice, darker, base, brighter,
        // brighter twice].
        Color[]  colors  = new Color [sensitivity * 2 + 1];
        colors[sensitivity] = basecolor;

        for (int i = 0; i < sensitivity; i++) {
            colors[sensitivity - i - 1] = colors[sensitivity - i].darker();
            colors[sensitivity + i + 1] = colors[sensitivity + i].brighter();
        }

        return colors;
    }

    // Constructor

    public SimpleComponent ( ) {
        // Enabling these masks makes AWT deliver mouse, key and focus events to processEvent even
        // with no listeners registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }

}
