package app.io2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Static entry points that only forward to okio's Okio, so behaviour lives
 * there.
 */
public final class IoFacade {
    /**
     * Opens the file for appending; a missing or unopenable file raises FileNotFoundException.
     */
    public static final Sink appendingFileSink(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }

    /**
     * Sink that accepts writes without keeping them.
     */
    public static final Sink blackholeSink() {
        return Okio.blackhole();
    }

    /**
     * Wraps the sink so writes pass through a buffer.
     */
    public static final BufferedSink buffer(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource bufferedSource(Source source) {
        return Okio.buffer(source);
    }

    public static final Sink fileSink(File file) throws FileNotFoundException {
        return Okio.sink(file);
    }

    /**
     * Not final unlike its siblings. Bit 1 of the int selects the default (no append), as okio's own default does.
     */
    public static Sink fileSinkDefault(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        return Okio.sink(file, (i & 1) == 0 && z);
    }

    public static final Sink fileSinkMode(File file, boolean z) throws FileNotFoundException {
        return Okio.sink(file, z);
    }

    public static final Source fileSource(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    public static final Source inputSource(InputStream inputStream) {
        return Okio.source(inputStream);
    }

    /**
     * Forwarded to Okio; the result depends only on that call.
     */
    public static final boolean isAssertionError(AssertionError assertionError) {
        return Okio.isAndroidGetsocknameError(assertionError);
    }

    public static final Sink outputSink(OutputStream outputStream) {
        return Okio.sink(outputStream);
    }

    /**
     * Socket sink and source can throw IOException when the socket stream cannot be obtained.
     */
    public static final Sink socketSink(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source socketSource(Socket socket) throws IOException {
        return Okio.source(socket);
    }
}
