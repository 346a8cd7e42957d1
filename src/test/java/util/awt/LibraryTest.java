/*
 * Tests the util.awt widgets and image helpers with real AWT objects: menu and choice panels,
 * buttons, image filters, the image cache, the rectangle list and the applet frame. image() builds
 * small images in memory from a three-colour palette, and pixels() reads them back as ARGB ints,
 * so the filter tests can compare exact pixel values. The layout, frame and applet tests need a
 * working AWT toolkit.
 */
package util.awt;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import org.junit.Test;

public class LibraryTest {

	/**
	 * Grabs a w by h block into a row-major array with scan width w; the assertion fails if
	 * grabbing does not succeed within 5000 ms.
	 */
	static int[] pixels(Image image, int w, int h) throws InterruptedException {
		int[] pixels = new int[w * h];
		assertTrue(new PixelGrabber(image, 0, 0, w, h, pixels, 0, w).grabPixels(5000));
		return pixels;
	}

	static Image image(int w, int h, byte[] indices) {
		// Three 8-bit palette entries: index 0 is dark blue 0xff000080, index 1 red 0xffff0000,
		// index 2 green 0xff00ff00.
		ColorModel cm = new IndexColorModel(8, 3, new byte[] { 0, (byte) 255, 0 },
			new byte[] { 0, 0, (byte) 255 }, new byte[] { (byte) 128, 0, 0 });
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, cm, indices, 0, w));
	}

	/**
	 * Counts calls to action() so the button test can tell how many clicks were accepted.
	 */
	static class Counting extends TextButton {
		int actions;
		Counting() { super("OK"); }
		protected void action() { actions++; }
	}

	@Test
	public void menuPanelStacksRowsOfLabelsAndChoices() {
		Image img = image(4, 4, new byte[16]);
		// Each inner array is one row: a lone title, then an image, an animation frame array, a
		// spacer size and a component, then a label with a choice list.
		MenuPanel menu = new MenuPanel(new Object[][] {
			{ "Title" },
			{ img, new Image[] { img, img }, new Dimension(7, 7), new Counting() },
			{ "Pick", new String[] { "a", "b", "c" } },
		}, new java.awt.Font("Monospaced", 0, 12), Color.black, Color.white);
		// No frame shows the menu, so size and layout are set explicitly before the y positions
		// are compared.
		menu.setSize(menu.getPreferredSize());
		menu.doLayout();
		Container row = (Container) menu.getComponent(1);
		assertTrue(row.getComponent(0) instanceof ImageLabel);
		assertTrue(row.getComponent(1) instanceof AnimationLabel);
		assertTrue(row.getComponent(2) instanceof SpaceLabel);
		assertTrue(menu.getComponent(1).getY() > menu.getComponent(0).getY());
		assertTrue(menu.getComponent(2).getY() >= menu.getComponent(1).getY() + row.getHeight());
		// Sets the choice at row 2, column 1 to index 1.
		menu.setSelection(2, 1, 1);
		assertEquals(1, menu.getSelection(2, 1));
		ChoicePanel choice = (ChoicePanel) ((Container) menu.getComponent(2)).getComponent(1);
		// The test expects paging to wrap: from index 1 to 0, then to the last index, 2.
		choice.keyPressed(new KeyEvent(choice, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED));
		choice.keyPressed(new KeyEvent(choice, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(2, menu.getSelection(2, 1));
		// A key on the scrollbar pages once.
		KeyEvent down = new KeyEvent(choice.scrollbar, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
		// The event goes straight to the scrollbar's key listeners instead of being dispatched,
		// and from index 2 it wraps forward to 0.
		KeyListener[] listeners = choice.scrollbar.getKeyListeners();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].keyPressed(down);
		assertEquals(0, menu.getSelection(2, 1));
		// Only the path length, 3, is compared; the array literal just supplies it.
		assertEquals(new int[] { 2, 1, 2 }.length, MenuPanel.getPath(menu, choice.getComponent(2)).length);
	}

	@Test
	public void choicePanelIsAsLargeAsItsLargestChoiceAndItsScrollbar() {
		ChoicePanel choice = new ChoicePanel();
		SpaceLabel large = new SpaceLabel(new Dimension(50, 30), null);
		choice.add(large);
		choice.add(new SpaceLabel(new Dimension(20, 10), null));
		Dimension size = large.getPreferredSize();
		// Expected width is the larger child's width plus the scrollbar's width; the height is the
		// larger child's.
		size.width += choice.scrollbar.getPreferredSize().width;
		assertEquals(size, choice.getPreferredSize());
		size = large.getMinimumSize();
		size.width += choice.scrollbar.getMinimumSize().width;
		assertEquals(size, choice.getMinimumSize());
	}

	@Test
	public void buttonsActOnClickAndAddTheirBorder() {
		Counting button = new Counting();
		button.setSize(20, 20);
		// Press and release at (1,1) fall inside the 20 by 20 bounds, so one action is counted.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		assertEquals(1, button.actions);
		// Released off the button, the click is cancelled.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		// x = 40 lies outside the 20-pixel width.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 40, 1, 1, false));
		assertEquals(1, button.actions);
		Image img = image(4, 4, new byte[16]);
		// A 4 by 4 image gives 12 by 12, that is 4 pixels added on each side.
		assertEquals(new Dimension(12, 12), new ImageButton(img).getPreferredSize());
		assertEquals(new Dimension(12, 12), new AnimationButton(new Image[] { img }).getPreferredSize());
		URLButton link = new URLButton("link");
		link.setForeground(Color.red);
		// The red set just before is not what the button reports.
		assertEquals(Color.blue.darker(), link.getForeground());
	}

	@Test
	public void filtersFlipAndTintPixels() throws InterruptedException {
		Image img = image(3, 1, new byte[] { 0, 1, 2 });
		Image flipped = Toolkit.getDefaultToolkit().createImage(
			new FilteredImageSource(img.getSource(), new FlipImageFilter(FlipImageFilter.ROTATE180)));
		// ROTATE180 reverses the row blue, red, green, so green comes first and blue last.
		int[] p = pixels(flipped, 3, 1);
		assertEquals(0xff00ff00, p[0]);
		assertEquals(0xff000080, p[2]);
		Image tinted = Toolkit.getDefaultToolkit().createImage(
			new FilteredImageSource(img.getSource(), new ColorReplaceFilter(Color.red)));
		// Brightness 255 of the red pixel scaled by 255 / 256.
		assertEquals(0xfffe0000, pixels(tinted, 3, 1)[1]);
		// Turned a quarter, the 3x1 image stands 1x3: clockwise, then the other way.
		assertArrayEquals(new int[] { 0xff000080, 0xffff0000, 0xff00ff00 }, pixels(turned(img, FlipImageFilter.ROTATE90), 1, 3));
		assertArrayEquals(new int[] { 0xff00ff00, 0xffff0000, 0xff000080 }, pixels(turned(img, FlipImageFilter.ROTATE270), 1, 3));
		// Raw ints with zero alpha come back unchanged and in their original order.
		Image rgb = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(3, 1, new int[] { 1, 2, 3 }, 0, 3));
		assertArrayEquals(new int[] { 1, 2, 3 }, pixels(turned(rgb, FlipImageFilter.ROTATE90), 1, 3));
	}

	/**
	 * Wraps the image's source in a FlipImageFilter with the given transform constant.
	 */
	static Image turned(Image img, int transform) {
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(), new FlipImageFilter(transform)));
	}

	@Test
	public void imageCacheLoadsImagesAnimationsAndClips() {
		// An applet class of the class path, so that it finds the resources.
		Applet applet = new Applet() {};
		// The frame reference is dropped; only its construction around the applet happens before
		// the cache is made.
		new AppletFrame("cache", applet);
		ImageCache cache = new ImageCache(applet);
		cache.loadImage("/bomber/images/animations/bomb.ani.gif");
		// Each length is the frame count the test expects for that file, including one read
		// through a rotating filter.
		assertEquals(8, cache.getAnimation("/bomber/images/animations/bomb.ani.gif").length);
		assertEquals(4, cache.getAnimation("/bomber/images/animations/firem.gif").length);
		assertEquals(4, cache.getAnimation("/bomber/images/animations/firelm.gif").length);
		assertEquals(4, cache.getAnimation("/bomber/images/animations/firele.gif",
			new FlipImageFilter(FlipImageFilter.ROTATE90)).length);
		assertEquals(40, cache.getImage("/bomber/images/std/fels.gif").getWidth(null));
		assertTrue(cache.isComplete());
		// Completeness is checked again after loading a clip, so clips must not leave the cache
		// incomplete.
		assertNotNull(cache.getAudioClip("explosion.au"));
		assertTrue(cache.isComplete());
		// A filtered image whose loading fails is missing.
		assertNull(cache.getImage("missing.gif", new FlipImageFilter(FlipImageFilter.ROTATE90)));
	}

	@Test
	public void rectListJoinCoversEveryRectangle() {
		RectList list = new RectList();
		// Corners are inclusive, as the coverage check below uses x <= x1 and y <= y1.
		list.merge(0, 0, 9, 9);
		list.merge(5, 5, 20, 12);
		list.merge(100, 0, 110, 3);
		// join may change the list; the loop requires only that every point of the three inputs
		// stays covered, not that the cover is tight.
		list.join();
		for (int x = 0; x <= 110; x++)
			for (int y = 0; y <= 12; y++) {
				boolean in = x <= 9 && y <= 9 || x >= 5 && x <= 20 && y >= 5 || x >= 100 && y <= 3;
				boolean covered = false;
				for (int i = 0; i < list.size(); i++)
					covered |= x >= list.x0(i) && x <= list.x1(i) && y >= list.y0(i) && y <= list.y1(i);
				assertTrue(x + "," + y, !in || covered);
			}
	}

	@Test
	public void appletFrameRunsAnAppletWithParameters() throws Exception {
		// A one-element array lets the anonymous applet's start() update a counter the test can
		// read.
		final int[] started = new int[1];
		Applet applet = new Applet() {
			public void start() { started[0]++; }
		};
		Hashtable params = new Hashtable();
		params.put("level", "3");
		AppletFrame frame = new AppletFrame("applet", applet, params);
		frame.setSize(100, 100);
		frame.setVisible(true);
		// start() is awaited by polling, at most 500 times 10 ms, about 5 s.
		for (int i = 0; i < 500 && started[0] == 0; i++)
			Thread.sleep(10);
		assertEquals(1, started[0]);
		assertEquals("3", applet.getParameter("level"));
		// A name absent from the table gives null.
		assertNull(applet.getParameter("theme"));
		// The code base is the working directory as a file URL with a trailing slash.
		assertEquals("file:" + System.getProperty("user.dir") + "/", applet.getCodeBase().toString());
		frame.dispose();
	}
}
