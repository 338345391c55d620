// Stand-in for the channel SDK's sign-in callback (the channel SDK is not part of this project).
package com.xingma.sdk.callback;

import com.xingma.sdk.bean.User;

public interface UserCallBack {
    void onLoginSuccess(User user);

    void onLoginFailed(String message);

    void onLogout();
}
