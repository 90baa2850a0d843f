/*
 * Dialog built by its nested Builder. The Builder collects a title, a message, up to three
 * buttons, a single-choice list and a custom content view. create() then inflates custom_dlg and
 * shows or hides each part depending on what was set. Each button click first calls its listener
 * with the matching DialogInterface button constant, then dismisses the dialog. create() reads the
 * texts, adapter and content view once, but the click handlers read the listener fields only when
 * clicked.
 */
package com.vallanix.hudapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.SingleChoiceAdapter;

public class CustomDlg extends Dialog {

    public CustomDlg(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with the Custom_Dlg_Theme style.
     */
    public CustomDlg(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private View contentView;
        /**
         * Index of the list item marked as checked when create() runs. It defaults to the first
         * item.
         */
        private int checked = 0;

        private OnClickListener positiveButtonClickListener,
                negativeButtonClickListener, neutralButtonClickListener;
        private OnItemClickListener singleItemListener;
        private SingleChoiceAdapter singleAdapter;

        public Builder(Context context) {
            this.context = context;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessage(int message) {
            // Resolves the resource id to its text right away, using the builder's context.
            this.message = (String) context.getText(message);
        }

        public void setTitle(int title) {
            this.title = (String) context.getText(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContentView(View v) {
            this.contentView = v;
        }

        /**
         * Loads the string array and wraps it in a new SingleChoiceAdapter. It returns this for
         * chaining, unlike the adapter overload, which returns void.
         */
        public Builder setSingleChoiceItems(int resId, int itemChecked, OnItemClickListener listener) {
            String[] arrayItem = context.getResources().getStringArray(resId);
            this.checked = itemChecked;
            this.singleAdapter = new SingleChoiceAdapter(context, arrayItem);
            this.singleItemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(String[] listItem, int itemChecked, OnItemClickListener listener) {
            this.checked = itemChecked;
            this.singleAdapter = new SingleChoiceAdapter(context, listItem);
            this.singleItemListener = listener;
            return this;
        }

        /**
         * Uses the given adapter as is. A null adapter makes create() hide the list.
         */
        public void setSingleChoiceItems(SingleChoiceAdapter singleAdapter, int itemChecked, OnItemClickListener listener) {
            this.checked = itemChecked;
            this.singleAdapter = singleAdapter;
            this.singleItemListener = listener;
        }

        /**
         * A null text makes create() hide this button. A null listener leaves the button visible
         * but with no click handler set by this builder.
         */
        public void setPositiveButton(int positiveButtonText,
                                      OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
        }

        public void setPositiveButton(String positiveButtonText,
                                      OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
        }

        public void setNeutralButton(int neutralButtonText,
                                     OnClickListener listener) {
            this.neutralButtonText = (String) context
                    .getText(neutralButtonText);
            this.neutralButtonClickListener = listener;
        }

        public void setNeutralButton(String neutralButtonText,
                                     OnClickListener listener) {
            this.neutralButtonText = neutralButtonText;
            this.neutralButtonClickListener = listener;
        }

        public void setNegativeButton(int negativeButtonText,
                                      OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
        }

        public void setNegativeButton(String negativeButtonText,
                                      OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
        }

        /**
         * Builds a new dialog each time it is called, but does not show it; the caller must call
         * show().
         */
        public CustomDlg create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDlg dialog = new CustomDlg(context, R.style.Custom_Dlg_Theme);
            // Inflated against a throwaway LinearLayout with attachToRoot false, so the root's
            // layout params are resolved without adding it to that parent.
            View layout = inflater.inflate(R.layout.custom_dlg,
                    new LinearLayout(context), false);
            dialog.addContentView(layout, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // set the dialog title
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dlg_title);
            // A null or empty title hides the title view completely.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            // set the confirm button
            Button btnPositive = (Button) layout.findViewById(R.id.btn_dlg_ok);
            // Only null hides the button; an empty string keeps it visible with no label.
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener
                                    .onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                            // dismiss runs after the listener, so the listener can still use the
                            // dialog it was handed.
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            // set the neutral button
            Button btnNeutral = (Button) layout.findViewById(R.id.btn_dlg_neutral);
            if (neutralButtonText != null) {
                btnNeutral.setText(neutralButtonText);
                if (neutralButtonClickListener != null) {
                    btnNeutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            neutralButtonClickListener
                                    .onClick(dialog,
                                            DialogInterface.BUTTON_NEUTRAL);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                btnNeutral.setVisibility(View.GONE);
            }
            // set the cancel button
            Button btnNegative = (Button) layout.findViewById(R.id.btn_dlg_cancel);
            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener
                                    .onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            // The neutral text is not part of this test. With only a neutral button set, ll_bottom
            // is still hidden, and an empty positive and negative text hides it even though those
            // buttons stay visible.
            LinearLayout llBottom = (LinearLayout) layout.findViewById(R.id.ll_bottom);
            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
                llBottom.setVisibility(View.GONE);
            }
            // set the content message
            TextView tvMsg = (TextView) layout.findViewById(R.id.tv_dlg_msg);
            // A null or empty message hides the message view.
            if (TextUtils.isEmpty(message)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(message);
            }
            // set the single choice items
            ListView contentList = (ListView) layout.findViewById(R.id.lv_dlg_list);
            // The listener is attached before the adapter. The starting selection is passed to the
            // adapter through setItemChecked, not to the ListView, and single choice mode then
            // limits the list to one checked row.
            if (singleAdapter != null) {
                contentList.setOnItemClickListener(singleItemListener);
                contentList.setAdapter(singleAdapter);
                singleAdapter.setItemChecked(checked, true);
                contentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                contentList.setVisibility(View.GONE);
            }
            // set the content view
            LinearLayout llContent = (LinearLayout) layout.findViewById(R.id.content);
            // Any views already inside the content container are removed first, so contentView
            // becomes its only child and fills it in both directions.
            if (contentView != null) {
                llContent.removeAllViews();
                llContent.addView(contentView, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                llContent.setVisibility(View.GONE);
            }
            // Installs the filled-in layout as the dialog content before returning it.
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
