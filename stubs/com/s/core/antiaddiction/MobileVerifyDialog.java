// Plain stand-in for the host aggregator core: a dialog asking for a phone number; confirming answers result "2".
package com.s.core.antiaddiction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public class MobileVerifyDialog {
    private final Activity activity;
    private final MobileVerifyCallback callback;

    public MobileVerifyDialog(Activity activity, String uid, MobileVerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        EditText phone = new EditText(activity);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("请输入手机号");
        new AlertDialog.Builder(activity).setTitle("手机号验证").setView(phone).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult("2");
                    }
                }).show();
    }
}
