package com.vallanix.hudapp.h6.view;

/**
 * Every open and close call passes the keepOnTop flag to implementers.
 */
public interface IViewFM {

    /**
     * 打开FM
     * @param keepOnTop
     */
    void openFm(boolean keepOnTop);

    /**
     * 关闭FM
     * @param keepOnTop
     */
    void closeFm(boolean keepOnTop);


    /**
     * 设置fm的频率
     * @param fmChannel
     */
    boolean setFmFrequency(int fmChannel);

}
