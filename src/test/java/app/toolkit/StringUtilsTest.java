/*
 * Covers small toolkit helpers: splitting, lenient number parsing, inflating text received from
 * the server, and bounded random numbers.
 */
package app.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void splitDropsOnlyTrailingEmptyParts() {
        // Inner empty parts stay and the two trailing ones are dropped; an empty separator yields
        // null instead of an array.
        assertArrayEquals(new String[]{"1", "", "3"}, StringUtils.splitNonEmpty("1,,3,,", ","));
        assertNull(StringUtils.splitNonEmpty("1,2", ""));
    }

    @Test
    public void numbersParseWithDefaults() {
        assertEquals(7, StringUtils.parseIntOrDefault("x", 7));
        assertEquals(120, StringUtils.parseDigits("Lv 120 pts"));
        assertEquals(0, StringUtils.parseDigits("none"));
    }

    @Test
    public void serverTextIsInflatedFromItsLatin1Bytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the deflater stream in try-with-resources finishes the zlib data before its
        // bytes are read.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write("{\"rank\":3}".getBytes(StandardCharsets.UTF_8));
        }
        // ISO-8859-1 maps each byte to one char and back, so the string carries the compressed
        // bytes unchanged.
        String wire = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        assertEquals("{\"rank\":3}", StringInflater.inflate(wire));
        // Input that is not zlib data gives an empty string instead of throwing.
        assertEquals("", StringInflater.inflate("not zlib"));
    }

    @Test
    public void randomIntsStayWithinInclusiveBoundsGivenInEitherOrder() {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 400; i++) {
            // The bounds are given high first; 400 draws over 4 values make each of 0 to 3 almost
            // certain to appear, and a value outside 0 to 3 would throw on seen.
            int v = RandomUtil.randomInt(3, 0);
            seen[v] = true;
        }
        assertArrayEquals(new boolean[]{true, true, true, true}, seen);
        // A count of 0 gives index 0.
        assertEquals(0, RandomUtil.randomIndex(0));
    }
}
