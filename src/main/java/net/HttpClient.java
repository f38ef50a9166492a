/*
 * Builds a Gdx HTTP request from a FormRequest, sends it asynchronously and routes the response to
 * a ResponseCallback. The URL is the request's base URL, the fixed segment "/v10/" and its path.
 * The platform and version parameters are added to the FormRequest itself before the body is
 * built, so they travel in the encoded form body. Every response first passes its Date header to
 * ServerTime.sync; then status -1 and non-2xx codes go to onFailure, 2xx to onSuccess, and
 * transport exceptions to onError, while a null callback drops the result.
 */
package net;

import app.time.ServerTime;
import app.toolkit.PlatformUtil;
import payload.ResponseData;
import platform.AppConfig;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends form requests through Gdx; sendText hands the body to ResponseData as a string,
 * sendBytes as raw bytes.
 */
public class HttpClient {
    public static void sendText(final FormRequest formRequest, final ResponseCallback<ResponseData> responseCallback) {
        final Net.HttpRequest request = new Net.HttpRequest(formRequest.getMethod());
        // For a path "user/login" the URL is the base URL followed by "/v10/user/login"; setPath
        // has already stripped one leading slash.
        request.setUrl(formRequest.getBaseUrl() + "/v10/" + formRequest.getPath());
        request.setTimeOut(formRequest.getTimeout());
        // These calls modify the caller's FormRequest; sending the same request again overwrites
        // the two keys rather than duplicating them. With an iOS build and versionCode 42, plat is
        // "ios42" and verInt is "42".
        formRequest.withParam("plat", (PlatformUtil.isIos() ? "ios" : "android") + AppConfig.versionCode);
        formRequest.withParam("verInt", "" + AppConfig.versionCode);
        if (formRequest.getParams() != null) {
            for (int i = 0; i < formRequest.getParams().size; ++i) {
                request.setHeader((String)formRequest.getParams().getKeyAt(i), (String)formRequest.getParams().getValueAt(i));
            }
        }
        if (formRequest.buildQuery() != null) {
            request.setContent(formRequest.buildQuery());
        }
        else {
            try {
                final InputStream body = formRequest.getBody();
                request.setContent(body, body.available());
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // The listener runs when Gdx delivers the response; this method returns once the request
        // is queued.
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(final Net.HttpResponse response) {
                // The body is read once as a string and reused on both the success and error
                // paths.
                final String text = response.getResultAsString();
                final int status = response.getStatus().getStatusCode();
                // Server time is synced from every response, including errors, before any callback
                // runs.
                ServerTime.sync(response.getHeader("Date"));
                // A status code of -1 is reported as a timeout failure rather than as a server
                // error.
                if (status == -1) {
                    final ErrorResult errorResult = new ErrorResult("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (responseCallback != null) {
                        responseCallback.onFailure(errorResult);
                    }
                }
                else if (status >= 200 && status < 300) {
                    if (responseCallback != null) {
                        responseCallback.onSuccess(new ResponseData(text));
                    }
                }
                else {
                    // Any other status passes the response body, prefixed with "Error: ", as the
                    // failure message.
                    final ErrorResult errorResult2 = new ErrorResult("Error: " + text);
                    if (responseCallback != null) {
                        responseCallback.onFailure(errorResult2);
                    }
                }
            }

            @Override
            public void failed(final Throwable t) {
                // Transport exceptions go to onError, kept apart from onFailure, which covers
                // responses with a bad status and the -1 timeout case.
                t.printStackTrace();
                if (responseCallback != null) {
                    responseCallback.onError(t);
                }
            }

            @Override
            public void cancelled() {
                // Nothing here cancels a request.
            }
        });
    }

    /**
     * Builds the request the same way as sendText; only the response handling differs.
     */
    public static void sendBytes(final FormRequest formRequest, final ResponseCallback<ResponseData> responseCallback) {
        final Net.HttpRequest request = new Net.HttpRequest(formRequest.getMethod());
        request.setUrl(formRequest.getBaseUrl() + "/v10/" + formRequest.getPath());
        request.setTimeOut(formRequest.getTimeout());
        formRequest.withParam("plat", (PlatformUtil.isIos() ? "ios" : "android") + AppConfig.versionCode);
        formRequest.withParam("verInt", "" + AppConfig.versionCode);
        if (formRequest.getParams() != null) {
            for (int i = 0; i < formRequest.getParams().size; ++i) {
                request.setHeader((String)formRequest.getParams().getKeyAt(i), (String)formRequest.getParams().getValueAt(i));
            }
        }
        if (formRequest.buildQuery() != null) {
            request.setContent(formRequest.buildQuery());
        }
        else {
            try {
                final InputStream body = formRequest.getBody();
                request.setContent(body, body.available());
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(final Net.HttpResponse response) {
                // The raw bytes go to ResponseData as they are, which keeps binary bodies intact.
                final byte[] result = response.getResult();
                final int status = response.getStatus().getStatusCode();
                ServerTime.sync(response.getHeader("Date"));
                if (status == -1) {
                    final ErrorResult errorResult = new ErrorResult("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (responseCallback != null) {
                        responseCallback.onFailure(errorResult);
                    }
                }
                else if (status >= 200 && status < 300) {
                    if (responseCallback != null) {
                        responseCallback.onSuccess(new ResponseData(result));
                    }
                }
                else {
                    // Error bodies are decoded with the platform default charset, since new
                    // String(byte[]) names none.
                    final ErrorResult errorResult2 = new ErrorResult("Error: " + new String(result));
                    if (responseCallback != null) {
                        responseCallback.onFailure(errorResult2);
                    }
                }
            }

            @Override
            public void failed(final Throwable t) {
                t.printStackTrace();
                if (responseCallback != null) {
                    responseCallback.onError(t);
                }
            }

            @Override
            public void cancelled() {
                // Nothing here cancels a request.
            }
        });
    }
}
