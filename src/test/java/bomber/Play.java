package bomber;

import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Hashtable;

import util.awt.AppletFrame;

/**
 * Runs the applet in a shown AppletFrame whose window events are taken out, so the test calls
 * init itself and moves the world by hand, back to back: the timer leaves after the first move.
 */
class Play {

	final BomberApplet applet = new BomberApplet();
	final AppletFrame frame;
	final BomberGame game;

	/** A document base other than null stands in for the working folder. */
	Play(Hashtable params, final URL documentBase) {
		frame = new AppletFrame("test", applet, params) {
			public URL getDocumentBase() {
				return documentBase != null ? documentBase : super.getDocumentBase();
			}
		};
		WindowListener[] listeners = frame.getWindowListeners();
		for (int i = 0; i < listeners.length; i++)
			frame.removeWindowListener(listeners[i]);
		frame.setSize(800, 600);
		frame.setVisible(true);
		applet.init();
		game = applet.game;
		step(1);
		applet.world.remove(applet.timer);
	}

	Play() {
		this(null, null);
	}

	void step(int moves) {
		for (int i = 0; i < moves; i++)
			applet.world.move();
	}

	/**
	 * Moves until the splash has ended, giving the images time to load, and the state after it
	 * has begun.
	 */
	Play round() {
		for (int i = 0; i < 1000 && game.img_players[0] == null; i++) {
			step(1);
			try {
				Thread.sleep(game.cache.isComplete() ? 0 : 10);
			} catch (InterruptedException e) {}
		}
		step(2);
		return this;
	}

	/** Moves until a menu other than the nag is up. */
	Play menu() {
		for (int i = 0; i < 200 && (applet.menu == null || applet.menu == applet.nag); i++)
			step(1);
		return this;
	}

	/** Leaves the states and builds the map with the given controllers for players 0, 1, ... */
	Play board(String map, int... controllers) {
		round();
		game.setState(null);
		step(2);
		for (int i = 0; i < 4; i++) {
			game.playeractive[i] = i < controllers.length && controllers[i] < 8;
			if (i < controllers.length)
				game.playerconfig[i][2] = controllers[i];
		}
		// However long the images took, the board and the computers' choices repeat.
		game.random.setSeed(0L);
		game.setLevel(map);
		step(1);
		return this;
	}

	void key(int id, int code) {
		applet.canvas.dispatchEvent(new KeyEvent(applet.canvas, id, System.currentTimeMillis(), 0,
			code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Holds the key for the given number of moves. */
	void hold(int code, int moves) {
		key(KeyEvent.KEY_PRESSED, code);
		step(moves);
		key(KeyEvent.KEY_RELEASED, code);
	}

	int count(Class c) {
		return game.getIntersecting(c).size();
	}

	/** The top left corner of a map cell, as setLevel places it. */
	static int cell(int index, int cells) {
		return BomberGame.toGrid(index * BomberGame.GRID - cells * BomberGame.GRID / 2);
	}

	void close() {
		frame.dispose();
	}
}
