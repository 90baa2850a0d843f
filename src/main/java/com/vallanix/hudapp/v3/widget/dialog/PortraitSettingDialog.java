/*
 * Bottom sheet dialog listing strings, either as a single-choice list or as plain tappable text. A
 * public initDialogValues overload leads into the private one. That method stores the callback
 * tag, then pushes the strings, the mode and the checked index into the adapter. The adapter is
 * built in onCreate and every setter skips its work while it is null. So values passed before the
 * dialog has been created are silently dropped: call initDialogValues after show(). A row tap
 * reports to the listener only in check mode and only when it picks a new row. The dialog always
 * dismisses.
 */
package com.vallanix.hudapp.v3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.setting.PortraitSetDialogListAdapter;
import com.vallanix.hudapp.v3.util.AppUtils;

/**
 * 图库内的三个功能的竖屏功能选择界面
 * <p>
 *
 */
public class PortraitSettingDialog extends Dialog implements ListView.OnItemClickListener {

    private PortraitSetDialogListAdapter adapter;
    private Context context;
    /**
     * Echoed back to the listener so one listener can tell which setting this dialog was opened
     * for; -1 in message mode.
     */
    private int cmdTag;
    private PorSettingDialogListener porSetDialogListener;

    public PortraitSettingDialog(Context context) {
        this(context, R.style.portrait_set_dialog);
    }

    public PortraitSettingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.dialog_portrait_setting);
        //取消选择
        TextView cancel = (TextView) findViewById(R.id.por_set_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //内容选择
        adapter = new PortraitSetDialogListAdapter(context, null);
        ListView list = (ListView) findViewById(R.id.por_set_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = AppUtils.getScreenWidth(context);
        // Height follows the list content, so short lists give a short sheet.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 进行选中
     *
     * @param checkIndex
     */
    private void setCheckValue(int checkIndex) {
        if (adapter != null) {
            adapter.setCheckIndex(checkIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置该对话框所需要显示的string数组
     *
     * @param arrrayStr
     */
    private void setArrayTips(String[] arrrayStr) {
        if (adapter != null) {
            adapter.setArrayStr(arrrayStr);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置该对话框是否需要进行列表的选择
     * 当不选择时，显示的是单选的文字，点击该文字时，可以对其进行相应的处理
     *
     * @param isCheckMode
     */
    private void setCheckMode(boolean isCheckMode) {
        if (adapter != null) {
            adapter.setCheckMode(isCheckMode);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * listener接口回调时的标识
     *
     * @param cmdTag
     */
    private void setCmdTag(int cmdTag) {
        this.cmdTag = cmdTag;
    }

    /**
     * @param arrayStr   ：该对话框所需要显示的string数组
     * @param cmdTag     ：需要监听方法的标识
     * @param checkIndex ：选择列表时默认值
     */
    public void initDialogValues(String[] arrayStr, int cmdTag, int checkIndex) {
        // Check mode: checkIndex becomes the pre-selected row.
        initDialogValues(arrayStr, cmdTag, true, checkIndex);
    }

    /**
     * 当该对话框仅仅作为想消息一样的用法时，需要使用该值
     *
     * @param arrayStr
     */
    public void initDialogValues(String[] arrayStr) {
        // Message mode: tag and check index are both -1, so no row is checked.
        initDialogValues(arrayStr, -1, false, -1);
    }

    /**
     * 初始化对话框部分值
     *
     * @param arrayStr
     * @param cmdTag
     * @param isCheckMode
     * @param checkIndex
     */
    private void initDialogValues(String[] arrayStr, int cmdTag, boolean isCheckMode, int checkIndex) {
        setCmdTag(cmdTag);
        setArrayTips(arrayStr);
        setCheckMode(isCheckMode);
        // Outside check mode the index is forced to -1, whatever the caller passed.
        if (isCheckMode) {
            setCheckValue(checkIndex);
        } else {
            setCheckValue(-1);
        }
    }

    public void setPorSetDialogListener(PorSettingDialogListener listener) {
        this.porSetDialogListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Example: with row 2 checked, tapping 2 only dismisses. Tapping 0 checks row 0, then
        // calls onItemClick(0, cmdTag), then dismisses. In message mode taps never reach the
        // listener.
        if (adapter.isCheckMode() && adapter.getCheckIndex() != position) {
            setCheckValue(position);
            if (porSetDialogListener != null) {
                porSetDialogListener.onItemClick(position, cmdTag);
            }
        }
        dismiss();
    }

    public interface PorSettingDialogListener {
        /**
         * 当点击列表时调用该方法
         *
         * @param position ：点击的列表选项，在数组中的位置
         * @param cmdTag   ：调用该方法的对话框的显示作用
         */
        void onItemClick(int position, int cmdTag);
    }
}
