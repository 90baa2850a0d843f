// Stand-in for the Bmob cloud backend SDK (can't be had): answer of a statistics query.
package cn.bmob.v3.listener;

public interface FindStatisticsListener {
    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
