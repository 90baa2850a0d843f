package com.vallanix.hudapp.v3.setting.update;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.vallanix.hudapp.v3.model.UpdateInfoEntity;
import com.vallanix.hudapp.v3.provider.dao.FacturerVersionDao;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.setting.AidriveSharePreManager;
import com.vallanix.hudapp.v3.util.AppUtils;

import java.util.List;

/**
 * Asks the update server, off the main thread, about each stored recorder version (OTA) and the app
 * (UpdateUrlParseResult), keeps the answers (recorders: the update_info column, app:
 * AidriveSharePreManager) and then runs the callback on the main thread. No answer (no internet)
 * keeps what was stored; an answer without data clears it.
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final Runnable mDone;

    public UpdateCheckTask(Context context, Runnable done) {
        mContext = context.getApplicationContext();
        mDone = done;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FacturerVersionDao dao = new FacturerVersionDao(mContext);
        List<FacturerVersionEntity> list = dao.query();
        for (FacturerVersionEntity entity : list) {
            entity.setType(2);
            UpdateInfoEntity result = UpdateUrlParseResult.parseUpdate(mContext, entity);
            if (result != null) {
                entity.setUpdateInfo(result.getData());
                dao.update(entity);
            }
        }
        // The app query names the recorders' maker and the app's version code.
        FacturerVersionEntity app = new FacturerVersionEntity();
        app.setType(1);
        app.setManufacturer(list.isEmpty() ? "" : list.get(0).getManufacturer());
        app.setBuildtime(String.valueOf(AppUtils.getAppVersionCode(mContext)));
        UpdateInfoEntity result = UpdateUrlParseResult.parseUpdate(mContext, app);
        if (result != null) {
            AidriveSharePreManager.setAppUpdateInfo(mContext, result.getData() == null ? "" : JSON.toJSONString(result.getData()));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mDone != null) {
            mDone.run();
        }
    }
}
