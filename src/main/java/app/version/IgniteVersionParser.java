/*
 * Builds an IgniteVersionResult from a config object. The version comes from data.igniteVersion,
 * and support is true only if some entry in data.features has type GET_PROPERTY, compared
 * case-insensitively. A missing data or features key, or a value of the wrong JSON type there,
 * gives false with whatever version was read.
 */
package app.version;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ignite.IgniteVersionResult;
import app.log2.Log2;

public final class IgniteVersionParser {

    // 从后往前检索 features，找到 GET_PROPERTY 才算支持
    public static IgniteVersionResult parse(JSONObject config) {
        String ignite = "";
        try {
            if (config.has("data")) {
                JSONObject data = config.optJSONObject("data");
                if (data != null) {
                    ignite = data.optString("igniteVersion", "");
                    if (data.has("features")) {
                        JSONArray features = data.optJSONArray("features");
                        if (features != null) {
                            for (int i = features.length() - 1; i >= 0; --i) {
                                JSONObject feature = features.optJSONObject(i);
                                if (feature.has("type") && "GET_PROPERTY".equalsIgnoreCase(feature.optString("type", ""))) {
                                    return new IgniteVersionResult(true, ignite);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null config, is logged and falls through to the
            // false result with the version read so far.
            Log2.warn("IgniteVersionParser: exception on parse: %s", e.getMessage());
        }

        return new IgniteVersionResult(false, ignite);
    }
}
