package platform;

/**
 * Settings the launcher fills in at start: the game server's address, the app's version code and
 * whether the server should answer in debug mode.
 */
public class AppConfig {
    /**
     * The setting game.server (system property, else the environment variable GAME_SERVER), e.g.
     * -Dgame.server=http://127.0.0.1:8765/ for the stand-in in stubs/server, overrides the game
     * server's address and the house-ad server's; unset, each keeps the code's own value.
     */
    private static final String SERVER_SETTING = System.getProperty("game.server", System.getenv("GAME_SERVER"));
    /** No trailing "/": net/HttpClient appends "/v10/<path>". */
    public static String serverUrl = SERVER_SETTING == null ? null : SERVER_SETTING.replaceAll("/+$", "");
    /** House-ad server (ads2/AdLoader, ads2/AdImageLoader), ending in "/". */
    public static String adServerUrl = SERVER_SETTING == null ? "https://api1.adserver.example/" : SERVER_SETTING.replaceAll("/+$", "") + "/";
    /**
     * Both keep Java's defaults, 0 and false, until something assigns them.
     */
    public static int versionCode;
    public static boolean debug;
}
