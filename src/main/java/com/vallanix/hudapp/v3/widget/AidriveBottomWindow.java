/*
 * A full-width bottom popup bar for file selection. The constructor inflates its layout once and
 * keeps references to two buttons and two text views. Setters then switch the left side between an
 * image button and a text label, show the selected count, and route clicks. The transparent
 * background and slide animation are fixed at construction.
 */
package com.vallanix.hudapp.v3.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallanix.hudapp.R;

public class AidriveBottomWindow extends PopupWindow {
	
	private Context mContext = null;
	public AidriveBottomWindow(Context context) {
		super(context);
		mContext = context;
		initViews(context);
	}

	private ImageButton mLeftImageButton;
	private ImageButton mRightImageButton;
	private TextView mCenterTextView;
	private TextView mLeftTextView;

	private void initViews(Context context) {
		View view = View.inflate(context, R.layout.view_file_bottom_window, null);
		mLeftImageButton = (ImageButton) view.findViewById(R.id.bottom_left_button);
		mRightImageButton = (ImageButton) view.findViewById(R.id.bottom_right_button);
		mCenterTextView = (TextView) view.findViewById(R.id.bottom_center_text);
		mLeftTextView = (TextView) view.findViewById(R.id.bottom_left_text);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty ColorDrawable is transparent, so only the inflated layout is drawn.
		setBackgroundDrawable(new ColorDrawable());
		setTouchable(true);
		// Touches outside the popup are not delivered to it, so they do not dismiss the bar while
		// the content behind it is in use.
		setOutsideTouchable(false);
		setAnimationStyle(R.style.style_bottom_window_animation);
	}
	
	public void setLeftBottomVisiable(boolean visiable) {
		// The flag drives the two views in opposite ways: true shows the image button and hides
		// the text, false does the reverse, so exactly one of them is visible.
		mLeftTextView.setVisibility(visiable ? View.GONE : View.VISIBLE);
		mLeftImageButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

	public void setCenterText(int selectCount) {
		// The count fills the format placeholder of the string resource; for example, 3 is
		// inserted as 3.
		mCenterTextView.setText(mContext.getString(R.string.file_has_select_count,selectCount));
	}
	
	public void setLeftTextValue(int resid) {
		mLeftTextView.setText(resid);
	}
	
	public void setButtonClickListener(View.OnClickListener leftClickListener,View.OnClickListener rightClickListener) {
		// The left text gets the same listener as the left image button, so whichever of the two
		// is visible triggers the same action.
		mLeftImageButton.setOnClickListener(leftClickListener);
		mLeftTextView.setOnClickListener(leftClickListener);
		mRightImageButton.setOnClickListener(rightClickListener);
	}

}
