/*
 * Account record shared by login results and the saved copy. Fields with setters can be updated in
 * place after login, for example the VIP state, bindings and avatar; the rest, such as id, token
 * and nickName, stay as parsed.
 */
package com.selralin.selfexam.model.zk;

/**
 * 用户信息：登录/注册结果的 object，本地以 user_json 保存（Gson 读，fastjson 经 getter 写回）；
 * gender -1 未填写、1 男、2 女；isVip 与 bindXxx 为 1 表示是
 */
public class User {
    long id;
    String userName;
    String password;
    /**
     * Nested object that is null when the data has no token, so getToken().getToken() needs a null
     * check first.
     */
    UserToken token;
    String uuid;
    String nickName;
    String mobile;
    /**
     * The int default is 0, which is none of -1, 1 or 2, so a gender missing from the data reads
     * as 0 rather than -1.
     */
    int gender;
    String areaCode;
    String signature;
    /**
     * Only 1 means yes; any other value means no, including the default 0 when the field is
     * absent.
     */
    int isVip;
    /**
     * Raw text, never compared with the clock here; setExpireTime stores whatever string it is
     * given.
     */
    String expireTime;
    String originalImg;
    String mediumImg;
    String thumbnailImg;
    /**
     * Same 1-means-yes rule as isVip; each of the three binding flags changes independently
     * through its own setter.
     */
    int bindWeixin;
    int bindQQ;
    int bindWeibo;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public UserToken getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public String getMediumImg() {
        return mediumImg;
    }

    public void setMediumImg(String mediumImg) {
        this.mediumImg = mediumImg;
    }

    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public int getBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(int bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public int getBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(int bindQQ) {
        this.bindQQ = bindQQ;
    }

    public int getBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(int bindWeibo) {
        this.bindWeibo = bindWeibo;
    }
}
