package app.toolkit;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.DebugLog;
import platform.AppConfig;

/**
 * HTTP 请求工具类
 */
public class HttpUtil {
	public static String getXmlContent(String url, String configSuffix) {
		String result = "";
		// Plain http links are rewritten to https before connecting, so callers may pass either
		// scheme. The house-ad address the game.server setting gives (platform/AppConfig) is
		// left as set, so a plain local stand-in is reached.
		if (url != null && url.startsWith("http://") && !url.startsWith(AppConfig.adServerUrl)) {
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
				result = StreamUtils.copyStreamToString(is, connection.getContentLength());
			}
			Gdx.app.log("HttpUtil - getXMLContent -", currentUrl.toString() + ":" + code);
		} catch (Exception e) {
			DebugLog.printError("HttpUtil - getXMLContent -", String.valueOf(currentUrl), " -->");
			DebugLog.printStackAt(2);
		} finally {
			// Runs even when the request failed or the stream was never opened, so is may still be
			// null here.
			StreamUtils.closeQuietly(is);
		}
		return result;
	}
}
