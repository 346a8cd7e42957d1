package util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.BitSet;

/**
 * Remembers which key codes are held down.
 */
public class KeyHandler implements KeyListener {

    protected BitSet pressed = new BitSet();

    public synchronized void keyPressed(KeyEvent e) {
        pressed.set(e.getKeyCode());
    }

    public synchronized void keyReleased(KeyEvent e) {
        pressed.clear(e.getKeyCode());
    }

    public void keyTyped(KeyEvent e) {}

    public synchronized boolean isPressed(int keyCode) {
        return pressed.get(keyCode);
    }

    /**
     * Bit i is set while keys[i] is held. For example, with only keys[4] held the mask is 0x10.
     */
    public synchronized int getMask(int[] keys) {
        int mask = 0;
        for (int i = 0; i < keys.length; i++)
            if (pressed.get(keys[i])) mask |= 1 << i;
        return mask;
    }

    public synchronized void clear() {
        pressed = new BitSet();
    }

} // class KeyHandler
