/*
 * Adds 30-second connect and read timeouts and optional cookie handling on top of HttpMethod for
 * concrete request types. The HttpMethod constructor opens the connection and calls
 * onInitConnection. Then this constructor stores the context and applies the cookie flags. Reading
 * sets the Cookie request header before any request runs, and writing stores a flag that
 * onFinishInput checks after a successful response.
 */
package com.vallanix.hudapp.v3.http;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 抽象类, 适用于所有HttpURLConnection的get, post等操作中.
 * 带有超时设置和cookie的读写.
 */
public abstract class AbstractHttpMethod extends HttpMethod {

    /**
     * 连接超时时间, 单位毫秒.
     */
    public static final int DEFAULT_CONN_TIMEOUT = 30 * 1000;

    /**
     * 读超时时间, 单位毫秒.
     */
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    /**
     * 是否在接收完毕后写cookie {@link #setWriteCookie(boolean)}.
     */
    private boolean mWriteCookie;

    protected Context mContext;

    /**
     * Defaults to reading cookies and not writing them.
     */
    protected AbstractHttpMethod(Context context, String url) {
        this(context, url, true, false);
    }

    /**
     * onInitConnection runs inside super(url), before mContext is assigned, so overrides must not
     * rely on mContext.
     */
    protected AbstractHttpMethod(Context context, String url, boolean readCookie, boolean writeCookie) {
        super(url);
        mContext = context;

        setReadCookie(readCookie);
        setWriteCookie(writeCookie);
    }

    @Override
    protected void onInitConnection(HttpURLConnection conn) {
        super.onInitConnection(conn);

        conn.setConnectTimeout(DEFAULT_CONN_TIMEOUT);
        conn.setReadTimeout(DEFAULT_READ_TIMEOUT);
    }

    /**
     * 是否发送读cookie.
     */
    private void setReadCookie(boolean read) {
        setCookie(read ? readCookie(mContext) : "");
    }

    /**
     * 是否发送写cookie.
     */
    private void setWriteCookie(boolean write) {
        mWriteCookie = write;
    }

    /**
     * Sends no request body; subclasses that write one override this and call it first.
     */
    @Override
    protected void onDoOutput(HttpURLConnection conn) throws IOException {

    }

    @Override
    protected void onFinishInput(HttpURLConnection conn) {
        if (mWriteCookie) {
            List<Cookie> cookies = getCookie();
            writeCookie(mContext, cookies);
        }
    }

    private void writeCookie(Context context, List<Cookie> cookies) {

    }

    private String readCookie(Context context) {
        return null;
    }

}
