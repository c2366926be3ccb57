// Stand-in for the IM SDK's V2TIMUserFullInfo: a user profile; setters record which fields a request sets.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.HashMap;

public class V2TIMUserFullInfo implements Serializable {
    private static final int NICK = 1, FACE = 2, SIGN = 4, GENDER = 8, ROLE = 16, LEVEL = 32, BIRTH = 64, ALLOW = 128, CUSTOM = 256;
    String userID;
    private String nickName;
    private String faceUrl;
    private String selfSignature;
    private int gender;
    private int role;
    private int level;
    private long birthday;
    private int allowType;
    private HashMap<String, byte[]> customInfo;
    private int setFields;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
        setFields |= NICK;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        setFields |= FACE;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
        setFields |= SIGN;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
        setFields |= GENDER;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
        setFields |= ROLE;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        setFields |= LEVEL;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
        setFields |= BIRTH;
    }

    public int getAllowType() {
        return allowType;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
        setFields |= ALLOW;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        this.customInfo = customInfo;
        setFields |= CUSTOM;
    }

    /** Copies into this profile only the fields the request set; custom keys are merged. */
    void merge(V2TIMUserFullInfo r) {
        int f = r.setFields;
        if ((f & NICK) != 0) nickName = r.nickName;
        if ((f & FACE) != 0) faceUrl = r.faceUrl;
        if ((f & SIGN) != 0) selfSignature = r.selfSignature;
        if ((f & GENDER) != 0) gender = r.gender;
        if ((f & ROLE) != 0) role = r.role;
        if ((f & LEVEL) != 0) level = r.level;
        if ((f & BIRTH) != 0) birthday = r.birthday;
        if ((f & ALLOW) != 0) allowType = r.allowType;
        if ((f & CUSTOM) != 0 && r.customInfo != null) {
            if (customInfo == null) customInfo = new HashMap<>();
            customInfo.putAll(r.customInfo);
        }
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.userID = userID;
        c.nickName = nickName;
        c.faceUrl = faceUrl;
        c.selfSignature = selfSignature;
        c.gender = gender;
        c.role = role;
        c.level = level;
        c.birthday = birthday;
        c.allowType = allowType;
        c.customInfo = customInfo == null ? null : new HashMap<>(customInfo);
        return c;
    }
}
