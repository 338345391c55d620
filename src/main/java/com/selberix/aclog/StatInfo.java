/*
 * Holds one stored row: the id, the encrypted data blob, the priority, the insert time and two
 * extra columns. The four-argument constructor leaves extend1 at 0 and extend2 null.
 */
package com.selberix.aclog;

public class StatInfo {
    public int _id;
    public byte[] data;
    public int extend1;
    public String extend2;
    public long insertTime;
    public int priority;

    public StatInfo(int id, byte[] data, int priority, long insertTime) {
        this._id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
    }

    public StatInfo(int id, byte[] data, int priority, long insertTime, int extend1, String extend2) {
        this(id, data, priority, insertTime);
        this.extend1 = extend1;
        this.extend2 = extend2;
    }
}
