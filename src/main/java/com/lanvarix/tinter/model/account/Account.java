/*
 * Plain account profile that inherits an id from BaseData; SPSSID starts as an empty string, while
 * every other String field starts null and numeric fields start at zero.
 */
package com.lanvarix.tinter.model.account;

import com.lanvarix.tinter.model.base.BaseData;

public class Account extends BaseData {
    public String SPSSID = "";
    public String nickName;
    public String headImageSign;
    public boolean isLogin;
    public boolean isVip;
    public int vipLevel;
    public boolean isSDIDUsed;
    public String email;
    public String phoneNum;
    public String thirdType;
    public int userId;
    public int birth;
    public String sex;
    public int birthMonth;
    public int birthDay;
    public int birthYear;
    public int hasPassword;
}
