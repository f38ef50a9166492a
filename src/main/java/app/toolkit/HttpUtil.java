package app.toolkit;

import f.j_2;

import log.u0_2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.DebugLog;

/**
 * HTTP 请求工具类
 */
public class HttpUtil {
	public static String getXmlContent(String url, String configSuffix) {
		String result = "";
		// Plain http links are rewritten to https before connecting, so callers may pass either
		// scheme.
		if (url != null && url.startsWith("http://")) {
			url = url.replace("http://", "https://");
		}
		InputStream is = null;
		URL currentUrl = null;
		try {
			currentUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) currentUrl.openConnection();
			// Both connect and read are capped at 10 seconds, so a stalled server blocks this call
			// for bounded time.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			// Any status other than 200 leaves the result as the empty string; callers cannot tell
			// that from an empty body.
			if (code == 200) {
				is = connection.getInputStream();
				result = u0_2.e(is, connection.getContentLength());
			}
			j_2.a.log("HttpUtil - getXMLContent -", currentUrl.toString() + ":" + code);
		} catch (Exception e) {
			DebugLog.printError("HttpUtil - getXMLContent -", String.valueOf(currentUrl), " -->");
			DebugLog.printStackAt(2);
		} finally {
			// Runs even when the request failed or the stream was never opened, so is may still be
			// null here.
			u0_2.a(is);
		}
		return result;
	}
}
