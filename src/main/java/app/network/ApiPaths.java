/*
 * Holds the relative endpoint strings that callers pass as the @Url argument of ApiService. Each
 * is a query string that picks a server action through ct and ac. Retrofit resolves it against
 * AppConfig.apiBaseUrl, keeping the base path, and appends the method's @Query parameters after it
 * with "&".
 */
package app.network;

import app.config.AppConfig;

public class ApiPaths {
    public static String loginPath = "?ct=sdk&ac=login";
    public static String guestLoginPath = "?ct=sdk&ac=shiwan";
    public static String sendSmsPath = "?ct=sdk&ac=sendsms";
    public static String mobileLoginPath = "?ct=sdk&ac=Mobile_login";
    public static String registerPath = "?ct=sdk&ac=reg";
    public static String retrievePasswordPath = "?ct=sdk&ac=Retrieve";
    public static String userPath = "?ct=sdk&ac=user";
    public static String userInfoPath = "?ct=sdk&ac=user_info";
    public static String bindMobilePath = "?ct=sdk&ac=BindMobile";
    public static String removeMobilePath = "?ct=sdk&ac=RemoveMobile";
    public static String idCardPath = "?ct=sdk&ac=Idcard";
    public static String payPath = "?ct=sdk&ac=pay";
    public static String newsPath = "?ct=sdk&ac=news";
    public static String newsInfoPath = "?ct=sdk&ac=news_info";
    public static String contactPath = "?ct=sdk&ac=contact";
    public static String giftListPath = "?ct=sdk&ac=lb";
    public static String giftCodePath = "?ct=sdk&ac=get_lb";
    public static String couponPath = "?ct=sdk&ac=Coupon";
    public static String getCouponPath = "?ct=sdk&ac=GetCoupon";
    public static String rolePath = "?ct=sdk&ac=role";
    public static String userLoginPath = "?ct=sdk&ac=user_login";
    public static String emailCodePath = "?ct=sdk&ac=Emailcode";
    public static String bindEmailPath = "?ct=sdk&ac=Bindemail";
    public static String clearEmailPath = "?ct=sdk&ac=ClearEmail";
    public static String appLoginPath = "?ct=sdk&ac=AppLogin";
    public static String walletPath = "?ct=sdk&ac=wallet";
    /**
     * Unlike the paths, these are full URLs. They are concatenated once when the class is first
     * loaded, so a later change to AppConfig.apiBaseUrl does not update them.
     */
    public static String agreementTwoUrl = AppConfig.apiBaseUrl + "?ct=zhanwu&ac=agreement&id=2";
    public static String agreementOneUrl = AppConfig.apiBaseUrl + "?ct=zhanwu&ac=agreement&id=1";
    public static String countryNumPath = "?ct=sdk&ac=country_num";
    public static String gameUpdatePath = "?ct=sdk&ac=game_isupdate";

    public static String smallListPath = "?ct=sdk2021&ac=get_small_list";
    /**
     * The leading "/" makes this resolve from the host root, not from the base URL's path. For
     * example, with a base path of /api/ it becomes /?ct=xiaohao&ac=add on the same host instead
     * of /api/?ct=xiaohao&ac=add.
     */
    public static String addSmallPath = "/?ct=xiaohao&ac=add";
    public static String smallIsLoginPath = "?ct=sdk2021&ac=small_is_login";
}
