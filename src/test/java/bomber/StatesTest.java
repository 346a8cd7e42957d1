/*
 * Drives the applet's states through their menus: the splash, the setup screen and the round-end
 * and game-end screens. It also covers Escape, the setup choices, the demo, the link button and
 * the nag. Menu components are found by row and column in the menu panel's nested containers.
 * choose and click send focus and mouse events straight to them. Each test assigns play itself,
 * which close disposes of.
 */
package bomber;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

import util.awt.ChoicePanel;
import util.awt.MenuPanel;
import util.awt.PreviewLabel;

public class StatesTest {

	Play play;

	@After
	public void close() {
		play.close();
	}

	/**
	 * With config set to true, the splash leads to the setup screen instead of a round.
	 */
	static Hashtable config() {
		Hashtable params = new Hashtable();
		params.put("config", "true");
		return params;
	}

	Component menu(int row, int col) {
		// row picks a child of the menu panel and col a child of that row, so a menu with another
		// layout fails on the casts.
		return ((Container) ((Container) play.applet.menu).getComponent(row)).getComponent(col);
	}

	/** Focuses choice k of the setup screen's choice panel at row, col, as a click or Tab does. */
	void choose(int row, int col, int k) {
		Component c = ((ChoicePanel) menu(row, col)).getComponent(k);
		FocusListener[] listeners = c.getFocusListeners();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].focusGained(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
	}

	static void click(Component c) {
		// dispatchEvent handles each event at once, so the press and release have taken effect
		// when click returns.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
	}

	@Test
	public void splashLoadsTheImagesThenStartsARound() {
		play = new Play();
		MenuPanel splash = (MenuPanel) play.applet.menu;
		assertTrue(menu(2, 1) instanceof PreviewLabel);
		// After 58 moves the splash is still up, so no player exists yet.
		play.step(58);
		assertNull(play.game.players[0]);
		play.round();
		assertNull(play.applet.menu);
		assertNotNull(play.game.trophy);
		assertEquals(4, play.game.fire_ani[8].length);
		assertNotNull(play.game.players[0]);
	}

	@Test
	public void configParameterOpensTheSetupScreenAfterTheSplash() {
		play = new Play(config(), null).round();
		assertTrue(play.applet.menu instanceof MenuPanel);
		assertNull(play.game.players[0]);
	}

	@Test
	public void roundEndCreditsTheWinnerAndOkStartsTheNext() {
		play = new Play().round();
		BomberGame game = play.game;
		// Burning player 1 leaves player 0 alone, and menu() then steps until the round-end menu
		// is up.
		game.players[1].burn();
		play.menu();
		assertEquals(1, game.teamwins[0]);
		assertEquals(1, game.playerwins[0]);
		assertEquals(0, game.playerwins[1]);
		// Row 8, column 0 of the round-end menu is the button that starts the next round.
		click(menu(8, 0));
		play.step(4);
		assertNull(play.applet.menu);
		assertTrue(game.players[1].isAlive());
	}

	@Test
	public void fifthWinEndsTheGameAndAStalledRoundHasNoWinner() {
		play = new Play().round();
		BomberGame game = play.game;
		// Setting movecount past MAXMOVES makes the round end with no team credited.
		game.movecount = BomberGame.MAXMOVES + 1;
		play.menu();
		assertEquals(0, game.teamwins[0] + game.teamwins[1]);
		click(menu(8, 0));
		play.step(4);
		// With four wins already, player 1's burn gives team 0 its fifth win.
		game.teamwins[0] = 4;
		game.players[1].burn();
		play.menu();
		click(menu(8, 0));
		play.step(4);
		// Game over: the setup screen, an empty board and cleared wins.
		assertNull(game.players[0]);
		assertTrue(menu(2, 3) instanceof ChoicePanel);
		assertEquals(0, game.teamwins[0]);
	}

	@Test
	public void escapeOpensTheSetupScreen() {
		play = new Play().round();
		// One move of Escape is enough, and menu() then waits for the setup screen.
		play.hold(KeyEvent.VK_ESCAPE, 1);
		play.menu().step(1);
		assertTrue(menu(2, 3) instanceof ChoicePanel);
		assertEquals(0, play.count(BomberGame.Player.class));
	}

	@Test
	public void setupChoicesTakeEffectAndStartGameStarts() {
		play = new Play(config(), null).round();
		BomberGame game = play.game;
		// Player 0's controller becomes 6, player 1's team becomes 2, the level becomes 3 and the
		// theme becomes 1, as the asserts below read back.
		choose(2, 5, 6);
		choose(2, 7, 2);
		choose(3, 1, 3);
		choose(3, 3, 1);
		play.step(2);
		assertEquals(6, game.playerconfig[0][2]);
		assertEquals(2, game.playerconfig[1][1]);
		assertEquals(3, game.currentlevel);
		assertEquals(1, game.currenttheme);
		// The setup screen already builds the chosen level, whose board has burnable floor.
		assertTrue(play.count(BomberGame.BurnableFloor.class) > 0);
		click(menu(4, 1));
		play.step(4);
		assertTrue(game.players[0] instanceof BomberGame.ComputerPlayer);
		assertEquals(2, game.players[1].team);
	}

	@Test
	public void setupWaitsForHumansAndStartsByItselfWithout() {
		play = new Play(config(), null).round();
		// While a human is among the players, 150 moves pass without a start. Once player 0 is set
		// to controller 4, a computer, about 100 moves start the round by itself.
		choose(3, 1, 1);
		play.step(150);
		assertNull(play.game.players[0]);
		choose(2, 5, 4);
		play.step(104);
		assertTrue(play.game.players[0] instanceof BomberGame.ComputerPlayer);
	}

	@Test
	public void demoPlaysTeamsAAndBOnly() {
		play = new Play(config(), null).round();
		// Row 4, column 0 runs the demo, which sets level 0, theme 2 and only the first two teams.
		click(menu(4, 0));
		play.step(4);
		assertEquals(0, play.game.currentlevel);
		assertEquals(2, play.game.currenttheme);
		assertArrayEquals(new boolean[] { true, true, false, false }, play.game.teamactive);
	}

	@Test
	public void linkButtonSaysWhenNoBrowserIsFound() {
		play = new Play();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture the message, and the finally block restores it even if
		// the click throws.
		System.setOut(new PrintStream(printed));
		try {
			click(menu(3, 1));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Can not find a browser!"));
	}

	@Test
	public void nagShowsOnAForeignHostWheneverNoOtherMenuIsUp() throws Exception {
		// A document base on another host makes init create the nag.
		play = new Play(null, new URL("http://elsewhere.example/game/"));
		assertNotNull(play.applet.nag);
		play.round();
		assertSame(play.applet.nag, play.applet.menu);
		// getNagMessage gives null for the host passed here, so that host gets no nag.
		assertNull(play.game.getNagMessage(new URL("http://www.studio.example/")));
	}
}
