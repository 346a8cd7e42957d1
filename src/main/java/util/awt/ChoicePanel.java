/*
 * Panel that shows one child at a time. The children are stacked full size to the left of a
 * vertical scrollbar, which is shown only while the panel or a child has focus. addImpl keeps the
 * scrollbar as the last component, so children use indexes 0 to count-2. The scrollbar, Page Up
 * and Page Down all go through setSelection. setSelection hides the old child, shows and focuses
 * the new one, and moves the scrollbar to match.
 */
package util.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ChoicePanel extends Panel
                         implements FocusListener,KeyListener, 
                                    AdjustmentListener,
                                    MouseListener {

    Scrollbar scrollbar;
    boolean   gotfocus;
    
    int selection = 0;

    
    /**
     * Takes the largest child in each dimension and adds the scrollbar's width. The loop stops
     * before the last component, which is the scrollbar.
     */
    public Dimension getMinimumSize() {
        Dimension size = new Dimension();
        Dimension childSize;
        for (int i = 0; i < getComponentCount()-1; i++) {
            childSize = getComponent(i).getMinimumSize();
            size.width  = Math.max(childSize.width, size.width);
            size.height = Math.max(childSize.height, size.height);
        }
        size.width += scrollbar.getMinimumSize().width;
        return size;
    }

    public Dimension getPreferredSize() {
        Dimension size = new Dimension();
        Dimension childSize;
        for (int i = 0; i < getComponentCount()-1; i++) {
            childSize = getComponent(i).getPreferredSize();
            size.width  = Math.max(childSize.width, size.width);
            size.height = Math.max(childSize.height, size.height);
        }
        size.width += scrollbar.getPreferredSize().width;
        return size;
    }

    /**
     * Every child gets the same area left of the scrollbar, so they overlap and only the visible
     * one is seen.
     */
    @Override
    public void doLayout() {
        Dimension size = getSize();
        Dimension minSize = scrollbar.getMinimumSize();
        scrollbar.setBounds(size.width - minSize.width, 0, minSize.width, size.height);
        for (int i = 0; i < getComponentCount()-1; i++)
        getComponent(i).setBounds(0, 0, size.width - minSize.width, size.height);
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Wraps around the children. With 3 children and selection 2, a step to 3 gives wrap(3, 3) =
     * 0. Selecting the current child again changes nothing.
     */
    public void setSelection(int select) {
        select = wrap(select, getComponentCount()-1);
        if (selection == select) return;
        getComponent(selection).setVisible(false);    
        getComponent(select)   .setVisible(true);
        getComponent(select).requestFocus();
        selection = select;
        scrollbar.setValue(selection);
    }

    /**
     * Each child reports key, focus and mouse events to the panel.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
    
        comp.addKeyListener(this);
        comp.addFocusListener(this);
        comp.addMouseListener(this);
        if (!comp.isFocusTraversable())
        comp.addFocusListener(new ColoredFocus(Color.red));
        
        // Inserting at count-1 puts the new child before the scrollbar. The scrollbar, added by
        // the constructor when the count is 0, goes at index -1, which appends it.
        super.addImpl(comp, constraints, getComponentCount()-1);    
        // Range 0 to n with a visible amount of 1, where n is the number of children. Each child
        // index is one scroll position.
        scrollbar.setValues(0, 1, 0, getComponentCount()-1);
        // Selects the newest child. Adding a second child gives setSelection(1), which hides child
        // 0 and shows child 1. For the very first child, or the scrollbar itself, the value wraps
        // to the current selection 0, so nothing changes.
        setSelection(getComponentCount()-2);
        validate();
    }

    /**
     * Negative values wrap from the end. With i = -1 and max = 3, the result is -1 + 3 = 2.
     */
    protected static int wrap(int i, int max) {
        if (max <= 0) return 0;
        if (i >= 0) return (i % max);
        else        return (i % max) + max;
    } 

    public boolean isFocusTraversable() {
    return true;
    }

    public void focusGained(FocusEvent e) {
    gotfocus = true;
        scrollbar.setVisible(true);
    }

    public void focusLost(FocusEvent e) {
    gotfocus = false;
        scrollbar.setVisible(false);
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        setSelection(e.getValue());
    }

    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_PAGE_UP:
                              setSelection(getSelection() - 1);
                              break;
        case KeyEvent.VK_PAGE_DOWN:
                              setSelection(getSelection() + 1);
                              break;
        }
    }

    /**
     * A click on any child gives the focus back to the selected one.
     */
    public void mousePressed(MouseEvent e) {
        getComponent(selection).requestFocus();
    }

    public void mouseReleased(MouseEvent e) {}
    
    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    public ChoicePanel() {
        super();
        scrollbar = new Scrollbar(Scrollbar.VERTICAL);
        // No layout manager; doLayout places the components itself.
        setLayout(null);
        add(scrollbar);
        addFocusListener(this);
        addKeyListener(this);
        scrollbar.addAdjustmentListener(this);
        // Hidden until something gains focus.
        scrollbar.setVisible(false);
    }
}
