/*
 * Gson-mapped server configuration: a version string plus a map of string settings.
 */
package netcore;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class NetConfig {
    @SerializedName(value = "vc")
    public String version;
    @SerializedName(value = "cfs")
    public final HashMap<String, String> configs = new HashMap<>();
}
