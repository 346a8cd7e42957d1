/*
 * Builds a panel tree from a nested object description and paints it with a 3D border. The
 * constructors pass the description to flatten, which recurses through Object arrays and takes a
 * container for each depth from getContainer. Every other element becomes a label or is used as
 * given. All built components share one focus listener, and the last focus-traversable one gets
 * focus at the first paint. setSelection and getSelection reach a ChoicePanel by its row index
 * here and its column index within that row, the same index form getPath returns.
 */
package util.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Panel that builds its component hierarchy from nested objects. Strings,
 * images, image arrays, dimensions and components become leaves; Object
 * arrays become containers whose layout depends on the nesting depth.
 * Layout managers, fonts and colors inside an array apply to the
 * elements that follow them.
 */
public class MenuPanel extends Panel {
	/**
	 * Border shades set by setBackground and drawn by paint.
	 */
	protected Color darkshadow, brighthighlight;
	protected Component firstfocus;
	/**
	 * One listener on every built component, forwarding focus to the childGotFocus hook, which
	 * does nothing here.
	 */
	protected FocusAdapter fa = new FocusAdapter () {
		public void focusGained (FocusEvent e) {
			childGotFocus (e.getComponent());
		}
	};

	public void paint (Graphics g) {
		Dimension d = getSize();
		SimpleComponent.paintRect3D (g, 0, 0, d.width, d.height, brighthighlight, darkshadow);
		// Focus moves on the first paint only; clearing the field stops later repaints from taking
		// it back.
		if (firstfocus != null) {
			firstfocus.requestFocus();
			firstfocus = null;
		}
		super.paint (g);
	}
	public void setSelection (int row_id, int col_id, int choice) {
		try {
			ChoicePanel e =
				(ChoicePanel) ((Container) getComponent (row_id)).getComponent
				(col_id);
			e.setSelection (choice);
		}
		catch (Exception e) {
			throw new ArrayIndexOutOfBoundsException ("Path " + row_id + "." +
				col_id + "." + choice + ":" + e.getMessage());
		}
	}

	public int getSelection (int row_id, int col_id) {
		try {
			ChoicePanel e =
				(ChoicePanel) ((Container) getComponent (row_id)).getComponent
				(col_id);
			return e.getSelection();
		}
		catch (Exception e) {
			throw new ArrayIndexOutOfBoundsException ("Path " + row_id + "." +
				col_id + "." + e.getMessage());
		}
	}
	public void setBackground (Color c) {
		super.setBackground (c);
		Color[] choices = SimpleComponent.deriveColor (c, 2);
		darkshadow = choices[0];
		brighthighlight = choices[4];
	}

	public Insets getInsets() {
		return new Insets (2, 2, 2, 2);
	}

	protected Component flatten (Object o, int depth,
		Font f, Color background, Color foreground) {
		Component e = null;
		if (o == null) {
			e = new SpaceLabel (new Dimension(), background);
		}
		else if (o instanceof Component) {
			e = (Component) o;
		}
		else if (o instanceof String) {
			e = new TextLabel ((String) o);
		}
		else if (o instanceof Image) {
			e = new ImageLabel ((Image) o);
		}
		else if (o instanceof Image[]) {
			e = new AnimationLabel ((Image[]) o);
		}
		else if (o instanceof Dimension) {
			e = new SpaceLabel ((Dimension) o, background);
		}
		else if (o instanceof Object[]) {
			Object[] m = (Object[]) o;
			Container pan =
				getContainer (depth);
			for (int i = 0; i < m.length; i++) {
				// A Font or Color entry applies to the elements after it and to their descendants.
				// It also applies to this container, which gets the last ones seen. A layout entry
				// replaces the container's own layout. Background is never changed below the root.
				if (m[i] instanceof LayoutManager) {
					pan.setLayout ((LayoutManager) m[i]);
				}
				else if (m[i] instanceof Font) {
					f = (Font) m[i];
				}
				else if (m[i] instanceof Color) {
					foreground = (Color) m[i];
				}
				else
					pan.add (flatten (m[i], depth + 1,
						f, background, foreground));
			}
			e = pan;
		}
		else
			throw new IllegalArgumentException
				(
				"Can not convert " + o + " to Image");
		e.setFont (f);
		e.setForeground (foreground);
		e.setBackground (background);
		e.addFocusListener (fa);
		// Overwritten each time, so the focus-traversable component built last wins.
		if (e.isFocusTraversable()) {
			firstfocus = e;
		}
		return e;
	}

	// the container type and layout are chosen by nesting depth
	protected Container getContainer (int depth) {
		Container pan = null;
		// Depth 0 reuses this panel, so the top array's elements become its rows; arrays nested
		// inside a row become the ChoicePanel cells.
		switch (depth) {
			case 0:
				pan = this;
				pan.setLayout (new VerticalFlowLayout());
				break;
			case 1:
				pan = new Panel();
				pan.setLayout (new FlowLayout (FlowLayout.CENTER, 0, 0));
				break;
			case 2:
				pan = new ChoicePanel ();
				break;
			default:
				pan = new Panel();
				pan.setLayout (new VerticalFlowLayout());
		}
		return pan;
	}
	/**
	 * Records each node's index in its parent while walking up, then reverses the list. A
	 * component at index 3 in row 1 of parent gives {1, 3}. If parent is not an ancestor, the walk
	 * stops at the root. The buffer allows 1000 levels.
	 */
	public static int[] getPath (Container parent, Component child) {
		int[] p = new int[1000];
		int i = 0;
		Component e = child;
		while (e != parent && e.getParent() != null) {
			Container cont = e.getParent();
			for (int j = 0; j < cont.getComponentCount(); j++) {
				if (cont.getComponent (j) == e) {
					p[i++] = j;
				}
			}
			e = e.getParent();
		}
		int[] res = new int[i];
		for (int j = 0; j < i; j++) {
			res[j] = p[i - j - 1];
		}
		return res;
	}
	protected void childGotFocus (Component c) {
	}
	public MenuPanel (Object menu,
		Font f, Color background, Color foreground) {
		flatten (menu, 0, f, background, foreground);
	}
	public MenuPanel (Object menu,
		Font f) {
		flatten (menu, 0, f, getBackground(), getForeground());
	}
	public MenuPanel (Object menu) {
		flatten (menu, 0, getFont(), getBackground(), getForeground());
	}
}
