package bomber;

import util.awt.TextButton;

class BomberGame$8 extends TextButton {
	private final BomberGame$7 outer;
	private final BomberGame bomberGame;

	public void action() {
		// With a null state, the current state is finished on the next move and no new one starts.
		bomberGame.setState(null);
	}

	BomberGame$8(BomberGame$7 outer, String label) {
		super(label);
		this.outer = outer;
		this.bomberGame = this.outer.this$0;
		init(outer, label);
	}

	private void init(BomberGame$7 outer, String label) {
	}
}
