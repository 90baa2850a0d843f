// Stand-in for the Bmob cloud backend SDK (can't be had): running a query answers failure, as there is no backend.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindStatisticsListener;

public class BmobQuery<T> {
    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return this;
    }

    public void max(String[] columns) {
    }

    public void groupby(String[] columns) {
    }

    public void findStatistics(Context context, Class<?> table, FindStatisticsListener listener) {
        listener.onFailure(Bmob.ERROR_NO_BACKEND, Bmob.MSG_NO_BACKEND);
    }
}
