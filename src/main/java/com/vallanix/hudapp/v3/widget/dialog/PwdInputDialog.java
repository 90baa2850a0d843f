/*
 * Centred dialog for entering a password for the network named in its title. Each show() clears
 * the field and, 100 ms later on a Timer thread, asks the input method to show the keyboard for
 * it. The caller sets the connect listener, which can use checkPwdCorrect to validate and getPwd
 * to read the trimmed text. Both read the same EditText bound in onCreate. Cancel closes the
 * dialog through cancel(), so any cancel listener fires before dismissal.
 */
package com.vallanix.hudapp.v3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码输入，居中显示.
 * 需要输入密码可以调用这个对话框
 */
public class PwdInputDialog extends Dialog {

    private Context context;
    private EditText password;
    private Button connect;
    private TextView title;

    /**
     * 获得输入框.
     *
     * @param context 上下文
     */
    public PwdInputDialog(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public PwdInputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_pwdinput);
        Button cancel = (Button) findViewById(R.id.psw_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so a registered OnCancelListener runs too.
                PwdInputDialog.this.cancel();
            }
        });
        connect = (Button) findViewById(R.id.pwdinput_connect);

        title = (TextView) findViewById(R.id.pwdinput_ssid);

        password = (EditText) findViewById(R.id.pwdinput_pwd);
        password.setFocusable(true);
        password.setFocusableInTouchMode(true);
        password.requestFocus();
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the hint, removing a validation message left by checkPwdCorrect.
                password.setHint("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = AppUtils.getScreenWidth(context);
        mWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so password is bound by the next line.
        super.show();

        // Clears text from a previous showing each time the dialog is displayed.
        password.setText("");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) password.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(password, 0);
                // Cancelling after the single run ends the Timer's background thread.
                timer.cancel();
            }

        }, 100);

    }

    /**
     * 设置输入密码框的ssid
     *
     * @param ssid
     */
    public void setInputDialogSSID(String ssid) {
        title.setText(ssid);
    }

    /**
     * 设置连接按钮的监听
     *
     * @param listener
     */
    public void setConnectListener(View.OnClickListener listener) {
        connect.setOnClickListener(listener);
    }

    /**
     * 判断密码是否正确，不正确则提示，然后返回false;
     *
     * @return
     */
    public boolean checkPwdCorrect() {
        // Validation uses trimmed text, so "  abc1234 " counts as 7 characters and fails the
        // length check, while "abcd1234" passes.
        String pwdString = password.getText().toString().trim();
        if (TextUtils.isEmpty(pwdString)) {
            password.setText("");
            // The message goes into the hint, so it is visible only because the text was just
            // cleared; typing removes it again.
            password.setHint(context.getResources().getString(R.string.wifi_not_null));
            password.setFocusable(true);
            return false;
        } else if (pwdString.length() < 8) {
            password.setText("");
            password.setHint(context.getResources().getString(R.string.wifi_length_short));
            password.setFocusable(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取输入的密码
     *
     * @return
     */
    public String getPwd() {
        // Surrounding spaces are dropped, matching what checkPwdCorrect validated.
        String pwdString = password.getText().toString().trim();
        return pwdString;
    }
}
