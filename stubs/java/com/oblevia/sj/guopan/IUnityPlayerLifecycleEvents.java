// Stand-in for the Unity engine's IUnityPlayerLifecycleEvents (the engine is not part of this project).
package com.oblevia.sj.guopan;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
