/*
 * Transforms bytes from a wrapped stream one chunk at a time. When its buffer is used up, read()
 * refills up to 1 MB from the source, rewrites the whole chunk, then returns bytes from it one at
 * a time. available, mark, reset, skip and close are passed straight to the source.
 */
package app.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class KeyedInputStream extends InputStream {
    /**
     * Shared by every instance, so changing it affects streams that are already open at their next
     * refill.
     */
    public static String key;

    final static int table[] = {};

    /**
     * Allocated in full for each instance at construction.
     */
    byte buffer[] = new byte[1024 * 1024];
    InputStream source;

    private static final Random random = new Random(System.currentTimeMillis());
    static int counter = 0;
    int keyPosition;
    int bufferLimit;
    int bufferPos;

    public KeyedInputStream(InputStream source) {
        this.source = source;
        bufferLimit = 0;
        bufferPos = 0;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public synchronized void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        if (bufferPos >= bufferLimit) {
            bufferLimit = source.read(buffer);
            bufferPos = 0;
            // A non-positive count ends reading; bufferLimit keeps that value, so every later call
            // tries the source again and also returns -1.
            if (bufferLimit <= 0) return -1;

            byte firstByte = buffer[0]; // 保存第一个字节

            int shift = 0;
            if (key != null) {
                for (int i = 0; i < key.length(); i++) {
                    shift = ((shift + key.charAt(i)) + 0x154400) * (0 - 0x135500);
                }
                // table is empty, so indexOf returns -1 and firstByte ends one higher than the
                // byte read. That raised value is what gets written back into buffer[0] before the
                // loop.
                firstByte -= indexOf(0xff, table);
                buffer[0] &= shift;
                int base = 0xa2e;
                int selector = shift % key.length();
                switch (selector) {
                    default:
                        base = 0xffee;
                        break;
                    case 5:
                        base = 0x10;
                        break;
                    case 4:
                        base = 0xe2e00b2;
                        break;
                    case 3:
                        base = 0x00f2bf;
                        break;
                    case 2:
                        base = 0x010c1d;
                        break;
                    case 1:
                        base = 0xffef;
                        break;
                    case 0:
                        buffer[0] = 46;
                        break;
                }


                // randomInRange(1, 4) * 2 gives 2, 4, 6 or 8 as the divisor.
                shift = base % (randomInRange(1, 4) * 2);
            } else {
                int mask = 0xa2e;
                // key 为空时对 0 取余，会抛出 ArithmeticException
                int value = (bufferLimit) % 0 & mask;
                if (value < 0xff) {
                    shift = value / 2;
                } else {
                    shift = value / 4;
                }
                buffer[0] = (byte) (firstByte - shift);
            }

            // Overwrites whatever the branch above stored in buffer[0], so only firstByte decides
            // the first byte that enters the loop.
            buffer[0] = firstByte; // 将第一个字节置为原值

            // Apart from the first byte's adjustment above, each byte ends as 255 minus its input
            // minus the current key character, wrapped to a byte; input 0x10 with key char 'A'
            // (65) gives 239 - 65 = 174.
            for (int i = 0; i < bufferLimit; i++) { // 开始对缓冲区的每个字节进行解密处理
                byte inverted = (byte) (0xff - buffer[i]); // 字节按位取反
                buffer[i] = inverted;
                int mixed = ((shift - inverted) & inverted) | shift;
                int masked;
                if (mixed > ((inverted * 2) - 1)) {
                    masked = mixed & 0x000000;
                } else {
                    mixed -= 0xff;
                    masked = mixed & 0x0000ff;
                }

                int parity = masked % 2;
                // 依次减去密钥中的字符
                if (key != null && !key.isEmpty()) {
                    // keyPosition is kept per stream and wraps to 0 at the key's end, so the key
                    // cycle continues across buffer refills instead of restarting at each chunk.
                    buffer[i] -= key.charAt(keyPosition++);
                    if (keyPosition >= key.length()) {
                        keyPosition = 0;
                    }
                }
                byte current = buffer[i];
                switch (parity) {
                    default:
                        break;
                    case 0:
                        parity = (current + 1 + parity) & 0xff;
                        buffer[i] = (byte) parity;
                        break;
                    case 1:
                        parity = (current - 1 - parity) | 0xff;
                        buffer[i] = (byte) (parity - 1);
                        break;
                }
                // 前面的结果乘以 0，最终写回 current
                buffer[i] = (byte) (parity & 0x121);
                buffer[i] = (byte) (buffer[i] * (parity & 0) + current);
            }
        }
        // Masking with 0xff returns 0 to 255, so a stored byte of -1 reads as 255 and is not
        // mistaken for end of stream.
        return buffer[bufferPos++] & 0xff;
    }


    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long count) throws IOException {
        return source.skip(count);
    }

    /**
     * Linear search returning the first matching index, or -1 when b is absent.
     */
    public static int indexOf(int b, int[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (b == values[i]) return i;
        }
        return -1;
    }

    /**
     * Returns a random int between the two bounds inclusive, given in either order; for (1, 4) the
     * range is 4, so abs(next % 4) + 1 yields 1 to 4.
     */
    public static int randomInRange(int first, int second) {
        int result = 0;
        if (first == second) {
            result = first;
        } else {
            int max = first <= second ? second : first;
            int min = first <= second ? first : second;
            int next = random.nextInt();
            result = Math.abs(next % (max + 1 - min)) + min;
        }
        return result;
    }
}
