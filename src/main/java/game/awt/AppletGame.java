/*
 * Base world item for applet games that runs a small state machine through move. setState only
 * records the wanted state, and later move calls end the old state and start the new one. The item
 * also holds the applet, an image cache built from it, and a random source seeded with zero. The
 * nested buttons either open a web address through the applet context or ask the game to switch to
 * a fixed state.
 */
package game.awt;

import game.base.Active;
import game.base.World;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

import util.Debug;
import util.SimpleRandom;
import util.State;
import util.awt.GameApplet;
import util.awt.ImageCache;
import util.awt.TextButton;
import util.awt.URLButton;

public class AppletGame extends World.Item implements Active {

	public GameApplet applet;
	public ImageCache cache;
	public SimpleRandom random;

	public int getKeyMask(int[] keys) {
		return applet.keyhandler.getMask(keys);
	}

	private State currentstate;
	private State nextstate;
	public void setState(State state) {
		nextstate = state;
	}
	/**
	 * A switch takes two calls: the first ends the old state and clears it, and the next calls
	 * init on nextstate. So a new state's init and move never run in the same call, and setting
	 * the current state again changes nothing.
	 */
	public void move() {
		if (currentstate != null) {
			if (currentstate != nextstate) {
				currentstate.done();
				currentstate = null;
			} else {
				currentstate.move();
			}
		} else if (nextstate != null) {
			currentstate = nextstate;
			currentstate.init();
		}
	}
	/**
	 * nextstate is left set here, so a later move call would start it again.
	 */
	public void done() {
		if (currentstate != null) {
			currentstate.done();
			currentstate = null;
		}
	}

	protected void debug(String msg) {
		Debug.println(this, msg);
	}

	public AppletGame(GameApplet _applet) {
		super(-1000, -1000, -1000, 1000, 1000, 1000);
		applet = _applet;
		cache = new ImageCache(applet);
		random = new SimpleRandom(0L);
	}

	public static class AppletURLButton extends URLButton {

		protected URL target;

		/**
		 * Any colour passed in is replaced by blue, so link buttons always draw in blue.
		 */
		public void setForeground(Color col) {
			super.setForeground(Color.blue);
		}

		public void action() {
			try {
				// Any exception from the call is swallowed; target stays null when the address was
				// malformed.
				game.applet.getAppletContext().showDocument(target);
			} catch (Exception e) {}
		}

		public AppletURLButton(AppletGame _game, String title, String destination) {
			super(title);
			game = _game;
			target = null;
			try {
				target = new URL(destination);
			} catch (MalformedURLException e) {}
		}
		private final AppletGame game;
	}

	public static class ActionButton extends TextButton {

		State newstate;

		public void action() {
			game.setState(newstate);
		}

		public ActionButton(AppletGame _game, String title, State s) {
			super(title);
			game = _game;
			newstate = s;
		}
		private final AppletGame game;
	}
}
