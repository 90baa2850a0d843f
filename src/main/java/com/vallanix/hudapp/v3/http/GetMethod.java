/*
 * Issues a GET request: the base classes set the method name and 30-second timeouts, and this
 * class only enables input, with no body written.
 */
package com.vallanix.hudapp.v3.http;

import android.content.Context;

import java.net.HttpURLConnection;

public class GetMethod extends AbstractHttpMethod {

    public static final String METHOD_NAME = "GET";

    public GetMethod(Context context, String url) {
        super(context, url);
    }

    public GetMethod(Context context, String url, boolean readCookie, boolean writeCookie) {
        super(context, url, readCookie, writeCookie);
    }

    @Override
    protected void onInitConnection(HttpURLConnection conn) {
        super.onInitConnection(conn);
        conn.setDoInput(true);
    }

    @Override
    protected String getMethodName() {
        return METHOD_NAME;
    }

}
