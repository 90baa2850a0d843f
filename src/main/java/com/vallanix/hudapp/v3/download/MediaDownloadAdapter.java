/*
 * A list adapter for the download queue. Each row shows a file's name, its formatted size and its
 * thumbnail. It also shows either live progress and speed, or an empty bar with a waiting label.
 * Live progress appears only on rows whose name equals the name last passed to
 * setCurrentDownloadName. Edit mode shows a check box on every row, ticked from each file's
 * selected flag.
 */
package com.vallanix.hudapp.v3.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.adapter.AbsListAdapter;
import com.vallanix.hudapp.v3.model.X1File;
import com.meltelin.un.tool.util.CCGlobal;

public class MediaDownloadAdapter extends AbsListAdapter<X1File> {

    private boolean        isEditMode;
    private float          mDownloadProgress;
    private String         mDwonloadSpeed;
    private String         mCurrentDownloadName;

    public MediaDownloadAdapter(Context context) {
        super(context);
        isEditMode = false;
    }

    /**
     * Redraws only when the mode really changes, so repeated calls with the same value cost
     * nothing.
     */
    public void setEditMode(boolean isEditMode) {
        if (this.isEditMode != isEditMode) {
            this.isEditMode = isEditMode;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Rows are matched to this name in bindDataToViews, so only those rows show live values. Every
     * call redraws the whole list, so each progress update re-binds all visible rows. The progress
     * value is scaled by 100 before display.
     */
    public void setCurrentDownloadName(String downloadName, float progress, String speed) {
        mCurrentDownloadName = downloadName;
        mDownloadProgress = progress;
        mDwonloadSpeed = speed;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are recycled. The holder made on first inflation is kept in the view's tag, so
        // the view lookups run once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_media_download, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mMediaCheckBox = (CheckBox) convertView.findViewById(R.id.meida_file_check_box);
            viewHolder.mMediaFileThumb = (ImageView) convertView.findViewById(R.id.media_file_thumb_view);
            viewHolder.mMediaFileName = (TextView) convertView.findViewById(R.id.media_file_name);
            viewHolder.mMediaFileStatus = (TextView) convertView.findViewById(R.id.media_file_speed);
            viewHolder.mMediaFileSize = (TextView) convertView.findViewById(R.id.media_file_size);
            viewHolder.mMediaFileProgress = (ProgressBar) convertView.findViewById(R.id.media_file_progress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        X1File file = mList.get(position);
        setViewsVisibility(viewHolder, file);
        bindDataToViews(viewHolder, file);
        return convertView;
    }

    private void setViewsVisibility(ViewHolder holder, X1File file) {
        // Both visibility and checked state are set on every bind, because a recycled row may
        // still carry the state of another file.
        holder.mMediaCheckBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode && null != file && file.isSelected()) {
            holder.mMediaCheckBox.setChecked(true);
        } else {
            holder.mMediaCheckBox.setChecked(false);
        }
    }

    private void bindDataToViews(ViewHolder holder, X1File file) {
        if (null == holder || null == file) return;
        String fileName = file.getName();
        holder.mMediaFileName.setText(fileName);

        String fileSize = CCGlobal.getFileSize(file.getSize());
        holder.mMediaFileSize.setText(fileSize);
        bindUrlToImageView(file.getThumbUrl(), holder.mMediaFileThumb);

        // A null current name never matches, so with no active download every row falls to the
        // waiting branch.
        if (fileName.equals(mCurrentDownloadName)) {
            // Example: a progress of 0.456 becomes 45.6, which rounds to 46 on the bar.
            holder.mMediaFileProgress.setProgress(Math.round(mDownloadProgress * 100));
            holder.mMediaFileStatus.setText(mDwonloadSpeed);
        } else {
            // The bar must be reset here, or a recycled row that last showed the active file would
            // keep its old progress.
            holder.mMediaFileProgress.setProgress(0);
            holder.mMediaFileStatus.setText(R.string.file_waitting_download);
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls.
     */
    private class ViewHolder {
        private CheckBox mMediaCheckBox;
        private ImageView mMediaFileThumb;
        private TextView mMediaFileName;
        private TextView mMediaFileStatus;
        private TextView mMediaFileSize;
        private ProgressBar mMediaFileProgress;
    }
}
