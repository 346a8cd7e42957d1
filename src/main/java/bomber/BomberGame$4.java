package bomber;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import util.awt.MenuPanel;

class BomberGame$4 extends MenuPanel {
	private final BomberGame$2 outer;
	private final BomberGame bomberGame;

	/**
	 * Only focus paths of length three change settings.
	 */
	protected void childGotFocus(Component c) {
		int[] path = getPath(this, c);

		if (path.length != 3)
			return;
		if (path[0] == 2) {
			// Choice index minus 3 gives a flat slot, then row and column. For example, 7 becomes
			// 4, which is playerconfig[1][1].
			path[1] -= 3;
			bomberGame.playerconfig[path[1] / 3][path[1] % 3] = path[2];
		}
		if (path[0] == 3) {
			if (path[1] == 1)
				outer.nextlevel = path[2];
			if (path[1] == 3)
				outer.nexttheme = path[2];
		}
		// Any qualifying focus change restarts the timeout.
		outer.resetTimeout();
	}

	BomberGame$4(BomberGame$2 outer, Object content, Font font, Color background, Color foreground) {
		super(content, font, background, foreground);
		this.outer = outer;
		this.bomberGame = this.outer.this$0;
		init(outer, content, font, background, foreground);
	}

	private void init(BomberGame$2 outer, Object content, Font font, Color background, Color foreground) {
	}
}
