/*
 * Builds a title bar in code: a "back" text on the left that finishes the hosting Activity and a
 * title centered in the bar. Screens set the title through setText after finding the view.
 */
package com.zenneto.gm.sdk.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenneto.gm.sdk.utils.CPResourceUtil;

/**
 * 标题栏: 左边返回(关闭所在的Activity), 中间标题
 */
public class TitleView extends RelativeLayout {
    public TextView backText;
    public TextView titleText;

    public TitleView(Context context) {
        this(context, null);
    }

    /**
     * Padding is 12 dp on each side, the same as InfoView.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        backText = new TextView(context);
        backText.setText("返回");
        backText.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap works only when the view's context is the Activity itself; a
                // wrapped context that is not an Activity makes the tap do nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        titleText = new TextView(context);
        // Size in sp, as setTextSize(float) uses scaled pixels.
        titleText.setTextSize(18);
        titleText.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor_33")));
        titleText.setGravity(Gravity.CENTER);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backText, backParams);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar, not in the space right of the back text, so a long title can
        // overlap it.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);
    }

    public void setText(String text) {
        titleText.setText(text);
    }
}
