// Stand-in for the channel SDK's billing callback (the channel SDK is not part of this project).
package com.xingma.sdk.callback;

public interface PayCallBack {
    void onSuccess();

    void onError(String message);
}
