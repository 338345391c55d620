// Stand-in for the channel SDK's init callback (the channel SDK is not part of this project).
package com.xingma.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String message);
}
