/*
 * Base for server requests: holds the path, a server base URL read from AppConfig at construction,
 * the method, the timeout and an ordered parameter map, with setters that return this for
 * chaining.
 */
package net;

import com.badlogic.gdx.utils.ArrayMap;
import platform.AppConfig;

public abstract class BaseRequest {
    protected String path = "";
    protected String baseUrl;
    private String method;
    private int timeout;
    protected ArrayMap<String, String> params;

    public BaseRequest() {
        this.baseUrl = AppConfig.serverUrl;
        this.method = "POST";
        // Timeout in milliseconds, as HttpClient passes it to the Gdx request.
        this.timeout = 3000;
        this.params = new ArrayMap<String, String>();
    }

    public String getMethod() {
        return this.method;
    }

    public String getPath() {
        return this.path;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getBaseUrl() {
        final String baseUrl = this.baseUrl;
        if (baseUrl == null || baseUrl.isEmpty()) {
            // Fails before any request is sent when the URL is null or empty.
            throw new RuntimeException("Server URL not set!");
        }
        return this.baseUrl;
    }

    public BaseRequest addParam(final String key, final String value) {
        // Putting an existing key replaces its value, keeping one entry per key.
        this.params.put(key, value);
        return this;
    }

    // Stores the trimmed path without its first leading slash.
    public BaseRequest setPath(String value) {
        // The value must be non-null; " /user/login " becomes "user/login", while "//a" becomes
        // "/a".
        value = (this.path = value.trim());
        if (value.startsWith("/")) {
            this.path = this.path.replaceFirst("/", "");
        }
        return this;
    }
}
