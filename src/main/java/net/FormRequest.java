/*
 * Request type that encodes its parameters as a URL-encoded form string, using configurable
 * separators and charset, and returns itself typed as FormRequest from its chaining setters.
 */
package net;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormRequest extends BaseRequest {
    /**
     * Static and public, so changing them affects every FormRequest.
     */
    public static String keyValueSeparator;
    public static String pairSeparator;
    public static String charset;

    static {
        FormRequest.keyValueSeparator = "=";
        FormRequest.pairSeparator = "&";
        FormRequest.charset = "UTF-8";
    }

    private static String encode(final String value, final String encoding) {
        try {
            // A null key or value encodes as an empty string, so a null value b appears as "b=".
            if (value == null) {
                return "";
            }
            return URLEncoder.encode(value, encoding);
        }
        catch (UnsupportedEncodingException cause) {
            // An unsupported charset name becomes an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(cause);
        }
    }

    // Joins the URL-encoded parameters as key=value pairs separated by '&'.
    public String buildQuery() {
        final StringBuffer sb = new StringBuffer();
        for (final ObjectMap.Entry entry : this.params) {
            sb.append(encode((String)entry.key, FormRequest.charset));
            sb.append(FormRequest.keyValueSeparator);
            sb.append(encode((String)entry.value, FormRequest.charset));
            sb.append(FormRequest.pairSeparator);
        }
        // Drops the trailing separator after the last pair by removing one character, so
        // pairSeparator must be one character long; no params give an empty string, and a="x y",
        // b="1" give "a=x+y&b=1".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public final InputStream getBody() throws IOException {
        return null;
    }

    public final ArrayMap<String, String> getParams() {
        return null;
    }

    public FormRequest withParam(final String key, final String value) {
        // The cast holds because addParam returns this, which is a FormRequest.
        return (FormRequest)super.addParam(key, value);
    }

    public FormRequest withPath(final String path) {
        return (FormRequest)super.setPath(path);
    }
}
