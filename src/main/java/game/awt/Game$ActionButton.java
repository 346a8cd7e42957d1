package game.awt;

import util.State;
import util.awt.TextButton;

class ActionButton extends TextButton {

		State newstate;

		/**
		 * The switch takes effect on the game's later moves.
		 */
		public void action() {
			game.setState(newstate);
		}

		public ActionButton(Game _game, String title, State s) {
			super(title);
			game = _game;
			newstate = s;
		}
		private final Game game;
	}
