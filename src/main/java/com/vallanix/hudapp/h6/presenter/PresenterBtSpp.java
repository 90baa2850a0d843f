/*
 * Passes Bluetooth SPP work to its own ModelBtSpp. Received raw bytes go to preprocessing, and the
 * receive and send lists are each handled on separate calls.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

public class PresenterBtSpp {
    private ModelBtSpp mModel;

    public PresenterBtSpp(Context context) {
        mModel = new ModelBtSpp(context);
    }

    public void preprocessSppData(byte[] buff, int len) {
        mModel.onDataPreprocess(buff, len);
    }

    public void processSppRevList() {
        mModel.processSppRevList();
    }

    public void processSppSendList() {
        mModel.processSppSendList();
    }
}
