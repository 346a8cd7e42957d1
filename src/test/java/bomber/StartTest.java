package bomber;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import org.junit.Test;

import util.DemosTest;

public class StartTest {

	/**
	 * Run in a JVM of its own: starts the program as a player does, waits for the first round,
	 * then closes the window.
	 */
	public static void main(String[] args) throws Exception {
		long start = System.currentTimeMillis();
		BomberApplet.main(args);
		Frame frame = Frame.getFrames()[0];
		BomberApplet applet = (BomberApplet) frame.getComponent(0);
		while (applet.game == null || applet.game.players[0] == null)
			Thread.sleep(10);
		System.out.println("full screen " + frame.getSize().equals(Toolkit.getDefaultToolkit().getScreenSize()));
		System.out.println("round after " + (System.currentTimeMillis() - start) + " ms");
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
			new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		Thread.sleep(10000);
		System.out.println("still running");
	}

	@Test
	public void opensFullScreenMovesAtItsPaceAndEndsWhenClosed() throws Exception {
		String printed = DemosTest.run(".", "bomber.StartTest");
		assertTrue(printed, printed.contains("splash.init()") && printed.contains("full screen true"));
		assertFalse(printed, printed.contains("still running"));
		// The splash lasts at least 60 moves of 50 ms.
		String ms = printed.replaceAll("(?s).*round after (\\d+) ms.*", "$1");
		assertTrue(printed, Integer.parseInt(ms) >= 3000 && Integer.parseInt(ms) < 9000);
	}
}
