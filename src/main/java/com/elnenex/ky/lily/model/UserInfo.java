/*
 * Holds the signed-in id and userSig in one process-wide instance. The instance is created eagerly
 * when the class loads, and both fields stay null until they are set.
 */
package com.elnenex.ky.lily.model;

/**
 * 云通讯登录用户
 */
public class UserInfo {
    private static UserInfo ourInstance = new UserInfo();
    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return ourInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
