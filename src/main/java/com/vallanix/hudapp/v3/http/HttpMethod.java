package com.vallanix.hudapp.v3.http;

import com.vallanix.hudapp.v3.util.FileUtils;
import com.vallanix.hudapp.v3.util.guava.Closeables;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.util.guava.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Each instance wraps one connection made in the constructor, and execute disconnects it in every
 * case, so an instance serves a single request.
 */
public abstract class HttpMethod {

    /**
     * 请求头中发送的用户代理.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; Desire_A8181 Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    /**
     * Cookie格式: name=value[;]
     */
    private static final Pattern LOCAL_PATTERN = Pattern.compile("^([^=]+)=([^;]+)");

    /**
     * 请求的url.
     */
    protected final String mUrl;
    protected final HttpURLConnection mConn;

    /**
     * onInitConnection is called from this constructor, so subclass overrides run before subclass
     * fields and constructor bodies are set and may only use the connection passed in.
     */
    public HttpMethod(String url) {
        mUrl = Preconditions.checkNotNull(url);
        // createConnection throws IllegalStateException when the connection can't be opened; the
        // check also rejects overrides that return null.
        mConn = Preconditions.checkNotNull(createConnection(url));

        onInitConnection(mConn);
    }

    protected void onInitConnection(HttpURLConnection conn) {
        try {
            // setRequestMethod throws ProtocolException for a method name it doesn't support; that
            // is turned into an IllegalStateException.
            conn.setRequestMethod(getMethodName());
        } catch (ProtocolException e) {
            e.printStackTrace();
            Preconditions.checkState(false);
        }
    }

    /**
     * 新建{@link HttpURLConnection}连接, 并设置通用的请求头.
     */
    protected HttpURLConnection createConnection(String url) {
        HttpURLConnection conn;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Accept-Language", "zh-cn");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            // Since gzip is asked for, the body may arrive compressed; wrapInputStream unwraps it.
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("User-Agent", USER_AGENT);
            // Asks the server to close the connection after this response instead of keeping it
            // alive.
            conn.setRequestProperty("Connection", "close");
        } catch (IOException e) {
            e.printStackTrace();

            // 客户端出现问题时，已经无法connect服务器了
            throw new IllegalStateException();
        }

        return conn;
    }

    /**
     * Sets the maximum time in milliseconds to wait while connecting.
     */
    public final void setConnectTimeout(int timeoutMillis) {
        mConn.setConnectTimeout(timeoutMillis);
    }

    /**
     * Sets the read timeout to a specified timeout, in milliseconds. A non-zero value specifies the timeout
     * when reading from Input stream when a connection is established to a resource. If the timeout expires
     * before there is data available for read, a java.net.SocketTimeoutException is raised. A timeout of
     * zero is interpreted as an infinite timeout.
     */
    public final void setReadTimeout(int timeoutMillis) {
        mConn.setReadTimeout(timeoutMillis);
    }

    /**
     * 设置请求头中的cookie.
     */
    public final void setCookie(String cookie) {
        mConn.setRequestProperty("Cookie", cookie);
    }

    /**
     * 设置请求头中的cookie, 若是{@code cookieList}为null或者是空链表, 则表示清除cookie.
     */
    public final void setCookie(List<Cookie> cookieList) {
        // A null or empty list sends an empty Cookie header.
        setCookie(formatCookieList(cookieList));
    }

    /**
     * 获取服务器返回的cookie, 应在服务器处理和执行完毕后调用.
     */
    public final List<Cookie> getCookie() {
        return getCookie(mConn);
    }

    /**
     * Returns the value of the named field parsed as a number.
     * <pre>Returns defaultValue if the header field is not found or cannot be parsed as an integer.</pre>
     */
    public final int getHeaderFieldInt(String field, int defaultValue) {
        return mConn.getHeaderFieldInt(field, defaultValue);
    }

    /**
     * 从响应头的Set-Cookie字段中解析出cookie列表.
     */
    private static List<Cookie> getCookie(HttpURLConnection conn) {
        Preconditions.checkNotNull(conn);

        final List<Cookie> list = Lists.newArrayList();
        Map<String, List<String>> headerFields = null;

        try {
            // Any failure here is only logged; the method then returns an empty list.
            headerFields = conn.getHeaderFields();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (headerFields != null) {
            for (String key : headerFields.keySet()) {
                // Header names are compared case-insensitively; the null key that holds the status
                // line never matches.
                if (!"Set-Cookie".equalsIgnoreCase(key))
                    continue;

                List<String> values = headerFields.get(key);

                if (values != null && !values.isEmpty()) {
                    for (String value : values) {
                        BasicClientCookie cookie = newBasicClientCookie(value);

                        if (cookie != null)
                            list.add(cookie);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 解析cookie字符串，转换为cookie对象.
     *
     * @param cookie 服务器返回的cookie字符串.
     * @return 存有cookie的对象, 无法解析时为null.
     */
    private static BasicClientCookie newBasicClientCookie(String cookie) {
        BasicClientCookie clientCookie = null;
        // Only the first name=value pair is kept and attributes are dropped.
        // Example: "sid=abc; Path=/" gives name "sid", value "abc"; "sid=abc" with no ';' gives the
        // same.
        Matcher matcher = LOCAL_PATTERN.matcher(cookie);

        if (matcher.find()) {
            clientCookie = new BasicClientCookie(matcher.group(1), matcher.group(2));
        }

        return clientCookie;
    }

    /**
     * 在http请求头里加入If-Modified-Since.
     * <p>若内容没有修改，服务器返回304.
     */
    public final void setIfModifiedSince(long ifmodifiedsince) {
        mConn.setIfModifiedSince(ifmodifiedsince);
    }

    /**
     * Returns the date of the last modification of the resource, as the number of milliseconds since
     * January 1, 1970 GMT.
     */
    public final long getLastModified() {
        return mConn.getLastModified();
    }

    /**
     * 返回响应码, 出错时返回404.
     */
    public final int getResponseCode() {
        // An IOException is reported as 404, so a failed connection looks the same as a real 404
        // to callers.
        int code = HttpURLConnection.HTTP_NOT_FOUND;

        try {
            code = mConn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return code;
    }

    public final boolean isNotModified() {
        // Each of these checks calls getResponseCode, which sends the request if it hasn't been
        // sent yet.
        return getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    public final boolean hasNoPermission() {
        final int code = getResponseCode();
        return code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN;
    }

    public final boolean hasNoContent() {
        return getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
    }

    protected static String formatCookieList(List<Cookie> cookieList) {
        String content;

        // Example: cookies a=1 and b=2 give "a=1; b=2".
        if (cookieList == null || cookieList.isEmpty()) {
            content = "";
        } else {
            StringBuilder sb = new StringBuilder();

            for (Cookie cookie : cookieList) {
                sb.append(cookie.getName()).append("=").append(cookie.getValue());
                sb.append("; ");
            }

            final int len = sb.length();

            // Every cookie adds at least "=" and "; ", so on a non-empty list this always strips
            // the trailing "; ".
            if (len >= 2)
                sb.delete(len - 2, len);

            content = sb.toString();
        }

        return content;
    }

    /**
     * Returns null on any status other than 200 (304 included) and on IOException; the connection
     * is disconnected in every case.
     */
    public byte[] execute() {
        byte[] bytes;

        try {
            // 写出请求内容
            onDoOutput(mConn);
            mConn.connect();

            // Unlike the getResponseCode() wrapper, this call throws IOException, which makes the
            // method return null.
            if (mConn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            InputStream inputStream = wrapInputStream(mConn);

            try {
                bytes = FileUtils.input2byte(inputStream);

                // 正常接收到从服务器返回的cookie
                onFinishInput(mConn);
            } finally {
                // The stream is closed before the outer finally disconnects the connection.
                Closeables.close(inputStream, /* swallowIOException = */true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Clean up remaining network resources
            mConn.disconnect();
        }

        return bytes;
    }

    /**
     * Streams the body into outputStream and does not close it. getResponseCode connects
     * implicitly. Returns false on any status other than 200 or on IOException.
     */
    public boolean execute(OutputStream outputStream) {
        try {
            // 写出请求内容
            onDoOutput(mConn);

            if (mConn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;

            InputStream inputStream = wrapInputStream(mConn);

            try {
                FileUtils.copyStream(inputStream, outputStream);

                // 正常接收到从服务器返回的cookie
                onFinishInput(mConn);
            } finally {
                Closeables.close(inputStream, /* swallowIOException = */true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Clean up remaining network resources
            mConn.disconnect();
        }

        return true;
    }

    /**
     * 利用gzip压缩, 可以有效的减少传输数据的大小.
     * <pre>响应内容为gzip编码时, 用{@link GZIPInputStream}包装输入流.</pre>
     */
    protected InputStream wrapInputStream(HttpURLConnection conn) throws IOException {
        final String encoding = conn.getContentEncoding();
        InputStream is;

        // contains also matches values such as "x-gzip".
        if (encoding != null && encoding.contains("gzip")) {
            is = new GZIPInputStream(conn.getInputStream());
        } else if (encoding != null && encoding.contains("deflate")) {
            is = new InflaterInputStream(conn.getInputStream());
        } else {
            is = conn.getInputStream();
        }

        return is;
    }

    /**
     * Return standard method name.
     */
    protected abstract String getMethodName();

    /**
     * Outputs the request body to the server. Subclasses must override and explicitly write the body and
     * then close the OutputStream to tell the caller that the body write is complete.
     */
    protected abstract void onDoOutput(HttpURLConnection conn) throws IOException;

    /**
     * Called after the response body has been read successfully.
     */
    protected abstract void onFinishInput(HttpURLConnection conn);

}
