/*
 * Holds the signed-in user's details in one process-wide instance. Setters store the ID, sign,
 * token, UUID and auto-login flag, and getUserInfo copies them into a new JSONObject for the H5
 * page.
 */
package com.lormemex.cxh.tencentIM.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 当前登录用户的信息
 */
public class UserInfo {
    /**
     * Created once when the class loads; every caller shares these fields.
     */
    private static final UserInfo instance = new UserInfo();

    private String userId;
    private String userSig;
    private String token;
    private String uuid;
    private boolean autoLogin;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * 给 H5 页面的用户信息
     */
    public JSONObject getUserInfo() {
        // A fresh object is built on each call, so changes to it never reach the stored fields.
        // Strings that were never set go in as null values.
        JSONObject result = new JSONObject();
        result.put("userId", userId);
        result.put("userSig", userSig);
        result.put("token", token);
        result.put("uuid", uuid);
        result.put("autoLogin", autoLogin);
        return result;
    }
}
