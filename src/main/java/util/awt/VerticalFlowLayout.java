/*
 * Lays out a container's components as one column. preferredLayoutSize sums the preferred heights
 * and takes the widest preferred width. layoutContainer places the components in the same order,
 * from the top inset down.
 */
package util.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the components top to bottom at their preferred sizes, each centred across the width.
 */
public class VerticalFlowLayout implements LayoutManager {

	/**
	 * The layout keeps no state for each component, so adding and removing need no bookkeeping.
	 */
	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		Dimension size = new Dimension();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height += d.height;
		}
		size.width += in.left + in.right;
		size.height += in.top + in.bottom;
		return size;
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Nothing is ever shrunk, so the minimum size is the preferred size.
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getSize().width - in.left - in.right;
		int y = in.top;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			Dimension d = c.getPreferredSize();
			// A component wider than the inner width gets a negative offset and sticks out equally
			// on both sides. For example, an inner width of 100 and a preferred width of 140 give
			// x = in.left - 20.
			c.setBounds(in.left + (width - d.width) / 2, y, d.width, d.height);
			y += d.height;
		}
	}
}
