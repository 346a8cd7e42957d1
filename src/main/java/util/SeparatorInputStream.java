/*
 * Buffers an input stream so that array reads end on a separator byte. With '\n' as the separator,
 * each read returns whole lines. read(byte[]) fills the buffer from what the source has ready,
 * then returns everything up to the last separator it sees. If no separator is found, it returns 0
 * until a full chunk or the end is reached. The single-byte read does no cutting.
 */
package util;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SeparatorInputStream extends FilterInputStream {

    byte separator;

    final byte[] buffer;
    final int SIZE = 4096;
    int readPos;
    int writePos;

    boolean eof;

    public synchronized int available() throws IOException {
        // Counts bytes already buffered as well as those the wrapped stream reports.
        return writePos - readPos + in.available();
    }

    public synchronized int read() throws IOException {
        // Serves buffered bytes first, so bytes already taken from the source are not skipped. The
        // mask gives values 0 to 255.
        if (writePos - readPos > 0) return buffer[readPos++] & 0xFF;
        else return in.read();
    }

    public synchronized int read(byte b[], int off, int len) throws IOException {
        fill();
        // Without a separator, data goes out only once len bytes (at most SIZE) are buffered. With
        // len 100 and 60 bytes buffered and no separator, the call returns 0.
        final int minlen = Math.min(len, SIZE);
        final int length = Math.min(len, writePos - readPos);
        // Cuts after the last separator inside the first length bytes. With "ab\ncd" buffered and
        // len 100, it returns "ab\n" and keeps "cd".
        final int length2 = findCut(length);
        if (length2 > 0) {
            System.arraycopy(buffer, readPos, b, off, length2);
            readPos += length2;
            return length2;
        } else {
            if (!eof) {
                if (length < minlen) return 0;
                System.arraycopy(buffer, readPos, b, off, length);
                readPos += length;
                return length;
            } else {
                // At the end, -1 comes only once the buffer is empty. Until then the remainder is
                // returned even without a separator.
                if (writePos == readPos) return -1;
                System.arraycopy(buffer, readPos, b, off, length);
                readPos += length;
                return length;
            }
        }
    }

    public synchronized void setSeparator(byte separator) {
        this.separator = separator;
    }

    /**
     * Scans backward from the last of the length bytes. It returns the count up to and including
     * the last separator, or 0 when there is none or length is 0.
     */
    protected int findCut(int length) {
        int pos = length - 1;
        while (pos >= 0) {
            if (buffer[readPos + pos] == separator) return pos + 1;
            pos--;
        }
        return 0;
    }

    /**
     * Reads only as much as in.available() reports, at least one byte, and what fits into the
     * buffer. When nothing is reported, the read of that byte waits for data or the end.
     */
    protected void fill() throws IOException {
        // Free room in the buffer. When it is 0, meant is 0, nothing is read and eof stays
        // unchanged.
        final int acceptable = SIZE - (writePos - readPos);
        final int available = in.available();
        final int meant = Math.min(acceptable, Math.max(available, 1));
        int actual = 0;
        // Moves the unread bytes to the start when the new data would run past the end of the
        // array.
        if (writePos + meant > SIZE) {
            // shift down
            System.arraycopy(buffer, readPos, buffer, 0, writePos - readPos);
            writePos -= readPos;
            readPos = 0;
        }
        // actual stays 0 when no read is made, so eof is set only when the source really reports
        // its end.
        if (meant > 0 && (actual = in.read(buffer, writePos, meant)) > 0) writePos += actual;
        else if (actual < 0) eof = true;
    }

    /**
     * Prints the file named SeparatorInputStream.java line by line, reading with '\n' as the
     * separator, with a dashed line after each chunk.
     */
    public static void main(String[] args) {
        try {
            FileInputStream stream = new FileInputStream("SeparatorInputStream.java");
            InputStream ist = new SeparatorInputStream(stream, (byte)'\n');
            byte[] buf = new byte[100];
            while (true) {
                int a = ist.read(buf, 0, buf.length);
                if (a == -1) break;
                for (int i = 0; i < a; i++) System.out.print((char)buf[i]);
                System.out.println("-------------------------------------------");
            }
            ist.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SeparatorInputStream(InputStream in, byte separator) {
        super(in);
        this.separator = separator;
        buffer = new byte[SIZE];
        writePos = 0;
        readPos = 0;
    }

} // class SeparatorInputStream
