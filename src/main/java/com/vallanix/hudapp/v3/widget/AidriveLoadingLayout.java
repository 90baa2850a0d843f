/*
 * A RelativeLayout that inflates a progress bar and an error panel into itself and switches
 * between them. showLoadingView shows the spinner and hides the panel, and showLoadErrorView does
 * the reverse and can attach a click listener to the panel. At construction, XML attributes from
 * the loadingView styleable set the error text, the error image and an optional loading caption;
 * setters change the error image and text later. All three constructors chain into the last one,
 * so inflation runs once whichever is used.
 */
package com.vallanix.hudapp.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanix.hudapp.R;

public class AidriveLoadingLayout extends RelativeLayout{

	private ProgressBar mLoadingProgressBar;
	private LinearLayout mLoadingErrorView;
	private ImageView mErrorImage;
	private TextView mErrorTips;

	public AidriveLoadingLayout(Context context) {
		this(context, null);
	}

	public AidriveLoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AidriveLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// Passing this as the root attaches the inflated views to this layout, so the returned
		// view is this layout and the lookups search its children.
		View view = View.inflate(context, R.layout.view_loading_layout, this);
		mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
		mLoadingErrorView = (LinearLayout) view.findViewById(R.id.layout_empty);
		TextView mLoadingTips = (TextView) view.findViewById(R.id.loading_tips);
		mErrorTips = (TextView) view.findViewById(R.id.loading_error_tips);
		mErrorImage= (ImageView) view.findViewById(R.id.loading_error_image);
		// When built from code with no attributes, the error text, image and loading caption keep
		// their layout defaults.
		if(attrs!=null){
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.loadingView);
			// Styleable entries are read by index: 0 is the loading caption, 1 the error text and
			// 2 the error image, so these indices must match the attribute order declared for
			// loadingView.
			String tips_txt = mTypedArray.getString(1);
			mErrorTips.setText(tips_txt);
			mErrorTips.setTextColor(ContextCompat.getColor(context, R.color.black));

			Drawable tips_img = mTypedArray.getDrawable(2);
			// A missing image attribute gives null, which clears the background.
			mErrorImage.setBackgroundDrawable(tips_img);

			String loadin_txt = mTypedArray.getString(0);
			// A missing or empty caption hides the loading text view instead of leaving a blank
			// gap.
			if (TextUtils.isEmpty(loadin_txt)){
				mLoadingTips.setVisibility(View.GONE);
			} else {
				mLoadingTips.setText(loadin_txt);
				mLoadingTips.setVisibility(View.VISIBLE);
			}

			// Recycling returns the TypedArray to the framework, so nothing may read it after this
			// line.
			mTypedArray.recycle();
		}

	}

	public void setErrorImageResource(int resid) {
		mErrorImage.setBackgroundResource(resid);
	}

	public void setErrorTipsResource(int resid) {
		mErrorTips.setText(resid);
	}

	public void showLoadingView(){
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		mLoadingErrorView.setVisibility(View.GONE);
	}

	public void showLoadErrorView(OnClickListener listener){
		showLoadErrorView();
		setErrorViewClickListener(listener);
	}

	public void showLoadErrorView(){
		mLoadingProgressBar.setVisibility(View.GONE);
		mLoadingErrorView.setVisibility(View.VISIBLE);
	}

	public void setErrorViewClickListener(OnClickListener listener){
		mLoadingErrorView.setOnClickListener(listener);
	}



}
