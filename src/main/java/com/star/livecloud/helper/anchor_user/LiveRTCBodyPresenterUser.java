/*
 * Drives the body of an anchor's live-broadcast screen inside an activity: the chat list, gift
 * animations and GIFs, a scrolling notice banner, reconnection prompts and a paged audience list
 * with a popup for muting or unmuting a viewer. The constructor binds views from the supplied root
 * view. initData must run before audience requests so they carry the course id. The activity
 * pushes events in through updateChatMsg, receiveGift, setNoticeAction and the connection-state
 * methods. Server calls go through OkUtil.postAnchor, and their callbacks change the shared lists
 * and adapters in place. onDestroy stops the countdown timer and releases the gift animation
 * manager.
 */
package com.star.livecloud.helper.anchor_user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.adapter.LiveRTCChatAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;

/**
 * Holds no networking or chat state of its own beyond these lists; every network result is applied
 * back onto the views kept in these fields.
 */
public class LiveRTCBodyPresenterUser {
	private TextView tvInit;
	private PullToRefreshListView visterListView;
	private LiveVisterAdapter visterAdapter;
	private List<LiveVisterBean> visterData;
	/**
	 * Next page number to request when loading more audience rows; a fresh load sets it to 2.
	 */
	private int visterPage;
	private LinearLayout ShowNewLL;
	private TextView ShowNewTV;
	private ImageView ivIGiftGIF;
	private Handler giftHandler = new Handler();
	private Runnable giftHideRunnable;
	private RoundedImageView banSayHeadIV;
	private TextView banSayNameTV;
	private PopupWindow banSayPopupWindow;
	private TextView ifBanTextView;//禁言和取消禁言
	/**
	 * Index into visterData of the viewer last tapped; it stays -1 until a row is clicked, and the
	 * mute button's request and callback read it.
	 */
	private int banSayPos = -1;
	private CountDownTimer countDownTimer;
	private RelativeLayout rlToast;


	/**
	 * Set by initData; getVister sends an empty res_id while this is still null.
	 */
	private DetailCorseBean courseInfo;

	private AnchorConnMicLiveActivity mContext;
	private View rootView;

	/**
	 * Views are bound first so that later calls can reach them; the root view must contain the
	 * live layout, comment list, notice banner and gift container ids.
	 */
	public LiveRTCBodyPresenterUser(AnchorConnMicLiveActivity aContext, View aRootView) {
		rootView = aRootView;
		mContext = aContext;
		initView();
		setListener();
	}

	/**
	 * The visitor section inside the live layout is hidden here; the chat list is built before the
	 * notice, GIF and gift container views are looked up.
	 */
	private void initView() {
		View layoutRtcLive = (View)rootView.findViewById(R.id.layoutRtcLive);
		rlToast = (RelativeLayout)layoutRtcLive.findViewById(R.id.rlToast);
		tvInit = (TextView)layoutRtcLive.findViewById(R.id.tvInit);
		RelativeLayout visitLayout = (RelativeLayout) layoutRtcLive.findViewById(R.id.visitLayout);
		visitLayout.setVisibility(View.GONE);

		initRecyclerViewComment();

		ShowNewLL = (LinearLayout) rootView.findViewById(R.id.ShowNewLL);
		ShowNewTV = (TextView)rootView.findViewById(R.id.ShowNewTV);

		ivIGiftGIF = (ImageView)rootView.findViewById(R.id.iv_Gift_GIF);

		// 礼物gif
		LPAnimationManager.init(mContext);
		// The manager is initialised with the activity before the container is registered, and
		// onDestroy releases it.
		LPAnimationManager.addGiftContainer((LinearLayout) rootView.findViewById(R.id.ll_gift_container));

	}

	/**
	 * Only stores the course; nothing is reloaded until getVister is next called.
	 */
	public void initData(DetailCorseBean aCourseInfo) {
		this.courseInfo = aCourseInfo;
	}
	// 底图view
	private View bodyView;
	/**
	 * Wires the collapsible audience panel: opening it hides the header and starts a fresh
	 * first-page load, and closing it restores the header. Tapping a row fills the mute popup with
	 * that viewer's avatar, name and the matching mute or unmute label.
	 */
	private void initVisitor() {
		bodyView = rootView.findViewById(R.id.live_body);
		//禁言指定用户PopupWindow
		initBanSayPopupWindow();
		//显示访问列表
		bodyView.findViewById(R.id.llVisitedListHeader).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bodyView.findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
				bodyView.findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
				getVister(true);
			}
		});
		//隐藏访问列表
		bodyView.findViewById(R.id.llVisitedList).setVisibility(View.GONE);
		bodyView.findViewById(R.id.llCloseParticipateList).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bodyView.findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
				bodyView.findViewById(R.id.llVisitedList).setVisibility(View.GONE);
			}
		});
		//访客列表弹框
		final SimpleItemDialog simpleItemDialog = new SimpleItemDialog(mContext);
		bodyView.findViewById(R.id.llShowVisterDialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				simpleItemDialog.show(mContext.getResources().getString(R.string.dialog_visterlist_notice));
			}
		});

		visterListView = bodyView.findViewById(R.id.lvListVisiter);
		visterListView.setOnRefreshListener(lvRefresh);
		visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list places its own header row ahead of the data, so list
				// position 1 maps to visterData index 0.
				banSayPos = position - 1;
				MyGlideUtil.loadByBurglarproofChain(mContext,visterData.get(banSayPos).getHeadimgurl(),MyGlideUtil.getDefaulOptions(),banSayHeadIV);
				banSayNameTV.setText(visterData.get(banSayPos).getName() + "");
				// Say status "2" means the viewer is already muted, so the button offers to lift
				// the mute; any other value offers to mute.
				if ("2".equals(visterData.get(banSayPos).getSay_status())){
					ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay));//取消禁言
				}else{
					ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_bansay));//禁言
				}
				banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
		});
	}
	/**
	 * @功能描述 禁言指定用户PopupWindow
	 */
	private void initBanSayPopupWindow() {
		// The popup fills the screen, is focusable and has a transparent background; tapping the
		// backdrop or the cancel text closes it.
		final View popuView = LayoutInflater.from(mContext).inflate( R.layout.popuwindow_bansay, null, false);
		banSayPopupWindow = new PopupWindow(popuView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		//设置PopupWindow透明
		banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置popWindow以外点击是否关闭
		banSayPopupWindow.setOutsideTouchable(true);
		banSayPopupWindow.setTouchable(true);
		//关闭pop悬浮区域
		LinearLayout ll_all_bansay_popuwindow = (LinearLayout)popuView.findViewById(R.id.ll_all_bansay_popuwindow);
		ll_all_bansay_popuwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				banSayPopupWindow.dismiss();
			}
		});
		//头像
		banSayHeadIV = (RoundedImageView)popuView.findViewById(R.id.iv_head_bansay_popuwindow);
		//名称
		banSayNameTV = (TextView)popuView.findViewById(R.id.tv_name_bansay_popuwindow);
		//点击禁言指定用户
		ifBanTextView = (TextView)popuView.findViewById(R.id.tv_ifban_bansay_popuwindow);
		ifBanTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request sends the viewer's current say status. On success the status flips,
				// "1" to "2" and anything else to "1", and the label and toast follow the new
				// state. The loading dialog is hidden in onFinish, so it closes whether the
				// request succeeds or fails.
				mContext.showLoadingDialog();
				OkUtil.postAnchor(this, new OkUtil.BasetParams() {
					@Override
					public void setHttpParams(HttpParams params) {
						params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
						params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
						params.put("member_id", visterData.get(banSayPos).getMember_id());
						params.put("status", visterData.get(banSayPos).getSay_status());//2禁言，1取消禁言
						params.put("member_type", visterData.get(banSayPos).member_type);//会员用户
					}
				}, new JsonCallback<ShareMiniBean>() {
					@Override
					public void onSuccess(Response<ShareMiniBean> response) {
						if ("1".equals(visterData.get(banSayPos).getSay_status())){
							visterData.get(banSayPos).setSay_status("2");
							ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay));//取消禁言
							mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_bansay_success));
						}else{
							visterData.get(banSayPos).setSay_status("1");
							ifBanTextView.setText(mContext.getResources().getString(R.string.activiti_liveradio_bansay));//禁言
							mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
						}
						visterAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mContext.hideLoading();
					}
				});
			}
		});
		TextView cancle_bansay = (TextView)popuView.findViewById(R.id.tv_cancle_bansay_popuwindow);
		cancle_bansay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				banSayPopupWindow.dismiss();
			}
		});
	}
	/**
	 * With isPage true this asks for page 1, rebuilds the list and adapter and sets visterPage to
	 * 2. Otherwise it asks for visterPage, appends the rows and increments it. A page of fewer
	 * than 20 rows turns off pull-up loading. Example: page 1 returns 20 rows, so the mode becomes
	 * BOTH; a pull-up then asks for page 2, which returns 7 rows, so visterPage becomes 3 and only
	 * pull-down remains.
	 */
	private void getVister(final boolean isPage) {
		final String channelId = courseInfo==null?"":courseInfo.getId();
		OkUtil.postAnchor(this, new OkUtil.BasetParams() {
			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
				params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				params.put("res_id", channelId);
				params.put("page", isPage?1:visterPage);
			}
		}, new JsonCallback<AudienceNumberBean>() {
			@Override
			public void onSuccess(Response<AudienceNumberBean> response) {
				// The refresh spinner is stopped on both success and error, so the list never
				// stays stuck in its refreshing state.
				visterListView.onRefreshComplete();
				if (isPage){
					visterData = new ArrayList<>();
					visterData.addAll(response.body().getAudience_list());
					visterAdapter = new LiveVisterAdapter(mContext, visterData);
					visterListView.setAdapter(visterAdapter);
					visterPage = 2;
				}else{
					visterData.addAll(response.body().getAudience_list());
					visterAdapter.notifyDataSetChanged();
					visterPage++;
				}
				if (response.body().getAudience_list().size() < 20){
					visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					visterListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public void onError(Response<AudienceNumberBean> response) {
				super.onError(response);
				visterListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Pull-down reloads from page 1; pull-up appends the next page.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getVister(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getVister(false);
		}
	};
	private boolean ifStart = false;
	//是否开始推流了
	public boolean isStartLive() {
		// Reports ifStart, which starts false and is not set anywhere in this class.
		return ifStart;
	}

	//个人聊天相关
	private LiveRTCChatAdapter chatAdapter;
	private RecyclerView rvChat;
	/**
	 * The chat adapter is built over this same list, so adds and removes become visible once
	 * notifyDataSetChanged is called.
	 */
	private List<ChatItem> chatList = new ArrayList<>();

	/**
	 * Builds a vertical chat list with fixed spacing and an info header row placed above the
	 * messages.
	 */
	private void initRecyclerViewComment() {
		rvChat = rootView.findViewById(R.id.rvComment);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));//每个item之间的距离设置
		rvChat.setLayoutManager(layoutManager);
		rvChat.addItemDecoration(decoration);
		chatAdapter = new LiveRTCChatAdapter(chatList);
		chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				view.getId();
			}
		});
		rvChat.setAdapter(chatAdapter);
		//头部
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.adapter_livechat_head, null);
		TextView tv_text = (TextView)header.findViewById(R.id.tv_text_livechat_header_adapter);
		tv_text.setText(mContext.getResources().getString(R.string.activity_live_camera_info_text1));
		chatAdapter.addHeaderView(header);
	}
	// 个人聊天相关需要以下方法

	private void getMsgStatus(final ChatItem item, final View view) {
		OkUtil.postAnchor(this, new OkUtil.BasetParams() {
			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
				params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				params.put("member_id", item.idx);
				params.put("member_type", "4".equals(item.uType) ? 2 : 1);
			}
		}, new JsonCallback<MsgStatusBean>() {
			@Override
			public void onFinish() {
				super.onFinish();
				view.setEnabled(true);
			}

			@Override
			public void onSuccess(Response<MsgStatusBean> response) {
				Bundle args = new Bundle();
				item.setDelete_status(response.body().getDelete_status());//删除弹幕信息
				item.setSay_status(response.body().getSay_status());//禁言
				args.putSerializable("data", item);
				CommentOperationDialog instance = CommentOperationDialog.getInstance(args, mContext.getSupportFragmentManager(), "CommentOperationDialog");
				//监听
				instance.setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
					@Override
					public void getDataFrom_DialogFragment(int action, int position) {
						// Action 2 removes the chat row at the given position and scrolls to the
						// newest message.
						if (action == 2) {
							chatList.remove(position);
							chatAdapter.notifyDataSetChanged();
							LinearLayoutManager layoutManager = (LinearLayoutManager) rvChat.getLayoutManager();
							layoutManager.scrollToPositionWithOffset(chatList.size() - 1, 0);
						}
					}
				});
			}
		});
	}

	public void getData() {
	}

	private void setListener() {
	}

	/**
	 * Clears the status text and hides the overlay that the lost and reconnecting states show.
	 */
	public void updateConnectionRecovery() {
		tvInit.setText("");
		rlToast.setVisibility(View.GONE);
	}

	/**
	 * Shows the same enlarged reconnecting message that updateTryToReconnect shows.
	 */
	public void updateConnectionLost() {
		rlToast.setVisibility(View.VISIBLE);
		tvInit.setTextSize(20);
		tvInit.setText(mContext.getString(com.star.livecloud.R.string.activity_live_camera_network_error_reconnecting));
	}

	public void updateTryToReconnect() {
		rlToast.setVisibility(View.VISIBLE);
		tvInit.setTextSize(20);
		tvInit.setText(mContext.getString(R.string.activity_live_camera_network_error_reconnecting));
	}

	/**
	 * Runs for 4 seconds with 1-second ticks. Each tick divides the remaining milliseconds by 1000
	 * and labels the result: 3 whole seconds shows "2", 2 shows "1", 1 shows "GO". When it
	 * finishes the overlay is hidden. Both callbacks return early once the activity is finishing,
	 * so they don't touch its views.
	 */
	private void startCountDown() {
		countDownTimer = new CountDownTimer(4000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (mContext.isFinishing()) return;
				switch (Integer.parseInt((millisUntilFinished / 1000) + "")) {
					case 3:
						tvInit.setText("2");
						break;
					case 2:
						tvInit.setText("1");
						break;
					case 1:
						tvInit.setText("GO");
						break;
				}
			}

			@Override
			public void onFinish() {
				System.out.println("hbh--onFinish:");
				if (mContext.isFinishing()) return;
				rootView.findViewById(R.id.rlToast).setVisibility(View.GONE);
			}
		};
		countDownTimer.start();
	}

	/**
	 * Nulling the timer after cancel lets a repeated call skip it safely.
	 */
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		LPAnimationManager.release();
	}


	/**
	 * 聊天数据相关，添加数据
	 * */
	public void updateChatMsg(ChatItem aChatItem) {
		// The list is capped at 300 messages by dropping the oldest. Example: adding the 301st
		// item removes index 0, so count becomes 300 and the scroll targets position 299.
		chatList.add(aChatItem);
		int count = chatList.size();
		if (count > 300) {
			chatList.remove(0);
			count--;
		}
		chatAdapter.notifyDataSetChanged();
		LinearLayoutManager layoutManager = (LinearLayoutManager) rvChat.getLayoutManager();
		layoutManager.scrollToPositionWithOffset(count - 1, 0);
	}

	/**
	 * Handles two content types. Type "3" is a gift and always queues a sender animation; when
	 * action_way is not 1, it also loads the gift image as a GIF over the screen. Type "7" becomes
	 * a red-packet chat line sent back through the activity. Any other type is ignored.
	 */
	public void receiveGift(JSONObject finalJsContentObj) {
		ChatItem chatItem = new ChatItem();
		chatItem.type = MyUtil.getStrFromObj(finalJsContentObj.get("content_type"));
		if ("3".equals(chatItem.type)) {//礼物消息
			if (MyUtil.getIntFromObj(finalJsContentObj.get("action_way")) == 1) {
				LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(finalJsContentObj.get("name")),
						MyUtil.getStrFromObj(finalJsContentObj.get("headimgurl")),
						MyUtil.getIntFromObj(finalJsContentObj.get("multiple")),
						MyUtil.getStrFromObj(finalJsContentObj.get("meaning")),
						MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))));
			} else {
				LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(finalJsContentObj.get("name")),
						MyUtil.getStrFromObj(finalJsContentObj.get("headimgurl")),
						MyUtil.getIntFromObj(finalJsContentObj.get("multiple")),
						MyUtil.getStrFromObj(finalJsContentObj.get("meaning")),
						MyUtil.getStrFromObj(finalJsContentObj.get("present_img"))));
				// The application context is used for the load. Returning true from onLoadFailed
				// marks the failure as handled after the view is hidden. Returning false from
				// onResourceReady lets Glide still put the GIF into ivIGiftGIF.
				Glide.with(mContext.getApplicationContext()).asGif().
						load(MyUtil.getStrFromObj(finalJsContentObj.get("present_img")))
						.listener(new RequestListener<GifDrawable>() {
							//监听
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
								ivIGiftGIF.setVisibility(View.GONE);
								return true;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
								ivIGiftGIF.setVisibility(View.VISIBLE);
								//stay_time秒后消失
								if (giftHideRunnable != null) giftHandler.removeCallbacks(giftHideRunnable);
								giftHideRunnable = new Runnable() {
									public void run() {
										try {
											if (mContext == null || mContext.isFinishing()) return;
											ivIGiftGIF.setVisibility(View.GONE);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								giftHandler.postDelayed(giftHideRunnable, MyUtil.getIntFromObj(finalJsContentObj.get("stay_time")) * 1000);//时间由接口返回
								return false;
							}
						})
						.into(ivIGiftGIF);
			}
		} else if ("7".equals(chatItem.type)) {//红包消息
			// The line reads as the sender's name plus a localized suffix and two spaces, with the
			// content made from unit_price and a red-packet label.
			chatItem.name = MyUtil.getStrFromObj(finalJsContentObj.get("name")) + mContext.getResources().getString(R.string.activiti_liveradio_give_me) + "  ";//全球红包赠送用户
			chatItem.content = MyUtil.getStrFromObj(finalJsContentObj.get("unit_price")) + mContext.getResources().getString(R.string.activiti_liveradio_rad_package);//全球红包价格和类型
			if (mContext != null) {
				// The item is routed through the activity's updateChatMsg rather than this class's
				// list directly.
				mContext.updateChatMsg(chatItem);
			}
		}
	}
	/*scrollView中控件可向左滚动start*/
	public void setNoticeAction(String action) {
		// An empty action hides the banner. Otherwise the text scrolls as an endlessly repeating
		// marquee, which needs the view selected, and a fresh handler hides it after 5 seconds.
		// The ellipsis is reset to END at that point.
		if (MyUtil.isEmpty(action)) {
			ShowNewLL.setVisibility(View.GONE);
		} else {
			ShowNewLL.setVisibility(View.VISIBLE);
			ShowNewTV.setText(action);
			ShowNewTV.setSelected(true);
			ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			ShowNewTV.setMarqueeRepeatLimit(-1);
			//5秒后消失
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if (mContext == null || mContext.isFinishing()) return;
						ShowNewLL.setVisibility(View.GONE);
						ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 5000);
		}
	}
	/*scrollView中控件可向左滚动end*/
}
