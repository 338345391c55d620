// Stand-in for the channel SDK's exit callback (the channel SDK is not part of this project).
package com.xingma.sdk.callback;

public interface ExitCallBack {
    void onGameExit();

    void onSdkExit();
}
