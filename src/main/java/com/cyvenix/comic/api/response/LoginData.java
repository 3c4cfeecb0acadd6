package com.cyvenix.comic.api.response;

/**
 * Login result holding an int user ID, a user type string, a token string and an int login code.
 * Each field has a plain getter and setter.
 */
public class LoginData {
    private int userId;
    private String userType;
    private String token;
    /**
     * An int, so it reads 0 when never set.
     */
    private int loginCode;

    public int getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getToken() {
        return token;
    }

    public int getLoginCode() {
        return loginCode;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }
}
