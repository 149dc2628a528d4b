package com.jalvono.bean.response;

/**
 * The web service's answer to the current-user request made at auto-login.
 */
public class AutoLoginResponse {
    private String username;

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // The text includes the username, so logging it records that name.
        return "AutoLoginResponse{username='" + username + "'}";
    }
}
