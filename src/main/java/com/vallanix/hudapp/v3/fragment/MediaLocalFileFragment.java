/*
 * Lists the files in three local media folders, filters them by a category number, and shows them
 * in an adapter where the user can select, select all or delete them. refreshList starts a new
 * loader each time it is called. The static LocalMideoLoader builds the X1File list off the main
 * thread, and onLoadFinished sorts it, copies it into mFileList and updates the loading and list
 * views. Selection state lives in mSelectFiles and mHasSelectAllFiles, which the select-all toggle
 * and the delete path both change, and refreshBottomView reports the count to the parent fragment.
 */
package com.vallanix.hudapp.v3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.WrappedAsyncTaskLoader;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.StringUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.util.guava.Maps;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.util.CCGlobal;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaLocalFileFragment extends AbsMediaFileFragment implements LoaderManager.LoaderCallbacks<List<X1File>>{

    /**
     * Incremented on every refresh, so each call to initLoader uses an unused id; initLoader
     * reuses an existing loader with the same id and would hand back stale results instead of
     * reloading.
     */
    private int mTaskId = 0;
    /**
     * Decides whether the next select-all action selects or clears; it is only flipped when the
     * chosen action actually ran.
     */
    private boolean mHasSelectAllFiles = false;

    /**
     * Puts the type into the arguments bundle under a fixed key, so it survives the fragment being
     * recreated.
     */
    public static MediaLocalFileFragment newInstance(int type) {
        MediaLocalFileFragment fragment=new MediaLocalFileFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("AbsMediaFileFragment.file.type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mFileAdapter.setShowPhotoState(false);
    }

    @Override
    public void refreshList(int category) {
        if (mCategory != category) {
            showLoadingView();
        }
        LogUtils.i(" category = " + category + " this.mCategory = " + mCategory);
        mCategory = category;
        getLoaderManager().initLoader(mTaskId++, null, this);
    }

    @Override
    protected void doDeleteSelectedFiles() {
        for (X1File tempFile : mSelectFiles) {
            File file=new File(tempFile.getLocation());
            if (file.exists()) {
                file.delete();
            }
        }
        onDeleteFilesCompelete();
    }

    private void onDeleteFilesCompelete() {
        // Every selected entry is removed from the shown list. The empty view appears both when
        // the list was already empty and when the removal leaves nothing, and the selection is
        // cleared afterwards.
        if (!Utils.isNullOrEmpty(mFileList)) {
            mFileList.removeAll(mSelectFiles);
            mFileAdapter.notifyDataSetChanged(mFileList);
            if (mFileList.size() == 0) {
                setFragmentEmpty();
            }
        } else {
            setFragmentEmpty();
        }
        clearSlelctFile();
        ToastUtil.showMessage(mContext,R.string.file_delete_success);
        dismissDeleteDialog();
    }

    @Override
    protected void doDownOrSelecteAllFiles() {
        if (!mHasSelectAllFiles) {
            //全选操作
            doSelectAllFilesOpt();
        } else {
            //全不选操作
            unSelectAllFilesOpt();
        }
    }

    private void doSelectAllFilesOpt() {
        // Nothing happens on an empty list, and mHasSelectAllFiles stays false, so the next toggle
        // tries to select again.
        if (!Utils.isNullOrEmpty(mFileList)) {
            for (X1File file : mFileList) {
                file.setEditing(true);
            }
            if (mSelectFiles == null) {
                mSelectFiles = Lists.newArrayList();
            } else {
                // The selection is cleared before adding the whole list, so files selected by hand
                // are not added twice.
                mSelectFiles.clear();
            }
            mSelectFiles.addAll(mFileList);
            refreshBottomView(mSelectFiles.size(), true);
            mFileAdapter.notifyDataSetChanged();
            mHasSelectAllFiles = true;
        }
    }

    private void refreshBottomView(int size, boolean selectAll) {
        MediaFileContentFragment parentFragment = (MediaFileContentFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.setSelectFileCount(size);
            // The label offers the opposite action: after selecting everything it shows the
            // deselect text, and after clearing it shows the select-all text.
            parentFragment.setBottomLeftText(selectAll ? R.string.file_download_not_select_all : R.string.file_download_select_all);
        }
    }

    private void unSelectAllFilesOpt() {
        // With no selection the flag stays true, and the next toggle calls this method again.
        if (!Utils.isNullOrEmpty(mSelectFiles)) {
            for (X1File file : mSelectFiles) {
                file.setEditing(false);
            }
            mSelectFiles.clear();
            refreshBottomView(mSelectFiles.size(), false);
            mFileAdapter.notifyDataSetChanged();
            mHasSelectAllFiles = false;
        }
    }

    @Override
    protected boolean isLocalFragment() {
        return true;
    }

    @Override
    protected String getSubFragmentName() {
        return MediaLocalFileFragment.class.getSimpleName();
    }

    @Override
    public Loader<List<X1File>> onCreateLoader(int id, Bundle args) {
        // The loader gets a copy of the current category, so a later refreshList with a different
        // category does not change a load that is already running.
        return new LocalMideoLoader(getActivity(), mCategory);
    }

    @Override
    public void onLoadFinished(Loader<List<X1File>> loader,List<X1File> data) {
        // A null or empty result shows the error view instead of the list and empties mFileList.
        // The adapter is still notified with that data.
        if (Utils.isNullOrEmpty(data)) {
            initFileList(Lists.<X1File>newArrayList());
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.showLoadErrorView();
        } else {
            // Sorting with mComparator happens here on the delivered list, after the loader has
            // already given out section numbers in folder-listing order.
            Collections.sort(data,mComparator);
            initFileList(data);
            mLoadingLayout.setVisibility(View.GONE);
            lvFileView.setVisibility(View.VISIBLE);
            
        }
        mFileAdapter.notifyDataSetChanged(data);
    }

    /**
     * mFileList keeps the same list object once it exists, so other code that holds a reference to
     * it sees the new contents.
     */
    private void initFileList(List<X1File> list) {
        if(mFileList==null){
            mFileList=Lists.newArrayList(list);
        }else{
            mFileList.clear();
            mFileList.addAll(list);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<X1File>> loader) {
        
    }

    /**
     * Being static, it keeps no reference to the fragment, so a load can outlive the fragment
     * without holding it.
     */
    private static class LocalMideoLoader extends WrappedAsyncTaskLoader<List<X1File>>{

        private int mCategory;

        public LocalMideoLoader(Context context,int category) {
            super(context);
            this.mCategory = category;
        }

        @Override
        public List<X1File> loadInBackground() {
            CCGlobal.checkDir(CCGlobal.MEDIA_DIR);
            CCGlobal.checkDir(CCGlobal.SOS_DIR);
            CCGlobal.checkDir(CCGlobal.WONDERFUL_DIR);
            File Midfile = new File(CCGlobal.MEDIA_DIR);
            File SOSfile = new File(CCGlobal.SOS_DIR);
            File Wondefile = new File(CCGlobal.WONDERFUL_DIR);
            
            List<File> mMediaFiles=null;
            List<File> mSosFiles=null;
            List<File> mWonderfulFiles=null;
            List<File> resultFile=Lists.newArrayList();
            // listFiles() is null for a missing folder and on an I/O error.
            File[] midList = Midfile.listFiles();
            if (midList != null)
            {
                mMediaFiles = Arrays.asList(midList);
            }
            File[] sosList = SOSfile.listFiles();
            if (sosList != null)
            {
                mSosFiles = Arrays.asList(sosList);
            }
            File[] wonderList = Wondefile.listFiles();
            if (wonderList != null)
            {
                mWonderfulFiles = Arrays.asList(wonderList);
            }
            
            List<X1File> fileList=Lists.newArrayList();
            // Categories 0 and 3 merge all three folders, 2 takes only the SOS folder, 1 takes
            // only the wonderful folder, and any other value gives an empty result.
            switch(mCategory){
            case 0:
            case 3:{
                if(!Utils.isNullOrEmpty(mMediaFiles)){
                    resultFile.addAll(mMediaFiles);
                }
                if(!Utils.isNullOrEmpty(mSosFiles)){
                    resultFile.addAll(mSosFiles);
                }
                if(!Utils.isNullOrEmpty(mWonderfulFiles)){
                    resultFile.addAll(mWonderfulFiles);
                }
            }
            break;
            case 2:{
                if(!Utils.isNullOrEmpty(mSosFiles)){
                    resultFile.addAll(mSosFiles);
                }
            }
            break;
            case 1:{
                if(!Utils.isNullOrEmpty(mWonderfulFiles)){
                    resultFile.addAll(mWonderfulFiles);
                }
            }
            break;
            }
            // Returns null when no folder had files, but may return an empty list when every file
            // is filtered out; onLoadFinished treats both the same way.
            if(Utils.isNullOrEmpty(resultFile)){
                fileList=null;
            }else{
                for(File file:resultFile){
                    // Paths containing "_DLTMP" are skipped before any X1File is built.
                    if (!file.getPath().contains("_DLTMP"))
                    {
                        X1File mediaFile=new X1File(file);
                        mediaFile.setThumbUrl(getThumbUrl(mediaFile.getLocation(),mediaFile.getType()));
                        int type=mediaFile.getType();
                        // Category 3 keeps only type 0 entries, and every other category keeps
                        // only type 1 entries.
                        if(mCategory==3){
                            if(type==0){
                                fileList.add(mediaFile);
                            }    
                        }else {
                            if(type==1){
                                fileList.add(mediaFile);
                            }
                        }
                    }
                }
                // Files with the same creation string share a section number, assigned in order of
                // first appearance: create times A, A, B, A give sections 1, 1, 2, 1.
                int section=1;
                Map<String,Integer> sectionMap=Maps.newHashMap();
                for(X1File file:fileList){
                    String createTime=StringUtils.getFileCreateTime(file.getName());
                    file.setCreateTime(createTime);
                    if(!sectionMap.containsKey(createTime)){
                        file.setSection(section);
                        sectionMap.put(createTime,section++);
                    }else{
                        file.setSection(sectionMap.get(createTime));                        
                    }
                }
            }
            return fileList;
        }

        /**
         * Type 0 gets a local file URI. Any other type gets a device URL. For example, a location
         * of MAIN_DIR followed by "/media/x.mov" becomes "/mnt/extsd/media/x.mov", then
         * "/mnt/extsd/media/x_net.jpg" after the extension is cut off, and is then prefixed with
         * DEVICE_BASE_URL.
         */
        private String getThumbUrl(String location, int type)
        {
            String loactionString = "";
            if (type == 0)
            {
                loactionString = "file:///" + location;
            }
            else 
            {
                String tempString = location.replace(CCGlobal.MAIN_DIR, "/mnt/extsd");
                // The location must contain a dot; without one, index is -1 and substring throws.
                int index = tempString.lastIndexOf(".");
                String substring = tempString.substring(0, index);
                String fileName = substring + "_net.jpg";//_net.jpg结尾
                loactionString = AidriveConstants.DEVICE_BASE_URL + fileName;
                // replace changes every "media" in the whole URL, including any inside
                // DEVICE_BASE_URL.
                if (loactionString.contains("media"))
                {
                    loactionString = loactionString.replace("media", "video");
                }
            }
            return loactionString;
        }
    }
}
