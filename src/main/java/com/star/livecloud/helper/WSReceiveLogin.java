/*
 * Holds one process-wide queue of LiveLoginInfo updates. WSReceiveDataThread delivers only the
 * newest entry to its listener and then clears the list, so older queued entries are dropped.
 * Writes take a private lock over a CopyOnWriteArrayList, and reads go straight to the list.
 */
package com.star.livecloud.helper;

import com.star.livecloud.bean.LiveLoginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WSReceiveLogin {
    private static volatile WSReceiveLogin instance;
    private List<LiveLoginInfo> dataList;
    private final Object lock = new Object();

    private WSReceiveLogin() {
        dataList = new CopyOnWriteArrayList<>();
    }

    public static WSReceiveLogin getInstance() {
        if (instance == null) {
            synchronized (WSReceiveLogin.class) {
                if (instance == null) {
                    instance = new WSReceiveLogin();
                }
            }
        }
        return instance;
    }

    public void init() {
        removeAllData();
    }

    public void addData(LiveLoginInfo model) {
        synchronized (lock) {
            this.dataList.add(model);
        }
    }

    public void removeData(LiveLoginInfo model) {
        synchronized (lock) {
            this.dataList.remove(model);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
     */
    public void removeData(int index) {
        synchronized (lock) {
            this.dataList.remove(index);
        }
    }

    /**
     * init calls this, so a restart begins with an empty queue.
     */
    public void removeAllData() {
        synchronized (lock) {
            this.dataList.clear();
        }
    }

    public List<LiveLoginInfo> getDataList() {
        return dataList;
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }



}
