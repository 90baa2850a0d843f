package com.vallanix.hudapp.v3.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanix.hudapp.R;

/**
 * Page header: back button on the left (id iv_head_left), title and optional detail in the
 * centre, connection status on the right (id tv_head_right).
 */
public class TitleView extends RelativeLayout {

    private ImageView mLeftView;
    private TextView mTitleView;
    private TextView mDetailView;
    private TextView mRightView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mLeftView = (ImageView) findViewById(R.id.iv_head_left);
        mTitleView = (TextView) findViewById(R.id.tv_head_title);
        mDetailView = (TextView) findViewById(R.id.tv_head_detail);
        mRightView = (TextView) findViewById(R.id.tv_head_right);
    }

    public void setResource(int leftDrawable, int titleRes) {
        mLeftView.setImageResource(leftDrawable);
        mTitleView.setText(titleRes);
    }

    /**
     * The page's listener gets the clicks of both header buttons and tells them apart by id
     * (iv_head_left, tv_head_right).
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
        mRightView.setOnClickListener(listener);
    }

    public void setRightConnectStatus(int drawableRes, int textRes) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightView.setCompoundDrawables(drawable, null, null, null);
        mRightView.setText(textRes);
    }

    public void setCenterDetail(int textRes) {
        mDetailView.setText(textRes);
        mDetailView.setVisibility(View.VISIBLE);
    }
}
