/*
 * Runs at most one upload round at a time, guarded by the mUploading flag, each on a new thread. A
 * round lists the local adas folder, asks the server for the upload address and token for this
 * phone, posts each finished file and deletes those the server answered.
 */
package com.vallanix.hudapp.v3.adas;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.http.GetMethod;
import com.vallanix.hudapp.v3.http.PostMethod;
import com.vallanix.hudapp.v3.model.ClientInfoEntity;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.vallanix.hudapp.v3.util.Utils;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Uploads the fetched ADAS files to the cloud on a worker thread: asks client_info (by IMEI) for
 * the upload URL and token, posts each file and deletes it once the server took it.
 */
public class AdasFileUploadManager {

    private static AdasFileUploadManager sInstance;

    private final Context mContext;
    /**
     * True while a round's thread runs; read and written only under this object's lock.
     */
    private boolean mUploading;

    public static synchronized AdasFileUploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdasFileUploadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private AdasFileUploadManager(Context context) {
        mContext = context;
    }

    /** Starts an upload round unless one is running. */
    public synchronized void startUploadFileTask() {
        if (mUploading) {
            return;
        }
        mUploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally, so a round that returns early or throws still lets the
                    // next call start one.
                    synchronized (AdasFileUploadManager.this) {
                        mUploading = false;
                    }
                }
            }
        }).start();
    }

    private void uploadFiles() throws IOException {
        File[] files = new File(AdasFileDwonLoadManager.getAdasDir()).listFiles();
        // A missing or empty folder ends the round before any network request.
        if (Utils.isNullOrEmpty(files)) {
            return;
        }
        // The IMEI is URL-encoded as client_key; an encoding failure surfaces as an IOException.
        byte[] buff = new GetMethod(mContext, AidriveConstants.AIDRIVE_V3_CLINET_INFO_URL
                + "client_key=" + URLEncoder.encode(AppUtils.getPhoneImei(mContext), "UTF-8")).execute();
        if (Utils.isNullOrEmpty(buff)) {
            return;
        }
        ClientInfoEntity entity = JSON.parseObject(new String(buff, "UTF-8"), ClientInfoEntity.class);
        // Without an upload address there is nowhere to post, so every file is kept for a later
        // round.
        if (entity == null || entity.getData() == null || TextUtils.isEmpty(entity.getData().getAdas_up_url())) {
            return;
        }
        String url = entity.getData().getAdas_up_url();
        // A null token becomes empty because URLEncoder.encode throws on null.
        String token = entity.getData().getToken() == null ? "" : entity.getData().getToken();
        for (File file : files) {
            // Only plain files are sent; folders and names containing _DLTMP are skipped.
            if (file.isFile() && !file.getName().contains("_DLTMP")) {
                // Adds the query with ? or & depending on whether url already has a query: up?k=1
                // becomes up?k=1&token=...&file_name=....
                PostMethod post = new PostMethod(mContext, url + (url.contains("?") ? "&" : "?")
                        + "token=" + URLEncoder.encode(token, "UTF-8")
                        + "&file_name=" + URLEncoder.encode(file.getName(), "UTF-8"));
                post.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
                // A null reply leaves the file in place, so it is posted again in the next round.
                if (post.execute() != null) {
                    file.delete();
                }
            }
        }
    }
}
