package com.star.livecloud.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveRTCChatAdapter;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.helper.LiveRTCRelateHelper;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.items.ChatItem;
import org.selrivo.items.GoodItem;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Live camera screen. It holds the product-relate popup, the related-goods list, the network
 * status indicator and the gift and chat lists.
 */
public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    private DetailCorseBean courseInfo;
    private String liveId;

    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;

    private CommonPopupWindow popWinRelate;//关联
    private LiveRTCRelateHelper relateHelper;

    private void popupRelate() {
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // The popup takes half the screen height, so a 1920 px screen gives a 960 px popup
        // anchored to the bottom.
        int height = screenHeight / 2;
        popWinRelate = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                                            @Override
                                            public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                                                setPopupRelateView(view, popupWindow);
                                            }
                                        }
                )
                .setOutsideTouchable(true)
                .create();
        // rootView must already be bound before this runs, because the popup is anchored to it at
        // the bottom edge.
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void setPopupRelateView(final View contentView, final PopupWindow popupWindow) {
        // A new helper is created each time the popup builds its content view, so it is bound to
        // that view and popup and replaces any earlier helper.
        relateHelper = new LiveRTCRelateHelper(LiveCameraActivity.this, contentView, popupWindow, liveId);
        relateHelper.setParamData(courseInfo);//带宝贝关联需要数据
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean data) {
                try {
                    JSONObject mJsonData = new JSONObject();
                    // Push and coupon messages go out through sendMsg as JSON text. The "type"
                    // field tells the two apart.
                    mJsonData.put("type", "push_baby");
                    mJsonData.put("action", action);
                    mJsonData.put("id", data.getId());
                    mJsonData.put("img", data.getImg());
                    // courseInfo may be unset when the popup is used. live_room is then sent as an
                    // empty string rather than failing.
                    mJsonData.put("live_room", courseInfo == null ? "" : courseInfo.getId());
                    mJsonData.put("pname", data.getPname());
                    mJsonData.put("price", data.getPrice());
                    mJsonData.put("ptype", "3");
                    // Both messages carry the sender's websocket session id and user uuid from the
                    // local user record.
                    mJsonData.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    mJsonData.put("user_uuid", UserDBUtils.getUserDB().getUuid());

                    sendMsg(mJsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnSendCoupon(String couponId, ProductBean data) {
                try {
                    JSONObject mJsonData = new JSONObject();
                    mJsonData.put("type", "coupon_send");
                    mJsonData.put("id", couponId);
                    mJsonData.put("moneytype", data.moneytype);
                    mJsonData.put("minmoney", data.minmoney);
                    mJsonData.put("maxmoney", data.maxmoney);
                    mJsonData.put("needmoney", data.needmoney);
                    mJsonData.put("class_type", data.class_type);
                    mJsonData.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    mJsonData.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    sendMsg(mJsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setProductType(String id, String type) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    private List<GoodItem> goodsDatas;

    private int recommendCount;
    private String host;

    /**
     * Reads goodsDatas, host and recommendCount from the activity on each bind, so changes show
     * after notifyDataSetChanged.
     */
    private class GoodsAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        public GoodsAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // goodsDatas must be non-null before this adapter is attached to a list.
            return goodsDatas.size();
        }

        @Override
        public GoodItem getItem(int i) {
            return goodsDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are positions, so they are not stable across data changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final GoodItem item = getItem(i);
            GoodViewHolder holder;
            if (null == view) {
                // The row is inflated with no parent, so the layout params on the item's root
                // element are not applied.
                view = mInflater.inflate(R.layout.listview_relateproduct_item, null);
                holder = new GoodViewHolder();

                holder.photoImageView = (ImageView) view.findViewById(R.id.iv_photo_relateproduct_item);
                holder.recommendTextTextView = (TextView) view.findViewById(R.id.iv_recommendtext_relateproduct_item);
                holder.nameTextView = (TextView) view.findViewById(R.id.iv_name_relateproduct_item);
                holder.nowPriceTextView = (TextView) view.findViewById(R.id.iv_newprice_relateproduct_item);
                holder.orginPriceTextView = (TextView) view.findViewById(R.id.iv_orginprice_relateproduct_item);
                holder.pushTextView = (TextView) view.findViewById(R.id.iv_push_relateproduct_item);
                holder.recommendTextView = (TextView) view.findViewById(R.id.iv_recommend_relateproduct_item);
                holder.cancleRelateTextView = (TextView) view.findViewById(R.id.iv_canclerelate_relateproduct_item);
                holder.cancleRecommendTextView = (TextView) view.findViewById(R.id.iv_canclerecommend_relateproduct_item);

                view.setTag(holder);
                // Auto-sizing runs only when a row is inflated. Recycled rows are already scaled
                // and must not be scaled again.
                AutoUtils.autoSize(view);
            } else {
                holder = (GoodViewHolder) view.getTag();
            }

            //---  1.推送---
            holder.pushTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            //---  2.首推---
            holder.recommendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //---  取消关联---
            holder.cancleRelateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //---  取消首推---
            holder.cancleRecommendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //加载图片
            String imgUrl = host + item.getDefault_imgurl();
            MyGlideUtil.loadByBurglarproofChain(mContext, imgUrl, MyGlideUtil.getHeadOptions(), holder.photoImageView);
            holder.nameTextView.setText(item.getName() + "");
            holder.nowPriceTextView.setText(item.getNow_price() + "");
            holder.orginPriceTextView.setText(item.getOrgin_price() + "");

            // An is_recommend value of "2" marks a recommended product. The row shows the
            // recommended label and the cancel button and drops the recommend button. Any other
            // value, including null, counts as not recommended.
            if ("2".equals(item.getIs_recommend())) {//关联推荐

                holder.cancleRecommendTextView.setVisibility(View.VISIBLE);
                holder.recommendTextTextView.setVisibility(View.VISIBLE);
                holder.recommendTextView.setVisibility(View.GONE);
            } else {

                holder.cancleRecommendTextView.setVisibility(View.GONE);
                holder.recommendTextTextView.setVisibility(View.GONE);
                // Once three or more products are recommended, the recommend button is hidden with
                // INVISIBLE rather than GONE, so it keeps its space and the row layout does not
                // shift.
                if (recommendCount >= 3) {

                    holder.recommendTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.recommendTextView.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }
    }

    private class GoodViewHolder {
        ImageView photoImageView;
        TextView recommendTextTextView;
        TextView nameTextView;
        TextView nowPriceTextView;
        TextView orginPriceTextView;
        TextView pushTextView;
        TextView recommendTextView;
        TextView cancleRelateTextView;
        TextView cancleRecommendTextView;
    }

    private ImageView ivWifiStatus;
    private TextView tv4GStatus;

    // 网络状态发生变化的广播
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so a null intent or a null
            // action returns before the switch.
            if (intent == null) return;
            if (intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "com.star.alivc.action.RefreshFenxiangOK":
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // The flag is true when there is no usable network: no active network, or one
                    // that is not available. Both cases show the Wi-Fi icon and hide the mobile
                    // label, the same as a Wi-Fi connection.
                    boolean flgNetWorkState = true;
                    if (activeNetInfo != null) {
                        if (activeNetInfo.isAvailable()) {
                            flgNetWorkState = false;
                        }
                    }
                    if (flgNetWorkState) {
                        tv4GStatus.setVisibility(View.GONE);
                        ivWifiStatus.setVisibility(View.VISIBLE);
                    } else {
                        // activeNetInfo cannot be null here, because the flag is cleared only when
                        // activeNetInfo is non-null and available.
                        String typeName = activeNetInfo.getTypeName();// WIFI/MOBILE
                        if ("WIFI".equals(typeName)) {
                            tv4GStatus.setVisibility(View.GONE);
                            ivWifiStatus.setVisibility(View.VISIBLE);
                        } else {
                            showNoWIFI();
                            // The activity's getSystemService is used here, not the receiver's
                            // context. That is why the receiver is a non-static inner class.
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            switch (tm.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    tv4GStatus.setText("2G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    tv4GStatus.setText("3G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    tv4GStatus.setText("4G");
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN://未知网络
                                // NETWORK_TYPE_UNKNOWN and any type not listed above (for example
                                // newer radio types) are labelled "4G".
                                default:
                                    tv4GStatus.setText("4G");
                                    break;
                            }
                            tv4GStatus.setVisibility(View.VISIBLE);
                            ivWifiStatus.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }


    public class GiftViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvName = null;
        TextView tvContent = null;
        ImageView ivGiftImg = null;
        TextView tvGiftQuantity = null;
    }

    public class AdpGiftList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpGiftList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        @Override
        public int getCount() {
            // arrListItem must be non-null. Every element must be a ChatItem, because getView
            // casts it.
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder giftViewHolder = null;
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_gift, null);
                giftViewHolder = new GiftViewHolder();
                giftViewHolder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                giftViewHolder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                giftViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                giftViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                giftViewHolder.ivGiftImg = (ImageView) convertView.findViewById(R.id.ivGiftImg);
                giftViewHolder.tvGiftQuantity = (TextView) convertView.findViewById(R.id.tvGiftQuantity);
                convertView.setTag(giftViewHolder);
            } else {
                giftViewHolder = (GiftViewHolder) convertView.getTag();
            }

            ChatItem item = (ChatItem) arrListItem.get(position);
            if (item != null) {
                giftViewHolder.tvName.setText(item.name);
                giftViewHolder.tvContent.setText(item.content);
                MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getDefaulOptions(), giftViewHolder.ivMember);
                MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getDefaulOptions(), giftViewHolder.ivGiftImg);
            }


            giftViewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActionSheetActivity.class);
                    ArrayList<ActionItem> actionList = new ArrayList<>();
                    actionList.add(new ActionItem(1001, getString(R.string.lbl_ban), 1));
                    intent.putParcelableArrayListExtra("actionList", actionList);
                    intent.putExtra("actionList",actionList);
                    // The chosen action comes back to onActivityResult under request code 422.
                    startActivityForResult(intent, 422);
                }
            });
            return convertView;
        }
    }

    public class ChatViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
        CardView cardView = null;
        TextView tvPrice = null;
        TextView tvNeedCountMoney = null;
        TextView tvCouponType = null;
    }

    /**
     * Chat list adapter. Each row's look depends on item.type: "1" user message, "2" like, "7"
     * reward, "44" arrival, "200" coupon. Other types keep the default block with whatever it last
     * showed.
     */
    public class AdpChatList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;


        public AdpChatList(Context context, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;

        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatViewHolder chatViewHolder;
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_chat, null);
                chatViewHolder = new ChatViewHolder();
                chatViewHolder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                chatViewHolder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                chatViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                chatViewHolder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                chatViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                chatViewHolder.tvNeedCountMoney = (TextView) convertView.findViewById(R.id.tvNeedCountMoney);
                chatViewHolder.tvCouponType = (TextView) convertView.findViewById(R.id.tvCouponType);
                convertView.setTag(chatViewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                chatViewHolder = (ChatViewHolder) convertView.getTag();
            }

            // Rows are recycled, so both containers are reset on every bind. Otherwise a row that
            // last showed a coupon would keep the card visible and the chat block hidden.
            chatViewHolder.cardView.setVisibility(View.GONE);
            chatViewHolder.loBlock.setVisibility(View.VISIBLE);
            final ChatItem item = (ChatItem) arrListItem.get(position);
            if (item != null) {
                // Each item records its current list position, which is reassigned on every bind.
                item.setPos(position);
            }

            if (item != null) {
                if ("1".equals(item.type)) { //用户发消息
                    chatViewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    SpannableStringBuilder spBuilder = LiveRTCChatAdapter.getFormatBuilder(item.name + "：", item.content, "#A3E3F3", "#ffffff");
                    chatViewHolder.tvContent.setText(spBuilder);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), chatViewHolder.ivMember);
                    chatViewHolder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The avatar is disabled before the status lookup so repeated taps do
                            // not start more lookups. The view is passed to getMsgStatus along
                            // with the item.
                            v.setEnabled(false);
                            getMsgStatus(item, v);

                        }
                    });
                } else if ("2".equals(item.type)) {//点赞
                    chatViewHolder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                    SpannableStringBuilder spBuilder = LiveRTCChatAdapter.getFormatBuilder(item.name + "：", mContext.getString(R.string.activity_live_camera_praised_to_the_anchor), "#ffffff", "#ffffff");
                    chatViewHolder.tvContent.setText(spBuilder);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), chatViewHolder.ivMember);
                } else if ("7".equals(item.type)) {//打赏
                    chatViewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    SpannableString sp = new SpannableString(item.name + item.content);
                    // Only the content part is coloured: the span starts at the end of the name.
                    // With a name of 4 characters and content of 6, characters 4 to 9 become red
                    // and the name keeps the default colour.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    chatViewHolder.tvContent.setText(sp);

                    // Reward rows show a fixed reward icon in place of the sender's avatar.
                    chatViewHolder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                } else if ("44".equals(item.type)) {//来人信息
                    chatViewHolder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                    SpannableStringBuilder spBuilder = LiveRTCChatAdapter.getFormatBuilder(item.name + "：", mContext.getString(R.string.lbl_come), "#A3E3F3", "#ffffff");
                    chatViewHolder.tvContent.setText(spBuilder);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), chatViewHolder.ivMember);
                } else if ("200".equals(item.type)) {//优惠劵
                    chatViewHolder.cardView.setVisibility(View.VISIBLE);
                    chatViewHolder.loBlock.setVisibility(View.GONE);
                    TextView tvPrice = chatViewHolder.tvPrice;
                    TextView tvNeedCountMoney = chatViewHolder.tvNeedCountMoney;
                    // Only class_type 3 reads couponTypeArray. It uses index class_type - 1, so
                    // the array is 0-based for types starting at 1, and this reads index 2.
                    if (item.class_type == 3) {
                        tvNeedCountMoney.setText(AppCompile.couponTypeArray[item.class_type - 1]);
                        tvPrice.setText("免单");
                    } else {
                        // For other coupon types the threshold and amount are shown instead. With
                        // needmoney 100 and maxmoney 20 the row reads "满100元即可使用" and "¥20".
                        String money = "满" + item.needmoney + "元即可使用";
                        tvNeedCountMoney.setText(money);
                        tvPrice.setText("¥" + item.maxmoney);
                    }

                    TextView tvCouponType = chatViewHolder.tvCouponType;
                    // class_type 2 gets the new-user label. Every other type, including 3, gets
                    // the generic label.
                    if (item.class_type == 2) {
                        tvCouponType.setText("新人专享优惠券");
                    } else {
                        tvCouponType.setText("专享优惠券");
                    }
                }
            }
            return convertView;
        }
    }
}
