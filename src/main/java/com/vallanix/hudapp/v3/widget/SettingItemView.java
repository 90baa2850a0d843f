package com.vallanix.hudapp.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanix.hudapp.R;

/**
 * One settings row: title from the layout (itemTitle), value set by the page, optional arrow
 * (showArrow, default shown). Clicks report the row itself, so the listener sees the row's id.
 */
public class SettingItemView extends RelativeLayout {

    private TextView mValueView;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        TextView titleView = (TextView) findViewById(R.id.setting_item_title);
        mValueView = (TextView) findViewById(R.id.setting_item_value);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        titleView.setText(a.getString(R.styleable.SettingItemView_itemTitle));
        findViewById(R.id.setting_item_arrow).setVisibility(
                a.getBoolean(R.styleable.SettingItemView_showArrow, true) ? View.VISIBLE : View.GONE);
        a.recycle();
    }

    public void setSettingItemValue(String value) {
        mValueView.setText(value);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
