/*
 * Turns each raw text frame from the live room socket into UI updates on the host activity. The
 * frame is parsed as a JSON object, and its type key picks one branch. Most branches either build
 * a ChatItem or pass the raw text or a single field to a method on the activity. Entry frames also
 * update the online counter and drive a short entry banner; liveSignBeans is shared between
 * message calls and the 3000 ms hide task as the count of visitors shown in one banner. Frames
 * with an unknown type are ignored.
 */
package com.star.livecloud.helper;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.utils.UserDBUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;

/*直播websocket处理*/
public class RTCWebSocketHandler {
    /**
     * Layout that holds the online counter, the entry banner and its avatar; every view lookup in
     * handleMsg goes through it.
     */
    private View rootView;

    private LiveRTCActivity mContext;
    /**
     * Kept in fields so that each dialog's own click listener can dismiss it after exiting the
     * push.
     */
    private BaseComplexDialog frozenialog, endLiveDialog;
    /**
     * Visitors announced since the banner was last shown; an empty list means no banner is up.
     * Only the delayed hide task clears it.
     */
    private List<LiveSignBean> liveSignBeans = new ArrayList<>();

    public RTCWebSocketHandler(LiveRTCActivity liveCompatActivity, View view) {
        this.mContext = liveCompatActivity;
        rootView = view;
        liveSignBeans.clear();
    }

    /**
     * Dispatches one frame by its type value. A body that fails to parse is dropped silently, and
     * so is one that parses to something other than an object (the cast throws) or to null. For
     * entry frames, new Handler() needs a looper on the calling thread and the banner views are
     * changed directly, so this must run on the UI thread.
     */
    public void handleMsg(String txt) {
        System.out.println("hbh---receive:" + txt);
        JSONObject obj;
        try {
            obj = (JSONObject) JSONValue.parse(txt);
        } catch (Exception e) {
            return;
        }
        if (obj == null) {
            return;
        }
        String type = MyUtil.getStrFromObj(obj.get("type"));
        if (type.equals("live_say")) {//聊天消息
            ChatItem chatItem = new ChatItem();
            chatItem.content = MyUtil.getStrFromObj(obj.get("content"));
            chatItem.image = MyUtil.getStrFromObj(obj.get("headimgurl"));
            chatItem.name = MyUtil.getStrFromObj(obj.get("name"));
            chatItem.type = MyUtil.getStrFromObj(obj.get("content_type"));
            chatItem.uType = MyUtil.getStrFromObj(obj.get("saying_ptype"));
            chatItem.createtime = MyUtil.getStrFromObj(obj.get("createtime"));
            chatItem.res_id = MyUtil.getStrFromObj(obj.get("res_id"));
            chatItem.comment_index = MyUtil.getStrFromObj(obj.get("comment_index"));//返回的评论id

            // The sender id comes from member_id for saying_ptype 2 and from user_id for 3 and 4;
            // any other type leaves idx unset.
            if (chatItem.uType.equals("2")) {
                chatItem.idx = MyUtil.getStrFromObj(obj.get("member_id"));
            } else if (chatItem.uType.equals("3")) {
                chatItem.idx = MyUtil.getStrFromObj(obj.get("user_id"));
            } else if (chatItem.uType.equals("4")) {
                chatItem.idx = MyUtil.getStrFromObj(obj.get("user_id"));
            }
            if (mContext != null) {
                mContext.updateChatMsg(chatItem);
            }
        } else if (type.equals("live_like")) {//点赞消息
            ChatItem chatItem = new ChatItem();
            chatItem.content = MyUtil.getStrFromObj(obj.get("content"));
            chatItem.image = MyUtil.getStrFromObj(obj.get("headimgurl"));
            chatItem.name = MyUtil.getStrFromObj(obj.get("name"));
            chatItem.type = MyUtil.getStrFromObj(obj.get("content_type"));
            chatItem.uType = MyUtil.getStrFromObj(obj.get("saying_ptype"));
            chatItem.createtime = MyUtil.getStrFromObj(obj.get("createtime"));
            chatItem.comment_index = MyUtil.getStrFromObj(obj.get("comment_index"));//返回的评论id
            chatItem.res_id = MyUtil.getStrFromObj(obj.get("res_id"));
            chatItem.like_num = MyUtil.getStrFromObj(obj.get("like_num"));


            // Unlike chat frames, only types 2 and 3 get an idx here.
            if (chatItem.uType.equals("2")) {
                chatItem.idx = MyUtil.getStrFromObj(obj.get("member_id"));
            } else if (chatItem.uType.equals("3")) {
                chatItem.idx = MyUtil.getStrFromObj(obj.get("user_id"));
            }
            // Only likes whose special value is no reach the chat list; any other value drops the
            // like with no effect.
            String special = MyUtil.getStrFromObj(obj.get("special"));
            if (special.equals("no")) {
                if (mContext != null) {
                    mContext.updateChatMsg(chatItem);
                }
            }
        } else if (type.equals("live_reward")) {//礼物消息
            // The parsed object is passed on as is; no gift fields are read here.
            if (mContext != null) {
                mContext.receiveGift(obj);
            }
        } else if (type.equals("live_login")) {//进入直播间消息
            // Counts above 10000 are shown in units of ten thousand, rounded half up to two places
            // and suffixed with lbl_wan. For example, 12345 gives 1.2345, which rounds to 1.23.
            // Exactly 10000 stays as plain digits. The label itself is set on the UI thread.
            final int totalOnline = MyUtil.getIntFromObj(obj.get("online_num"));
            String onLine = "";
            if (totalOnline > 10000) {
                BigDecimal bigDecimal = BigDecimal.valueOf(totalOnline / 10000.00);
                onLine = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + mContext.getString(R.string.lbl_wan);
            } else {
                onLine = totalOnline + "";
            }
            final String finalOnLine = onLine;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tvOnline = rootView.findViewById(R.id.tvVisiterCount);
                    tvOnline.setText(finalOnLine);
                }
            });

            // The banner logic is repeated for visitor_type 2, 1 and 4, which differ only in the
            // name and avatar keys they read. The first arrival, seen with an empty list, shows
            // the banner and schedules its hide 3000 ms later. Arrivals before that hide join the
            // list and rewrite the text with the list size, so a third visitor in one window is
            // shown with 3. Other visitor types show no banner.
            if (MyUtil.getStrFromObj(obj.get("visitor_type")).equals("2")) {
                final LiveSignBean entity = new LiveSignBean();
                entity.setImagel(MyUtil.getStrFromObj(obj.get("member_headimgurl")));
                entity.setName(MyUtil.getStrFromObj(obj.get("member_name")));
                if (liveSignBeans.size() != 0) {//提示显示中 累计人数
                    liveSignBeans.add(entity);
                    TextView tvName = rootView.findViewById(R.id.tv_sign_name);
                    tvName.setText(entity.getName() + String.format(mContext.getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                } else {//无提示 直接显示
                    liveSignBeans.add(entity);
                    rootView.findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                    TextView tvName = rootView.findViewById(R.id.tv_sign_name);
                    tvName.setText(entity.getName() + mContext.getString(R.string.come_in));
                    // Type 2 loads the avatar with Glide directly, cropped to a circle, with
                    // default_member as both placeholder and error image; types 1 and 4 use the
                    // MyGlideUtil loader instead.
                    Glide.with(mContext.getApplicationContext()).load(MyGlideUtil.buildGlideUrl(entity.getImagel()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                    .placeholder(R.drawable.default_member)
                                    .error(R.drawable.default_member))
                            .into((ImageView) rootView.findViewById(R.id.iv_sign));

                    // The hide task does nothing if the activity is gone or finishing. Otherwise
                    // it hides the banner and clears the list, which lets the next arrival open a
                    // new banner.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null || mContext.isFinishing()) {
                                return;
                            }
                            //隐藏
                            rootView.findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                            liveSignBeans.clear();
                        }
                    }, 3000);

                }
            } else if (MyUtil.getStrFromObj(obj.get("visitor_type")).equals("1")) {
                final LiveSignBean entity = new LiveSignBean();
                entity.setImagel(MyUtil.getStrFromObj(obj.get("member_headimgurl")));
                // Type 1 takes the display name from name, not from member_name.
                entity.setName(MyUtil.getStrFromObj(obj.get("name")));
                if (liveSignBeans.size() != 0) {//提示显示中 累计人数
                    liveSignBeans.add(entity);
                    TextView tvName = rootView.findViewById(R.id.tv_sign_name);
                    tvName.setText(entity.getName() + String.format(mContext.getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                } else {//无提示 直接显示
                    liveSignBeans.add(entity);
                    rootView.findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                    TextView tvName = rootView.findViewById(R.id.tv_sign_name);
                    tvName.setText(entity.getName() + mContext.getString(R.string.come_in));
                    MyGlideUtil.loadByBurglarproofChain(mContext, entity.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) rootView.findViewById(R.id.iv_sign));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null || mContext.isFinishing()) {
                                return;
                            }
                            //隐藏
                            rootView.findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                            liveSignBeans.clear();
                        }
                    }, 3000);
                }
            } else if (MyUtil.getStrFromObj(obj.get("visitor_type")).equals("4")) {
                final LiveSignBean entity = new LiveSignBean();
                // Type 4 reads the user_ keys for both avatar and name.
                entity.setImagel(MyUtil.getStrFromObj(obj.get("user_headimgurl")));
                entity.setName(MyUtil.getStrFromObj(obj.get("user_name")));
                if (liveSignBeans.size() != 0) {//提示显示中 累计人数
                    liveSignBeans.add(entity);
                    TextView tvName = rootView.findViewById(R.id.tv_sign_name);
                    tvName.setText(entity.getName() + String.format(mContext.getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                } else {//无提示 直接显示
                    liveSignBeans.add(entity);
                    rootView.findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                    TextView tvName = rootView.findViewById(R.id.tv_sign_name);
                    tvName.setText(entity.getName() + mContext.getString(R.string.come_in));
                    MyGlideUtil.loadByBurglarproofChain(mContext, entity.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) rootView.findViewById(R.id.iv_sign));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null || mContext.isFinishing()) {
                                return;
                            }
                            //隐藏
                            rootView.findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                            liveSignBeans.clear();
                        }
                    }, 3000);
                }
            }
            // Besides the banner, the full frame text is decoded by Gson into LiveLoginInfo and
            // queued on the activity's receive thread, but only when that thread exists.
            if (mContext != null) {
                if (mContext.getReceiveDataThread() != null) {
                    if (TextUtils.isEmpty(txt)) {
                        return;
                    }
                    LiveLoginInfo liveLoginInfo = new Gson().fromJson(txt,
                            new TypeToken<LiveLoginInfo>() {
                            }.getType());
                    mContext.getReceiveDataThread().addDataList(liveLoginInfo);
                }
            }


        } else if (type.equals("live_logout")) {//退出

            // Uses the same online count formatting as live_login, then passes the raw text to the
            // activity.
            final int totalOnline = MyUtil.getIntFromObj(obj.get("online_num"));
            String onLine = "";
            if (totalOnline > 10000) {
                BigDecimal bigDecimal = BigDecimal.valueOf(totalOnline / 10000.00);
                onLine = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + mContext.getString(R.string.lbl_wan);
            } else {
                onLine = totalOnline + "";
            }
            final String finalOnLine = onLine;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tvOnline = rootView.findViewById(R.id.tvVisiterCount);
                    tvOnline.setText(finalOnLine);
                }
            });


            if (mContext != null) {
                mContext.receiveLiveLogout(txt);
            }
        } else if (type.equals("live_inform")) {//修改公告
            // The content string is passed on as the notice whether or not it is empty.
            String noticeAction = MyUtil.getStrFromObj(obj.get("content"));

            if (MyUtil.isEmpty(noticeAction)) {
                if (mContext != null) {
                    mContext.setNoticeAction(noticeAction);
                }
            } else {
                if (mContext != null) {
                    mContext.setNoticeAction(noticeAction);
                }
            }
        } else if (type.equals("banned_say")) {//禁言
            // A gag value of 0 turns the ban status on; any other value turns it off.
            int gag = MyUtil.getIntFromObj(obj.get("gag"));
            if (gag == 0) {
                if (mContext != null) {
                    mContext.setBanStatus(true);
                }
            } else {
                if (mContext != null) {
                    mContext.setBanStatus(false);
                }
            }
        } else if (type.equals("block_master")) {//冻结主播
            // Shown on the UI thread as a dialog that an outside touch cannot dismiss. Its confirm
            // button ends the push and then dismisses the dialog.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //被冻结啦！！！
                    frozenialog = new BaseComplexDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mContext != null) {
                                mContext.exitLivePush();
                            }
                            frozenialog.dismiss();
                        }
                    }, null, mContext.getString(R.string.lbl_enter));
                    frozenialog.setCanceledOnTouchOutside(false);
                    frozenialog.show(mContext.getResources().getString(R.string.warning_account_is_frozen));
                }
            });
        } else if (type.equals("end_live")) {//直播结束
            // Follows the same dialog pattern as the freeze notice, with the end-of-live message.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //直播结束了！！！
                    endLiveDialog = new BaseComplexDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mContext != null) {
                                mContext.exitLivePush();
                            }
                            endLiveDialog.dismiss();
                        }
                    }, null, mContext.getString(R.string.lbl_enter));
                    endLiveDialog.setCanceledOnTouchOutside(false);
                    endLiveDialog.show(mContext.getResources().getString(R.string.warning_end_live));
                }
            });

        } else if (type.equals("offline")) {//其他地方 登录
            // The error dialog appears only when user_id equals the signed-in user's idx; frames
            // for other users are ignored.
            String idx = MyUtil.getStrFromObj(obj.get("user_id"));
            if (idx.equals(UserDBUtils.getUserDB().getUserIdx()))
                AppCompile.ErrorDialog(MyUtil.getStrFromObj(obj.get("msg")));
        } else if (type.equals("apply_livelink")) {//用户申请连麦
            // The link-mic frames from here down pass either the raw text or only the message
            // field to the activity.
            if (mContext != null) {
                mContext.receiveConnMicRequest(txt);
            }
        } else if (type.equals("cancel_apply_livelink")) {//取消连麦申请
            if (mContext != null) {
                mContext.receiveConnMicRequestCancel(txt);
            }
        } else if (type.equals("refuse_invite_livelink")) {//拒绝主播连麦邀请
            if (mContext != null) {
                mContext.receiveRefuseConnMicRequest(txt);
            }
        } else if (type.equals("agree_invite_livelink")) {//同意主播连麦邀请
            if (mContext != null) {
                mContext.receiveAgreeConnMicRequest(txt);
            }
        } else if (type.equals("refuse_livelink")) {//主播拒绝连麦
            // The message field is shown as a centred toast, and nothing else changes.
            String msg = MyUtil.getStrFromObj(obj.get("message"));
            MyUtil.showToastCenter(mContext, msg);
        } else if (type.equals("banned_livelink")) {//用户受禁连麦
            if (mContext != null) {
                mContext.receiveBanConnMic(txt);
            }
        } else if (type.equals("invite_err")) {//邀请连麦失败
            if (mContext != null) {
                String msg = MyUtil.getStrFromObj(obj.get("message"));
                mContext.receiveInviteError(msg);
            }
        } else if (type.equals("agree_apply_err")) {//主播对用户同意连麦失败
            if (mContext != null) {
                String msg = MyUtil.getStrFromObj(obj.get("message"));
                mContext.receiveAgreeConnMicError(msg);
            }
        } else if (type.equals("agree_apply_success")) {//主播对用户同意连麦成功
            if (mContext != null) {
                String msg = MyUtil.getStrFromObj(obj.get("message"));
                mContext.receiveAgreeConnMicSuccess(msg);
            }
        } else if (type.equals("coupon_send")) {//优惠券
            if (mContext != null) {

                // Gson fills the item from the whole frame, so any value it put in type is
                // replaced with 200.
                ChatItem chatItem = new Gson().fromJson(txt,
                        new TypeToken<ChatItem>() {
                        }.getType());
                chatItem.type = "200";
                mContext.updateChatMsg(chatItem);
            }
        }
    }
}
