/*
 * Plays rounds on boards given as text, where Play.cell turns a column or row index into the
 * coordinate that setLevel gives that cell. The tests cover the standard level's layout and its
 * centred drawing, each key set, a bomb's countdown and blast, and chain blasts that stop at
 * earth. They also cover extras, kicking, and a force floor that carries things into a hole. Each
 * test gets a fresh Play, which is closed afterwards.
 */
package bomber;

import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

import game.awt.GameConstants;

public class RoundTest {

	Play play = new Play();

	@After
	public void close() {
		play.close();
	}

	@Test
	public void roundBuildsTheStandardLevelAndDrawsItCentred() {
		BomberGame game = play.round().game;
		assertTrue(game.players[0] instanceof BomberGame.HumanPlayer);
		assertTrue(game.players[1] instanceof BomberGame.ComputerPlayer);
		// Player 0 starts in column 1 of the 17-cell-wide level; player 1's y0 is passed through
		// toGrid before it is compared with row 15.
		assertEquals(Play.cell(1, 17), game.players[0].x0);
		assertEquals(Play.cell(15, 17), BomberGame.toGrid(game.players[1].y0));
		// Stripping everything but '#' from the level text leaves one character per expected
		// StoneItem.
		int stones = BomberGame.LEVELS[0].replaceAll("[^#]", "").length();
		assertEquals(stones, play.count(BomberGame.StoneItem.class));

		// The view spans the canvas with the origin, the board's centre, in its middle.
		int w = play.applet.canvas.getWidth(), h = play.applet.canvas.getHeight();
		assertEquals(-w / 2, play.applet.display.x0);
		assertEquals(-h / 2, play.applet.display.y0);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		// Translating by half the canvas puts world 0,0 at the image centre, which matches the
		// view's x0 of -w/2.
		g.translate(w / 2, h / 2);
		play.applet.display.paint(g, -w / 2, -h / 2, w, h);
		// The centre cell is stone, drawn in the theme's stone colour; the corner is off the board.
		assertEquals(0x404040, image.getRGB(w / 2, h / 2) & 0xffffff);
		assertEquals(0, image.getRGB(2, 2) & 0xffffff);
		// The same stone pixel is drawn again after the theme changes, to read the new theme's
		// colour.
		game.setTheme(1);
		play.applet.display.paint(g, -w / 2, -h / 2, w, h);
		assertEquals(0x1e1ec8, image.getRGB(w / 2, h / 2) & 0xffffff);
	}

	@Test
	public void everyKeySetMovesItsPlayerAndDropsBombs() {
		for (int set = 0; set < 4; set++) {
			// Controller values 0 to 3 select a key set, and the player is checked with
			// GameConstants.KEYCODES[set].
			BomberGame game = play.board("#####\n#0  #\n#####\n", set).game;
			int[] keys = GameConstants.KEYCODES[set];
			// Holding keys[3] for 8 moves carries the player one cell right, from column 1 to
			// column 2.
			play.hold(keys[3], 8);
			assertEquals("key set " + set, Play.cell(2, 5), game.players[0].x0);
			// keys[4] lays a bomb, and one more move passes before the bombs are counted.
			play.hold(keys[4], 1);
			play.step(1);
			assertEquals("key set " + set, 1, play.count(BomberGame.Bomb.class));
		}
	}

	/** Counts how often the bang clip plays. */
	static class Clip implements AudioClip {
		int played;
		public void play() { played++; }
		public void loop() {}
		public void stop() {}
	}

	@Test
	public void droppedBombCountsDownThenBurnsEarthAndBangs() {
		// The player sits at column 1 with earth at column 2 and a corridor going down from column
		// 1, out of the blast's way.
		BomberGame game = play.board("#####\n#0O #\n# ###\n# ###\n#####\n", 0).game;
		Clip clip = new Clip();
		// Registering the counting clip under "bang" lets the test see how often that sound plays.
		play.applet.audio.addClip("bang", clip);
		play.hold(KeyEvent.VK_ENTER, 1);
		BomberGame.Bomb bomb = game.players[0].bombs[0];
		play.hold(KeyEvent.VK_DOWN, 16);
		assertTrue(bomb.frame > 0 && bomb.frame < bomb.ani.length);
		// The loop is capped at 60 moves, so a bomb that never explodes fails the asserts instead
		// of hanging the test.
		for (int i = 0; i < 60 && bomb.isAlive(); i++)
			play.step(1);
		assertEquals(0, play.count(BomberGame.EarthItem.class));
		assertTrue(play.count(BomberGame.AnimationItem.class) >= 3);
		assertEquals(2, clip.played);
		assertTrue(game.players[0].isAlive());
	}

	@Test
	public void blastBurnsPlayersAndBombsAndStopsAtEarth() {
		BomberGame game = play.board("#########\n#0  O O #\n#########\n", 0).game;
		// The fuse-1, range-1 bomb at column 2 sets off the range-4 bomb at column 3. Its ray
		// burns the player at column 1 and stops at the earth at column 4, which spares the earth
		// at column 6.
		play.applet.world.add(game.new Bomb(Play.cell(2, 9), Play.cell(1, 3), 0, 1, 1));
		play.applet.world.add(game.new Bomb(Play.cell(3, 9), Play.cell(1, 3), 0, 50, 4));
		play.step(5);
		assertFalse(game.players[0].isAlive());
		assertEquals(0, play.count(BomberGame.Bomb.class));
		assertEquals(1, play.count(BomberGame.EarthItem.class));
	}

	@Test
	public void extrasAreCollectedByWalkingOnThem() {
		BomberGame game = play.board("########\n#0     #\n########\n", 0).game;
		for (int kind = 0; kind < 5; kind++)
			play.applet.world.add(game.new ExtraItem(Play.cell(2 + kind, 8), Play.cell(1, 3), 0, kind));
		BomberGame.Player player = game.players[0];
		play.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		// Right is held until the player reaches column 6, capped at 100 moves.
		for (int i = 0; i < 100 && player.x0 < Play.cell(6, 8); i++)
			play.step(1);
		play.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
		play.step(3);
		assertEquals(0, play.count(BomberGame.ExtraItem.class));
		assertEquals(2, player.strength);
		assertEquals(2, player.bombcount);
		assertEquals(2, player.v);
		assertTrue(player.kick);
		// Drop all lays the player's bombs by itself.
		assertTrue(player.dropall > 0);
		assertTrue(play.count(BomberGame.Bomb.class) > 0);
	}

	@Test
	public void extraShowsWhenItsEarthBurnsAndASecondBlastDestroysIt() {
		BomberGame game = play.board("#####\n#0 O#\n#####\n", 0).game;
		int x = Play.cell(3, 5), y = Play.cell(1, 3);
		// The extra shares column 3 with the earth, so the first blast only uncovers it.
		BomberGame.ExtraItem extra = game.new ExtraItem(x, y, 0, 0);
		play.applet.world.add(extra);
		play.applet.world.add(game.new Bomb(Play.cell(2, 5), y, 0, 0, 1));
		play.step(2);
		assertEquals(0, play.count(BomberGame.EarthItem.class));
		assertTrue(extra.isAlive());
		play.applet.world.add(game.new Bomb(Play.cell(2, 5), y, 0, 0, 1));
		play.step(2);
		assertFalse(extra.isAlive());
	}

	@Test
	public void kickedBombSlidesToTheNextObstacle() {
		BomberGame game = play.board("########\n#0     #\n########\n", 0).game;
		// The bomb lies two cells right of the player, and with kick set, walking into it pushes
		// it.
		BomberGame.Bomb bomb = game.new Bomb(Play.cell(3, 8), Play.cell(1, 3), 0, 200, 1);
		play.applet.world.add(bomb);
		game.players[0].kick = true;
		play.hold(KeyEvent.VK_RIGHT, 12);
		play.step(20);
		// The wall is column 7, so the bomb stops in column 6.
		assertEquals(Play.cell(6, 8), bomb.x0);
	}

	@Test
	public void forceFloorPushesABombIntoAHoleAndAPlayerFallsToo() {
		BomberGame game = play.board("########\n#0r   _#\n########\n", 0).game;
		// The bomb starts on the force floor in column 2, and the hole is in column 6.
		BomberGame.Bomb bomb = game.new Bomb(Play.cell(2, 8), Play.cell(1, 3), 0, 200, 1);
		play.applet.world.add(bomb);
		play.step(60);
		assertFalse(bomb.isAlive());
		// Walking right for 80 moves takes the player over the same force floor.
		play.hold(KeyEvent.VK_RIGHT, 80);
		assertFalse(game.players[0].isAlive());
	}
}
