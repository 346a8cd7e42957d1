/*
 * Tests World's box queries, adding and removing within one move, IntItem's centring, and
 * TimerItem's pacing with its lag flag. Each test calls move after adding or removing items and
 * before it queries the world.
 */
package game.base;

import static org.junit.Assert.*;

import org.junit.Test;

public class WorldTest {

	static class Slow extends World.Item implements Active {
		int ms;
		public void move() {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {}
		}
	}

	@Test
	public void queriesTellMeetingBoxesFromContainedOnesByClass() {
		World world = new World(1 << 5, 1 << 7);
		IntItem inside = new IntItem(0, 0, 0, 31, 31, 7);
		IntItem across = new IntItem(24, 0, 0, 55, 31, 7);
		// A plain World.Item inside the box is found by World.Item queries but not by IntItem
		// ones.
		World.Item other = new World.Item(0, 0, 0, 31, 31, 7);
		world.add(inside);
		world.add(across);
		world.add(other);
		world.move();
		assertEquals(2, world.getIntersecting(0, 0, 0, 31, 31, 7, IntItem.class).size());
		// across spans x 24 to 55, so it meets the box but does not lie inside it.
		assertEquals(1, world.getContained(0, 0, 0, 31, 31, 7, IntItem.class).size());
		// No item reaches y 32, so nothing meets this box.
		assertEquals(0, world.getIntersecting(32, 32, 0, 40, 40, 7, World.Item.class).size());
		world.remove(inside);
		world.move();
		assertEquals(2, world.getIntersecting(0, 0, 0, 31, 31, 7, World.Item.class).size());
	}

	@Test
	public void itemAddedAndRemovedInOneMoveLeavesAtThatMove() {
		World world = new World(1 << 5, 1 << 7);
		IntItem item = new IntItem(0, 0, 0, 31, 31, 7);
		world.add(item);
		world.remove(item);
		world.move();
		assertFalse(item.isAlive());
		assertEquals(0, world.getIntersecting(0, 0, 0, 31, 31, 7, World.Item.class).size());
	}

	@Test
	public void sizeAndPositionAreAboutTheCentre() {
		IntItem view = new IntItem(0, 0, 0, 0, 0, 0);
		view.setPosition(0, 0, 0);
		// Starting from a one-unit box at 0, x0 becomes 0 + 1 / 2 - 800 / 2 = -400, and x1 becomes
		// -400 + 799 = 399.
		view.setSize(800, 600, 200);
		assertEquals(-400, view.x0);
		assertEquals(399, view.x1);
		assertEquals(-300, view.y0);
		assertEquals(-100, view.z0);
		view.setPosition(0, 0, 0);
		view.setSize(800, 600, 200);
		assertEquals(-400, view.x0);
		// The box spans -400 to 399, so its centre is 0, and moving it to 100 shifts both ends by
		// 100.
		view.setPosition(100, 0, 0);
		assertEquals(-300, view.x0);
	}

	@Test
	public void timerPacesMovesAndMarksTheLateOnes() {
		World world = new World(1 << 5, 1 << 7);
		Slow slow = new Slow();
		world.add(new TimerItem(20));
		world.add(slow);
		long start = System.currentTimeMillis();
		for (int i = 0; i < 5; i++) {
			world.move();
			assertFalse(world.hasLag());
		}
		// Each of the five moves sleeps until 20 ms past the previous target, so together they
		// take at least 100 ms.
		assertTrue(System.currentTimeMillis() - start >= 100);
		slow.ms = 40;
		// The 40 ms moves overrun the 20 ms step, so the timer finds its next target already past
		// and sets the lag.
		world.move();
		world.move();
		assertTrue(world.hasLag());
		slow.ms = 0;
		// After two quick moves, the world no longer reports lag.
		world.move();
		world.move();
		assertFalse(world.hasLag());
	}
}
