/*
 * Shows a one-off prompt dialog built with CustomDlg and titled with R.string.str_prompt; the
 * message is either a string resource id or a plain string. The dialog is created and shown at
 * once and never returned, so callers keep no handle with which to dismiss it.
 */
package com.vallanix.hudapp.utils;

import android.content.Context;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.widgets.CustomDlg;

public class PromptDlg{

    /**
     * ****************************************************************
     * 函数名：createPromptDlg
     * 功能：创建提示对话框
     * 入参：
     * context：上下文
     * resourceId：消息ID
     * 出参：NULL
     * ****************************************************************
     */
    public static void createPromptDlg(Context context, int resourceId)
    {
        CustomDlg.Builder builder = new CustomDlg.Builder(context);
        builder.setTitle(R.string.str_prompt);
        builder.setMessage(resourceId);
        builder.create().show();
    }


    public static void createPromptDlg(Context context, String string)
    {
        CustomDlg.Builder builder = new CustomDlg.Builder(context);
        builder.setTitle(R.string.str_prompt);
        builder.setMessage(string);
        builder.create().show();
    }
}
