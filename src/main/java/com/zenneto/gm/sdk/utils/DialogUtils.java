/*
 * Builds the SDK's modal dialogs from layouts resolved by name through CPResourceUtil: loading,
 * error, gift code, guest login, area code list, agreement, update prompt, real-name verification,
 * quick login and the sub-account chooser. Nearly all of them are kept in the static loadingDialog
 * field, so only the most recently shown one is tracked, and dismissLoadingDialog or a button
 * handler closes that one. Login flows chain through it. On success, showVerify calls
 * showChangeNumDialog, which either reports token and uid to PzManager.accountListener and
 * finishes the activity or shows the sub-account list, and adding a sub-account reopens that list.
 */
package com.zenneto.gm.sdk.utils;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.network.ApiClient;
import app.gm.api.GmApi;
import app.gm.api.InitHelper;
import app.gm.api.LoginHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.beans.AccountLogin;
import com.zenneto.gm.sdk.beans.BallInfo;
import com.zenneto.gm.sdk.beans.SmallInfo;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.init.PzSdk;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.GuestLoginListener;
import com.zenneto.gm.sdk.listener.IntListener;
import com.zenneto.gm.sdk.listener.LoginListener;
import com.zenneto.gm.sdk.listener.SmallListListener;
import com.zenneto.gm.sdk.ui.browser.BrowserActivity;
import com.zenneto.gm.sdk.ui.usercenter.ball.PzBallActivity;

import java.util.ArrayList;

/**
 * 弹窗工具类
 */
public class DialogUtils {

    /**
     * Holds the one dialog this class tracks; every dialog shown here except the name-entry one is
     * stored in it. Storing a new dialog leaves any earlier one unreachable. Button handlers that
     * dismiss through this field close whatever was stored last, not necessarily their own dialog.
     */
    private static AlertDialog loadingDialog;

    /**
     * 关闭Loading弹窗
     */
    public static void dismissLoadingDialog() {
        // The null and showing checks make repeated calls harmless, and the field is cleared only
        // after dismissing a dialog that was still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 提示弹窗
     *
     * @param context context
     * @param message message
     */
    public static void loadingStart(Context context, String message) {
        // The application context is only used for inflating. The builder below takes the caller's
        // context, since a dialog window needs one tied to an activity.
        Context mContext = context.getApplicationContext();
        View inflate = View.inflate(mContext,
                CPResourceUtil.getLayoutId("zenneto_loading_view"), null);
        TextView textView = inflate.findViewById(CPResourceUtil.getId("tv1"));
        textView.setText(message);

        // A loading dialog already showing is closed before the field is reassigned, so repeated
        // calls leave only one on screen.
        if (loadingDialog != null) {

            dismissLoadingDialog();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToLoadingDialog"));
        // Not cancelable, so the user cannot close it, and it stays until dismissLoadingDialog
        // runs.
        loadingDialog = builder.setView(inflate).setCancelable(false).create();
        loadingDialog.show();
    }

    /**
     * 显示换号view
     *
     * @param context context
     * @param content content
     */
    public static void showChangeNumDialog(Activity context, String content, int count) {
        // A count of 1 or more fetches the sub-account list behind a loading dialog. A count of 0
        // or less skips straight to the login result in the else branch.
        if (count >= 1) {
            loadingStart(context, "小号获取中");
            GmApi.getSmallList(context, new SmallListListener<ArrayList<SmallInfo>>() {
                @Override
                public void getList(ArrayList<SmallInfo> smallInfos) {
                    // The loading dialog is closed here because the chooser built below takes over
                    // the shared field.
                    dismissLoadingDialog();
                    // A null list counts as nothing to choose, and login finishes with the stored
                    // token and uid.
                    if (smallInfos == null) {
                        PzManager.accountListener.success(AppConfig.token, AppConfig.uid);
                        context.finish();
                    } else {
                        View inflate = View.inflate(context,
                                CPResourceUtil.getLayoutId("zenneto_dialog_change_num"), null);
                        TextView tvName = inflate.findViewById(CPResourceUtil.getId("tvName"));
                        TextView tvClose = inflate.findViewById(CPResourceUtil.getId("tvClose"));
                        ListView listView = inflate.findViewById(CPResourceUtil.getId("list"));

                        tvName.setText("欢迎：" + content);

                        PzBallActivity.AccountAdapter adapter;
                        // The list rows come from PzBallActivity's AccountAdapter, filled with the
                        // fetched sub-accounts.
                        listView.setAdapter(adapter = new PzBallActivity.AccountAdapter(context));
                        adapter.setAccounts(smallInfos);

                        tvClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // At this point the shared field holds the chooser stored below,
                                // so this only hides it and clears the field. No login result is
                                // reported and the activity stays open.
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        });


                        inflate.findViewById(CPResourceUtil.getId("tvAddXiaoHao")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                View inflate = View.inflate(context,
                                        CPResourceUtil.getLayoutId("zenneto_dialog_small_add"), null);

                                EditText userNameInput = inflate.findViewById(CPResourceUtil.getId("et_userName"));
                                Button cancelButton = inflate.findViewById(CPResourceUtil.getId("btn_qx"));
                                Button saveButton = inflate.findViewById(CPResourceUtil.getId("btn_bc"));
                                // The name-entry dialog lives in a local variable, not the shared
                                // field, so the chooser stays reachable through loadingDialog
                                // while it is open.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToAddSmallDialog"));
                                final AlertDialog addDialog = builder.setCancelable(false).setView(inflate).create();
                                addDialog.setCancelable(false);
                                addDialog.show();
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addDialog.dismiss();

                                    }
                                });
                                saveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        String userName = userNameInput.getText().toString().trim();
                                        // Length is checked after trimming: five characters are
                                        // rejected, six to fifteen are accepted and sixteen are
                                        // rejected. On rejection a toast shows and both dialogs
                                        // stay open.
                                        if (userName.length() < 6 || userName.length() > 15) {
                                            ToastUtils.showL(context, "小号名称长度不能小于6，大于15！");
                                        } else {
                                            // Both dialogs close before the request. When the add
                                            // call notifies, showChangeNumDialog runs again with
                                            // the stored user name and AppConfig.smallNum,
                                            // refetching the list when that count is at least 1.
                                            loadingDialog.dismiss();
                                            addDialog.dismiss();
                                            ApiClient.getInstance().addSmallAccount(context, userName, new EmptyListener() {
                                                @Override
                                                public void notice() {
                                                    showChangeNumDialog(context, AppConfig.userName, AppConfig.smallNum);
                                                }
                                            });
                                        }

                                    }
                                });

                            }
                        });


                        // Stored in the shared field so the close and add handlers above can
                        // dismiss it, and not cancelable, so back cannot close it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToPactDialog"));
                        loadingDialog = builder.setCancelable(false).setView(inflate).create();
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }
                }
            });
        } else {
            // With no sub-accounts to offer, login completes at once with the stored token and
            // uid, and the calling activity finishes.
            PzManager.accountListener.success(AppConfig.token, AppConfig.uid);
            context.finish();
        }

    }

    /**
     * 显示异常view
     *
     * @param context  context
     * @param content  content
     * @param errorNum errorNum
     */
    public static void showExceptionDialog(Context context, String content,
                                           String errorNum, EmptyListener listener) {
        // Shows an error with its code in the title. The confirm button runs the optional listener
        // first and then closes the dialog through the shared field.
        View inflate = View.inflate(context,
                CPResourceUtil.getLayoutId("zenneto_exception_view"), null);
        TextView tvTitle = inflate.findViewById(CPResourceUtil.getId("tvTitle"));
        TextView tvContent = inflate.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tvConfirm = inflate.findViewById(CPResourceUtil.getId("tvClose"));
        tvTitle.setText("错误码:" + errorNum);
        tvContent.setText(content);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.notice();
                }
                loadingDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToLoadingDialog"));
        loadingDialog = builder.setView(inflate).setCancelable(false).create();
        loadingDialog.show();
    }

    public static void showGiftDialog(Activity context, String msg) {
        // Reuses the error layout with the title and button text replaced, so the confirm button
        // becomes a copy button for the code in msg.
        View inflate = View.inflate(context,
                CPResourceUtil.getLayoutId("zenneto_exception_view"), null);
        TextView tvTitle = inflate.findViewById(CPResourceUtil.getId("tvTitle"));
        TextView tvContent = inflate.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tvConfirm = inflate.findViewById(CPResourceUtil.getId("tvClose"));
        tvTitle.setText("礼包码");
        tvContent.setText(msg);
        tvConfirm.setText("复制");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard is reached through PzSdk.context, and the clip label is the
                // current time in whole seconds; for example, 12345 ms gives the label 12.
                ClipboardManager cm = (ClipboardManager) PzSdk.context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("" + (System.currentTimeMillis() / 1000), msg);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showL(context, "礼包码复制成功,请进入游戏使用");


                dismissLoadingDialog();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToLoadingDialog"));
        // Unlike most dialogs here, this one keeps the builder's default cancelable setting, so
        // back can close it without copying.
        loadingDialog = builder.setView(inflate).create();

        loadingDialog.show();
    }

    /**
     * 显示访客登录view
     *
     * @param context context
     */
    public static void showGuestLoginView(Context context, AccountLogin bean,
                                          GuestLoginListener listener) {
        // Shows a guest account's name and password and logs in when the button is pressed. The
        // dialog closes only on success, which is then reported to listener.
        View inflate = View.inflate(context,
                CPResourceUtil.getLayoutId("zenneto_dialog_guest_login_view"), null);
        TextView tvUserName = inflate.findViewById(CPResourceUtil.getId("tvUserName"));
        TextView tvPassword = inflate.findViewById(CPResourceUtil.getId("tvPassword"));
        Button btLogin = inflate.findViewById(CPResourceUtil.getId("btLogin"));
        tvUserName.setText(bean.user_name);
        tvPassword.setText(bean.passwd);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means the account must sign in with its name and password.
                // Otherwise the saved token is adopted locally, with no request made here.
                if (TextUtils.isEmpty(bean.token)) {
                    LoginHelper.loginByPassword(context, bean.user_name, bean.passwd, new LoginListener() {
                        @Override
                        public void login(Boolean result) {
                            if (result) {
                                loadingDialog.dismiss();
                                listener.success();
                            } else {
                                // On failure the dialog stays open and the listener receives the
                                // user name.
                                listener.error(bean.user_name);
                            }
                        }
                    });

                } else {
                    // Both token fields take the bean's token, and both verification flags are
                    // true only when idcard_verify is exactly 1.
                    AppConfig.preToken = bean.token;
                    AppConfig.token = bean.token;
                    AppConfig.realNameVerified = bean.idcard_verify == 1;
                    AppConfig.idCardVerified = bean.idcard_verify == 1;
                    SPUtils utils = new SPUtils(context);
                    AppConfig.uid = bean.login_uid;
                    AppConfig.payUrl = bean.passwd;
                    AppConfig.loginUrl = bean.user_name;
                    ToastUtils.showL(context, "登录成功");
                    // Only the pre-token and uid are written through SPUtils; the other fields set
                    // above live in memory only.
                    utils.putString(SPUtils.ZENNETO_PRE_TOKEN, AppConfig.preToken);
                    utils.putString(SPUtils.ZENNETO_UID, AppConfig.uid);
                    loadingDialog.dismiss();
                    listener.success();
                }

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToGuestLoginDialog"));
        loadingDialog = builder.setView(inflate).setCancelable(false).create();
        loadingDialog.show();
    }

    public static void showListDialog(Context context, String[] items, IntListener listener) {
        // Uses the default dialog theme, unlike the other dialogs here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The listener gets the index of the chosen entry in items.
        loadingDialog = builder.setTitle("请选择区号").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.whichCheck(which);
                loadingDialog.dismiss();
            }
        }).create();
        loadingDialog.show();
    }

    /**
     * 显示协议Dialog
     *
     * @param context context
     * @param listener EmptyListener
     */
    public static void showPactDialog(Activity context, EmptyListener listener) {
        // Builds the agreement prompt, whose body text carries two links, one to the user
        // agreement page and one to the privacy policy page.
        View inflate = View.inflate(context, CPResourceUtil.getLayoutId("zenneto_dialog_pact"), null);
        TextView tv1 = inflate.findViewById(CPResourceUtil.getId("tv1"));
        TextView tvContent = inflate.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tv2 = inflate.findViewById(CPResourceUtil.getId("tv2"));
        TextView tv3 = inflate.findViewById(CPResourceUtil.getId("tv3"));


        SpannableStringBuilder pactText = new SpannableStringBuilder("首先感谢您的信任和使用。\n当您使用前请仔细阅读《用户注册协议》和《隐私政策》，了解我们对您个人信息的处理规则及申请权限的目的。\n我们深知个人隐私的重要性，在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私政策》中规定的用途。为了您更好的使用本产品，请您在使用前仔细阅读并确认您已充分理解本《隐私政策》");
        // 设置文字的单击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the user agreement page in BrowserActivity with ApiPaths.agreementOneUrl;
                // the privacy span below does the same with agreementTwoUrl.
                BrowserActivity.start(context, "用户协议", ApiPaths.agreementOneUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text takes the textColor resource and drops the underline, overriding the
                // default link look.
                ds.setColor(context.getResources().getColor(CPResourceUtil.getColorId("textColor")));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                BrowserActivity.start(context, "隐私政策", ApiPaths.agreementTwoUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(CPResourceUtil.getColorId("textColor")));
                ds.setUnderlineText(false);
            }
        };
        // Offsets index into the text above. Index 23 is the opening bracket of the first title
        // and 30 its closing bracket, with end 31 exclusive, and the second span covers 32 to 37
        // the same way. Any edit to the text before or inside these titles must move these
        // numbers.
        pactText.setSpan(userAgreementSpan, 23, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        pactText.setSpan(privacySpan, 32, 38, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 将带有链接的文字设置到tvContent中

        tvContent.setText(pactText);
        // Without LinkMovementMethod the ClickableSpans would not receive clicks.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                // Declining closes every activity in the task and ends the process, and the
                // listener is never called.
                context.finishAffinity();
                System.exit(0);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores ZENNETO_FIRSTSHOW as true before the dialog closes and the
                // listener runs.
                new SPUtils(context).putBoolean(SPUtils.ZENNETO_FIRSTSHOW, true);
                dismissLoadingDialog();
                listener.notice();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToPactDialog"));
        loadingDialog = builder.setCancelable(false).setView(inflate).create();
        loadingDialog.show();
    }

    /**
     * 显示更新view
     *
     * @param context context
     */
    public static void showUpApp(Activity context) {
        // Reuses the agreement layout with its texts swapped, so the decline button still exits
        // the app while the other button opens the download link.
        View inflate = View.inflate(context, CPResourceUtil.getLayoutId("zenneto_dialog_pact"), null);
        TextView tv1 = inflate.findViewById(CPResourceUtil.getId("tv1"));
        TextView tvContent = inflate.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tv2 = inflate.findViewById(CPResourceUtil.getId("tv2"));
        TextView tv3 = inflate.findViewById(CPResourceUtil.getId("tv3"));

        tv1.setText("检测到有新版本");
        tv3.setText("去下载");
        tvContent.setText("发现新版本");

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                context.finishAffinity();
                System.exit(0);
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no download link set, a toast appears and the dialog stays. Otherwise the
                // link opens in whatever app handles a VIEW intent, and the dialog is left open
                // behind it.
                if (TextUtils.isEmpty(InitHelper.h5Url)) {
                    ToastUtils.showL(context, "未配置下载链接");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri downloadUri = Uri.parse(InitHelper.h5Url);
                intent.setData(downloadUri);
                context.startActivity(intent);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToPactDialog"));
        loadingDialog = builder.setCancelable(false).setView(inflate).create();
        loadingDialog.show();
    }

    public static void showVerify(Activity context) {

        // Nothing is shown once the id card is verified, since verification also sets that flag.
        if (AppConfig.idCardVerified) {
            return;
        }

        View inflate = View.inflate(context,
                CPResourceUtil.getLayoutId("zenneto_dialog_verify"), null);

        Button submitButton = inflate.findViewById(CPResourceUtil.getId("btSubmit"));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input fields are looked up inside the click handler, so their text is read
                // fresh at each submit.
                EditText nameEdit = inflate.findViewById(CPResourceUtil.getId("etName"));
                EditText numEdit = inflate.findViewById(CPResourceUtil.getId("etNum"));
                String name = nameEdit.getText().toString().trim();
                String num = numEdit.getText().toString().trim();
                // Only the success notification closes the dialog, and the verified flag it then
                // sets makes later calls return at the top.
                GmApi.verifyRealName(context, name, num, new EmptyListener() {
                    @Override
                    public void notice() {
                        dismissLoadingDialog();
                        AppConfig.idCardVerified = true;

                        // An empty token is reported to the game as a login failure; otherwise
                        // login goes on to sub-account selection.
                        if (TextUtils.isEmpty(AppConfig.token)) {
                            PzManager.accountListener.error("登录失败");
                        } else {
                            showChangeNumDialog(context, AppConfig.userName, AppConfig.smallNum);
                        }

                    }
                });
            }
        });

        // Not cancelable, so the dialog stays until verification succeeds.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToGuestLoginDialog"));
        loadingDialog = builder.setCancelable(false).setView(inflate).create();
        loadingDialog.show();
    }

    /**
     * ballInfo.user must not be null, since its name and head are read straight away.
     */
    public static void showPreLoginView(Activity context, BallInfo ballInfo, EmptyListener listener) {
        View inflate = View.inflate(context,
                CPResourceUtil.getLayoutId("zenneto_dialog_prelogin"), null);
        ImageView iv1 = inflate.findViewById(CPResourceUtil.getId("iv1"));
        TextView tv2 = inflate.findViewById(CPResourceUtil.getId("tv2"));
        TextView tv3 = inflate.findViewById(CPResourceUtil.getId("tv3"));
        Button btLogin = inflate.findViewById(CPResourceUtil.getId("btLogin"));
        tv2.setText(ballInfo.user.user_name);
        ImageUtils.loadImage(context, ballInfo.user.head, iv1);

        // Login closes the dialog and notifies listener, while the tv3 handler below closes it
        // without notifying.
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
                listener.notice();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("ZenneToPreLoginDialog"));
        // Left cancelable, so back can dismiss it without running listener.
        loadingDialog = builder.setView(inflate).create();
        loadingDialog.show();
    }
}
