/*
 * Creates the shared ShareDataManager when the holder class is first initialized.
 */
package com.alrato.storage;

/**
 * ShareDataManager 的单例持有类
 */

class ShareDataManagerHolder {
    static ShareDataManager instance = new ShareDataManager();
}
