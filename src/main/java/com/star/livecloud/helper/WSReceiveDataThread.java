package com.star.livecloud.helper;

import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.listener.OnWebSocketListenerCallback;

import org.selrivo.items.ChatItem;

/**
 * Consumer thread: producers add to the login and chat buffers and notify, and run drains both
 * buffers into the listener, then waits.
 */
public class WSReceiveDataThread extends Thread {
    private volatile boolean isStart = true;

    private OnWebSocketListenerCallback listener;

    public WSReceiveDataThread(OnWebSocketListenerCallback l) {
        listener = l;
    }

    /**
     * Notifies so a waiting run loop wakes up and rechecks isStart.
     */
    public void setStart(boolean start) {
        isStart = start;
        synchronized (this) {
            notify();
        }
    }

    public void addDataList(LiveLoginInfo model) {
        synchronized (this) {
            WSReceiveLogin.getInstance().addData(model);
            notify();
        }
    }

    public void addDataListChat(ChatItem item) {
        synchronized (this) {
            WSReceiveChat.getInstance().addData(item);
            notify();
        }
    }

    public void run() {
        while (isStart) {
            synchronized (this) {
                try {
                    // Only the last queued login is delivered; earlier ones are dropped by
                    // removeAllData below.
                    if (WSReceiveLogin.getInstance().getDataList().size() != 0) {
                        // only the latest login info is delivered
                        LiveLoginInfo model = WSReceiveLogin.getInstance().getDataList().get(WSReceiveLogin.getInstance().getDataList().size() - 1);

                        if (listener != null)
                            listener.receiveLiveLogin(model);

                        WSReceiveLogin.getInstance().removeAllData();
                    }

                    if (!WSReceiveChat.getInstance().getDataList().isEmpty()) {
                        if (listener != null){
                            System.out.println("hbh--size:"+WSReceiveChat.getInstance().getDataList().size());
                            // The listener gets the shared list itself, which removeAllData
                            // empties right after this call returns.
                            listener.updateChatMsg(WSReceiveChat.getInstance().getDataList());
                        }
                        WSReceiveChat.getInstance().removeAllData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Data queued or a stop requested between the drain block above and this point is
            // seen here under the lock, so the thread only waits when there is nothing to do.
            synchronized (this) {
                try {
                    // 无数据改变时一直等待
                    if (isStart && WSReceiveLogin.getInstance().getDataList().size() == 0
                            && WSReceiveChat.getInstance().getDataList().isEmpty())
                        wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wakes a thread blocked in wait, so it ends and lets go of the screen.
     */
    public void close() {
        setStart(false);
    }

}
