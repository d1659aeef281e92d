/*
 * Turns each websocket text push for the anchor's connected-mic live screen into UI work:
 * handleMsg parses the text as a JSON object and branches on its "type" field. Chat and like
 * messages become ChatItem objects for the activity, while gifts and mic-link events are forwarded
 * to the activity. Notices and ban state go to activity setters, and account-frozen or live-ended
 * pushes open a confirm dialog that exits the push. Visitor arrivals drive a join banner whose
 * shared state, liveSignBeans, batches every arrival seen while the banner is up.
 */
package com.star.livecloud.helper.anchor_user;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.base.AppCompile;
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

/**
 * @desc 主播连麦-处理websocket推送消息
 */
public class RTCWebSocketHandlerUser {
    private AnchorConnMicLiveActivity mContext;
    private View rootView;
    /**
     * Kept in a field so the anonymous click listener can reach the dialog it belongs to.
     */
    private BaseComplexDialog frozenialog;
    private BaseComplexDialog endLiveDialog;
    /**
     * Visitors named in the join banner now on screen; empty means no banner is up, and the
     * delayed hide task empties it again.
     */
    private List<LiveSignBean> liveSignBeans = new ArrayList<>();

    public RTCWebSocketHandlerUser(AnchorConnMicLiveActivity ctx, View view) {
        mContext = ctx;
        rootView = view;
        liveSignBeans.clear();
    }

    /**
     * Message types that match no branch below are ignored without error.
     */
    public void handleMsg(String data) {
        System.out.println("hbh---receive:" + data);
        if (TextUtils.isEmpty(data)) return;

        JSONObject mJsonObject;
        // Any exception, such as a ClassCastException when the text is a JSON array or a bare
        // value, ends handling silently, as does a null parse result.
        try {
            mJsonObject = (JSONObject) JSONValue.parse(data);
        } catch (Exception e) {
            return;
        }
        if (mJsonObject == null) {
            return;
        }

        String type = MyUtil.getStrFromObj(mJsonObject.get("type"));

        if (type.equals("live_say")) {
            ChatItem chatItem = new ChatItem();
            chatItem.content = MyUtil.getStrFromObj(mJsonObject.get("content"));
            chatItem.image = MyUtil.getStrFromObj(mJsonObject.get("headimgurl"));
            chatItem.name = MyUtil.getStrFromObj(mJsonObject.get("name"));
            chatItem.type = MyUtil.getStrFromObj(mJsonObject.get("content_type"));
            chatItem.uType = MyUtil.getStrFromObj(mJsonObject.get("saying_ptype"));
            chatItem.createtime = MyUtil.getStrFromObj(mJsonObject.get("createtime"));
            chatItem.res_id = MyUtil.getStrFromObj(mJsonObject.get("res_id"));

            chatItem.comment_index = MyUtil.getStrFromObj(mJsonObject.get("comment_index"));

            // The sender id comes from member_id when saying_ptype is "2" and from user_id when it
            // is "3" or "4"; any other value leaves idx unset.
            if (chatItem.uType.equals("2")) {
                chatItem.idx = MyUtil.getStrFromObj(mJsonObject.get("member_id"));
            } else if (chatItem.uType.equals("3")) {
                chatItem.idx = MyUtil.getStrFromObj(mJsonObject.get("user_id"));
            } else if (chatItem.uType.equals("4")) {
                chatItem.idx = MyUtil.getStrFromObj(mJsonObject.get("user_id"));
            }

            // Each chat message is handed to the activity as soon as it is parsed.
            if (mContext != null) mContext.updateChatMsg(chatItem);
        } else if (type.equals("live_like")) {
            ChatItem chatItem = new ChatItem();
            chatItem.content = MyUtil.getStrFromObj(mJsonObject.get("content"));
            chatItem.image = MyUtil.getStrFromObj(mJsonObject.get("headimgurl"));
            chatItem.name = MyUtil.getStrFromObj(mJsonObject.get("name"));
            chatItem.type = MyUtil.getStrFromObj(mJsonObject.get("content_type"));

            chatItem.uType = MyUtil.getStrFromObj(mJsonObject.get("saying_ptype"));

            chatItem.createtime = MyUtil.getStrFromObj(mJsonObject.get("createtime"));

            chatItem.comment_index = MyUtil.getStrFromObj(mJsonObject.get("comment_index"));
            chatItem.res_id = MyUtil.getStrFromObj(mJsonObject.get("res_id"));

            // Unlike live_say, only saying_ptype "2" and "3" get an idx here; "4" leaves it unset.
            if (chatItem.uType.equals("2")) {
                chatItem.idx = MyUtil.getStrFromObj(mJsonObject.get("member_id"));
            } else if (chatItem.uType.equals("3")) {
                chatItem.idx = MyUtil.getStrFromObj(mJsonObject.get("user_id"));
            }

            // A like only enters the chat when special is exactly "no"; any other value drops it.
            if (MyUtil.getStrFromObj(mJsonObject.get("special")).equals("no")) {
                if (mContext != null) mContext.updateChatMsg(chatItem);
            }
        } else if (type.equals("live_reward")) {
            // Gift pushes go to the activity as the parsed JSONObject rather than the raw string.
            if (mContext != null) mContext.receiveGift(mJsonObject);

        } else if (type.equals("live_login")) {
            int number = MyUtil.getIntFromObj(mJsonObject.get("online_num"));
            String numberStr;
            // Counts above 10000 are shown in lbl_wan units rounded half-up to two decimals: 12345
            // gives 1.2345, then 1.23; exactly 10000 stays "10000".
            if (number > 10000) {
                double num = number / 10000.0;
                BigDecimal bigDecimal = new BigDecimal(num);
                float f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                numberStr = f1 + mContext.getString(R.string.lbl_wan);
            } else {
                numberStr = number + "";
            }

            // visitor_type "2" takes the name from member_name and loads the avatar with Glide's
            // circle crop and default_member placeholder; "1" takes it from name and loads through
            // MyGlideUtil; other visitor types show no banner, but the activity is still notified
            // after the branches.
            if (MyUtil.getStrFromObj(mJsonObject.get("visitor_type")).equals("2")) {
                LiveSignBean liveSignBean = new LiveSignBean();
                liveSignBean.setImagel(MyUtil.getStrFromObj(mJsonObject.get("member_headimgurl")));
                liveSignBean.setName(MyUtil.getStrFromObj(mJsonObject.get("member_name")));
                // The first arrival opens the banner and schedules its hide in 3000 ms; arrivals
                // before then only join the list and rewrite the text with the new count, so a
                // third arrival formats and_others_come_in with "3".
                if (liveSignBeans.size() == 0) {
                    liveSignBeans.add(liveSignBean);
                    rootView.findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);

                    TextView tv_sign_name = rootView.findViewById(R.id.tv_sign_name);
                    tv_sign_name.setText(liveSignBean.getName() + mContext.getString(R.string.come_in));

                    ImageView iv_sign = rootView.findViewById(R.id.iv_sign);
                    Glide.with(mContext.getApplicationContext())
                            .load(MyGlideUtil.buildGlideUrl(liveSignBean.getImagel()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
                            .into(iv_sign);

                    // new Handler() binds to the calling thread's Looper, so handleMsg must run on
                    // a Looper thread, which the view updates here also require.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The hide task skips view work once the activity is finishing.
                            if (mContext != null && !mContext.isFinishing()) {
                                rootView.findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                liveSignBeans.clear();
                            }
                        }
                    }, 3000);

                } else {
                    liveSignBeans.add(liveSignBean);
                    TextView tv_sign_name = rootView.findViewById(R.id.tv_sign_name);
                    tv_sign_name.setText(liveSignBean.getName() + String.format(mContext.getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                }
            } else if (MyUtil.getStrFromObj(mJsonObject.get("visitor_type")).equals("1")) {

                LiveSignBean liveSignBean = new LiveSignBean();
                liveSignBean.setImagel(MyUtil.getStrFromObj(mJsonObject.get("member_headimgurl")));
                liveSignBean.setName(MyUtil.getStrFromObj(mJsonObject.get("name")));
                // Same banner batching as the visitor_type "2" branch; both branches share
                // liveSignBeans, so mixed arrivals count together.
                if (liveSignBeans.size() == 0) {
                    liveSignBeans.add(liveSignBean);
                    rootView.findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);

                    TextView tv_sign_name = rootView.findViewById(R.id.tv_sign_name);
                    tv_sign_name.setText(liveSignBean.getName() + mContext.getString(R.string.come_in));
                    ImageView iv_sign = rootView.findViewById(R.id.iv_sign);
                    MyGlideUtil.loadByBurglarproofChain(mContext, liveSignBean.getImagel(), MyGlideUtil.getHeadOptions(), iv_sign);


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !mContext.isFinishing()) {
                                rootView.findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                liveSignBeans.clear();
                            }
                        }
                    }, 3000);

                } else {
                    liveSignBeans.add(liveSignBean);
                    TextView tv_sign_name = rootView.findViewById(R.id.tv_sign_name);
                    tv_sign_name.setText(liveSignBean.getName() + String.format(mContext.getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                }
            }

            // 通知activity页面刷新其余界面数据
            if (mContext != null) mContext.receiveLiveLogin(data);
        } else if (type.equals("live_logout")) {
            int number = MyUtil.getIntFromObj(mJsonObject.get("online_num"));
            String numberStr;
            if (number > 10000) {
                double num = number / 10000.0;
                BigDecimal bigDecimal = new BigDecimal(num);
                float f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                numberStr = f1 + mContext.getString(R.string.lbl_wan);
            } else {
                numberStr = number + "";
            }
        } else if (type.equals("live_inform")) {
            // content goes to setNoticeAction in both branches, so an empty notice is forwarded
            // too.
            String inform = MyUtil.getStrFromObj(mJsonObject.get("content"));
            if (MyUtil.isEmpty(inform)) {
                if (mContext != null) mContext.setNoticeAction(inform);
            } else {
                if (mContext != null) mContext.setNoticeAction(inform);
            }

        } else if (type.equals("banned_say")) {

            // A gag of 0 calls setBanStatus(true); any other value calls setBanStatus(false).
            if (MyUtil.getIntFromObj(mJsonObject.get("gag")) == 0) {
                if (mContext != null) mContext.setBanStatus(true);
            } else {
                if (mContext != null) mContext.setBanStatus(false);
            }

        } else if (type.equals("block_master")) {
            // Each block_master push builds a new dialog and stores it in this field; the click
            // listener reads the field when clicked, exits the live push, then dismisses.
            frozenialog = new BaseComplexDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext != null) mContext.exitLivePush();
                    frozenialog.dismiss();
                }
            }, null, mContext.getString(R.string.lbl_enter));
            // Outside touches do not close the dialog.
            frozenialog.setCanceledOnTouchOutside(false);
            frozenialog.show(mContext.getResources().getString(R.string.warning_account_is_frozen));

        } else if (type.equals("end_live")) {
            // end_live follows the same pattern as block_master, with its own field and message.
            endLiveDialog = new BaseComplexDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext != null) mContext.exitLivePush();
                    endLiveDialog.dismiss();
                }
            }, null, mContext.getString(R.string.lbl_enter));
            endLiveDialog.setCanceledOnTouchOutside(false);

            endLiveDialog.show(mContext.getResources().getString(R.string.warning_end_live));

        } else if (type.equals("offline")) {

            // The error dialog appears only when the pushed user_id equals the stored user's idx;
            // offline pushes for other users are ignored.
            if (MyUtil.getStrFromObj(mJsonObject.get("user_id")).equals(UserDBUtils.getUserDB().getUserIdx())) {
                AppCompile.ErrorDialog(MyUtil.getStrFromObj(mJsonObject.get("msg")));
            }

        } else if (type.equals("invite_livelink")) {
            // 收到邀请连麦申请
            if (mContext != null) mContext.receiveConnMicRequest(data);

        } else if (type.equals("cancel_invite_livelink")) {
            // 对方取消邀请连麦
            if (mContext != null) mContext.receiveConnMicRequestCancel(data);

        } else if (type.equals("refuse_apply_livelink")) {
            // 对方拒绝接受连麦邀请
            if (mContext != null) mContext.receiveRefuseConnMicRequest(data);

        } else if (type.equals("agree_apply_livelink")) {
            // 对方接受连麦邀请
            if (mContext != null) mContext.receiveAgreeConnMicRequest(data);

        } else if (type.equals("banned_livelink")) {
            // 你被禁止连麦
            if (mContext != null) mContext.receiveBanConnMic(data);

        } else if (type.equals("refuse_livelink")) {
            // 你被拒绝连麦
            String message = MyUtil.getStrFromObj(mJsonObject.get("message"));
            // Only the message text is passed here, while the other link events forward the raw
            // JSON string.
            if (mContext != null) mContext.receiveRefuseConnMicRequestReason(message);
        }
    }


}
