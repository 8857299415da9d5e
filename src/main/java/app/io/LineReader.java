package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Buffers input from an {@link InputStream} and reads lines.
 *
 * <p>For purposes of this class, a line ends with "\n" or "\r\n". End of input is reported by
 * throwing {@code EOFException}.
 */
class LineReader implements Closeable {
    /** encoding */
    private final Charset charset;
    /** back end */
    private final InputStream in;

    /**
     * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 &le; {@code pos}
     * &le; {@code end} and the data in the range [pos, end) is buffered for reading. While a line
     * is collected across refills, {@code end} is set to -1 until the next refill succeeds.
     * {@code buf} is null once the reader is closed.
     */
    private byte[] buf;

    /** position */
    private int pos;

    /** end */
    private int end;

    /**
     * Constructs a new {@code LineReader} with the specified capacity and charset.
     * @param in   the {@code InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset  the charset used to decode data. Only {@link Util#CHARSET} is supported.
     * @throws NullPointerException if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException if {@code capacity} is negative or {@code charset} is not
     *               supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        // Both are checked here because fill() and readLine() use them with no further null
        // checks.
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only this one charset is accepted, so decoding by charset.name() later cannot hit an
        // unknown name.
        if (!(charset.equals(Util.CHARSET))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with the specified charset and the default capacity.
     * @param in the {@code InputStream} to read data from.
     * @param charset the charset used to decode data. Only {@link Util#CHARSET} is supported.
     * @throws NullPointerException if {@code in} or {@code charset} is null.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * 填充
     * @throws IOException 异常
     */
    private void fill() throws IOException {
        // On -1 the stream is at its end; pos and end are left as they were, so an end of -1 set
        // by readLine stays.
        int result = in.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * Closes the reader by closing the underlying {@code InputStream} and marking this reader as
     * closed.
     *
     * @throws IOException for errors when closing the underlying {@code InputStream}.
     */
    @Override
    public void close() throws IOException {
        // Locks the same monitor as readLine, so a close cannot null buf in the middle of a read.
        synchronized (in) {
            // Only the first close nulls buf and closes the stream; later calls do nothing.
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException for underlying {@code InputStream} errors.
     * @throws EOFException for the end of source stream.
     */
    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            //如果当前位置大于可读字节长度，就重新填充
            if (pos >= end) {
                // An end of -1 left by a failed refill also makes pos >= end true, so the next
                // call starts with a fresh fill.
                fill();
            }
            // A '\n' found in [pos, end) lets the line be decoded straight from buf with no copy.
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    // Drops a '\r' only when it lies inside this line; i != pos keeps the check
                    // from reading before pos. Example: "ab\r\n" at pos 0 gives i = 3 and lineEnd
                    // = 2, so the result is "ab".
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            //增加容量
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                // Drops a trailing '\r', including one that ended the previous chunk when the '\n'
                // starts the next chunk.
                @Override public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            // Won't underflow: pos != end at this point, so end - pos > 0.
            while (true) {
                // Saves the unterminated tail before fill() overwrites buf from index 0.
                out.write(buf, pos, end - pos);

                // Mark unterminated line in case fill() throws EOFException or IOException.
                end = -1;
                fill();
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        // A '\n' at the first byte of the new chunk adds nothing, because out
                        // already holds the whole line.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        // This is the only return from the loop; if fill() throws first, out is
                        // dropped, so a last line without '\n' is never returned.
                        return out.toString();
                    }
                }
            }
        }
    }
}
