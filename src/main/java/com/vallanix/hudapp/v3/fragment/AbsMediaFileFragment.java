/*
 * A base fragment for a media file list. It sets up the list, its adapter, a loading layout and
 * three buttons. Loading, deleting and download or select-all are left to subclasses. The category
 * becomes photos when the arguments carry TYPE_PHOTO_CODE, and otherwise stays "all". The list is
 * reloaded on resume while visible, when the fragment becomes visible, and after a viewer returns
 * RESULT_OK. In edit mode, taps toggle files in mSelectFiles and report the count to the parent
 * MediaFileContentFragment. Otherwise taps open the photo viewer or the video player from the root
 * fragment.
 */
package com.vallanix.hudapp.v3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.activity.ShowPhotosActivity;
import com.vallanix.hudapp.v3.activity.ShowVideoActivity;
import com.vallanix.hudapp.v3.adapter.MediaFileAdapter;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.widget.AidriveLoadingLayout;
import com.tellelia.btsdk.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AbsMediaFileFragment
        extends FragmentBase
        implements AdapterView.OnItemClickListener {

    /**
     * The argument key read in onCreate; its value is TYPE_PHOTO_CODE or TYPE_VIDEO_CODE.
     */
    protected static final String   BUNDLE_TYPE_PARAM             = "AbsMediaFileFragment.file.type";

    /**
     * Values passed to refreshList, in the order given in its parameter note.
     */
    protected static final int      FILE_CATEGORY_ALL              = 0;
    protected static final int      FILE_CATEGORY_WON              = 1;
    protected static final int      FILE_CATEGORY_SOS              = 2;
    protected static final int      FILE_CATEGORY_PHOTO            = 3;
    protected static final int      FILE_CATEGORY_VEDIO            = 4;

    /**
     * Used both as argument values and as request codes for the viewer activities.
     */
    public static final  int        TYPE_PHOTO_CODE                = 0x1001;
    public static final  int        TYPE_VIDEO_CODE                = 0x1002;

    protected ListView              lvFileView;
    protected MediaFileAdapter      mFileAdapter;
    protected LinearLayout          llFunction;
    protected AidriveLoadingLayout  mLoadingLayout;

    protected List<X1File>          mFileList;
    protected List<X1File>          mSelectFiles;
    protected TextView              tvSelect;

    protected int                   mCategory                      = FILE_CATEGORY_ALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key defaults to the video code, and any value other than the photo code
            // leaves the category at "all", not video.
            int param = getArguments().getInt(BUNDLE_TYPE_PARAM, TYPE_VIDEO_CODE);
            if (param == TYPE_PHOTO_CODE) {
                mCategory = FILE_CATEGORY_PHOTO;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_file_list;
    }

    @Override
    protected View initWidgets(View view) {
        llFunction = (LinearLayout) view.findViewById(R.id.ll_function);
        lvFileView = (ListView)view.findViewById(R.id.lv_media_file);
        mFileAdapter = new MediaFileAdapter(getActivity());
        lvFileView.setAdapter(mFileAdapter);

        mLoadingLayout = (AidriveLoadingLayout)view.findViewById(R.id.file_loading_view);
        initLoadingView(mLoadingLayout);

        // Image loading pauses while the list scrolls and while it flings, to keep scrolling
        // smooth.
        lvFileView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        lvFileView.setOnItemClickListener(this);

        tvSelect = (TextView)view.findViewById(R.id.tv_select);
        // The select, download-list and refresh buttons share this fragment as their click
        // listener.
        tvSelect.setOnClickListener(this);
        view.findViewById(R.id.tv_download_list).setOnClickListener(this);
        view.findViewById(R.id.tv_refresh).setOnClickListener(this);
        return view;
    }

    /**
     * A hook for subclasses to set up the loading layout; does nothing here.
     */
    protected void initLoadingView(AidriveLoadingLayout loadingLayout) {

    }

    @Override
    protected void setTitle() {

    }

    protected void dismissDeleteDialog() {
        // The parent is cast to MediaFileContentFragment, so this fragment must be hosted by one.
        // A null parent is skipped.
        MediaFileContentFragment fileContentFragment = (MediaFileContentFragment) getParentFragment();
        if (fileContentFragment != null) {
            fileContentFragment.dismissDeleteLoadingDialog();
            if (isLocalFragment()) {
                fileContentFragment.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility flag keeps hidden tabs from reloading on every resume; the adapter is
        // still redrawn either way.
        if (isVisibleToUser) {
            refreshList(mCategory);
        }
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.i("setUserVisibleHint mCategory = " + mCategory + " isVisibleToUser = " + isVisibleToUser);
        // isAdded guards against a visibility hint that arrives before the fragment is attached
        // and its views exist.
        if (isVisibleToUser && isAdded()) {
            refreshList(mCategory);
        }
    }

    public void changeBtnSelectText(int resId) {
        tvSelect.setText(resId);
    }

    /**
     * @param category  0 全部  1精彩时刻    2 应急事件    3 拍摄照片    4 录制视频
     */
    protected abstract void refreshList(int category);

    protected abstract String getSubFragmentName();

    protected abstract boolean isLocalFragment();

    /**
     * Requires initWidgets to have run, since mLoadingLayout is assigned there.
     */
    protected void showLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.showLoadingView();
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    /**
     * Hides the list and shows the loading layout's error view in its place.
     */
    protected void setFragmentEmpty() {
        lvFileView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.showLoadErrorView();
    }

    /**
     * Leaving edit mode also empties the selection list; entering it keeps any earlier selection.
     */
    protected void setEditableMode(boolean showCheckBox) {
        // Files lose their selected flag here, as in cancelAdapterEditMode.
        if (!showCheckBox && !Utils.isNullOrEmpty(mSelectFiles)) {
            cancelFileEditState();
            mSelectFiles.clear();
        }
        mFileAdapter.setEditMode(showCheckBox);
    }

    public void notifyDataSetChanged(){
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        }
    }

    protected abstract void doDeleteSelectedFiles();

    protected abstract void doDownOrSelecteAllFiles();

    public int getSelectFileCount() {
        // Reports 0 before any selection list exists.
        return mSelectFiles == null ? 0 : mSelectFiles.size();
    }

    /**
     * Guarantees a non-null list afterwards. It resets the parent's count to 0 and its bottom text
     * to select-all, but leaves each file's selected flag as it was.
     */
    public void clearSlelctFile() {
        if (mSelectFiles != null) {
            mSelectFiles.clear();
        } else {
            mSelectFiles = new ArrayList<>();
        }
        refreshSelectFileStatus(0, true);
    }

    /**
     * Only a clear resets the parent's bottom text; a toggle just updates the count.
     */
    private void refreshSelectFileStatus(int size, boolean isClear) {
        MediaFileContentFragment fragment = (MediaFileContentFragment) getParentFragment();
        if (fragment != null) {
            fragment.setSelectFileCount(size);
            if (isClear) {
                fragment.setBottomLeftText(R.string.file_download_select_all);
            }
        }
    }

    public List<X1File> getSelectFileList() {
        // The live list, or null before the first selection or clear.
        return mSelectFiles;
    }

    /**
     * Flags on the files are cleared, but the files stay in mSelectFiles, unlike
     * setEditableMode(false).
     */
    public void cancelAdapterEditMode() {
        if (mFileAdapter != null) {
            cancelFileEditState();
            mFileAdapter.setEditMode(false);
        }
    }

    private void cancelFileEditState() {
        if (!Utils.isNullOrEmpty(mSelectFiles)) {
            for (X1File file : mSelectFiles) {
                file.setEditing(false);
                file.setSelected(false);
            }
        }
    }

    public boolean isAdapterEmpty() {
        return mFileAdapter == null || mFileAdapter.isEmpty();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mFileAdapter) {
            boolean isEditMode = mFileAdapter.getEditMode();
            // The item is read through the parent view, so header rows are counted correctly.
            X1File file = (X1File) parent.getItemAtPosition(position);
            if (file != null) {
                LogUtils.i("isEditMode = " + isEditMode + " position = " + position);
                if (isEditMode) {
                    editModeAdapterRefresh(file);
                } else {
                    viewFileByType(file, position);
                }
            }
        }
    }

    /**
     * Each tap flips the file's flag and list membership. Example: two taps on one file give a
     * count of 1 and then 0 to the parent.
     */
    private void editModeAdapterRefresh(X1File file) {
        if (mSelectFiles == null) mSelectFiles = new ArrayList<>();
        if (file.isSelected()) {
            file.setSelected(false);
            mSelectFiles.remove(file);
        } else {
            file.setSelected(true);
            mSelectFiles.add(file);
        }
        refreshSelectFileStatus(mSelectFiles.size(), false);
        mFileAdapter.notifyDataSetChanged();
    }

    private void viewFileByType(X1File file, int position) {
        // Type 0 opens the photo viewer; any other type opens the video player. The photo viewer
        // gets the whole mFileList through a static field, plus this position. The position
        // therefore has to index mFileList, not just the adapter.
        if (file.getType() == 0) {
            AidriveConstants.mPhotoFiles = mFileList;
            Intent intent = new Intent(getActivity(), ShowPhotosActivity.class);
            intent.putExtra("param_index", position);
            intent.putExtra("ShowPhotosActivity.local.file", isLocalFragment());
            // The activity is started from the root fragment, so the request code is tied to that
            // fragment's result handling.
            getRootFragment().startActivityForResult(intent, TYPE_PHOTO_CODE);
        } else {
            Intent intent = new Intent(getActivity(), ShowVideoActivity.class);
            intent.putExtra("param_urls", file);
            getRootFragment().startActivityForResult(intent, TYPE_VIDEO_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed viewer results do not reload the list.
        if (resultCode == Activity.RESULT_OK) {
            refreshList(mCategory);
        }
    }

    /**
     * Sorts by name in descending order, so "b.jpg" comes before "a.jpg". A null on either side
     * counts as equal.
     */
    protected Comparator<X1File> mComparator = new Comparator<X1File>() {
        @Override
        public int compare(X1File lhs, X1File rhs) {
            if (lhs == null || rhs == null) return 0;
            return rhs.getName().compareTo(lhs.getName());
        }
    };
}
