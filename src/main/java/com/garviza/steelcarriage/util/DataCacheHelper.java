/*
 * Gives the app one place to store and read small pieces of state. Most entries go through ACache
 * under the key constants below; three ids are held only in an in-memory map owned by this
 * instance. HTTP results are stored under their URL. A pending navigation is kept as three
 * entries: saveNextActivity writes them, three readers fetch them one at a time, and
 * clearSavedNextActivity drops them together. Login data, the saved account and password, the
 * auto-login flag, and the crash and cookie markers are plain keyed entries, and several readers
 * supply a default when an entry is missing or unreadable.
 */
package com.garviza.steelcarriage.util;

import android.content.Context;
import android.text.TextUtils;

import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.net.data.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存工具
 */
public class DataCacheHelper {
    private final String KEY_NEXT_ACTIVITY = "next_activity";
    private final String KEY_NEXT_ACTIVITY_EXTRAS = "next_activity_extras";
    private final String KEY_NEXT_ACTIVITY_NEED_LOGIN = "next_activity_need_login";
    private final String KEY_BAIDU_APP_ID = "baiduAppId";
    private final String KEY_BAIDU_USER_ID = "baiduUserId";
    private final String KEY_BAIDU_CHANNEL_ID = "baiduChannelId";
    private final String KEY_LOGIN_AREA = "loginArea";
    private final String KEY_DID_APP_CRASH = "did_app_crash";
    private final String KEY_DID_COOKIE_VALID = "did_cookie_valid";
    public final String KEY_LOGIN_USER_ENTITY = "login_user_entity";
    public final String KEY_LOGIN_USER_PASSWORD = "login_user_password";
    public final String KEY_LOGIN_USER_ACCOUNT = "login_user_account";
    public final String KEY_LOGIN_AUTO_FLAG = "login_auto_flag";
    private final Context mContext;
    /**
     * Lives only as long as this helper. The three id getters read from it and return null when
     * the key is missing or holds something other than a String.
     */
    private Map<String, Object> mMemCacheMap = new HashMap<>();

    public DataCacheHelper(Context context) {
        mContext = context;
    }

    /**
     * 保存url和对应的返回值, 并缓存cacheMins指定的时长
     */
    public void putHttpResult(String url, Result result, int cacheMins) {
        // getHttpResult reads the result back under the same url key.
        ACache.get(mContext).put(url, result, cacheMins);
    }

    /**
     * 返回url对应的返回值, 同一url多次调用putHttpResult会只取最新的
     */
    public Result getHttpResult(String url) {
        Result result = null;
        try {
            // A read or cast failure is printed and becomes null, so callers see it the same way
            // as an absent entry.
            result = (Result)ACache.get(mContext).getAsObject(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取BaiduAppId
     */
    public String getBaiduAppId() {
        Object baiduAppId = mMemCacheMap.get(KEY_BAIDU_APP_ID);
        if ((baiduAppId != null) && (baiduAppId instanceof String)) {
            return (String)baiduAppId;
        }
        return null;
    }

    /**
     * 保存BaiduAppId
     */
    public void setBaiduAppId(String baiduAppId) {
        mMemCacheMap.put(KEY_BAIDU_APP_ID, baiduAppId);
    }

    /**
     * 获取BaiduUserId
     */
    public String getBaiduUserId() {
        Object baiduUserId = mMemCacheMap.get(KEY_BAIDU_USER_ID);
        if ((baiduUserId != null) && (baiduUserId instanceof String)) {
            return (String)baiduUserId;
        }
        return null;
    }

    /**
     * 保存BaiduUserId
     */
    public void setBaiduUserId(String baiduUserId) {
        mMemCacheMap.put(KEY_BAIDU_USER_ID, baiduUserId);
    }

    /**
     * 获取BaiduChannelId
     */
    public String getBaiduChannelId() {
        Object baiduChannelId = mMemCacheMap.get(KEY_BAIDU_CHANNEL_ID);
        if ((baiduChannelId != null) && (baiduChannelId instanceof String)) {
            return (String)baiduChannelId;
        }
        return null;
    }

    /**
     * 保存BaiduChannelId
     */
    public void setBaiduChannelId(String baiduChannelId) {
        mMemCacheMap.put(KEY_BAIDU_CHANNEL_ID, baiduChannelId);
    }

    /**
     * 获取账号登录地区
     */
    public String getLoginArea() {
        return ACache.get(mContext).getAsString(KEY_LOGIN_AREA);
    }

    /**
     * 保存账号登录地区
     */
    public void setLoginArea(String area) {
        ACache.get(mContext).put(KEY_LOGIN_AREA, area);
    }

    /**
     * 保存接下来的跳转页面,并视情况保存跳转页面对应的参数和是否需要保持登录状态,默认不需要
     *
     * @param activityFullName 要跳转的页面的全路径名
     * @param extras 要启动的Activity对应的参数列表
     * @param needLogin 要启动的Activity是否需要登录和保持登录
     */
    public void saveNextActivity(String activityFullName, HashMap<String, Object> extras,
                                 boolean needLogin) {
        // 保存下一步要跳转的页面
        ACache.get(mContext).put(KEY_NEXT_ACTIVITY, activityFullName);
        // 保存要启动的页面对应的参数列表
        ACache.get(mContext).put(KEY_NEXT_ACTIVITY_EXTRAS, extras);
        // 保存要启动的页面是否需要登录和保持登录
        ACache.get(mContext).put(KEY_NEXT_ACTIVITY_NEED_LOGIN, needLogin);
    }

    /**
     * 返回处理过的需要跳转到的Activity,返回值为null表示不需要从外部开启Activity
     */
    public String getSavedNextActivity() {
        return ACache.get(mContext).getAsString(KEY_NEXT_ACTIVITY);
    }

    /**
     * 返回上一个打算进入的Activity的Intent中需要传递的参数
     */
    public HashMap<String, Object> getSavedNextActivityExtras() {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = null;
        try {
            // A failed read or a stored value of another type leaves null here, and the null check
            // below turns that into an empty map, so callers never receive null.
            hashMap = (HashMap<String, Object>)ACache.get(mContext).getAsObject(KEY_NEXT_ACTIVITY_EXTRAS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    /**
     * 返回上一个打算进入的Activity是否需要保持登录状态
     */
    public boolean getSavedNextActivityNeedLogin() {
        boolean nextActNeedLogin = false;
        try {
            Object nextActNeedLoginObj = ACache.get(mContext).getAsObject(KEY_NEXT_ACTIVITY_NEED_LOGIN);
            // Defaults to false when nothing is stored. A stored value that is not a Boolean
            // throws on the cast, the exception is caught, and the result also stays false.
            nextActNeedLogin = null != nextActNeedLoginObj ? (boolean)nextActNeedLoginObj : nextActNeedLogin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextActNeedLogin;
    }

    /**
     * 清除保存的"接下来的跳转页面,及其对应的参数和是否需要保持登录的配置"
     */
    public void clearSavedNextActivity() {
        // All three entries are removed together, so a later save cannot be read back mixed with
        // stale extras or a stale login flag.
        ACache.get(mContext).remove(KEY_NEXT_ACTIVITY);
        ACache.get(mContext).remove(KEY_NEXT_ACTIVITY_EXTRAS);
        ACache.get(mContext).remove(KEY_NEXT_ACTIVITY_NEED_LOGIN);
    }

    /**
     * 保存用户登录信息
     */
    public void saveLoginEntity(LoginEntity loginEntity) {
        ACache.get(mContext).put(KEY_LOGIN_USER_ENTITY, loginEntity);
    }

    /**
     * 获取用户登陆信息
     */
    public LoginEntity getLoginEntity(){
        // There is no try block here, so a cast failure reaches the caller, while getUserId and
        // getHydm absorb failures around their own use of this value.
        LoginEntity loginEntity = (LoginEntity) ACache.get(mContext)
                .getAsObject(KEY_LOGIN_USER_ENTITY);
        return loginEntity;
    }

    public void clearLoginEntity() {
        ACache.get(mContext).remove(KEY_LOGIN_USER_ENTITY);
    }

    /**
     * 保存账户
     */
    public void saveUserAccount(String account) {
        ACache.get(mContext).put(KEY_LOGIN_USER_ACCOUNT, account);
    }

    public String getUserAccount() {
        return ACache.get(mContext).getAsString(KEY_LOGIN_USER_ACCOUNT);
    }


    /**
     * 保存用户密码
     */
    public void saveUserPassword(String password) {
        ACache.get(mContext).put(KEY_LOGIN_USER_PASSWORD, password);
    }

    /**
     * 获取用户密码
     */
    public String getUserPassword() {
        return ACache.get(mContext).getAsString(KEY_LOGIN_USER_PASSWORD);
    }

    /**
     * 保存用户自动登陆标识
     */
    public void saveAutoLoginFlag(int isAuto) {
        ACache.get(mContext).put(KEY_LOGIN_AUTO_FLAG, isAuto);
    }

    /**
     * 获取用户自动登陆标识
     */
    public Integer getAutoLoginFlag() {
        Integer isAuto = null;
        String isAutoStr = ACache.get(mContext).getAsString(KEY_LOGIN_AUTO_FLAG);
        // Only the exact text "1" yields 1; any other stored text, or none at all, gives null.
        if (!TextUtils.isEmpty(isAutoStr) && "1".equals(isAutoStr)) {
            isAuto = Integer.valueOf(isAutoStr);
        }
        return isAuto;
    }

    /**
     * 清除登陆信息
     */
    public void removeLoginInfo() {
        // The saved account and the login area are not touched by this call and remain stored.
        ACache.get(mContext).remove(KEY_LOGIN_USER_ENTITY);
        ACache.get(mContext).remove(KEY_LOGIN_USER_PASSWORD);
        ACache.get(mContext).remove(KEY_LOGIN_AUTO_FLAG);
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        String userId = "";
        LoginEntity user = getLoginEntity();
        // With no stored login, user is null and the resulting exception is swallowed, so the
        // method returns the empty-string default.
        try {
            userId = user.getUserid();
        } catch (Exception e) {
        }
        return userId;
    }
    /**
     * 获取用户的hydm
     */
    public String getHydm() {
        String hydm = "";
        LoginEntity user = getLoginEntity();
        // Uses the same fallback as getUserId when no login is stored.
        try {
            hydm = user.getHydm();
        } catch (Exception e) {
        }
        return hydm;
    }


    /**
     * 标记app是否崩溃异常
     */
    public void setAppCrash(boolean isCrash) {
        // False is stored as an empty string rather than removed; getAppCrash treats anything
        // other than "1" (in any case) as false.
        ACache.get(mContext).put(KEY_DID_APP_CRASH, isCrash ? "1" : "");
    }

    /**
     * 获取app是否有崩溃异常
     */
    public boolean getAppCrash() {
        String str = ACache.get(mContext).getAsString(KEY_DID_APP_CRASH);
        return "1".equalsIgnoreCase(str);
    }

    /**
     * 标记Cookie是否有效
     */
    public void setCookieValid(boolean isCookieValid) {
        // The third argument 120 plays the role that cacheMins plays in putHttpResult; true is
        // stored as the marker "cookie" and false as an empty string.
        ACache.get(mContext).put(KEY_DID_COOKIE_VALID, isCookieValid ? "cookie" : "", 120);
    }

    /**
     * 获取Cookie是否有效
     */
    public boolean getCookieValid() {
        String str = ACache.get(mContext).getAsString(KEY_DID_COOKIE_VALID);
        // Only the marker "cookie" (in any case) counts as valid; an empty or absent entry reads
        // as false.
        return "cookie".equalsIgnoreCase(str);
    }
}
