/*
 * Binds a list of X1File entries to rows showing an edit-mode checkbox, the file name, the
 * creation time joined with a clock time parsed from the name, a downloaded marker and a
 * thumbnail. getView recycles rows through ViewHolder. setViewsVisibility then applies the
 * checkbox state, and displayFileInfo checks whether a file of the same name exists under
 * CCGlobal.MEDIA_DIR to choose the marker and the thumbnail source. Edit mode and the
 * downloaded-marker flag are adapter-wide state read on every bind.
 */
package com.vallanix.hudapp.v3.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.model.X1File;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.util.CCGlobal;

import java.io.File;

/**
 * cc file list adapter
 */
public class MediaFileAdapter extends AbsListAdapter<X1File> {
    private boolean isEditMode = false;//是否是编辑模式
    private boolean isShowPhotoState = false;//是否显示已下载的图标 只有图片状态显示下载图标

    public MediaFileAdapter(Context context) {
        super(context);
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Refreshes only on an actual change, so repeated calls with the same value don't rebind
        // the list.
        if (isEditMode != editMode) {
            isEditMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取编辑模式
     */
    public boolean getEditMode() {
        return isEditMode;
    }

    /**
     * 根据是否显示已下载显示图标
     */
    public boolean isShowPhotoState() {
        return isShowPhotoState;
    }

    /**
     * 根据图片状态显示下载图标
     */
    public void setShowPhotoState(boolean showPhotoState) {
        // Does not notify the list; the new value only affects rows bound after the next refresh.
        isShowPhotoState = showPhotoState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_media_file, parent, false);
            holder = new ViewHolder();
            holder.mMediaCheckBox = (CheckBox) convertView.findViewById(R.id.meida_file_check_box);
            holder.mMediaFileThumb = (ImageView) convertView.findViewById(R.id.media_file_thumb_view);
            holder.mFileDownload = (ImageView) convertView.findViewById(R.id.icon_file_download);
            holder.mMediaFileName = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.mMediaFileTime = (TextView) convertView.findViewById(R.id.tv_video_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mList and mInflater are inherited from AbsListAdapter; the file name must meet getTime's
        // length requirement or binding throws.
        X1File mediaFile = mList.get(position);
        setViewsVisibility(holder, mediaFile);
        holder.mMediaFileName.setText(mediaFile.getName());
        String timeText = getTime(mediaFile.getName());
        holder.mMediaFileTime.setText(mediaFile.getCreateTime() + " " + timeText);

        displayFileInfo(holder, mediaFile);
        return convertView;
    }

    /**
     * Reads characters 9 to 14 of the name as HHMMSS, so the name needs at least 15 characters or
     * substring throws. For example, 20180101_153042.mp4 yields 15:30:42.
     */
    private String getTime(String time) {
        String timeString = time.substring(9, 15);
        String hour = timeString.substring(0, 2);
        String minute = timeString.substring(2, 4);
        String second = timeString.substring(4, 6);
        return hour + ":" + minute + ":" + second;
    }

    private void displayFileInfo(ViewHolder convertView, X1File mediaFile) {
        if (mediaFile != null) {
            // 0 means no local copy and 2 means a same-named file exists in the media directory;
            // no other value is used.
            int state = 0;
            String oristrFileName = mediaFile.getName();//media file name;
            String qualifyPath = CCGlobal.MEDIA_DIR + File.separator + oristrFileName;
            File qualifyFile = new File(qualifyPath);
            if (qualifyFile.exists()) {
                state = 2;
            }
            // Hidden first because a recycled row may still show the marker from a previous item.
            convertView.mFileDownload.setVisibility(View.GONE);
            if (state == 2 && isShowPhotoState) {
                convertView.mFileDownload.setVisibility(View.VISIBLE);
            }
            LogUtils.i("type = " + mediaFile.getType());
            // Type 0 always uses the remote thumbnail; other types use a frame from the local file
            // when one exists, and the remote thumbnail otherwise.
            if (mediaFile.getType() == 0) {//图片文件显示网络缩略图
                bindUrlToImageView(mediaFile.getThumbUrl(), convertView.mMediaFileThumb);
            } else {
                LogUtils.i("state = " + state);
                if (state == 2) {
                    // Extraction runs synchronously inside getView and reads the path from
                    // getLocation, not the media-directory path checked above; a null frame leaves
                    // the image view as it was.
                    Bitmap bm = getVideoThumbnail(mediaFile.getLocation());
                    if (bm != null) {
                        convertView.mMediaFileThumb.setImageBitmap(bm);
                    }
                } else {
                    bindUrlToImageView(mediaFile.getThumbUrl(), convertView.mMediaFileThumb);
                }
            }
        }
    }

    public Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = null;
        // Returns null when the source cannot be opened or no frame can be read; the retriever is
        // released in every case, and failures during release are only logged.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return bitmap;
    }


    private void setViewsVisibility(ViewHolder holder, X1File mediaFile) {
        //编辑模式
        holder.mMediaCheckBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        //处理选中
        if (isEditMode && mediaFile != null && mediaFile.isSelected()) {
            holder.mMediaCheckBox.setChecked(true);
        } else {
            holder.mMediaCheckBox.setChecked(false);
        }
    }

    private class ViewHolder {
        private CheckBox mMediaCheckBox;//选中标识
        private ImageView mMediaFileThumb;//缩略图
        private ImageView mFileDownload;//文件下载标识
        private TextView mMediaFileName;//名称
        private TextView mMediaFileTime;//时间
    }
}
