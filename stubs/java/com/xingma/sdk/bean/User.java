// Stand-in for the channel SDK's signed-in user (the channel SDK is not part of this project).
package com.xingma.sdk.bean;

public class User {
    private final String user_id;
    private final String sign;
    private final long timestamp;
    private final String sdk_flag;

    public User(String user_id, String sign, long timestamp, String sdk_flag) {
        this.user_id = user_id;
        this.sign = sign;
        this.timestamp = timestamp;
        this.sdk_flag = sdk_flag;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSdk_flag() {
        return sdk_flag;
    }
}
