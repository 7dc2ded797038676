/*
 * Plain public-field holder for a user profile: openid, unionid, nickname, sex, location, avatar,
 * plus an errcode/errmsg pair.
 */
package com.lanvarix.tinter.model.socials;

public class WXUser {

    public int errcode;
    public String errmsg;
    public String openid;
    public String nickname;
    public String sex;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;
}
