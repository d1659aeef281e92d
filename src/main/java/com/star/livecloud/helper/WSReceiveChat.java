/*
 * Holds one process-wide queue of ChatItem messages. Producers call addData, and
 * WSReceiveDataThread reads the whole list, hands it to its listener and then clears it. Writes go
 * through a private lock over a CopyOnWriteArrayList, while reads use the list directly.
 */
package com.star.livecloud.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.selrivo.items.ChatItem;

public class WSReceiveChat {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile WSReceiveChat instance;
    private List<ChatItem> dataList;
    private final Object lock = new Object();

    private WSReceiveChat() {
        dataList = new CopyOnWriteArrayList<>();
    }

    public static WSReceiveChat getInstance() {
        if (instance == null) {
            synchronized (WSReceiveChat.class) {
                if (instance == null) {
                    instance = new WSReceiveChat();
                }
            }
        }
        return instance;
    }

    public void init() {
        removeAllData();
    }

    public void addData(ChatItem model) {
        synchronized (lock) {
            this.dataList.add(model);
        }
    }

    public void removeData(ChatItem model) {
        synchronized (lock) {
            this.dataList.remove(model);
        }
    }

    public void removeData(int index) {
        synchronized (lock) {
            this.dataList.remove(index);
        }
    }

    public void removeAllData() {
        synchronized (lock) {
            this.dataList.clear();
        }
    }

    /**
     * Returns the shared list itself, so callers see later adds and clears.
     */
    public List<ChatItem> getDataList() {
        return dataList;
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }



}
