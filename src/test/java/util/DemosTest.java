/*
 * Runs demo mains in JVMs of their own and checks what they print, and checks that
 * SeparatorInputStream keeps reading from a stream that reports nothing available. run takes java
 * from java.home and this JVM's class path, and starts the child in the given folder with error
 * output merged into standard output. It reads everything the child prints, then requires the
 * child to end within 30 seconds with status 0.
 */
package util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DemosTest {

	/** Runs a main in a JVM of its own, in the given folder, and returns what it printed. */
	public static String run(String folder, String main) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		String path = "";
		for (int i = 0; i < entries.length; i++)
			path += (i > 0 ? File.pathSeparator : "") + new File(entries[i]).getAbsolutePath();
		Process process = new ProcessBuilder(java, "-cp", path, main).directory(new File(folder))
			.redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop ends only when the child closes its output, and waitFor then bounds how long
		// its exit may take.
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		// waitFor returns false on timeout, which fails the test here before exitValue could
		// throw.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		return out.toString();
	}

	@Test
	public void rectangleListDemosJoinTheirRectangles() throws Exception {
		String[] demos = { "game.awt.RectangleList", "util.awt.RectangleList" };
		for (int i = 0; i < demos.length; i++) {
			String[] lines = run(".", demos[i]).split("\n");
			assertEquals(demos[i], 5, lines.length);
			assertEquals("true", lines[0]);
			assertEquals("0,0,1000,1000", lines[2]);
			// The small rectangle is joined into the big one.
			assertEquals("0,0,1000,1000", lines[4]);
		}
	}

	@Test
	public void separatorDemoPrintsItsSourceInChunksOfLines() throws Exception {
		// The demo runs inside util's source folder, and its output is compared with
		// SeparatorInputStream.java.
		String printed = run("src/main/java/util", "util.SeparatorInputStream");
		String source = new String(Files.readAllBytes(new File("src/main/java/util/SeparatorInputStream.java").toPath()));
		String separator = "-------------------------------------------\n";
		// Chunks of at most 100 bytes, each ending after its last line break.
		assertTrue(printed.startsWith("package util;\n\nimport java.io.FileInputStream;\n"));
		// More chunks than the length over 100 means no chunk went past 100 bytes: a 2500-byte
		// source needs at least 26.
		assertTrue(printed.split(separator).length > source.length() / 100);
		assertEquals(source, printed.replace(separator, ""));
	}

	@Test
	public void separatorStreamWaitsForDataThatIsNotReportedYet() throws Exception {
		// Like a socket between two packets: nothing is reported as available.
		InputStream quiet = new FilterInputStream(new ByteArrayInputStream("ab\ncd\n".getBytes())) {
			// With available always 0, the stream cannot rely on reported bytes and must still
			// read what arrives.
			public int available() { return 0; }
		};
		SeparatorInputStream in = new SeparatorInputStream(quiet, (byte) '\n');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		// The loop stops only at -1, so each read must either wait for data or report the end.
		for (int n; (n = in.read(buffer, 0, buffer.length)) != -1; )
			out.write(buffer, 0, n);
		assertEquals("ab\ncd\n", out.toString());
	}
}
