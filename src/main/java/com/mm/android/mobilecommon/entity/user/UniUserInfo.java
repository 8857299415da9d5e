/*
 * Holds a user's account profile as a plain bean of private fields with public getters and
 * setters, plus a nested icon holder. Several string fields start as empty strings and the rest
 * start as null, so callers see "" rather than null for those until a setter stores something
 * else. Only two getters add logic: getEntryUrl returns "" for a null url and getHeadIconUrl
 * returns "" for a null icon.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniUserInfo extends DataInfo {
    private String areaCode;

    private String avatarMD5;

    private String avatarUrl;

    private String config;

    /**
     * Starts as "", like email, entryUrl, nickName, phone, preCountry, weixinName and
     * facebookName; setCountry(null) still stores null, and getCountry returns it as is.
     */
    private String country="";

    private String countryName;

    private String email="";

    private String entryUrl="";

    private String entryUrlV2;

    private String nickName="";

    private String phone="";

    private String preCountry="";

    private String sessionId;

    private String thirdId;

    private String token;

    /**
     * Separate from the top-level avatarUrl field; getHeadIconUrl reads the icon's own avatarUrl,
     * so the two urls can differ.
     */
    private UserIcon userIcon;

    /**
     * Primitive, so it reads 0 until setUserId is called; likewise userType is 0 and hasPwd is
     * false by default.
     */
    private long userId;

    private int userType;

    private String username;

    private boolean hasPwd;

    private String openUserId;
    private String openUserToken;

    private String weixinName="";//微信昵称

    private String facebookName="";

    /**
     * Returns the top-level avatarMD5 field, not userIcon.avatarMD5; the nested icon keeps its own
     * copy.
     */
    public String getAvatarMD5() {
        return this.avatarMD5;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getConfig() {
        return this.config;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getEntryUrl() {
        // Guard needed because setEntryUrl accepts null: after setEntryUrl(null) this returns ""
        // rather than null.
        if (this.entryUrl != null) {
            return this.entryUrl;
        }
        return "";
    }

    public String getEntryUrlV2() {
        return this.entryUrlV2;
    }

    public String getHeadIconUrl() {
        // No icon gives ""; an icon whose avatarUrl field is null still returns null, since that
        // field is returned unchecked.
        if (this.userIcon == null) {
            return "";
        }
        return this.userIcon.avatarUrl;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPreCountry() {
        return this.preCountry;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public String getToken() {
        return this.token;
    }

    public UserIcon getUserIcon() {
        return this.userIcon;
    }

    public long getUserId() {
        return this.userId;
    }

    public int getUserType() {
        return this.userType;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAvatarMD5(String avatarMD5) {
        this.avatarMD5 = avatarMD5;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public void setEntryUrlV2(String entryUrlV2) {
        this.entryUrlV2 = entryUrlV2;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isHasPwd() {
        return this.hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public String getOpenUserToken() {
        return openUserToken;
    }

    public void setOpenUserToken(String openUserToken) {
        this.openUserToken = openUserToken;
    }
    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    /**
     * Public fields and no accessors, so callers read and write them directly; lastMD5 has no
     * counterpart in the outer class.
     */
    public static class UserIcon
            extends DataInfo {
        public String avatarMD5;
        public String avatarUrl;
        public String lastMD5;

    }
}
