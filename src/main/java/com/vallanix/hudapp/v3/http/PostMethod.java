/*
 * Sends a POST request whose body comes from an HttpEntity set through one of the setEntity
 * overloads. The entity must be set before execute, because execute calls onDoOutput, which copies
 * the entity's content stream into the connection's output stream and then closes both streams.
 */
package com.vallanix.hudapp.v3.http;

import android.content.Context;
import android.text.TextUtils;

import com.vallanix.hudapp.v3.util.FileUtils;
import com.vallanix.hudapp.v3.util.guava.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class PostMethod extends AbstractHttpMethod {

    public static final String METHOD_NAME = "POST";

    private HttpEntity mHttpEntity;

    public PostMethod(Context context, String url) {
        super(context, url);
    }

    public PostMethod(Context context, String url, boolean readCookie, boolean writeCookie) {
        super(context, url, readCookie, writeCookie);
    }

    @Override
    protected void onInitConnection(HttpURLConnection conn) {
        super.onInitConnection(conn);

        // Caching is turned off and output is enabled so the body can be written to the
        // connection.
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);
    }

    @Override
    protected String getMethodName() {
        return METHOD_NAME;
    }

    public void setEntity(HttpEntity httpEntity) {
        mHttpEntity = httpEntity;
    }

    public void setEntity(String content) {
        // Null or empty content is ignored and any entity set earlier stays; if the entity cannot
        // be built, the previous one also stays.
        if (!TextUtils.isEmpty(content)) {
            try {
                // 设置请求的参数
                mHttpEntity = new StringEntity(content, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs are form-encoded in UTF-8, e.g. (a,1) and (b,x y) give a=1&b=x+y; a null or empty list
     * leaves the entity unchanged.
     */
    public void setEntity(List<NameValuePair> nameValuePairs) {
        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
            try {
                // 设置请求的参数
                mHttpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDoOutput(HttpURLConnection conn) throws IOException {
        super.onDoOutput(conn);

        // With no entity, nothing is written to the output stream.
        if (mHttpEntity != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = mHttpEntity.getContent();
                outputStream = conn.getOutputStream();

                FileUtils.copyStream(inputStream, outputStream);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new IOException();
            } finally {
                Closeables.close(inputStream, /* swallowIOException = */true);
                Closeables.close(outputStream, /* swallowIOException = */true);
            }
        }
    }

    public static NameValuePair newNameValuePair(String name, String value) {
        return new BasicNameValuePair(name, value);
    }

}
