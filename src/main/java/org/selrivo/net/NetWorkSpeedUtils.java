/*
 * Samples the device-wide received byte counter once per second on a Timer thread and turns the
 * difference into a speed string such as "2.0 kb/s|0" or "1.5 m/s|1". Each string goes to the
 * Handler as an UPDATE_NET_SPEED message and to the optional listener. startShowNetSpeed sets the
 * baseline and schedules the task. stopShowNetSpeed cancels the task and timer and drops the
 * Handler.
 */
package org.selrivo.net;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class NetWorkSpeedUtils {
    /**
     * Value of Message.what for every speed update sent to the Handler.
     */
    public final static int UPDATE_NET_SPEED = 100123;
    private Handler mHandler;

    private Context context;
    private Timer timer;
    private boolean isStop = false;
    /**
     * Set while a measurement runs, so an overlapping tick returns at once; it is read and written
     * only under lock_thread_flag.
     */
    private boolean thread_flag = false;
    private final Object lock_thread_flag = new Object();
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private OnUpdateNetSpeedListener listener = null;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

   public void setThread_flag(boolean flag) {
        synchronized(lock_thread_flag) {
            this.thread_flag = flag;
        }
    }

    public boolean getThread_flag() {
        synchronized(lock_thread_flag) {
            return this.thread_flag;
        }
    }

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            showNetSpeed();
        }
    };

    public void startShowNetSpeed() {
        isStop = false;
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    showNetSpeed();
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes one second after start, then one each second. A TimerTask can be
        // scheduled only once, so stop must run before start is called again.
        timer.schedule(task, 1000, 1000); 
    }

    public void stopShowNetSpeed() {
        try {
            isStop = true;
            if (task != null) {
                task.cancel();
                task = null;
            }
            if (mHandler != null) {
                // A later restart therefore reports only through the listener.
                mHandler = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    private long getTotalRxBytes() {
        return  TrafficStats.getTotalRxBytes();
    }

    private void showNetSpeed() {
        // skip this tick while a previous measurement is still running
        if (getThread_flag()) {
            return;
        }
        setThread_flag(true);

        // A tick that runs after stop cancels the task but still completes this last measurement.
        if (isStop) {
            TimerTask currentTask = task;
            if (currentTask != null) {
                currentTask.cancel();
            }
        }
        try {
            String strSpeed = "";
            long totalRxBytes = getTotalRxBytes();
            long nowTimeStamp = System.currentTimeMillis();
            // Elapsed milliseconds are truncated to whole seconds before dividing, so 3,145,728
            // bytes over 1,000 ms gives 3072 KB/s. Under one second the divisor is 0, the division
            // throws, and the catch skips this report without moving the baseline.
            long speed = (totalRxBytes - lastTotalRxBytes) / 1024 / ((nowTimeStamp - lastTimeStamp) / 1000);
            // Under 1024 KB/s the speed is shown in kb/s, with suffix |1 above 3 and |0 otherwise,
            // so 2 gives "2.0 kb/s|0". Otherwise it is shown in m/s, so 3072 gives "3.0 m/s|1".
            if (speed < 1024) {
                BigDecimal bigDecimal = new BigDecimal((double) speed);
                float downSpeedDefault = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

                if (downSpeedDefault > 3) {
                    strSpeed = String.valueOf(downSpeedDefault) + " kb/s|1";
                }
                else {
                    strSpeed = String.valueOf(downSpeedDefault) + " kb/s|0";
                }
            } else if (speed >= 1024) {
                BigDecimal bigDecimal = new BigDecimal((double) speed / 1024);
                strSpeed = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + " m/s|1";
            }

            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = totalRxBytes;

            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = UPDATE_NET_SPEED;
                msg.obj = strSpeed;
                mHandler.sendMessage(msg);
            }
            if (listener != null) {
                listener.onUpdateNetSpeed(strSpeed);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // This is cleared after the catch, so an exception does not leave later ticks skipped.
        setThread_flag(false);
    }

    public interface OnUpdateNetSpeedListener {
        void onUpdateNetSpeed(String strSpeed);
    }

    public void setUpdateNetSpeedListener(OnUpdateNetSpeedListener listener) {
        this.listener = listener;
    }
}
