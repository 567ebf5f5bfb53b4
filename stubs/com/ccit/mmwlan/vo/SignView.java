// Stand-in: replaces the signing result of the outside certificate SDK (com.ccit.mmwlan).
package com.ccit.mmwlan.vo;

public class SignView {
    private final int result;
    private final String userSignature;

    public SignView(int result, String userSignature) {
        this.result = result;
        this.userSignature = userSignature;
    }

    /** 0 when the app id was signed. */
    public int getResult() {
        return result;
    }

    public String getUserSignature() {
        return userSignature;
    }
}
