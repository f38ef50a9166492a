/*
 * Static Java entry points using raw types, each forwarding to the function of the same role in
 * Kotlin's kotlin.sequences.SequencesKt.
 */
package app.sequence;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt {
    /**
     * Kotlin calls the supplier again for each element until it returns null.
     */
    public static Sequence sequenceOfSupplier(Function0 supplier) {
        return kotlin.sequences.SequencesKt.generateSequence(supplier);
    }

    public static Sequence fromIterator(Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }

    /**
     * The returned sequence throws if it is iterated a second time.
     */
    public static Sequence constrainOnce(Sequence sequence) {
        return kotlin.sequences.SequencesKt.constrainOnce(sequence);
    }

    /**
     * Starts at seed and applies nextFunction until it returns null; a null seed gives an empty
     * sequence.
     */
    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        return kotlin.sequences.SequencesKt.generateSequence(seed, nextFunction);
    }

    public static Iterable asIterable(Sequence sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    public static Sequence take(Sequence sequence, int n) {
        return kotlin.sequences.SequencesKt.take(sequence, n);
    }

    public static Sequence filter(Sequence sequence, Function1 predicate) {
        return kotlin.sequences.SequencesKt.filter(sequence, predicate);
    }

    public static Object firstOrNull(Sequence sequence) {
        return kotlin.sequences.SequencesKt.firstOrNull(sequence);
    }

    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        // Each mask bit swaps in Kotlin's default for one argument: 1 separator ", ", 2 empty
        // prefix, 4 empty postfix, 8 limit -1 (no limit), 16 truncated "...", 32 no transform;
        // mask 9 keeps the given prefix, postfix, truncated and transform but uses ", " and no
        // limit.
        return kotlin.sequences.SequencesKt.joinToString(sequence, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated, (mask & 32) != 0 ? null : transform);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.map(sequence, transform);
    }

    public static Sequence flatMap(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.flatMap(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }
}
