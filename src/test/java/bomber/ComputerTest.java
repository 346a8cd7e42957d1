/*
 * Checks the computer controllers, kinds 4 to 7, on boards built by Play.board. Each kind must
 * clear earth with its own bombs and survive them. It must also flee a bomb laid beside it, and
 * escape a long bomb set off early by a short one. Each test rebuilds its board once per kind on
 * the same Play.
 */
package bomber;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class ComputerTest {

	Play play = new Play();

	@After
	public void close() {
		play.close();
	}

	@Test
	public void eachKindLaysBombsAndOutlivesThem() {
		for (int kind = 4; kind < 8; kind++) {
			BomberGame game = play.board(BomberGame.LEVELS[0], kind).game;
			BomberGame.Player player = game.players[0];
			int earth = play.count(BomberGame.EarthItem.class);
			play.step(300);
			assertTrue("kind " + kind, player.isAlive());
			assertTrue("kind " + kind, play.count(BomberGame.EarthItem.class) < earth);
		}
	}

	@Test
	public void eachKindFleesABombLaidAfterItCame() {
		for (int kind = 4; kind < 8; kind++) {
			BomberGame game = play.board("#######\n#0    #\n# ### #\n#     #\n#######\n", kind).game;
			BomberGame.Player player = game.players[0];
			// With bombcount at 0, the zero-bomb check that follows concerns the bomb added by the
			// test.
			player.bombcount = 0;
			// The bomb lies in row 1, two cells right of the player at column 1, with fuse 30 and
			// range 2.
			play.applet.world.add(game.new Bomb(Play.cell(3, 7), Play.cell(1, 5), 0, 30, 2));
			play.step(40);
			assertEquals(0, play.count(BomberGame.Bomb.class));
			assertTrue("kind " + kind, player.isAlive());
		}
	}

	@Test
	public void plansWithTheShorterFuseOfAChainReaction() {
		for (int kind = 4; kind < 8; kind++) {
			BomberGame game = play.board("###########\n## ###### #\n#   0     #\n# #########\n###########\n", kind).game;
			BomberGame.Player player = game.players[0];
			player.bombcount = 0;
			// The short fuse below sets off the long one, whose ray spans the corridor.
			play.applet.world.add(game.new Bomb(Play.cell(1, 11), Play.cell(2, 5), 0, 60, 8));
			// The fuse-30 bomb at column 1, row 3 reaches the range-8 bomb at row 2, so that bomb
			// goes off with the short fuse rather than after 60.
			play.applet.world.add(game.new Bomb(Play.cell(1, 11), Play.cell(3, 5), 0, 30, 1));
			play.step(80);
			assertEquals(0, play.count(BomberGame.Bomb.class));
			assertTrue("kind " + kind, player.isAlive());
		}
	}
}
