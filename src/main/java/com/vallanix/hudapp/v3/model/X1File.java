/*
 * Describes one photo or video file, with its local path, remote URL, size, capture time and
 * thumbnail paths, plus UI state for edit mode, selection and a section number. The path
 * constructors derive the name from the last path segment and the type from the extension.
 * Equality and hashing use only the name, so two entries with the same file name match even if
 * their paths differ.
 */
package com.vallanix.hudapp.v3.model;

import android.text.TextUtils;

import com.meltelin.un.tool.util.CCGlobal;

import java.io.File;
import java.io.Serializable;

public class X1File implements Serializable {

    private static final long serialVersionUID = -5298264228679096986L;

    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;
    /**
     * Extensions are matched with contains on these slash-joined strings, e.g. "png" is found in
     * PHOTO.
     */
    public static final String PHOTO = "jpg/JPG/jpeg/JPEG/png/PNG";
    public static final String VIDEO = "mp4/MP4";
    public static final String SOS = "SOS";

    public static final int STATE_IN_INIT = 0; // 在初始目录状态
    public static final int STATE_IN_DOWNLOAD_DIR = 1; // 已缓存状态
    public static final int STATE_IN_MEDIA_DIR = 2; // 保存到媒体状态

    public static final String PARAM_URLS = "param_urls";
    public static final String PARAM_INDEX = "param_index";

    private String name; // 文件名， 如p1p_webcam_133120600.ts
    private long size; // 文件大小
    private String location; // 在本地的存储路径
    private String url; // 远程访问path
    private String createTime; // 拍摄时间
    private String thumbLocal; // 缩略图本地存储路径
    private String thumbUrl;     // 缩略图远程地址
    /**
     * Holds TYPE_PHOTO or TYPE_VIDEO when set by the path constructors; unknown extensions also
     * end up as TYPE_PHOTO.
     */
    private int type; // 文件类型 0：photo 1：video

    private boolean isEditing; // 是否编辑状态
    private boolean isSelected; // 是否选中

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public String getThumbLocal() {
        return thumbLocal;
    }

    public void setThumbLocal(String thumbLocal) {
        this.thumbLocal = thumbLocal;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int mSection;

    public int getSection() {
        return mSection;
    }

    public void setSection(int section) {
        mSection = section;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public X1File() {
    }

    /**
     * The url starts empty and size stays 0; use the File constructor to get the size.
     */
    public X1File(String location) {
        name = getFileNameByLocation(location);
        type = getFileTypeByFileName(name);
        this.location = location;
        url = "";
        isEditing = false;
    }

    public X1File(File file) {
        this(file.getPath());
        size = file.length();
    }

    /**
     * Takes the last segment after '/', e.g. "/sdcard/DCIM/v1.mp4" gives "v1.mp4", and a location
     * without '/' is returned whole. The else branch covers split returning no elements.
     */
    private String getFileNameByLocation(String location) {
        String fileName;
        String[] arrays = location.split("/");
        if (arrays.length > 0) {
            fileName = arrays[arrays.length - 1];
        } else {
            fileName = location;
        }
        return fileName;
    }

    /**
     * The type starts at 0, which is TYPE_PHOTO, so a missing extension or one in neither list
     * gives a photo. For example, an extension of "mp4" is found only in VIDEO and gives
     * TYPE_VIDEO.
     */
    private int getFileTypeByFileName(String fileName) {
        int type = 0;
        String extendStr = CCGlobal.getExtensionName(fileName);
        if (null == extendStr || "".equals(extendStr)) {
            type = TYPE_PHOTO;
        } else if (PHOTO.contains(extendStr)) {
            type = TYPE_PHOTO;
        } else if (VIDEO.contains(extendStr)) {
            type = TYPE_VIDEO;
        }
        return type;
    }

    @Override
    public String toString() {
        return "CCFile [name=" + name + ", size=" + size + ", location=" + location + ", url=" + url + ", type=" + type + ", isEditing=" + isEditing + "]";
    }

    @Override
    public boolean equals(Object o) {
        // Both names must be non-empty to be equal, so an entry with a null or empty name is not
        // even equal to itself.
        if (o instanceof X1File) {
            X1File ccFile = (X1File) o;
            return !TextUtils.isEmpty(this.getName()) && !TextUtils.isEmpty(ccFile.getName()) && this.getName()
                    .equals(ccFile.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal entries share a name and so share a hash.
        return name == null ? 0 : name.hashCode();
    }

}
