package app.config;

/**
 * Global mutable state shared across the SDK; every field is static, so values persist for the
 * process lifetime and are visible to all callers.
 */
public class AppConfig {
    public static boolean debugEnabled;
    public static String appId;
    public static String appSecret;
    public static String channel;
    public static String gameId;
    public static boolean sdkReady;
    public static String serverUrl;
    public static String loginUrl;
    public static String payUrl;
    /**
     * Token and id strings start empty rather than null so concatenation and comparisons need no
     * null check.
     */
    public static String userToken = "";
    public static boolean loggedIn;
    public static String userId = "";
    public static String apiBaseUrl = "http://api2.gamesdk.example";
    public static String orderId = "";
    public static String productId = "";
    public static String roleId = "";
    public static String serverId = "";
    public static int versionCode = 0;
}
