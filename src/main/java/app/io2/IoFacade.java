package app.io2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to StreamAdapters or BufferAdapters, so behaviour lives
 * there.
 */
public final class IoFacade {
    /**
     * Opens the file for appending; a missing or unopenable file raises FileNotFoundException.
     */
    public static final DataSink appendingFileSink(File file) throws FileNotFoundException {
        return StreamAdapters.appendingFileSink(file);
    }

    /**
     * Sink that accepts writes without keeping them.
     */
    public static final DataSink blackholeSink() {
        return BufferAdapters.blackholeSink();
    }

    /**
     * Wraps the sink so writes pass through a buffer.
     */
    public static final BufferedDataSink buffer(DataSink sink) {
        return BufferAdapters.buffer(sink);
    }

    public static final BufferedDataSource bufferedSource(DataSource source) {
        return BufferAdapters.bufferedSource(source);
    }

    public static final DataSink fileSink(File file) throws FileNotFoundException {
        return StreamAdapters.fileSink(file);
    }

    /**
     * Not final unlike its siblings; the flag, int and object are passed through as they stand.
     */
    public static DataSink fileSinkDefault(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        return StreamAdapters.fileSinkDefault(file, z, i, obj);
    }

    public static final DataSink fileSinkMode(File file, boolean z) throws FileNotFoundException {
        return StreamAdapters.fileSinkMode(file, z);
    }

    public static final DataSource fileSource(File file) throws FileNotFoundException {
        return StreamAdapters.fileSource(file);
    }

    public static final DataSource inputSource(InputStream inputStream) {
        return StreamAdapters.inputSource(inputStream);
    }

    /**
     * Forwarded to StreamAdapters; the result depends only on that call.
     */
    public static final boolean isAssertionError(AssertionError assertionError) {
        return StreamAdapters.isAssertionError(assertionError);
    }

    public static final DataSink outputSink(OutputStream outputStream) {
        return StreamAdapters.outputSink(outputStream);
    }

    /**
     * Socket sink and source can throw IOException when the socket stream cannot be obtained.
     */
    public static final DataSink socketSink(Socket socket) throws IOException {
        return StreamAdapters.socketSink(socket);
    }

    public static final DataSource socketSource(Socket socket) throws IOException {
        return StreamAdapters.socketSource(socket);
    }
}
