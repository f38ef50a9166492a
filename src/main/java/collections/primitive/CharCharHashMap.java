/*
 * Maps char keys to char values in an open-addressing table with linear probing. A zero in keys
 * marks an empty slot, so key 0 is kept apart in hasZeroKey and zeroValue, and size counts it too.
 * put and get find slots through findIndex, which starts at hash and steps forward, wrapping via
 * mask. put doubles the arrays through rehash once size reaches threshold. Missing keys read as
 * defaultReturnValue.
 */
package collections.primitive;

import java.io.Serializable;

public class CharCharHashMap implements Serializable {
    private static final long serialVersionUID = 0L;

    protected char[] keys;
    protected char[] values;
    /**
     * This is capacity - 1, used to wrap probe positions with a bitwise AND; that works because
     * capacity is a power of two.
     */
    protected int mask;
    /**
     * The entry count at which put doubles the table: capacity times loadFactor, truncated, e.g.
     * 64 * 0.8 = 51.
     */
    protected int threshold;
    protected int size;
    protected boolean hasZeroKey;
    protected char zeroValue;
    protected float loadFactor;
    /**
     * Leading zeros of mask as a 64-bit long, so hash keeps just enough top bits to index the
     * table, e.g. 58 for 64 slots.
     */
    protected int hashShift;

    public char defaultReturnValue = 0;

    public CharCharHashMap() {
        this(51, 0.8F);
    }

    public CharCharHashMap(int expectedSize) {
        this(expectedSize, 0.8F);
    }

    public CharCharHashMap(int expectedSize, float loadFactor) {
        if (loadFactor <= 0.0F || loadFactor > 1.0F) {
            throw new IllegalArgumentException("loadFactor must be > 0 and <= 1: " + loadFactor);
        } else {
            this.loadFactor = loadFactor;
            // With the default arguments, 51 / 0.8 = 63.75 rounds up to 64 slots, giving a
            // threshold of 51.
            int capacity = arraySize(expectedSize, loadFactor);
            this.threshold = (int)((float)capacity * loadFactor);
            this.mask = capacity - 1;
            this.hashShift = Long.numberOfLeadingZeros(this.mask);
            this.keys = new char[capacity];
            this.values = new char[capacity];
        }
    }

    public CharCharHashMap(CharCharHashMap other) {
        // Sizes the new table from other's capacity times its load factor, e.g. 64 slots at 0.8
        // gives 51 and then 64 again, so the slots are copied in place without rehashing.
        this((int)((float)other.keys.length * other.loadFactor), other.loadFactor);
        System.arraycopy(other.keys, 0, this.keys, 0, other.keys.length);
        System.arraycopy(other.values, 0, this.values, 0, other.values.length);
        this.size = other.size;
        this.hasZeroKey = other.hasZeroKey;
        this.zeroValue = other.zeroValue;
        this.defaultReturnValue = other.defaultReturnValue;
    }

    public CharCharHashMap(char[] keys, char[] values) {
        this(Math.min(keys.length, values.length));
        this.putAll(keys, values);
    }

    /**
     * Puts a key in the first empty slot from its hash without looking for an existing copy; only
     * rehash calls it, with distinct non-zero keys.
     */
    private void insert(char key, char value) {
        char[] keys = this.keys;
        int pos;
        for(pos = this.hash(key); keys[pos] != 0; pos = pos + 1 & this.mask) {
        }

        keys[pos] = key;
        this.values[pos] = value;
    }

    static int arraySize(int expected, float loadFactor) {
        if (expected < 0) {
            throw new IllegalArgumentException("capacity must be >= 0: " + expected);
        }
        // The slot count needed for expected entries at this load factor, at least 2, which the
        // next line rounds up to a power of two, e.g. 100 / 0.8 = 125 becomes 128.
        long s = Math.max(2L, (long)Math.ceil((float)expected / loadFactor));
        s = 1L << 64 - Long.numberOfLeadingZeros(s - 1L);
        if (s > 1L << 30 || s < 0L) {
            throw new IllegalArgumentException("The required capacity is too large: " + expected);
        } else {
            return (int)s;
        }
    }

    public CharCharHashMap clone() {
        return new CharCharHashMap(this);
    }

    public boolean containsKey(char key) {
        if (key == 0) {
            return this.hasZeroKey;
        } else {
            int pos = this.findIndex(key);
            return pos >= 0;
        }
    }

    /**
     * Only grows, to the power-of-two capacity for size + additionalCapacity entries; a table that
     * is already large enough is left as it is.
     */
    public void ensureCapacity(int additionalCapacity) {
        int newCapacity = arraySize(this.size + additionalCapacity, this.loadFactor);
        if (this.keys.length < newCapacity) {
            this.rehash(newCapacity);
        }

    }

    public char get(char key) {
        char result;
        if (key == 0) {
            result = this.hasZeroKey ? this.zeroValue : this.defaultReturnValue;
        } else {
            int pos = this.findIndex(key);
            result = pos < 0 ? this.defaultReturnValue : this.values[pos];
        }

        return result;
    }

    /**
     * Returns the slot that holds key, or else the bitwise complement (always negative) of the
     * empty slot where probing stopped, which put reuses as the insert position. Probing ends only
     * at a match or an empty slot, so the table must keep one empty slot. Callers handle key 0
     * first, because it would match the first empty slot.
     */
    protected int findIndex(char key) {
        char[] keys = this.keys;
        int pos = this.hash(key);

        while(true) {
            char current = keys[pos];
            if (current == 0) {
                return ~pos;
            }

            if (current == key) {
                break;
            }

            pos = pos + 1 & this.mask;
        }

        return pos;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CharCharHashMap)) {
            return false;
        } else {
            CharCharHashMap other = (CharCharHashMap)obj;
            if (other.size != this.size) {
                return false;
            } else if (other.hasZeroKey != this.hasZeroKey) {
                return false;
            } else if (other.zeroValue != this.zeroValue) {
                return false;
            } else {
                char[] keys = this.keys;
                char[] values = this.values;
                int i = 0;

                // Checks each live entry of this map against other; with equal sizes and zero-key
                // flags, this covers all of other's entries too.
                for(int n = keys.length; i < n; ++i) {
                    char key = keys[i];
                    if (key != 0 && (!other.containsKey(key) || values[i] != other.get(key))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    protected int hash(char key) {
        // Multiplies by a fixed 64-bit constant and keeps the top bits, giving a slot in 0..mask;
        // with 64 slots the shift is 58, which leaves 6 bits.
        return (int)((long)key * -7046029254386353131L >>> this.hashShift);
    }

    public char put(char key, char value) {
        char v;
        // Key 0 lives in fields, and size grows only the first time it is stored; the previous
        // zeroValue or defaultReturnValue is returned.
        if (key == 0) {
            v = this.defaultReturnValue;
            if (this.hasZeroKey) {
                v = this.zeroValue;
            } else {
                this.size++;
            }

            this.hasZeroKey = true;
            this.zeroValue = value;
            return v;
        } else {
            int pos = this.findIndex(key);
            // For an existing key, the value is replaced in place and the old one returned; size
            // does not change.
            if (pos >= 0) {
                v = this.values[pos];
                this.values[pos] = value;
                return v;
            } else {
                pos = ~pos;
                this.keys[pos] = key;
                this.values[pos] = value;
                ++this.size;
                // The check runs after the insert, so in a default table the 51st entry doubles 64
                // slots to 128, with a threshold of 102. The zero-key path never triggers it.
                if (this.size >= this.threshold) {
                    this.rehash(this.keys.length << 1);
                }

                return this.defaultReturnValue;
            }
        }
    }

    public void putRange(char[] keys, int keyOffset, char[] values, int valueOffset, int valueCount) {
        // Copies no more pairs than valueCount or than either array holds after its offset, e.g.
        // keys of length 10 from offset 3 allow at most 7. Growing once up front avoids rehashing
        // inside the loop.
        int sz = Math.min(valueCount, Math.min(keys.length - keyOffset, values.length - valueOffset));
        this.ensureCapacity(sz);

        for(int i = 0; i < sz; ++i) {
            this.put(keys[keyOffset++], values[valueOffset++]);
        }

    }

    /**
     * Adds size, zeroValue when key 0 is present, and key * 31 + value for each live slot.
     * Addition ignores slot order, so maps with equal contents hash alike whatever their layout.
     */
    public int hashCode() {
        int result = 0;
        int i;
        if (this.hasZeroKey) {
            i = this.zeroValue;
            result = this.size + i;
        } else {
            result = this.size;
        }

        i = 0;
        char[] keys = this.keys;
        char[] values = this.values;

        for(int n = keys.length; i < n; ++i) {
            char key = keys[i];
            if (key != 0) {
                result += key * 31 + values[i];
            }
        }

        return result;
    }

    public void putAll(char[] keys, char[] values) {
        this.putRange(keys, 0, values, 0, Math.min(keys.length, values.length));
    }

    /**
     * mask and hashShift must be set before reinsertion because insert's hash reads them; the zero
     * key stays in its fields and is not moved.
     */
    protected void rehash(int newCapacity) {
        int oldLen = this.keys.length;
        this.threshold = (int)((float)newCapacity * this.loadFactor);
        this.mask = newCapacity - 1;
        this.hashShift = Long.numberOfLeadingZeros(this.mask);
        char[] oldKeys = this.keys;
        char[] oldValues = this.values;
        this.keys = new char[newCapacity];
        this.values = new char[newCapacity];
        if (this.size > 0) {
            for(int i = 0; i < oldLen; ++i) {
                char key = oldKeys[i];
                if (key != 0) {
                    this.insert(key, oldValues[i]);
                }
            }
        }

    }

    /**
     * Writes the zero key first as the text "0", then the other slots from the highest index down,
     * appending keys and values as characters. An empty map gives "{}" or "", depending on
     * showBraces.
     */
    protected String buildString(String delimiter, boolean showBraces) {
        if (this.size == 0) {
            return showBraces ? "{}" : "";
        } else {
            StringBuilder sb = new StringBuilder(32);
            if (showBraces) {
                sb.append('{');
            }

            if (this.hasZeroKey) {
                sb.append("0=");
                sb.append(this.zeroValue);
                // A delimiter follows the zero key only when other entries come after it.
                if (this.size > 1) {
                    sb.append(delimiter);
                }
            }

            char[] keys = this.keys;
            char[] values = this.values;
            int i = keys.length;

            // 从末尾找到第一个非零键，之后的键前面都加分隔符
            while(i-- > 0) {
                if (keys[i] != 0) {
                    sb.append(keys[i]);
                    sb.append('=');
                    sb.append(values[i]);
                    break;
                }
            }

            while(i-- > 0) {
                if (keys[i] != 0) {
                    sb.append(delimiter);
                    sb.append(keys[i]);
                    sb.append('=');
                    sb.append(values[i]);
                }
            }

            if (showBraces) {
                sb.append('}');
            }

            return sb.toString();
        }
    }

    public String toString() {
        return this.buildString(", ", true);
    }
}
