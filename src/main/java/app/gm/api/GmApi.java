/*
 * Wraps the game-service server endpoints in static methods, each of which enqueues an
 * asynchronous Retrofit call built from RetrofitFactory.createService(), using a path from
 * ApiPaths and session values read from AppConfig at call time. Most read endpoints share one
 * response pattern: a null body shows a fixed toast, code 1 passes the data to the caller's
 * listener, and any other code toasts the server's message. Write endpoints first validate their
 * inputs, then serialize a HashMap to JSON with fastjson, encrypt it with RequestUtils.aesEcb, and
 * post the ciphertext; two of them also add an MD5 sign. Ball and user-info replies come back
 * encrypted and are decoded with aesEcbDecode before parsing. fetchUserId and verifyRealName write
 * back into AppConfig, and each method that starts a loading dialog dismisses it in both
 * callbacks.
 */
package app.gm.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenneto.gm.sdk.beans.BallInfo;
import com.zenneto.gm.sdk.beans.Code;
import com.zenneto.gm.sdk.beans.Codes;
import com.zenneto.gm.sdk.beans.Coupon;
import com.zenneto.gm.sdk.beans.Gift;
import com.zenneto.gm.sdk.beans.NewsListItem;
import com.zenneto.gm.sdk.beans.PayHistory;
import com.zenneto.gm.sdk.beans.Service;
import com.zenneto.gm.sdk.beans.SmallInfo;
import com.zenneto.gm.sdk.beans.UserInfo;
import com.zenneto.gm.sdk.listener.BallListener;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.GiftListAdapter;
import com.zenneto.gm.sdk.listener.ListCouponAdapter;
import com.zenneto.gm.sdk.listener.NewListener;
import com.zenneto.gm.sdk.listener.NewsListener;
import com.zenneto.gm.sdk.listener.PayHistoryListener;
import com.zenneto.gm.sdk.listener.PushRoleListener;
import com.zenneto.gm.sdk.listener.ServiceListener;
import com.zenneto.gm.sdk.listener.SmallListListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.listener.UserInfoListener;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.RequestUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.network.RetrofitFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no fields and keeps no state of its own. Every method depends on AppConfig values such as
 * token, appId, memberId and uid being set before it is called, because they are read when the
 * request is built and not when it completes. None of the methods returns a value, so results
 * reach the caller only through the listener argument, and some error paths never call it.
 */
public class GmApi {
    /**
     * Requests one page of news. The page number goes to the server unchanged.
     */
    public static void getNewsList(Activity activity, int page, NewsListener newsListener) {
        RetrofitFactory.createService().getNewsList(ApiPaths.newsPath, AppConfig.appId, page, AppConfig.token).enqueue(new Callback<Code<NewsListItem>>() {
            @Override
            public void onResponse(Call<Code<NewsListItem>> call, Response<Code<NewsListItem>> response) {
                // Retrofit yields a null body when the HTTP status is not successful or no body
                // could be converted. In that case only a toast appears, and newsListener is never
                // called.
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    // On success the listener receives the current page p, the last page max_p and
                    // the item list, in that order, straight from the reply.
                    newsListener.listener(response.body().data.p, response.body().data.max_p, response.body().data.list);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }

            }

            @Override
            public void onFailure(Call<Code<NewsListItem>> call, Throwable t) {
                // Covers network and conversion failures. The null listener means closing the
                // dialog triggers nothing further.
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * The token comes before appId here, unlike in getNewsList. Each argument list has to match
     * the parameter order of the matching service method.
     */
    public static void getPayHistory(Activity activity, int page, PayHistoryListener payHistoryListener) {
        RetrofitFactory.createService().getPayHistory(ApiPaths.payPath, AppConfig.token, AppConfig.appId, page).enqueue(new Callback<Code<PayHistory>>() {
            @Override
            public void onResponse(Call<Code<PayHistory>> call, Response<Code<PayHistory>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    // Five values reach the listener: num, money, p, max_p and the record list,
                    // all taken from one reply.
                    payHistoryListener.payHistory(response.body().data.num, response.body().data.money, response.body().data.p, response.body().data.max_p, response.body().data.list);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<PayHistory>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * Reads from ApiPaths.userPath with the current token. This method dismisses a loading dialog
     * it never starts, so the caller is expected to have shown one.
     */
    public static void getBall(Activity activity, BallListener ballListener) {
        RetrofitFactory.createService().getBallInfo(ApiPaths.userPath, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "加载失败,请重新进入");
                    // Without ball data the screen is closed. Only the non-null error-code branch
                    // below leaves the activity open.
                    activity.finish();
                } else if (response.body().code == 1) {
                    // The data field is an encrypted string. It is decoded first, and fastjson
                    // then maps the plain JSON onto BallInfo.
                    String res = RequestUtils.aesEcbDecode(response.body().data);
                    BallInfo ballInfo = JSONObject.parseObject(res, BallInfo.class);
                    // Uses the one-argument ball overload. getBallSilent uses the two-argument
                    // form that adds a success flag.
                    ballListener.ball(ballInfo);
                } else {
                    // A server error code shows the message but neither finishes the activity nor
                    // calls the listener.
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // On a network failure the activity is finished only when the exception dialog
                // invokes this listener, not immediately.
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), new EmptyListener() {
                    @Override
                    public void notice() {
                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Checks the alt-account login with token, appId and memberId. The reply only affects whether
     * a toast is shown.
     */
    public static void requestWithNotice(Activity activity, EmptyListener emptyListener) {
        RetrofitFactory.createService().checkSmallLogin(ApiPaths.smallIsLoginPath, AppConfig.token, AppConfig.appId, AppConfig.memberId).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                // Toasts only when a body arrived and its code is not 1. A null body is ignored
                // silently.
                if (response.body() != null && response.body().code != 1) {
                    ToastUtils.showL(activity, response.body().message);
                }
                // notice() runs on every onResponse outcome, and onFailure also calls it, so the
                // caller always proceeds whatever the result.
                emptyListener.notice();
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                emptyListener.notice();
            }
        });
    }

    /**
     * Shows a loading dialog before enqueueing. Both callbacks dismiss it.
     */
    public static void getGiftList(Activity activity, GiftListAdapter giftListAdapter) {
        DialogUtils.loadingStart(activity, "正在获取礼包,请稍后...");
        RetrofitFactory.createService().getGiftList(ApiPaths.giftListPath, AppConfig.appId, AppConfig.token).enqueue(new Callback<Codes<Gift>>() {
            @Override
            public void onResponse(Call<Codes<Gift>> call, Response<Codes<Gift>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    // Passes the full gift list from the Codes wrapper to the adapter.
                    giftListAdapter.getListGift(response.body().data);
                } else {
                    // A server error code hands null to the adapter so it can clear or react. A
                    // null body skips the adapter entirely.
                    giftListAdapter.getListGift(null);
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<Gift>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });

    }

    /**
     * Fetches contact or service details with the token only. The Service object goes to the
     * listener unchanged.
     */
    public static void getService(Activity activity, ServiceListener serviceListener) {
        RetrofitFactory.createService().getService(ApiPaths.contactPath, AppConfig.token).enqueue(new Callback<Code<Service>>() {
            @Override
            public void onResponse(Call<Code<Service>> call, Response<Code<Service>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    serviceListener.getService(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<Service>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });

    }

    /**
     * Sends AppConfig.uid, which fetchUserId fills in. If that has not completed yet, whatever uid
     * currently holds is sent.
     */
    public static void getSmallList(Activity activity, SmallListListener<ArrayList<SmallInfo>> smallListListener) {
        RetrofitFactory.createService().getSmallList(ApiPaths.smallListPath, AppConfig.token, AppConfig.uid, AppConfig.appId, AppConfig.memberId).enqueue(new Callback<Codes<SmallInfo>>() {
            @Override
            public void onResponse(Call<Codes<SmallInfo>> call, Response<Codes<SmallInfo>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取小号列表失败,请稍后重试");
                } else if (response.body().code == 1) {
                    smallListListener.getList(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                    // The toast comes first, then null goes to the listener. A null body gets only
                    // the toast, so the listener sees null on an error code or a failure but
                    // nothing on a null body.
                    smallListListener.getList(null);
                }
            }

            @Override
            public void onFailure(Call<Codes<SmallInfo>> call, Throwable t) {
                // A network failure passes null without any toast or dialog.
                smallListListener.getList(null);
            }
        });
    }

    /**
     * isOpenLoading is a boxed Boolean, so passing null throws a NullPointerException during
     * unboxing. A false value skips the dialog.
     */
    public static void getCouponList(Activity activity, Boolean isOpenLoading, ListCouponAdapter listCouponAdapter) {
        if (isOpenLoading)
            DialogUtils.loadingStart(activity, "正在查询代金券,请稍后...");
        RetrofitFactory.createService().getCouponList(ApiPaths.couponPath, AppConfig.token, AppConfig.appId).enqueue(new Callback<Codes<Coupon>>() {
            @Override
            public void onResponse(Call<Codes<Coupon>> call, Response<Codes<Coupon>> response) {
                // Runs whether or not the flag opened a dialog.
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    // The coupon list reaches the adapter only on code 1. Other outcomes just show
                    // a message.
                    listCouponAdapter.getCouponList(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<Coupon>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * The gift code is sent as given, with no emptiness check.
     */
    public static void redeemGiftCode(Activity activity, String giftCode) {
        DialogUtils.loadingStart(activity, "正在获取礼包,请稍后...");
        RetrofitFactory.createService().getGiftCode(ApiPaths.giftCodePath, AppConfig.token, giftCode).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    // On success the returned data string is shown in the gift dialog. Nothing is
                    // returned to the caller.
                    DialogUtils.showGiftDialog(activity, response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }

            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * The coupon id and appId go in the request. The caller learns of success only through
     * notice().
     */
    public static void receiveCoupon(Activity activity, String couponId, EmptyListener emptyListener) {
        DialogUtils.loadingStart(activity, "正在领取代金券,请稍后...");
        RetrofitFactory.createService().receiveCoupon(ApiPaths.getCouponPath, AppConfig.token, couponId, AppConfig.appId).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    // notice() fires only for code 1. Every other outcome ends with a toast or
                    // dialog instead.
                    emptyListener.notice();
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }

            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);

            }
        });
    }

    /**
     * Loads one news item by newsId. The reply is a single NewsListItem.News rather than a page.
     */
    public static void getNewsDetail(Activity activity, String newsId, NewListener newListener) {
        RetrofitFactory.createService().getNewsDetail(ApiPaths.newsInfoPath, newsId, AppConfig.token).enqueue(new Callback<Code<NewsListItem.News>>() {
            @Override
            public void onResponse(Call<Code<NewsListItem.News>> call, Response<Code<NewsListItem.News>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    newListener.getNew(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<NewsListItem.News>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * Starts a loading dialog and asks the server to send a code to the given address. Neither
     * callback validates the address.
     */
    public static void sendEmailCode(Activity activity, String email, StringListener stringListener) {
        DialogUtils.loadingStart(activity, "正在发送邮箱验证码......");
        RetrofitFactory.createService().sendEmailCode(ApiPaths.emailCodePath, email, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "发送失败");
                } else {
                    // The server message is toasted for success and failure alike, so the user
                    // always sees what the server said.
                    ToastUtils.showL(activity, response.body().message);
                    if (response.body().code == 1) {
                        // Only code 1 delivers the data string. The bind and unbind methods below
                        // take a token argument, refuse it when empty, and send it as sessionid.
                        stringListener.token(response.body().data);
                    }
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * Checks run in order: empty name, empty id, then an id shorter than 18 characters. For
     * example, a 17-character id is rejected, while an 18-character or longer id passes. A null
     * name or id throws on isEmpty.
     */
    public static void verifyRealName(Activity activity, String name, String id, EmptyListener emptyListener) {
        if (name.isEmpty()) {
            ToastUtils.showL(activity, "姓名不能为空");
        } else if (id.isEmpty()) {
            ToastUtils.showL(activity, "身份证号不能为空");
        } else if (id.length() < 18) {
            ToastUtils.showL(activity, "身份证号格式不对");
        } else {
            // The JSON built from this HashMap has keys name and idcard. HashMap gives no key
            // order, so the serialized order is not fixed.
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("idcard", id);
            String str = JSONObject.toJSONString(map);
            // The whole JSON is encrypted into one string, which is posted with the current token.
            String s = RequestUtils.aesEcb(str);
            RetrofitFactory.createService().postEncrypted(ApiPaths.idCardPath, s, AppConfig.token).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "实名认证失败,请稍后重试");
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            // The global flag is set before notice() runs, so the listener already
                            // sees the account as verified.
                            AppConfig.realNameVerified = true;
                            emptyListener.notice();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    // There is no loading dialog to dismiss here, unlike in the bind methods.
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }
            });
        }
    }

    /**
     * One check covers both email and emailCode. The token comes next and is the value expected
     * from sendEmailCode.
     */
    public static void bindEmail(Activity activity, String email, String emailCode, String token, EmptyListener emptyListener) {
        if (email.isEmpty() || emailCode.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
        } else if (token.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
        } else {
            DialogUtils.loadingStart(activity, "正在绑定邮箱......");
            Map<String, String> map = new HashMap<>();
            // The email address is sent under the key phone, with the code and sessionid beside
            // it.
            map.put("phone", email);
            map.put("code", emailCode);
            map.put("sessionid", token);
            String str = JSONObject.toJSONString(map);
            String s = RequestUtils.aesEcb(str);
            RetrofitFactory.createService().postEncrypted(ApiPaths.bindEmailPath, s, AppConfig.token).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    DialogUtils.dismissLoadingDialog();
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "发送失败");
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            // notice() runs only after the toast and only for code 1.
                            emptyListener.notice();
                        }

                    }
                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);

                }
            });
        }
    }

    /**
     * Validation order is phone, password, code, then sessionid, and only the first empty field is
     * reported. Every argument must be non-null.
     */
    public static void changePassword(Activity activity, String phone, String password, String code, String sessionid) {
        if (phone.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
        } else if (password.isEmpty()) {
            ToastUtils.showL(activity, "密码不能为空");
        } else if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
        } else if (sessionid.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("passwd", password);
            map.put("code", code);
            map.put("sessionid", sessionid);
            // the same timestamp goes into the request and into its signature
            String time = RequestUtils.getTime();
            map.put("time", time);
            String secret = RequestUtils.SIGN_SECRET;
            // The sign concatenates fields in a fixed order that differs from the map insertion
            // order, and the server must rebuild the same order. For example, phone "p", password
            // "w", sessionid "s", code "c" and time "t" give "pwsct" followed by the secret, and
            // that string is MD5-hashed.
            String sn = phone + password + sessionid + code + time + secret;
            map.put("sign", RequestUtils.md5(sn));
            String str = JSONObject.toJSONString(map);
            String s = RequestUtils.aesEcb(str);
            // Uses submitValue with only the ciphertext, so no AppConfig.token accompanies this
            // request.
            RetrofitFactory.createService().submitValue(ApiPaths.retrievePasswordPath, s).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "修改密码失败,请稍后重试");
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            // A successful change closes the current activity after the message
                            // toast.
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }
            });
        }
    }

    /**
     * Takes a Context and shows no UI, so every outcome is reported through the two-argument ball
     * call. Unlike getBall, it uses preToken and userInfoPath.
     */
    public static void getBallSilent(Context context, BallListener ballListener) {
        RetrofitFactory.createService().getBallInfo(ApiPaths.userInfoPath, AppConfig.preToken).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null) {
                    // Failure is signalled by an empty BallInfo with false, so the listener never
                    // receives null.
                    ballListener.ball(new BallInfo(), false);
                } else if (response.body().code == 1) {
                    // Decoding runs outside the try block, so an exception from aesEcbDecode is
                    // not caught here. Only the parse is guarded.
                    String res = RequestUtils.aesEcbDecode(response.body().data);
                    try {
                        BallInfo ballInfo = JSONObject.parseObject(res, BallInfo.class);
                        ballListener.ball(ballInfo, true);
                    } catch (Exception e) {
                        // A parse failure is reported the same way as any other failure.
                        ballListener.ball(new BallInfo(), false);
                    }
                } else {
                    ballListener.ball(new BallInfo(), false);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                ballListener.ball(new BallInfo(), false);
            }
        });
    }

    /**
     * Sends the current token and the literal "1". It has no Activity, so errors go only to the
     * listener.
     */
    public static void fetchUserId(UserInfoListener userInfoListener) {
        RetrofitFactory.createService().getUserInfo(ApiPaths.userLoginPath, AppConfig.token, "1").enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null) {
                    userInfoListener.error("获取失败");
                } else if (response.body().code == 1) {
                    String res = RequestUtils.aesEcbDecode(response.body().data);
                    UserInfo userInfo = JSONObject.parseObject(res, UserInfo.class);
                    // Stores the uid globally before notifying, so the listener and later calls
                    // such as getSmallList already see it.
                    AppConfig.uid = userInfo.uid;
                    userInfoListener.success(userInfo.uid);
                } else {
                    userInfoListener.error(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // getLocalizedMessage can return null, so error may receive null.
                userInfoListener.error(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Checks uid, roleName, roleId, level, serverId and serverName in that order and reports the
     * first empty one through error. power is not checked.
     */
    public static void uploadRole(String uid, String roleName, String roleId, String level, String power, String serverId, String serverName, PushRoleListener pushRoleListener) {
        if (TextUtils.isEmpty(uid)) {
            pushRoleListener.error("uid不能为空");
        } else if (TextUtils.isEmpty(roleName)) {
            pushRoleListener.error("角色名不能为空");
        } else if (TextUtils.isEmpty(roleId)) {
            pushRoleListener.error("角色Id不能为空");
        } else if (TextUtils.isEmpty(level)) {
            pushRoleListener.error("等级不能为空");
        } else if (TextUtils.isEmpty(serverId)) {
            pushRoleListener.error("区服ID不能为空");
        } else if (TextUtils.isEmpty(serverName)) {
            pushRoleListener.error("区服名不能为空");
        } else {
            Map<String, String> map = new HashMap<>();
            String secret = AppConfig.appSecret;
            // The sign is md5 of uid, roleId, level, power and appSecret joined with no
            // separators. For example, uid "7", roleId "r1", level "10" and power "500" give
            // "7r110500" followed by the secret. A null power becomes the text "null" in this
            // string. uid appears only in the sign, not in the map.
            String sn = uid + roleId + level + power + secret;
            map.put("appid", AppConfig.appId);
            map.put("role_name", roleName);
            map.put("charid", roleId);
            map.put("level", level);
            map.put("power", power);
            map.put("serverid", serverId);
            map.put("servername", serverName);
            // The sign is added as a field of the same map, so it is encrypted together with the
            // role data.
            map.put("sign", RequestUtils.md5(sn));
            String str = JSONObject.toJSONString(map);
            String s = RequestUtils.aesEcb(str);

            // Posted with AppConfig.token. success() is called only for code 1.
            RetrofitFactory.createService().postEncrypted(ApiPaths.rolePath, s, AppConfig.token).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    if (response.body() == null) {
                        pushRoleListener.error("网络原因,上传失败");
                    } else if (response.body().code == 1) {
                        pushRoleListener.success();
                    } else {
                        pushRoleListener.error(response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    // As in fetchUserId, the message passed to error may be null.
                    pushRoleListener.error(t.getLocalizedMessage());

                }
            });
        }
    }

    /**
     * Same flow as getBall but reads from userInfoPath. A null body finishes the activity, and a
     * network failure finishes it once the exception dialog calls back.
     */
    public static void getBallOrFinish(Activity activity, BallListener ballListener) {
        RetrofitFactory.createService().getBallInfo(ApiPaths.userInfoPath, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity, "加载失败,请重新进入");
                    activity.finish();
                } else if (response.body().code == 1) {
                    // Decoding and parsing are unguarded here, unlike in getBallSilent, so a bad
                    // payload throws inside the callback.
                    String res = RequestUtils.aesEcbDecode(response.body().data);
                    BallInfo ballInfo = JSONObject.parseObject(res, BallInfo.class);
                    ballListener.ball(ballInfo);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), new EmptyListener() {
                    @Override
                    public void notice() {
                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Checks run in order: phone, code, then token. Only when all are non-empty does the loading
     * dialog start.
     */
    public static void bindPhone(Activity activity, String phone, String code, String token, EmptyListener emptyListener) {
        if (phone.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
        } else if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
        } else if (token.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
        } else {
            DialogUtils.loadingStart(activity, "正在绑定手机号.....");
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", code);
            // The token is sent as sessionid, as in the other bind and unbind requests.
            map.put("sessionid", token);
            String str = JSONObject.toJSONString(map);
            String s = RequestUtils.aesEcb(str);
            RetrofitFactory.createService().postEncrypted(ApiPaths.bindMobilePath, s, AppConfig.token).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    DialogUtils.dismissLoadingDialog();
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "绑定手机失败,请稍后重试");
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            emptyListener.notice();
                        }
                    }

                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    // The exception dialog is shown before the loading dialog is dismissed. In the
                    // other methods dismissal comes first.
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                    DialogUtils.dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Only code and token are checked. phone is sent even if it is empty.
     */
    public static void unbindPhone(Activity activity, String phone, String code, String token, EmptyListener emptyListener) {
        if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
        } else if (token.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
        } else {
            DialogUtils.loadingStart(activity, "正在解除绑定......");
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", code);
            map.put("sessionid", token);
            String str = JSONObject.toJSONString(map);
            String s = RequestUtils.aesEcb(str);
            RetrofitFactory.createService().postEncrypted(ApiPaths.removeMobilePath, s, AppConfig.token).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    DialogUtils.dismissLoadingDialog();
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "解除绑定失败,请稍后重试");
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            emptyListener.notice();
                        }
                    }

                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);

                }
            });
        }
    }

    /**
     * The email is sent under the key phone, as in bindEmail, but to clearEmailPath. The address
     * itself is not checked.
     */
    public static void unbindEmail(Activity activity, String email, String code, String token, EmptyListener emptyListener) {
        if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
        } else if (token.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
        } else {
            DialogUtils.loadingStart(activity, "正在解除绑定.....");
            Map<String, String> map = new HashMap<>();
            map.put("phone", email);
            map.put("code", code);
            map.put("sessionid", token);
            String str = JSONObject.toJSONString(map);
            String s = RequestUtils.aesEcb(str);
            RetrofitFactory.createService().postEncrypted(ApiPaths.clearEmailPath, s, AppConfig.token).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    DialogUtils.dismissLoadingDialog();
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "解除绑定失败,请稍后重试");
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                        if (response.body().code == 1) {
                            // notice() runs only for code 1. A null body shows a fixed toast
                            // instead.
                            emptyListener.notice();
                        }
                    }

                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                    DialogUtils.dismissLoadingDialog();

                }
            });
        }
    }
}
