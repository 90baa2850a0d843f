// Stand-in for the Baidu app auto-update SDK (can't be had): answers from update.json in the Bmob stand-in's folder ({versionCode, versionName, changeLog, appName, url}), "no update" when there is none or it is not newer than the app.
package com.baidu.autoupdatesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.bmob.v3.Bmob;

import org.json.JSONObject;

import java.io.File;

/**
 * Unlike the Baidu SDK, which asks its update server, each call here reads update.json from
 * Bmob.dataDir on a worker thread and answers on the main thread. A downloaded package goes to
 * autoupdate/<package>-<versionCode>.apk in the cache dir, the same path cpUpdateCheck tests when
 * it offers a package ready to install.
 */
public class BDAutoUpdateSDK {

    public static void cpUpdateCheck(final Context context, final CPCheckUpdateCallback callback) {
        Bmob.async(new Runnable() {
            @Override
            public void run() {
                final AppUpdateInfo info = check(context);
                final File apk = info == null ? null : apkFile(context, info);
                Bmob.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckUpdateCallback(info, apk == null || !apk.exists() ? null
                                : new AppUpdateInfoForInstall(apk.getPath(), info.mSName, info.mVersionName, info.mChangeLog));
                    }
                });
            }
        });
    }

    public static void cpUpdateDownload(final Activity activity, final AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        Bmob.async(new Runnable() {
            @Override
            public void run() {
                Bmob.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                final File apk = apkFile(activity, info);
                try {
                    Bmob.fetch(activity, info.mUrl, apk, new Bmob.Progress() {
                        @Override
                        public void onProgress(final int percent, final long done, final long total) {
                            Bmob.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPercent(percent, done, total);
                                }
                            });
                        }
                    });
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(apk.getPath());
                        }
                    });
                } catch (final Exception e) {
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, e.toString());
                        }
                    });
                }
            }
        });
    }

    /** Hands the package to the system's installer. */
    public static void cpUpdateInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The SDK's own flow: checks, and downloads a newer version in the background, with no UI. */
    public static void uiUpdateAction(final Activity activity, final UICheckUpdateCallback callback) {
        Bmob.async(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = check(activity);
                if (info != null) {
                    try {
                        Bmob.fetch(activity, info.mUrl, apkFile(activity, info), null);
                    } catch (Exception e) {
                        // the check is complete all the same; a later check offers the download again
                    }
                }
                Bmob.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckComplete();
                    }
                });
            }
        });
    }

    /** The update described in the folder when it is newer than the installed app, else null. */
    private static AppUpdateInfo check(Context context) {
        File file = new File(Bmob.dataDir(context), "update.json");
        try {
            JSONObject desc = new JSONObject(Bmob.readText(file));
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (desc.getInt("versionCode") <= installed) {
                return null;
            }
            return new AppUpdateInfo(desc.getInt("versionCode"), desc.optString("versionName"),
                    desc.optString("changeLog"), desc.optString("appName"), desc.getString("url"));
        } catch (Exception e) {
            return null;
        }
    }

    private static File apkFile(Context context, AppUpdateInfo info) {
        return new File(context.getCacheDir(), "autoupdate/" + context.getPackageName() + "-" + info.mVersionCode + ".apk");
    }
}
