/*
 * Hosts the real-name verification screen. onCreate inflates the layout and finds the title, two
 * inputs and the submit button by resource name. The submit click passes the trimmed inputs to
 * GmApi.verifyRealName and finishes the activity once that call's listener fires.
 */
package com.zenneto.gm.sdk.ui.usercenter.verify;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.weight.TitleView;

public class PzVerifyActivity extends PzBaseActivity {

    public EditText nameEdit;
    public EditText numEdit;
    public Button submitButton;

    public static void start(Context context){
        context.startActivity(new Intent(context,PzVerifyActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids come from CPResourceUtil, so PzSdk must be initialized first, and the layout has to
        // be set before the findViewById calls below.
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_verify"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("实名认证");
        nameEdit =  findViewById(CPResourceUtil.getId("etName"));
        numEdit =  findViewById(CPResourceUtil.getId("etNum"));
        submitButton =  findViewById(CPResourceUtil.getId("btSubmit"));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are read at click time with no local check, so empty strings go to
                // the API unchanged.
                GmApi.verifyRealName(PzVerifyActivity.this, nameEdit.getText().toString().trim(),
                        numEdit.getText().toString().trim(), new EmptyListener() {
                            @Override
                            public void notice() {
                                finish();
                            }
                        });

            }
        });


    }
}
