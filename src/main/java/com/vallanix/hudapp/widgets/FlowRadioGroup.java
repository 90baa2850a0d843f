/*
 * Lays out its children left to right, starting a new line when the next child would pass the
 * right edge. It also makes the RadioButtons found anywhere beneath it, when bindButtons runs, act
 * as one exclusive group. bindButtons walks the subtree after inflation and again whenever a
 * listener is set, and attaches one shared CompoundButton listener to each button. That listener
 * unchecks the other buttons, records the checked id and calls the group's listener. onMeasure and
 * onLayout apply the same wrap rule to the direct children.
 */
package com.vallanix.hudapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose children flow over as many lines as they need. The RadioButtons may sit
 * anywhere below it; checking one unchecks the others and tells the listener.
 */
public class FlowRadioGroup extends ViewGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    /**
     * Stays NO_ID until a checked button is seen at bind time or a button gets checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Set only while the shared listener unchecks the other buttons, so the callbacks raised by
     * those setChecked(false) calls return at once.
     */
    private boolean mProtect = false;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        // Re-walks the subtree, so buttons added after inflation join the group only when a
        // listener is set again.
        bindButtons();
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public RadioButton getRadioButton(int index) {
        // The index counts RadioButtons in depth-first order, not direct children; an index past
        // the count makes the list throw IndexOutOfBoundsException.
        return getRadioButtons().get(index);
    }

    /** The index of the checked button among the group's buttons, -1 when none is checked. */
    public int getCheckedIndex() {
        // Reads each button's live state rather than mCheckedId, in the same depth-first order as
        // getRadioButton.
        List<RadioButton> buttons = getRadioButtons();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so this is the first point at which the buttons
        // declared in XML can be found and bound.
        bindButtons();
    }

    private List<RadioButton> getRadioButtons() {
        List<RadioButton> buttons = new ArrayList<>();
        collect(this, buttons);
        return buttons;
    }

    /**
     * Recurses depth-first into nested ViewGroups; getRadioButtons builds a new list on every
     * call, so callers see the tree as it is now.
     */
    private static void collect(ViewGroup group, List<RadioButton> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                out.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, out);
            }
        }
    }

    private void bindButtons() {
        for (RadioButton rb : getRadioButtons()) {
            if (rb.isChecked()) {
                // If several buttons are checked in the XML, the last one in depth-first order
                // supplies the recorded id.
                mCheckedId = rb.getId();
            }
            rb.setOnCheckedChangeListener(mButtonListener);
        }
    }

    private final CompoundButton.OnCheckedChangeListener mButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, so mCheckedId keeps the id of the last button that was
            // checked.
            if (mProtect || !isChecked) {
                return;
            }
            mProtect = true;
            for (RadioButton rb : getRadioButtons()) {
                if (rb != button && rb.isChecked()) {
                    rb.setChecked(false);
                }
            }
            mProtect = false;
            // Recorded after the loop, so the group's listener sees the new id with only the new
            // button still checked.
            mCheckedId = button.getId();
            if (mListener != null) {
                mListener.onCheckedChanged(FlowRadioGroup.this, mCheckedId);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, and all children stay on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the group's own specs; GONE children take no space
            // and never break a line.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // A line breaks only when it already holds a child, so a child wider than maxWidth
            // still gets a line of its own. Example: with maxWidth 300 and widths 120, 120, 120,
            // the lines are 240 and 120 wide, the width is 240 and the height is the sum of the
            // two line heights.
            if (bounded && lineWidth > 0 && lineWidth + cw > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last line is never closed inside the loop, so it is added here together with the
        // padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wrapped size unless the spec caps it or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Mirrors the wrap test in onMeasure: x past the left padding stands for a non-empty
            // line, and the laid-out right edge takes the place of the measured limit.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
