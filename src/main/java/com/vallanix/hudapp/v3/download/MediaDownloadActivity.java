/*
 * Binds the download list page to the MediaDownloadManager singleton. It registers as listener
 * while resumed and redraws on list, progress and storage events. Edit mode is a flag mirrored in
 * the edit button text, the delete button and the adapter. Rows toggle their X1File selected flag
 * only in that mode, and delete gathers the selected files and hands them to the manager.
 */
package com.vallanix.hudapp.v3.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.StringUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.widget.TitleView;

import java.util.List;

/**
 * Shows MediaDownloadManager's queue with the running file's progress and speed. In edit mode
 * rows can be selected and removed from the queue (a running transfer is stopped).
 */
public class MediaDownloadActivity extends ActivityBase
        implements MediaDownloadManager.DownloadStatusChangedListener, AdapterView.OnItemClickListener {

    /**
     * Key the manager keeps this listener under; register and unregister must use the same key.
     */
    private static final String LISTENER_KEY = MediaDownloadActivity.class.getSimpleName();

    private MediaDownloadManager mDownloadManager;
    private MediaDownloadAdapter mAdapter;
    private ListView mListView;
    private TextView mEmptyView;
    private TextView mEditButton;
    private View mDeleteButton;
    /**
     * Mirrored in the button text, the delete button's visibility and the adapter by setEditMode;
     * change it only through that method so they stay in step.
     */
    private boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDownloadManager = MediaDownloadManager.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_download;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        TitleView headView = (TitleView) findViewById(R.id.head_view);
        headView.setResource(R.drawable.selector_return_btn, R.string.file_download_list_title);
        headView.setLeftClickListener(this);
        mListView = (ListView) findViewById(R.id.download_list_view);
        mEmptyView = (TextView) findViewById(R.id.download_empty_view);
        mEditButton = (TextView) findViewById(R.id.download_edit_btn);
        mDeleteButton = findViewById(R.id.download_delete_btn);
        mEditButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mAdapter = new MediaDownloadAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDownloadManager.registerStatusChangeListener(LISTENER_KEY, this);
        // Pulls the current list right after registering so the page shows the queue as it is now,
        // not as it was when paused.
        onListChangedListener(mDownloadManager.getDownloadList());
    }

    @Override
    protected void onPause() {
        // Unregistered before pausing so callbacks stop updating views of a page that is not
        // shown.
        mDownloadManager.unRegisterStatusChangeListener(LISTENER_KEY);
        super.onPause();
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void handlerMessage(int what) {
    }

    @Override
    public void handlerMessage(int what, Intent data) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.download_edit_btn:
                setEditMode(!isEditMode);
                break;
            case R.id.download_delete_btn:
                deleteSelectedFiles();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        X1File file = mAdapter.getItem(position);
        // Taps outside edit mode do nothing.
        if (isEditMode && file != null) {
            file.setSelected(!file.isSelected());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Leaving edit mode clears every selection so the next edit session starts with nothing
        // checked.
        if (!editMode && mAdapter.getCount() > 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.getItem(i).setSelected(false);
            }
        }
        mEditButton.setText(editMode ? R.string.file_select_cancel : R.string.file_select_action);
        mDeleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mAdapter.setEditMode(editMode);
    }

    private void deleteSelectedFiles() {
        List<X1File> selected = Lists.newArrayList();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            X1File file = mAdapter.getItem(i);
            if (file.isSelected()) {
                // Selection is reset before the files go to the manager so none of them stays
                // marked.
                file.setSelected(false);
                selected.add(file);
            }
        }
        // With nothing selected the user is told, and edit mode stays on.
        if (selected.isEmpty()) {
            ToastUtil.showMessage(mContext, R.string.file_delete_list_empty);
            return;
        }
        mDownloadManager.deleteDownloadList(selected);
        // Leaving edit mode after the delete hides the delete button and clears the remaining
        // marks.
        setEditMode(false);
    }

    @Override
    public void onListChangedListener(List<X1File> downloadList) {
        // A null list is shown as an empty one.
        List<X1File> list = downloadList == null ? Lists.<X1File>newArrayList() : Lists.newArrayList(downloadList);
        mAdapter.notifyDataSetChanged(list);
        boolean empty = Utils.isNullOrEmpty(list);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // An emptied queue ends edit mode, since nothing is left to select.
        if (empty && isEditMode) {
            setEditMode(false);
        }
    }

    /**
     * downloadSpeed is in KB per progress report, which comes about once a second.
     */
    @Override
    public void onProgressChangedListener(String shortName, float progress, float downloadSpeed) {
        // KB is turned into bytes for formatSize: 12.5 becomes 12800. The long cast drops
        // fractions, so 0.4 becomes 409.
        mAdapter.setCurrentDownloadName(shortName, progress, StringUtils.formatSize((long) (downloadSpeed * 1024)) + "/s");
    }

    @Override
    public void onStorageUnenoughListener() {
        ToastUtil.showMessage(mContext, R.string.file_download_fail_storage_unenough);
    }
}
