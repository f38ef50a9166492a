/*
 * Holds a fixed 256-bit set in eight ints, filled by inclusive index ranges and compared by
 * content.
 */
package collections.primitive;

import java.util.Arrays;

public class IntBitMask {

    private int[] bits = new int[8];

    public void setRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            // Bit i goes to word i >> 5 at position i & 31, e.g. index 37 sets bit 5 of word 1.
            bits[i >> 5] |= (1 << (i & 31));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IntBitMask that = (IntBitMask) o;
        return Arrays.equals(bits, that.bits);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bits);
    }
}
