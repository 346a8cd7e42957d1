/*
 * Shared key tables and fonts for games. KEYCODES holds four control sets: arrows, W A S D, I J K
 * L and the numeric keypad. Every row lists up, down, left and right and then an action key, so
 * one column index means the same control in each set.
 */
package game.awt;

import java.awt.Font;
import java.awt.event.KeyEvent;

/** Constants interface */
public interface GameConstants {

	// Key codes

	static int[][] KEYCODES = createKeycodes();
		static int[][] createKeycodes() {
		int[][] result = new int[4][];
		result[0] = new int[] { KeyEvent.VK_UP,     KeyEvent.VK_DOWN,     KeyEvent.VK_LEFT,  KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER };
		result[1] = new int[] { KeyEvent.VK_W,      KeyEvent.VK_S,        KeyEvent.VK_A,     KeyEvent.VK_D,     KeyEvent.VK_TAB   };
		result[2] = new int[] { KeyEvent.VK_I,      KeyEvent.VK_K,        KeyEvent.VK_J,     KeyEvent.VK_L,     KeyEvent.VK_SPACE };
		result[3] = new int[] { KeyEvent.VK_NUMPAD8,KeyEvent.VK_NUMPAD2,  KeyEvent.VK_NUMPAD4,KeyEvent.VK_NUMPAD6,KeyEvent.VK_NUMPAD5 };
		return result;
	}
 
	// Fonts

	static Font headline = new Font("Monospaced", Font.BOLD, 16);
	static Font plain    = new Font("Monospaced", Font.PLAIN, 12);
	static Font bold     = new Font("Monospaced", Font.BOLD, 12);
	static Font small    = new Font("Monospaced", Font.PLAIN, 10);
}
