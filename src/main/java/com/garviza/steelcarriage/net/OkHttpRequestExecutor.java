/*
 * Sends HTTP requests whose parameters travel as one JSON string through a single shared OkHttp
 * client, and turns every reply into a Result that is dispatched. Each public request method first
 * adds deviceType. It then builds a URL with the URL-encoded JSON, which serves as the cache key,
 * and dispatches a cached Result when one exists. Otherwise it builds a Call and hands it to
 * queueRequest. queueRequest checks the app's cookie-valid flag: anonymous URLs go straight out,
 * and other requests first attempt a silent login with the stored credentials, or dispatch a
 * CookieExpireEvent when that is not possible. A reply whose errmsg reads as "not logged in" goes
 * to doSessionExpire, which logs in again and resends the same Request once. Cookies live in the
 * client's CookieManager, so the login call and later calls share the session cookie.
 */
package com.garviza.steelcarriage.net;

import android.content.Context;
import android.text.TextUtils;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.event.CookieExpireEvent;
import com.garviza.steelcarriage.net.data.Result;
import com.garviza.steelcarriage.net.data.account.ToLoginOrSupplementResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton, so every caller shares one client and therefore one cookie store; a second instance
 * would start without the session cookie.
 */
public class OkHttpRequestExecutor {
    private OkHttpClient mOkHttpClient;
    private static OkHttpRequestExecutor sInstance;
    /** Requests already sent again after a silent re-login; expiring once more ends the session. */
    private final Set<Request> mResentRequests = Collections.newSetFromMap(
            Collections.synchronizedMap(new WeakHashMap<Request, Boolean>()));

    /**
     * Only the first caller's RequestContext is used, and later contexts are ignored; synchronized
     * so two threads cannot build two clients with separate cookie stores.
     */
    public static synchronized OkHttpRequestExecutor getInstance(RequestContext requestContext) {
        if (sInstance == null) {
            sInstance = new OkHttpRequestExecutor(requestContext.getAppContext());
        }
        return sInstance;
    }

    /**
     * The client fails fast: 5 s to connect, 10 s per read or write, and no automatic retry, so a
     * dropped connection goes straight to the callback's onFailure.
     */
    private OkHttpRequestExecutor(Context context) {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setRetryOnConnectionFailure(false);

        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL stores cookies from any host, so the cookie set by the login reply is sent on
        // every later call.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        mOkHttpClient.setCookieHandler(cookieManager);
    }

    /**
     * Serialises params with Gson, URL-encodes the JSON as UTF-8 and appends it after
     * "?jsonstring=". For example, {deviceType:3} on base url U gives
     * U?jsonstring=%7B%22deviceType%22%3A3%7D. The result is the GET target and also the
     * data-cache key for all four request methods.
     */
    private String generateRequestUrl(String url, HashMap<String, Object> params) {
        Gson gson = new Gson();
        String paramsJson = gson.toJson(params);
        try {
            paramsJson = URLEncoder.encode(paramsJson, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String requestUrl = url + RequestUtil.GET_METHOD_PARAM_JOINER + paramsJson;
        return requestUrl;
    }

    /**
     * An empty body throws, and so does malformed JSON inside Gson, so the caller's catch
     * substitutes the format-error Result in both cases.
     */
    private Result parseJSON(String jsonStr, Type type) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) {
            throw new Exception();
        }
        Gson gson = new Gson();
        Result result = gson.fromJson(jsonStr, type);
        return result;
    }

    /**
     * Used only for the locally built success and failure objects; it returns null instead of
     * throwing when Gson cannot map the object onto type.
     */
    private Result parseJSON(JSONObject jsonObject, Type type) {
        Result result = null;
        Gson gson = new Gson();
        String jsonStr = jsonObject.toString();
        try {
            result = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Synthetic reply for a transport failure, shaped like a server reply with code and errmsg so
     * the same Gson mapping fills the Result; its code is the connection-fail constant -1000.
     */
    private JSONObject getHttpFailJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", ErrorInfo.ERROR_CODE_CONNECTION_FAIL);
            jsonObject.put("errmsg", "哎呀,网络貌似不太给力");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Has the same -1000 code as a connection failure but says the returned data was malformed; it
     * is used whenever reading, parsing or saving a reply throws.
     */
    private JSONObject getDataFormatFailJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", ErrorInfo.ERROR_CODE_CONNECTION_FAIL);
            jsonObject.put("errmsg", "返回数据格式错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Carries only the success code and no errmsg; downloadFilePost uses it because its reply body
     * is a file, not JSON.
     */
    private JSONObject getHttpSuccessJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", Params.CODE_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Adds deviceType=3 to the caller's own params map, and that same map is later attached to the
     * Result. A cache hit is dispatched at once, before any Call exists and without the cookie
     * check in queueRequest. cacheTime > 0 stores the parsed reply under requestUrl.
     */
    public void doJsonHttpGet(final String url, final HashMap<String, Object> params, final Object tag, final Type type, int cacheTime) {
        params.put("deviceType", 3);
        final String requestUrl = generateRequestUrl(url, params);
        Result result = CustomApplication.getDataCache().getHttpResult(requestUrl);
        if (result != null) {
            result.dispatchResult();
            return;
        }
        // noCache makes OkHttp go to the server instead of serving a stored HTTP response, so
        // results are reused only through the app's data cache above.
        Request request = new Request.Builder()
                .url(requestUrl)
                .tag(tag)
                .addHeader("Connection", "close")
                .cacheControl(new CacheControl.Builder().noCache().build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Result result = parseJSON(getHttpFailJsonObject(), type);
                if (result != null) {
                    result.setParams(params);
                    result.dispatchResult();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Result result;
                try {
                    // The HTTP status is not checked: any body is parsed as JSON, and a non-JSON
                    // error page ends in the format-error Result.
                    String json = response.body().string();
                    result = parseJSON(json, type);
                    // A session-expired reply is neither cached nor dispatched; doSessionExpire
                    // resends the captured Request with this same callback, so the retried reply
                    // returns through this method.
                    if (ErrorInfo.isSessionExpired(result)) {
                        doSessionExpire(request, this, tag);
                        return;
                    }
                    result.setParams(params);
                    // Any parsed reply is cached, including one with an error code; params are set
                    // first, so a later cache hit dispatches a Result that carries them.
                    if (cacheTime > 0) {
                        CustomApplication.getDataCache().putHttpResult(requestUrl, result, cacheTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = parseJSON(getDataFormatFailJsonObject(), type);
                }
                result.dispatchResult();
            }

        };
        queueRequest(url, call, callback, tag);
    }

    /**
     * Same flow as doJsonHttpGet, except the JSON goes in a form field named jsonstring and the
     * Call targets the bare url; the GET-style URL is built only as the cache key.
     */
    public void doJsonHttpPost(final String url, final HashMap<String, Object> params, final Object tag, final Type type, int cacheTime) {
        params.put("deviceType", 3);
        final String requestUrl = generateRequestUrl(url, params);
        Result result = CustomApplication.getDataCache().getHttpResult(requestUrl);
        if (result != null) {
            result.dispatchResult();
            return;
        }
        Gson gson = new Gson();
        String paramsJson = gson.toJson(params);

        RequestBody body = new FormEncodingBuilder().add(RequestUtil.POST_METHOD_PARAM_JOINER, paramsJson).build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .addHeader("Connection", "close")
                .cacheControl(new CacheControl.Builder().noCache().build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Result result = parseJSON(getHttpFailJsonObject(), type);
                if (result != null) {
                    result.setParams(params);
                    result.dispatchResult();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Result result;
                try {
                    String json = response.body().string();
                    result = parseJSON(json, type);
                    if (ErrorInfo.isSessionExpired(result)) {
                        doSessionExpire(request, this, tag);
                        return;
                    }
                    result.setParams(params);
                    if (cacheTime > 0) {
                        CustomApplication.getDataCache().putHttpResult(requestUrl, result, cacheTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = parseJSON(getDataFormatFailJsonObject(), type);
                }
                result.dispatchResult();
            }

        };
        queueRequest(url, call, callback, tag);
    }


    public void uploadFilePost(final String url, final HashMap<String, Object> params, final Map<String, String> filePathMap, final Object tag, final Type type, int cacheTime) {
        params.put("deviceType", 3);
        final String requestUrl = generateRequestUrl(url, params);
        Result result = CustomApplication.getDataCache().getHttpResult(requestUrl);
        if (result != null) {
            result.dispatchResult();
            return;
        }
        Gson gson = new Gson();
        String paramsJson = gson.toJson(params);

        // form 表单形式上传
        MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        Set<String> set = filePathMap.keySet();
        for (String fileName : set) {
            String path = filePathMap.get(fileName);
            File file = new File(path);
            // A File body is read only when the request is written, so a missing path surfaces
            // then, as an IOException reaching onFailure.
            multipartBuilder.addFormDataPart("data", fileName, RequestBody.create(MediaType.parse("image/*"), file));
        }
        multipartBuilder.addFormDataPart(RequestUtil.POST_METHOD_PARAM_JOINER, paramsJson);
        RequestBody body = multipartBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .addHeader("Connection", "close")
                .cacheControl(new CacheControl.Builder().noCache().build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Result result = parseJSON(getHttpFailJsonObject(), type);
                if (result != null) {
                    params.put(Params.FILE_PATH, filePathMap);
                    result.setParams(params);
                    result.dispatchResult();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // FILE_PATH is added before parsing, and setParams runs after the catch, so every
                // outcome, including the format-error Result, carries the file paths.
                params.put(Params.FILE_PATH, filePathMap);
                Result result;
                try {
                    String json = response.body().string();
                    result = parseJSON(json, type);
                    if (ErrorInfo.isSessionExpired(result)) {
                        doSessionExpire(request, this, tag);
                        return;
                    }
                    if (cacheTime > 0) {
                        CustomApplication.getDataCache().putHttpResult(requestUrl, result, cacheTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = parseJSON(getDataFormatFailJsonObject(), type);
                }
                result.setParams(params);
                result.dispatchResult();
            }

        };
        queueRequest(url, call, callback, tag);

    }

    public void downloadFilePost(final String url, final HashMap<String, Object> params, final String filePath, final Object tag, final Type type, int cacheTime) {
        params.put("deviceType", 3);
        // FILE_PATH is added before the URL is built, so a download to another path is not
        // answered from the cache; it is also included in the posted JSON.
        params.put(Params.FILE_PATH, filePath);
        final String requestUrl = generateRequestUrl(url, params);
        Result result = CustomApplication.getDataCache().getHttpResult(requestUrl);
        if (result != null) {
            result.dispatchResult();
            return;
        }
        Gson gson = new Gson();
        String paramsJson = gson.toJson(params);

        RequestBody body = new FormEncodingBuilder().add(RequestUtil.POST_METHOD_PARAM_JOINER, paramsJson).build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .cacheControl(new CacheControl.Builder().noCache().build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Result result = parseJSON(getHttpFailJsonObject(), type);
                if (result != null) {
                    result.setParams(params);
                    result.dispatchResult();
                }
            }

            // The body is never parsed here, so no session-expiry check runs on downloads.
            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                Result result;
                try {
                    // An error page is no file: nothing is written and the call fails.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    File file = new File(filePath);
                    // Parent directories are made only for a new file; an existing file is
                    // truncated, because FileOutputStream opens it without append.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    // The dispatched Result is the local success object, not anything sent by the
                    // server.
                    JSONObject jsonObject = getHttpSuccessJsonObject();
                    result = parseJSON(jsonObject, type);
                    result.setParams(params);
                    if (cacheTime > 0) {
                        CustomApplication.getDataCache().putHttpResult(requestUrl, result, cacheTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = parseJSON(getDataFormatFailJsonObject(), type);
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
                result.dispatchResult();
            }

        };
        queueRequest(url, call, callback, tag);
    }

    /**
     * Gate for every request. URLs in the anonymous list, compared case-insensitively with the
     * bare url, are sent at once when the cookie-valid flag is false. Any other URL waits for a
     * silent login, and only a successful login sets the flag and enqueues the original call. With
     * no stored credentials, or when the login fails or is rejected, the original call never runs
     * and its callback never fires; a CookieExpireEvent is dispatched instead.
     */
    private void queueRequest(String url, final Call call, final Callback callback, final Object tag) {
        boolean cookieValid = CustomApplication.getDataCache().getCookieValid();
        if (!cookieValid) {
            //判断是否不需要cookie
            ArrayList<String> urls = RequestManager.getAnonymousUrls();
            for (String anonymousUrl : urls) {
                if (anonymousUrl.equalsIgnoreCase(url)) {
                    call.enqueue(callback);
                    return;
                }
            }
            //非匿名用户 同时手机号和密码都存在，则尝试登陆获取cookie
            final Call refreshCookie = getRefreshCookieRequest(tag);
            if (refreshCookie == null) {
                onCookieExpire();
            } else {
                // The login call is enqueued directly, not through queueRequest, so it cannot loop
                // back into this gate.
                refreshCookie.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        onCookieExpire();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        Type type = new TypeToken<ToLoginOrSupplementResult>() {
                        }.getType();
                        Result result;
                        try {
                            String json = response.body().string();
                            result = parseJSON(json, type);
                        } catch (Exception e) {
                            result = parseJSON(getDataFormatFailJsonObject(), type);
                        }
                        if (result.isReturnOk()) {
                            //登录成功
                            CustomApplication.getDataCache().setCookieValid(true);
                            call.enqueue(callback);
                        } else {
                            onCookieExpire();
                        }

                    }
                });
            }
        } else {
            call.enqueue(callback);
        }
    }

    /**
     * Dispatches a CookieExpireEvent, the only signal callers get when a request is dropped for
     * lack of a session, since that request's own callback is not called.
     */
    private void onCookieExpire() {
        CookieExpireEvent event = new CookieExpireEvent();
        event.dispatchEvent();
    }

    /**
     * Returns null when the stored user id or password is empty, and both callers then dispatch a
     * CookieExpireEvent. Otherwise it builds a login POST with account, pwd and typ=1. The login
     * carries the original tag, so cancelRequestsByTag cancels it too.
     */
    private Call getRefreshCookieRequest(Object tag) {
        String userId = CustomApplication.getDataCache().getUserId();
        String userPassword = CustomApplication.getDataCache().getUserPassword();
        Call call = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPassword)) {
            String url = RequestManager.REQUEST_TOLOGIN_OR_SUPPLEMENT;
            HashMap<String, Object> params = new HashMap<>();
            params.put("account", userId);
            params.put("pwd", userPassword);
            params.put("typ", 1);
            Gson gson = new Gson();
            String paramsJson = gson.toJson(params);
            RequestBody body = new FormEncodingBuilder().add(RequestUtil.POST_METHOD_PARAM_JOINER, paramsJson).build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Connection", "close")
                    .tag(tag)
                    .cacheControl(new CacheControl.Builder().noCache().build())
                    .build();
            call = mOkHttpClient.newCall(request);
        }
        return call;
    }

    /**
     * Unlike queueRequest, this path never sets the cookie-valid flag. It resends the original
     * Request in a new Call, because an OkHttp Call can run only once. A request that was resent
     * once and still finds the session expired is not resent again.
     */
    private void doSessionExpire(final Request request, final Callback callback, final Object tag) {
        Call refreshCookie = getRefreshCookieRequest(tag);
        // add returns false when this Request was resent once already, so a second expiry
        // dispatches the event instead of looping. The set holds Requests weakly, so its entries
        // disappear once nothing else references them.
        if (refreshCookie == null || !mResentRequests.add(request)) {
            onCookieExpire();
        } else {
            refreshCookie.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    onCookieExpire();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Type type = new TypeToken<ToLoginOrSupplementResult>() {
                    }.getType();
                    Result result;
                    try {
                        String json = response.body().string();
                        result = parseJSON(json, type);
                    } catch (Exception e) {
                        result = parseJSON(getDataFormatFailJsonObject(), type);
                    }
                    if (result.isReturnOk()) {
                        //登录成功
                        Call call = mOkHttpClient.newCall(request);
                        call.enqueue(callback);
                    } else {
                        onCookieExpire();
                    }

                }
            });
        }

    }

    /**
     * Cancels queued and running calls with this tag, and a cancelled call reports through
     * onFailure. For a silent login, that onFailure dispatches a CookieExpireEvent.
     */
    public void cancelRequestsByTag(Object tag) {
        mOkHttpClient.cancel(tag);
    }
}
