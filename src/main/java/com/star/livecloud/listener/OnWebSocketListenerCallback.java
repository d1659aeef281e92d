package com.star.livecloud.listener;

import com.star.livecloud.bean.LiveLoginInfo;

import org.json.simple.JSONObject;
import org.selrivo.items.ChatItem;

import java.util.List;

/**
 * What the live-room socket hands to the screen: connect-mic requests and answers, viewers coming
 * and going, chat, bans, notices, gifts and the end of the live.
 */
public interface OnWebSocketListenerCallback {
    void receiveConnMicRequest(String message);

    void receiveConnMicRequestCancel(String message);

    void receiveAgreeConnMicRequest(String message);

    void receiveRefuseConnMicRequest(String message);

    void receiveRefuseConnMicRequestReason(String reason);

    void receiveLiveLogin(String message);

    void receiveLiveLogin(LiveLoginInfo info);

    void receiveLiveLogout(String uuid);

    void receiveBanConnMic(String message);

    void receiveInviteError(String message);

    void receiveAgreeConnMicError(String message);

    void receiveAgreeConnMicSuccess(String message);

    void updateChatMsg(ChatItem item);

    /** A batch of chat items; the list is reused by the caller, so copy it at once. */
    void updateChatMsg(List<ChatItem> items);

    void setBanStatus(boolean isBan);

    void setNoticeAction(String notice);

    void exitLivePush();

    void receiveGift(JSONObject gift);
}
