package com.star.livecloud.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.koushikdutta.async.http.WebSocket;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.helper.LiveRTCRelateHelper;
import com.star.livecloud.myview.GlideRoundTransform;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 直播
 */

public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    private String liveId;
    private TextView tv4GStatus;
    private ImageView ivWifiStatus;

    private DetailCorseBean courseInfo;
    private LiveRTCRelateHelper relateHelper;

    WebSocket SocketWorker;

    private void sendMsg(String str) {
        System.out.println("hbh--send:" + str);
        // Messages sent before the socket is assigned, or after it is cleared, are dropped
        // silently; there is no queue or retry.
        if (null != SocketWorker) {
            SocketWorker.send(str);
        }
    }

    /**
     * The helper is created with the current liveId and courseInfo, so both must be set before
     * this is called; a later change to either does not reach an existing helper.
     */
    private void setPopupRelateView(View popRelateView, PopupWindow popupWindow) {
        relateHelper = new LiveRTCRelateHelper(LiveRadioActivity.this, popRelateView, popupWindow, liveId);
        relateHelper.setParamData(courseInfo);
        // Both callbacks only build a JSON text frame and hand it to sendMsg, so nothing is sent
        // while the socket is null.
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean productBean) {
                try {
                    org.json.JSONObject message = new org.json.JSONObject();
                    message.put("type", "push_baby");
                    message.put("action", action);
                    message.put("id", productBean.getId());
                    message.put("img", productBean.getImg());
                    // courseInfo may not be set yet when a push action fires, so an empty room id
                    // is sent instead of throwing.
                    message.put("live_room", courseInfo == null ? "" : courseInfo.getId());
                    message.put("pname", productBean.getPname());
                    message.put("price", productBean.getPrice());
                    // ptype is always sent as "3" for this message, whatever the product bean
                    // holds.
                    message.put("ptype", "3");
                    message.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    message.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String json = message.toString();
                    // A JSONException skips the send entirely, so the listener gets no feedback
                    // that nothing was sent.
                    sendMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnSendCoupon(String id, ProductBean couponBean) {
                try {
                    org.json.JSONObject message = new org.json.JSONObject();
                    message.put("type", "coupon_send");
                    message.put("id", id);
                    message.put("moneytype", couponBean.moneytype);
                    message.put("minmoney", couponBean.minmoney);
                    message.put("maxmoney", couponBean.maxmoney);
                    message.put("needmoney", couponBean.needmoney);
                    message.put("class_type", couponBean.class_type);
                    message.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    message.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String json = message.toString();
                    sendMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void switchLivePush(boolean enable) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Holds the row views found once per inflated row so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        LinearLayout loBlock;
        ImageView ivMember;
        TextView tvContent;
        ImageView ivPicture;

        public ViewHolder() {
            this.loBlock = null;
            this.ivMember = null;
            this.tvContent = null;
            this.ivPicture = null;
        }
    }

    /**
     * 适配器
     */
    public class AdpObjectList extends BaseAdapter {

        private ArrayList<?> arrListItem = null;

        /**
         * The list is kept by reference, so callers add to it and then notify the adapter; a null
         * list makes getCount throw.
         */
        public AdpObjectList(Context context, ArrayList<?> arrayList) {
            arrListItem = arrayList;
        }

        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so each case below resets visibility and content itself; a type with
         * no case keeps whatever the recycled row last showed.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the layout params from the row's root, and
                // AutoUtils then rescales the sizes once per new row.
                convertView = inflater.inflate(
                        R.layout.list_item_chat, null);
                viewHolder = new ViewHolder();
                viewHolder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                viewHolder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(viewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ChatItem item = (ChatItem) arrListItem.get(position);
            if (item != null) {
                // Only types "1" and "10" get an avatar click handler, but a recycled row keeps
                // any handler set earlier, so other types can still react to clicks.
                if (item.type.equals("1") || item.type.equals("10")) {
                    viewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The avatar is disabled before the status lookup so repeated taps do
                            // not start several lookups; getMsgStatus receives the view and can
                            // enable it again.
                            view.setEnabled(false);
                            getMsgStatus(item, view);
                        }
                    });
                }
            }

            if (item != null) {
                switch (item.type) {
                    case "1":
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_bg));
                        viewHolder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    case "2"://点赞
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                        viewHolder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    case "3":
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_yellow));
                        viewHolder.tvContent.setText(item.name + "：" + item.content);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    case "7"://经验打赏
                    {
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_bg));

                        // The name and content are joined with no separator here, unlike the other
                        // types.
                        SpannableString spanString = new SpannableString(item.name + item.content);
                        // The colour span starts at the end of the name, so only the content part
                        // is red; with name "Ann" and content " +5", characters 3 to 6 are
                        // coloured.
                        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.tvContent.setText(spanString);
                        // The avatar shows a fixed reward icon instead of the sender's picture for
                        // this type.
                        viewHolder.ivMember.setImageDrawable(getResources().getDrawable(
                                R.drawable.reward_icon));
                        break;
                    }
                    case "10"://图片
                    {
                        // Type "10" does not set the row background, so a recycled row keeps the
                        // background of whatever type it last showed.
                        viewHolder.tvContent.setVisibility(View.GONE);
                        viewHolder.ivPicture.setVisibility(View.VISIBLE);
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        RequestOptions options = new RequestOptions()
                                .centerCrop( )
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .priority(Priority.HIGH)
                                .transform(new GlideRoundTransform());
                        final ViewHolder finalViewHolder = viewHolder;
                        // The load is bound to the application context and a SimpleTarget that
                        // Glide does not clear on recycle, so a late result can land in a row that
                        // now shows another item.
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(MyGlideUtil.buildGlideUrl(item.content))
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        finalViewHolder.ivPicture.setImageBitmap(resource);
                                        finalViewHolder.ivPicture.setAdjustViewBounds(true);
                                        // The caps of 270 dp on both sides only take effect with
                                        // adjustViewBounds on, so the picture keeps its aspect
                                        // ratio inside that box.
                                        finalViewHolder.ivPicture.setMaxHeight(Base64BitmapUtil.dip2px(getApplicationContext(), 270.0F));
                                        finalViewHolder.ivPicture.setMaxWidth(Base64BitmapUtil.dip2px(getApplicationContext(), 270.0F));
                                    }
                                });

                        viewHolder.ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                start(PicturePreviewActivity.class, new BaseIntent() {
                                    @Override
                                    public void setIntent(Intent intent) {
                                        // The preview receives the same content string that was
                                        // loaded as the image URL above.
                                        intent.putExtra("image", item.content);
                                    }
                                });
                            }
                        });
                        break;
                    }
                    case "44"://进入房间
                    {
                        viewHolder.tvContent.setVisibility(View.VISIBLE);
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.loBlock
                                .setBackground(getResources().getDrawable(
                                        R.drawable.list_chat_item_green));
                        // The entering user's name is followed by a fixed localized string;
                        // item.content is not shown for this type.
                        viewHolder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                        MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), viewHolder.ivMember);
                        break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Collects the push settings and packs them into a "bundle" extra for starting this activity;
     * every field has a default of null, false or 0 until set.
     */
    public static class RequestBuilder {
        String rtmpUrl;
        AlivcResolutionEnum videoResolution;
        boolean isPortrait;
        AlivcLivePushCameraTypeEnum cameraFacing;
        String watermarkUrl;
        int dx;
        int dy;
        int waterMarkSite;

        int targetBitrate;
        int minBitrate;
        int initBitrate;
        AlivcFpsEnum frameRate;
        int maibei_num;

        public RequestBuilder rtmpUrl(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
            return this;
        }

        public RequestBuilder videoResolution(AlivcResolutionEnum videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        public RequestBuilder portrait(boolean portrait) {
            isPortrait = portrait;
            return this;
        }

        public RequestBuilder cameraFacing(AlivcLivePushCameraTypeEnum cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public RequestBuilder watermarkUrl(String watermarkUrl) {
            this.watermarkUrl = watermarkUrl;
            return this;
        }

        public RequestBuilder dx(int dx) {
            this.dx = dx;
            return this;
        }

        public RequestBuilder dy(int dy) {
            this.dy = dy;
            return this;
        }

        public RequestBuilder waterMarkSite(int waterMarkSite) {
            this.waterMarkSite = waterMarkSite;
            return this;
        }

        public RequestBuilder targetBitrate(int targetBitrate) {
            this.targetBitrate = targetBitrate;
            return this;
        }

        public RequestBuilder minBitrate(int minBitrate) {
            this.minBitrate = minBitrate;
            return this;
        }

        public RequestBuilder initBitrate(int initBitrate) {
            this.initBitrate = initBitrate;
            return this;
        }

        public RequestBuilder frameRate(AlivcFpsEnum frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public RequestBuilder maibei_num(int maibei_num) {
            this.maibei_num = maibei_num;
            return this;
        }

        /**
         * The key names here must match the ones the activity reads back from the "bundle" extra.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, LiveRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_resolution", videoResolution);
            bundle.putSerializable("front_camera_face", cameraFacing);
            bundle.putString("url", rtmpUrl);
            // The portrait flag is stored under "screen_orientation": true means portrait.
            bundle.putBoolean("screen_orientation", isPortrait);
            bundle.putString("watermark_path", watermarkUrl);
            bundle.putInt("watermark_dx", dx);
            bundle.putInt("watermark_dy", dy);
            bundle.putInt("watermark_site", waterMarkSite);


            bundle.putInt("target-bitrate", targetBitrate);
            bundle.putInt("min-bitrate", minBitrate);
            bundle.putInt("init-bitrate", initBitrate);
            bundle.putSerializable("frame-rate", frameRate);
            // maibei_num is an int but is stored with putSerializable, so the reader has to fetch
            // it as a Serializable and not with getInt.
            bundle.putSerializable("maibei_num", maibei_num);

            intent.putExtra("bundle", bundle);
            return intent;
        }
    }

    /**
     * Shows the current network in the status views; it assumes tv4GStatus and ivWifiStatus are
     * already bound when a broadcast arrives.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getAction()) {
                switch (intent.getAction()) {
                    case "com.star.alivc.action.RefreshFenxiangOK": {
                        break;
                    }

                    case ConnectivityManager.CONNECTIVITY_ACTION://监听网络状态变化
                    {
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // getActiveNetworkInfo returns null when no network is up; that case and
                        // an unavailable network both fall to the final else.
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                            String name = activeNetInfo.getTypeName();
                            //判断是WIFI还是3G/4G
                            if ("WIFI".equals(name)) {
                                tv4GStatus.setVisibility(View.GONE);
                                ivWifiStatus.setVisibility(View.VISIBLE);
                            } else {
                                showNoWIFI();
                                // The network type is read from the activity's TelephonyManager
                                // rather than the receiver's context.
                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                                int networkType = telephonyManager.getNetworkType();
                                switch (networkType) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                                        tv4GStatus.setText("2G");
                                        break;
                                    }
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                        tv4GStatus.setText("3G");
                                        break;
                                    }
                                    case TelephonyManager.NETWORK_TYPE_LTE: {
                                        tv4GStatus.setText("4G");
                                        break;
                                    }
                                    // Any type not listed, including unknown and newer ones, is
                                    // shown as "4G".
                                    default: {
                                        tv4GStatus.setText("4G");
                                    }
                                }
                                tv4GStatus.setVisibility(View.VISIBLE);
                                ivWifiStatus.setVisibility(View.GONE);
                            }
                        } else {
                            // With no usable network the WiFi icon is shown rather than a separate
                            // offline state.
                            tv4GStatus.setVisibility(View.GONE);
                            ivWifiStatus.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }
    }
}
