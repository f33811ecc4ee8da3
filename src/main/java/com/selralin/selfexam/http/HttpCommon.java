/*
 * Process-wide OkHttp wrapper. A lazily created singleton holds one builder that the setters
 * configure with timeouts, interceptors, cookies and TLS, and getOkHttpClient builds the client
 * from it once and caches it. The get, post, upload and download methods build a Request through
 * generateRequest, which adds the common headers and tag, and a body through generateRequestBody,
 * which merges in the common parameters. Each call is then enqueued with its MyResponseCallBack,
 * so results always arrive asynchronously. Since the built client is cached, all configuration
 * must happen before the first request. cancelTag and cancelAll walk the shared dispatcher's
 * queued and running calls.
 */
package com.selralin.selfexam.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.cookies.CookieJarImpl;
import com.selralin.selfexam.http.cookies.store.CookieStore;
import com.selralin.selfexam.http.https.HttpsConfig;
import com.selralin.selfexam.http.log.HttpLogger;
import com.selralin.selfexam.http.model.HttpRequestBody;
import com.selralin.selfexam.http.model.HttpRequestHeaders;
import com.selralin.selfexam.http.model.HttpRequestParams;
import com.selralin.selfexam.http.model.HttpResponseBody;
import com.selralin.selfexam.http.util.CommonHttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpCommon {
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final int DEFAULT_CONNECT_TIMEOUT = 60;
    public static final int DEFAULT_WRITE_TIMEOUT = 60;
    public static final int DEFAULT_READ_TIMEOUT = 60;

    /**
     * Set only by init; getContext throws until init has been called.
     */
    private static Application context;
    private HttpRequestHeaders commonHeaders;//全局公共请求头
    private HttpRequestParams commonParams;//全局公共请求参数
    private OkHttpClient okHttpClient;
    private OkHttpClient.Builder builder;
    /**
     * Only stored and returned by this class; none of the request methods here read it.
     */
    private int retryCount = 3;              //全局超时重试次数
    /**
     * Null until setCookieStore is called.
     */
    private CookieJarImpl cookieJar;

    /**
     * 必须调用初始化
     *
     * @param app
     */
    public static void init(Application app) {
        context = app;
    }

    private static HttpCommon mInstance;

    private HttpCommon() {
        HttpLogger.e("=====HttpCommon=====");
        builder = new OkHttpClient().newBuilder();
        // The timeouts are set on the shared builder, so every client later built from it carries
        // them.
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)     //全局的连接超时时间
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)        //全局的写入超时时间
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)         //全局的读取超时时间
                .build();
        // -Dselfexam.api=http://127.0.0.1:PORT sends the requests for both API hosts to that server (stubs/).
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The property is read on every request; when it is unset, parsing "" returns null
                // and the request passes through unchanged.
                HttpUrl api = HttpUrl.parse(System.getProperty("selfexam.api", ""));
                String host = request.url().host();
                if (api != null && (host.equals("api.service.example") || host.equals("www.exam-service.example"))) {
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(api.scheme()).host(api.host()).port(api.port()).build()).build();
                }
                return chain.proceed(request);
            }
        });
    }


    public static HttpCommon getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both passed the outer
            // check from each constructing an instance.
            synchronized (HttpCommon.class) {
                if (mInstance == null) {
                    mInstance = new HttpCommon();
                }
            }
        }
        return mInstance;
    }

    public HttpCommon debug(boolean isDebug) {
        HttpLogger.debug(isDebug);
        return this;
    }

    public HttpCommon debug(String tag, boolean isDebug) {
        HttpLogger.debug(tag, isDebug);
        return this;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("请先在全局Application中调用 OkGo.init() 初始化！");
        }
        return context;
    }

    /**
     * 获取Okhttp构建器
     *
     * @return
     */
    public OkHttpClient.Builder getBuilder() {
        // Changes made through this builder only reach requests if made before the first
        // getOkHttpClient call, because that call builds and caches the client.
        return builder;
    }

    /**
     * 获取单例的http客户端
     *
     * @return
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Built once from the builder's state at this moment; later builder changes leave the
            // cached client untouched.
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * 添加拦截器
     *
     * @param interceptor
     * @return
     */
    public HttpCommon addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        return this;
    }

    /**
     * 设置当前的Cookie容器
     *
     * @param cookieStore
     * @return
     */
    public HttpCommon setCookieStore(CookieStore cookieStore) {
        // Replaces any earlier jar on the builder; the same timing rule as getBuilder applies.
        cookieJar = new CookieJarImpl(cookieStore);
        getBuilder().cookieJar(cookieJar);
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /**
     * 根据请求Request，生成一个真正的okhttp的请求CALL
     *
     * @param request
     * @return
     */
    private Call generateCall(Request request) {
        return getOkHttpClient().newCall(request);
    }

    /**
     * 生成一个Request请求，自动添加头和TAG
     *
     * @param url
     * @param tag
     * @param requestBody
     * @return
     */
    private Request generateRequest(String method, String url, Object tag, RequestBody requestBody) {
        Request.Builder requestBuilder = CommonHttpUtil.appendHeaders(commonHeaders);
        requestBuilder.url(url);
        if (tag != null) {
            requestBuilder.tag(tag);
        }

        // For GET the body is ignored, so GET always goes out without one.
        if (requestBody != null) {
            if (method == METHOD_POST) {
                requestBuilder.post(requestBody);
            } else if (method == METHOD_GET) {
                requestBuilder.get();
            }
        } else {
            if (method == METHOD_POST) {
                // OkHttp needs a body for POST, so a null body is sent as an empty one.
                requestBuilder.post(RequestBody.create(null, new byte[0]));
            } else if (method == METHOD_GET) {
                requestBuilder.get();
            }
        }
        return requestBuilder.build();
    }

    /**
     * 生成请求体，自动添加公共参数
     *
     * @param params
     * @param isMultipart
     * @return
     */
    private RequestBody generateRequestBody(HttpRequestParams params, boolean isMultipart) {
        //公共参数添加
        if (commonParams != null) {
            // Merges into the caller's own params object, so a reused params object still holds
            // the common parameters afterwards.
            params.put(commonParams);
        }
        return CommonHttpUtil.generateMultipartRequestBody(params, isMultipart);
    }

    public HttpCommon setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 设置全局公共请求头
     *
     * @return
     */
    public HttpCommon setCommonHeaders(HttpRequestHeaders commonHeaders) {
        this.commonHeaders = commonHeaders;
        return this;
    }

    public HttpRequestHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /**
     * 添加全局公共请求参数
     *
     * @return
     */
    public HttpCommon setCommonParams(HttpRequestParams commonParams) {
        this.commonParams = commonParams;
        return this;
    }

    public HttpRequestParams getCommonParams() {
        return commonParams;
    }

    /**
     * 设置https的主机名校验
     */
    public HttpCommon setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        builder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    /**
     * https的全局自签名证书
     */
    public HttpCommon setCertificates(InputStream... certificates) {
        // Passes no key store or password and no custom trust manager, giving one-way verification
        // against the given certificates.
        setCertificates(null, null, certificates);
        return this;
    }

    /**
     * https单向认证
     * 可以额外配置信任服务端的证书策略，否则默认是按CA证书去验证的，若不是CA可信任的证书，则无法通过验证
     */
    public HttpCommon setCertificates(X509TrustManager trustManager) {
        setCertificates(null, null, trustManager);
        return this;
    }

    /**
     * https双向认证
     * bksFile 为本地bks证书，password 为其密码
     */
    public HttpCommon setCertificates(InputStream bksFile, String password, InputStream... certificates) {
        HttpsConfig.SSLParams sslParams = HttpsConfig.getSslSocketFactory(null, bksFile, password, certificates);
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    /**
     * https双向认证
     * bksFile 为本地bks证书，password 为其密码
     */
    public HttpCommon setCertificates(InputStream bksFile, String password, X509TrustManager trustManager) {
        HttpsConfig.SSLParams sslParams = HttpsConfig.getSslSocketFactory(trustManager, bksFile, password, null);
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    public void get(String url, MyResponseCallBack callback) {
        get(url, null, null, callback);
    }

    public void get(String url, HttpRequestParams params, MyResponseCallBack callback) {
        get(url, null, params, callback);
    }

    public void get(String url, Object tag, MyResponseCallBack callback) {
        get(url, tag, null, callback);
    }

    public void get(String url, Object tag, HttpRequestParams params, MyResponseCallBack callback) {
        if (url == null || TextUtils.isEmpty(url)) throw new IllegalArgumentException("url can't be null");
        // For GET the parameters travel in the query string built from urlParamsMap, and no body
        // is sent.
        if (params != null)
            url = CommonHttpUtil.createUrlFromParams(url, params.urlParamsMap);
        HttpLogger.e(url);
        Request request = generateRequest(METHOD_GET, url, tag, null);
        generateCall(request).enqueue(callback);

    }

    public void post(String url, HttpRequestParams params, MyResponseCallBack callback) {
        post(url, null, params, false, callback);
    }

    public void post(String url, Object tag, HttpRequestParams params, MyResponseCallBack callback) {
        post(url, tag, params, false, callback);
    }

    public void post(String url, Object tag, HttpRequestParams params, boolean isMultipart, MyResponseCallBack callback) {
        if (url == null || TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can't be null");
        // params must be non-null here, because it is also logged with toString below.
        RequestBody requestBody = generateRequestBody(params, isMultipart);

        Request request = generateRequest(METHOD_POST, url, tag, requestBody);
        HttpLogger.e(url);
        HttpLogger.e(params.toString());
        generateCall(request).enqueue(callback);

    }


    public void upload(String url, HttpRequestParams params, boolean isMultipart, MyResponseCallBack callback) {
        upload(url, null, params, isMultipart, callback);
    }

    public void upload(String url, Object tag, HttpRequestParams params, MyResponseCallBack callback) {
        // This overload always uses a multipart body.
        upload(url, tag, params, true, callback);
    }

    public void upload(String url, Object tag, HttpRequestParams params, boolean isMultipart, MyResponseCallBack callback) {
        if (url == null || TextUtils.isEmpty(url)) throw new IllegalArgumentException("url can't be null");
        RequestBody requestBody = generateRequestBody(params, isMultipart);
        //包装请求体
        HttpRequestBody wrapRequestBody = new HttpRequestBody(requestBody, callback);
        Request request = generateRequest(METHOD_POST, url, tag, wrapRequestBody);

        //开始请求
        generateCall(request).enqueue(callback);
    }


    public void download(String url, MyResponseCallBack callback) {
        download(url, METHOD_GET, null, null, callback);
    }

    public void download(String url, HttpRequestParams params, MyResponseCallBack callback) {
        download(url, METHOD_GET, null, params, callback);
    }

    /**
     * The request is built with a null body, so a POST passed as method sends an empty body.
     */
    public void download(String url, String method, Object tag, HttpRequestParams params, final MyResponseCallBack callback) {
        if (url == null || TextUtils.isEmpty(url)) throw new IllegalArgumentException("url can't be null");
        if (params != null)
            url = CommonHttpUtil.createUrlFromParams(url, params.urlParamsMap);
        //构建请求
        Request request = generateRequest(method, url, tag, null);

        //包装Response使其支持进度回调
        // on a client for this download alone, which shares the shared client's pool and dispatcher
        OkHttpClient downloadClient = getOkHttpClient().newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new HttpResponseBody(originalResponse.body(), callback))
                        .build();
            }
        }).build();

        //开始请求
        downloadClient.newCall(request).enqueue(callback);
    }


    /**
     * 根据 tag 取消请求
     */
    public void cancelTag(Object tag) {
        // tag must be non-null, since equals is called on it. Both lists are walked because a call
        // moves from queued to running, and a match in either is cancelled.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            HttpLogger.d("===call.request().tag()===" + call.request().tag());
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            HttpLogger.d("===call.request().tag()===" + call.request().tag());
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 取消所有请求请求
     */
    public void cancelAll() {
        // Cancels through the shared client's dispatcher, so calls made through the per-download
        // clients are cancelled too.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
    }


}
