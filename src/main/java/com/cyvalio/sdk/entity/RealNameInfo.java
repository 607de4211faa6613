/*
 * An immutable value whose four strings are fixed once in the constructor, with no null checks.
 */
package com.cyvalio.sdk.entity;

/**
 * The logged-in user's real-name record, as given to RealNameInfoListener.
 */
public class RealNameInfo {

    private final String userId;
    private final String idNumber;
    private final String phone;
    private final String realName;

    /**
     * The argument order is userId, idNumber, phone, realName. All four are strings, so swapping
     * idNumber and phone compiles without any warning.
     */
    public RealNameInfo(String userId, String idNumber, String phone, String realName) {
        this.userId = userId;
        this.idNumber = idNumber;
        this.phone = phone;
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }
}
