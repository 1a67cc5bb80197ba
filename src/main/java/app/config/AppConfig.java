/*
 * Holds process-wide settings as public mutable static fields with no accessors, so any code can
 * read or overwrite them directly. The API base URL has a built-in default; the other strings
 * start either null or empty.
 */
package app.config;

public class AppConfig {
    public static boolean debugEnabled;
    public static String appId;
    public static String appSecret;
    public static String channel;
    public static String token;
    public static boolean realNameVerified;
    public static String memberId;
    public static String loginUrl;
    public static String payUrl;
    public static String uid = "";
    public static boolean idCardVerified;
    public static String author = "";
    public static String apiBaseUrl = "http://api2.gamesdk.example";
    public static String userName = "";
    public static String password = "";
    public static String preToken = "";
    public static String appPackage = "";
    public static int smallNum = 0;
}
