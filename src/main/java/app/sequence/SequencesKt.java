package app.sequence;

import app.function.Function0;
import app.function.Function1;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends SequenceOperations {
    public static Sequence sequenceOfSupplier(Function0 supplier) {
        return SequenceBuilders.sequenceOfSupplier(supplier);
    }

    public static Sequence fromIterator(Iterator iterator) {
        return SequenceFactories.fromIterator(iterator);
    }

    public static Sequence constrainOnce(Sequence sequence) {
        return SequenceFactories.constrainOnce(sequence);
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        return SequenceFactories.generateSequence(seed, nextFunction);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequenceOperations.asIterable(sequence);
    }

    public static Sequence take(Sequence sequence, int n) {
        return SequenceOperations.take(sequence, n);
    }

    public static Sequence filter(Sequence sequence, Function1 predicate) {
        return SequenceOperations.filter(sequence, predicate);
    }

    public static Object firstOrNull(Sequence sequence) {
        return SequenceOperations.firstOrNull(sequence);
    }

    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return SequenceOperations.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return SequenceOperations.map(sequence, transform);
    }

    public static Sequence flatMap(Sequence sequence, Function1 transform) {
        return SequenceOperations.flatMap(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return SequenceOperations.toList(sequence);
    }
}
