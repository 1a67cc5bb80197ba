/*
 * Builds a horizontal row in code: title on the left, info stretched over the middle and aligned
 * right, and an action text on the right, with separate click hooks for the row and for the action
 * text.
 */
package com.zenneto.gm.sdk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenneto.gm.sdk.utils.CPResourceUtil;

/**
 * 信息行: 左边标题, 中间信息, 右边操作文字(修改/绑定/>)
 */
public class InfoView extends LinearLayout {
    /**
     * The three texts are created in the constructor and added in this left-to-right order.
     */
    public TextView titleText;
    public TextView infoText;
    public TextView editText;

    public InfoView(Context context) {
        // Code-built rows take the same path as XML ones.
        this(context, null);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels; at density 2.0 this is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        infoText = new TextView(context);
        // Right-aligned, so the info text sits just left of the action text.
        infoText.setGravity(Gravity.END);
        infoText.setPadding(padding, 0, padding, 0);
        editText = new TextView(context);
        titleText.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor_33")));
        infoText.setTextColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_textcolor")));
        editText.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
        addView(titleText);
        // Width 0 with weight 1 lets the info text take all space the title and action text leave.
        addView(infoText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(editText);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setInfo(String info) {
        infoText.setText(info);
    }

    public void setEdit(String edit) {
        editText.setText(edit);
    }

    /**
     * 标题和信息的文字颜色
     */
    public void setColor(int color) {
        // The action text keeps its own color.
        titleText.setTextColor(color);
        infoText.setTextColor(color);
    }

    /**
     * Only the action text reacts here; setRowClick makes the whole row clickable.
     */
    public void setEditClick(OnClickListener listener) {
        editText.setOnClickListener(listener);
    }

    public void setRowClick(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
