package bomber;

import util.awt.TextButton;

class BomberGame$3 extends TextButton {
	private final BomberGame$2 outer;
	private final BomberGame bomberGame;

	/**
	 * Copies democonfig into playerconfig entry by entry, so menu edits never change democonfig.
	 * The inner bound comes from playerconfig, so democonfig rows must be at least as long.
	 */
	public void action() {
		for (int i = 0; i < bomberGame.playerconfig.length; i++)
			for (int j = 0; j < bomberGame.playerconfig[i].length; j++)
				bomberGame.playerconfig[i][j] = bomberGame.democonfig[i][j];

		outer.nextlevel = 0;
		outer.nexttheme = 2;
		bomberGame.setState(bomberGame.play);
	}

	BomberGame$3(BomberGame$2 outer, String label) {
		super(label);
		this.outer = outer;
		this.bomberGame = this.outer.this$0;
		init(outer, label);
	}

	private void init(BomberGame$2 outer, String label) {
	}
}
