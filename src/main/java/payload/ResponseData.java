/*
 * Holds one response in both forms, deriving whichever form was not given through UTF-8. A null
 * array becomes a zero-length one. A null string keeps body null while bytes is zero-length, so
 * getBytes never returns null.
 */
package payload;

import java.nio.charset.StandardCharsets;

/**
 * The body of a finished request, kept as sent: text from HttpClient.sendText, raw bytes from
 * HttpClient.sendBytes.
 */
public class ResponseData {
    private final String body;
    private final byte[] bytes;

    public ResponseData(String body) {
        this.body = body;
        this.bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
    }

    public ResponseData(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
        this.body = new String(this.bytes, StandardCharsets.UTF_8);
    }

    public String getBody() {
        return body;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
