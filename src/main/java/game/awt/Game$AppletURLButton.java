package game.awt;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

import util.awt.URLButton;

class AppletURLButton extends URLButton {

		protected URL target;

		/**
		 * Always blue, whatever colour is passed.
		 */
		public void setForeground(Color col) {
			super.setForeground(Color.blue);
		}

		/**
		 * Failures are ignored, including a null target.
		 */
		public void action() {
			try {
				game.applet.getAppletContext().showDocument(target);
			} catch (Exception e) {}
		}

		public AppletURLButton(Game _game, String title, String destination) {
			super(title);
			game = _game;
			// Left null when the destination is not a valid URL.
			target = null;
			try {
				target = new URL(destination);
			} catch (MalformedURLException e) {}
		}
		private final Game game;
	}
