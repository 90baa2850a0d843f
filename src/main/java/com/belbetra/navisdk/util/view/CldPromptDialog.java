/*
 * Builds a title-less Dialog from a layout and widget ids looked up by name in the host app. It
 * fills in the title, message and two button labels, then shows the dialog at once. Each button
 * dismisses the dialog before calling the listener, so the listener sees it already closed. A null
 * listener is allowed, and the buttons then only close the dialog.
 */
package com.belbetra.navisdk.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;

/**
 * Two-button prompt dialog using the hosting app's layout "navisdk_prompt_dialog".
 */
public class CldPromptDialog extends Dialog {
    public interface PromptDialogListener {
        void onSure();

        void onCancel();
    }

    /**
     * Private, so dialogs are made only through createPromptDialog.
     */
    private CldPromptDialog(Context context) {
        super(context);
    }

    /** Builds and shows the dialog; either button closes it and tells the listener. */
    public static CldPromptDialog createPromptDialog(Context context, String title, String msg, String sureText,
            String cancelText, final PromptDialogListener listener) {
        final CldPromptDialog dialog = new CldPromptDialog(context);
        // This must come before setContentView, because Android requires window features to be
        // requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReflectResource res = new ReflectResource(context);
        // Inflated with the given context, so the host app must contain this layout and the ids
        // prompt_title, prompt_msg, prompt_sure and prompt_cancel.
        View root = res.getResLayoutView(context, "navisdk_prompt_dialog", ResourcesType.LAYOUT);
        dialog.setContentView(root);
        ((TextView) res.getResWidgetView(root, "prompt_title", ResourcesType.ID)).setText(title);
        ((TextView) res.getResWidgetView(root, "prompt_msg", ResourcesType.ID)).setText(msg);
        Button sure = (Button) res.getResWidgetView(root, "prompt_sure", ResourcesType.ID);
        Button cancel = (Button) res.getResWidgetView(root, "prompt_cancel", ResourcesType.ID);
        sure.setText(sureText);
        cancel.setText(cancelText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Returned already showing, so callers may keep it and dismiss it themselves.
        dialog.show();
        return dialog;
    }
}
