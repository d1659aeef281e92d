/*
 * Keeps one WebSocket to the live room server open for an activity. The constructor starts a
 * connect to the URL stored in the user database. On success the socket is stored, a live_login
 * sign-in with the room id is sent, and each text frame is forwarded on the UI thread to the
 * listener set by setWebSocketMsgListener. When the socket ends or closes, it is torn down and a
 * new connect starts; sendMsg also reconnects when the socket is missing or a send throws. The
 * webSocket field acts as the shared guard: initWebSocket does nothing while it is set, so destroy
 * must clear it before any reconnect.
 */
package com.star.livecloud.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.star.livecloud.R;
import com.star.livecloud.utils.UserDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;
import org.selrivo.base.MyBaseActivity;

public class RTCWebSocketHelper {
    /**
     * Null until a connect succeeds, and null again after destroy or a failed send.
     */
    private WebSocket webSocket;
    /**
     * The pending connect, which destroy cancels.
     */
    private Future<WebSocket> webSocketFuture;

    private OnWebSocketReceiveListener listener;
    private MyBaseActivity mContext;
    /**
     * Room id sent as live_room in the sign-in frame.
     */
    private String channelId = "";

    /**
     * Connecting starts here, so frames that arrive before a listener is set are dropped by the
     * null check at delivery.
     */
    public RTCWebSocketHelper(MyBaseActivity mContext, String channelId) {
        this.mContext = mContext;
        this.channelId = channelId;
        webSocket = null;
        initWebSocket();
    }

    public void setWebSocketMsgListener(OnWebSocketReceiveListener listener) {
        this.listener = listener;
    }

    private void initWebSocket() {
        if (webSocket != null) {
            System.out.println("hbh--initWebSocket--webSocket !=null");
            return;
        }
        if (mContext == null || mContext.isFinishing()) {
            System.out.println("hbh--initWebSocket--mContext==null||mContext.isFinishing()");
            return;
        }
        System.out.println("hbh--initWebSocket--start");
        String url = UserDBUtils.getUserDB().getSocketUrl();
        webSocketFuture = AsyncHttpClient.getDefaultInstance()
                .websocket(url, null, new AsyncHttpClient.WebSocketConnectCallback() {
                    @Override
                    public void onCompleted(Exception e, WebSocket webSocket) {
                        Log.d("hbh--webSocket", "onCompleted");
                        // A failed connect is retried after 500 ms while the activity is alive,
                        // as the end callback does.
                        if (e != null) {
                            System.out.println("hbh---onCompleted：" + e.getMessage());
                            e.printStackTrace();
                            reconnectLater();
                            return;
                        }

                        // Stored before onSign so that sendMsg finds the socket; with the field
                        // still null, sendMsg would start another connect instead of sending.
                        RTCWebSocketHelper.this.webSocket = webSocket;
                        // One flag per connection, shared by the end and closed callbacks below.
                        final AtomicBoolean ended = new AtomicBoolean(false);

                        onSign(webSocket);

                        webSocket.setStringCallback(new WebSocket.StringCallback() {
                            // Frames arrive on the library's thread. The listener is read when the
                            // runnable runs, and a null listener drops the frame.
                            public void onStringAvailable(final String s) {
                                if (mContext != null) {
                                    mContext.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (listener != null) {
                                                listener.receiveMsg(s);
                                            }
                                        }
                                    });
                                }

                            }
                        });
                        webSocket.setEndCallback(new CompletedCallback() {
                            @Override
                            public void onCompleted(Exception e) {
                                Log.d("hbh--webSocket", "setEndCallback");
                                if (e != null) {
                                    System.out.println("hbh---setEndCallback：" + e.getMessage());
                                    e.printStackTrace();
                                }
                                // The end callback reconnects after 500 ms, while the closed
                                // callback reconnects immediately. Only the first of them to fire
                                // calls destroy, which clears webSocket so initWebSocket does not
                                // bail out; the other returns.
                                if (ended.getAndSet(true)) {
                                    return;
                                }
                                destroy();
                                reconnectLater();


                            }
                        });
                        webSocket.setClosedCallback(new CompletedCallback() {
                            @Override
                            public void onCompleted(Exception e) {
                                Log.d("hbh--webSocket", "setClosedCallback");
                                if (e != null) {
                                    System.out.println("hbh---setClosedCallback：" + e.getMessage());
                                    e.printStackTrace();
                                }
                                // Uses the same once-only guard as the end callback, but this one
                                // reconnects at once rather than after a delay.
                                if (ended.getAndSet(true)) {
                                    return;
                                }
                                destroy();
                                if (mContext != null && !mContext.isFinishing()) {
                                    initWebSocket();
                                    return;
                                }
                            }
                        });

                    }
                });
    }


    /** Connects again after 500 ms, unless the activity is finishing by then. */
    private void reconnectLater() {
        // Posted to the main looper so that it works when called from the socket library's
        // callback thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing()) {
                    initWebSocket();
                    return;
                }
            }
        }, 500);
    }

    /**
     * Builds the sign-in frame from the stored uuid and s_id plus channelId; the log masks s_id.
     * If building fails, the message stays empty and sendMsg drops it.
     */
    private void onSign(WebSocket webSocket) {
        String msg = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", "live_login");
            jsonObj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            jsonObj.put("live_room", channelId);
            jsonObj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            Log.d("----登录地址", "s_id-----" + (TextUtils.isEmpty(UserDBUtils.getUserDB().getWebsocketSId()) ? "" : "***"));
            msg = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMsg(msg);
    }

    /**
     * Sends one text frame. Empty text or a finishing activity drops it. With no socket, a toast
     * is shown and a connect is started, but this message is not queued and is lost. A send that
     * throws does the same after nulling the socket.
     */
    public void sendMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        if (webSocket == null) {
            mContext.displayToastCenter("webSocket==null");
            initWebSocket();
            return;
        }
        try {
            webSocket.send(msg);
            System.out.println("hbh--send:" + msg);
        } catch (Exception e) {
            e.printStackTrace();
            mContext.displayToastCenter(mContext.getString(R.string.alert_videosay_error));
            webSocket = null;
            initWebSocket();
        }
    }


    /**
     * Closes the socket and cancels the pending connect, nulling both so the next initWebSocket
     * can start; if an exception is thrown, the socket is still cleared.
     */
    public void destroy() {
        try {
            if (webSocket != null) {
                webSocket.close();
                webSocket = null;
                System.out.println("hbh--- webSocket.close()");
            }
            if (webSocketFuture != null) {
                webSocketFuture.cancel();
                webSocketFuture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            webSocket = null;
        }
    }

    public interface OnWebSocketReceiveListener {
        void receiveMsg(String txt);
    }
}
