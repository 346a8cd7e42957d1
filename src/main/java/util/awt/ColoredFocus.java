/*
 * Swaps a component's background to a highlight color while it holds focus, and on losing focus
 * puts back the color it had when it gained focus.
 */
package util.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class ColoredFocus implements FocusListener{
	Color highlight,bg;
	@Override
	public void focusGained(FocusEvent e) {
		Component c=e.getComponent();
		bg=c.getBackground();
		c.setBackground(highlight);
		c.repaint();
	}
	@Override
	public void focusLost(FocusEvent e) {
		Component c=e.getComponent();
		c.setBackground(this.bg);
		c.repaint();
	}
	public ColoredFocus(Color col){
		highlight=col; bg=null;
	}
}
