/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and intro status.
 * On creation it reads the profile from the local store through getUserData, which fills the rows
 * and runs again after child screens return or a save succeeds. Avatar, nickname and intro open
 * other screens. Sex and birthday are picked here, and each choice goes to setUserData, which
 * posts a single field, writes the returned profile to the local store and calls getUserData
 * again. The json field carries intro data between the launching intent, ResumeActivity and its
 * result.
 */
package com.star.livecloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.adapter.SuperRcvAdapter;
import com.hss01248.dialog.adapter.SuperRcvHolder;
import com.hss01248.dialog.config.ConfigBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.PersonalInifoBean;
import com.star.livecloud.bean.PersonalcenterBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.PersonalcenterDBUtils;
import com.star.livecloud.utils.TimeUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.imageview.MyGlideUtil;

/**
 * 编辑资料
 */
public class MyEditingActivity extends MyBaseSwipeBackActivity {
	private final static int PRC_PHOTO_CAMERA = 0;
	private static final int PRC_PHOTO_PICKER = 1;
	private static final int RC_CHOOSE_PHOTO = 1;
	private static final int RC_CHOOSE_CROP = 2;
	@BindView(R.id.title)
	BGATitleBar title;
	@BindView(R.id.bt_picture)
	LinearLayout btPicture;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.bt_name)
	LinearLayout btName;
	@BindView(R.id.tv_sex)
	TextView tvSex;
	@BindView(R.id.bt_sex)
	LinearLayout btSex;
	@BindView(R.id.tv_birthday)
	TextView tvBirthday;
	@BindView(R.id.bt_birthday)
	LinearLayout btBirthday;
	@BindView(R.id.tv_live)
	TextView tvLive;
	@BindView(R.id.bt_introduction)
	LinearLayout btIntroduction;
	/**
	 * Built once in initCustomTimePicker during onCreate; the birthday row only shows it.
	 */
	private TimePickerView pvCustomTime;
	/**
	 * True when the profile allows intro editing; decides whether the intro row opens
	 * ResumeActivity or shows a notice dialog.
	 */
	private boolean isLive;
	/**
	 * Intro data: set from the launching intent's "data" extra, handed to ResumeActivity, and
	 * replaced by the "data" extra that screen returns.
	 */
	private String json;
	@BindView(R.id.iv_picture)
	ImageView ivPicture;
	/**
	 * Latest profile read from the local store; every getUserData call replaces it.
	 */
	private PersonalInifoBean personal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_editing);
		ButterKnife.bind(this);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		initView();
	}

	private void initView() {
		// The picker is built first so pvCustomTime exists before any row can be tapped.
		initCustomTimePicker();
		json = getIntent().getStringExtra("data");
		title.setDelegate(new BGATitleBar.Delegate() {
			@Override
			public void onClickLeftCtv() {
				onBackPressed();
			}

			@Override
			public void onClickTitleCtv() {

			}

			@Override
			public void onClickRightCtv() {
			}

			@Override
			public void onClickRightSecondaryCtv() {

			}
		});
		// getUserData must run before the checks below, because they read personal.
		getUserData();
		// An is_edit_intro of "0" turns intro editing off: the row shows the filled label and taps
		// show a notice instead. Otherwise the unfilled label appears only when brief_intro is
		// empty and brief_intro_json is null.
		if (personal.getIs_edit_intro().equals("0")) {
			isLive = false;
			tvLive.setText(R.string.inputed_advanceset_fragment);
		} else {
			isLive = true;
			if (TextUtils.isEmpty(personal.getBrief_intro()) && personal.getBrief_intro_json() == null) {
				tvLive.setText(R.string.activity_live_info_not_fill_out);
			} else {
				tvLive.setText(R.string.inputed_advanceset_fragment);
			}
		}
	}

	@OnClick({R.id.bt_picture, R.id.bt_name, R.id.bt_sex, R.id.bt_birthday, R.id.bt_introduction})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_picture:    //头像上传
				// Request codes 1003, 1001 and 421 go to the child screens, but onActivityResult
				// branches on the result code they send back.
				start(HeadPortraitActivity.class, 1003);
				break;
			case R.id.bt_name:    //昵称
				start(DynamicEditingActivity.class, new BaseIntent() {
					@Override
					public void setIntent(Intent intent) {
						intent.putExtra("type", 1);
						intent.putExtra("str", tvName.getText().toString());
					}
				}, 1001);
				break;
			case R.id.bt_sex:
				// The two localized labels; their order maps to the codes sent, with index 0
				// sending "1" and index 1 sending "2".
				final List<String> items = Arrays.asList(getString(R.string.male), getString(R.string.female));
				RecyclerView super_rcv = new RecyclerView(this);
				super_rcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
				final ConfigBean show = StyledDialog.buildCustomBottomSheet(super_rcv);

				SuperRcvAdapter adapter = new SuperRcvAdapter(this) {
					@Override
					protected SuperRcvHolder generateCoustomViewHolder(int viewType) {
						return new SuperRcvHolder<String>(inflate(R.layout.item_text)) {
							TextView mButton;

							@Override
							public void assignDatasAndEvents(Activity a, final String data) {
								if (mButton == null) {
									// The view is looked up once per holder and cached, while its
									// text and listener are rebound on every assign.
									mButton = (TextView) itemView.findViewById(R.id.bt_sex);
								}
								mButton.setText(data);
								mButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The row shows the choice at once; after a successful
										// save, getUserData rewrites it from the stored profile.
										tvSex.setText(mButton.getText());
										show.dialog.dismiss();
										// This matches the displayed text against the localized
										// labels from R.string.male and R.string.female, so a value
										// is sent under any locale.
										String label = mButton.getText().toString();
										if (label.equals(items.get(0))) {
											setUserData("sex", String.valueOf(1));
										} else if (label.equals(items.get(1))) {
											setUserData("sex", String.valueOf(2));
										}
									}
								});
							}
						};
					}
				};
				super_rcv.setAdapter(adapter);
				// Adding the two labels creates two rows; the sheet is shown only after the
				// adapter is filled.
				adapter.addAll(items);
				show.show();
				break;
			case R.id.bt_birthday:
				pvCustomTime.show();
				break;
			case R.id.bt_introduction:
				if (isLive) {
					//跳转到编辑界面
					start(ResumeActivity.class, new BaseIntent() {
						@Override
						public void setIntent(Intent intent) {
							intent.putExtra("data", json);
						}
					}, 421);
				} else {
					//弹出未填写个人简介
					new SimpleItemDialog(this).show(getResources().getString(R.string.dialogtext2_resume_activity));
				}
				break;
			default:
				break;
		}
	}

	private void initCustomTimePicker() {
		// The picker opens on the current date, and setType below shows only the year, month and
		// day columns.
		Calendar selectedDate = Calendar.getInstance();//系统当前时间
		pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				if (date != null) {
					// The row and the value sent both use the yyyy-MM-dd pattern.
					tvBirthday.setText(TimeUtils.dateToString(date, "yyyy-MM-dd"));
					setUserData("birthday", TimeUtils.dateToString(date, "yyyy-MM-dd"));
				}
			}
		}).setDate(selectedDate)
				.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
					@Override
					public void customLayout(View v) {
						TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData hands the wheel's date to the OnTimeSelectListener
								// above, which shows and saves it; dismiss then closes the picker.
								pvCustomTime.returnData();
								pvCustomTime.dismiss();
							}
						});
					}
				})
				.setContentTextSize(22)
				.setType(new boolean[]{true, true, true, false, false, false})
				.setLabel(null, null, null, null, null, null)
				.setLineSpacingMultiplier(1.5f)
				.setDividerColor(0xFFffffff)
				.isCenterLabel(false)
				.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the child sets, not the request code. RESULT_OK carries new
		// intro data; 1001 to 1003 only trigger a reload of the stored profile.
		switch (resultCode) {
			case RESULT_OK:    //修改简介后显示
				// Replaces json so the next intro tap passes the edited data on to ResumeActivity.
				json = data.getStringExtra("data");
				if (json != null) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(json);
						// getString throws when head_content is missing, so control lands in the
						// catch and the row text stays unchanged. contents uses optString, so a
						// missing key counts as empty. The unfilled label shows only when both are
						// empty.
						if (TextUtils.isEmpty(obj.getString("head_content")) && TextUtils.isEmpty(obj.optString("contents"))) {
							tvLive.setText(getString(R.string.activity_live_info_not_fill_out));
						} else {
							tvLive.setText(R.string.inputed_advanceset_fragment);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1001:
			case 1002:
			case 1003:
				getUserData();
				break;
			default:
				break;
		}
	}

	public void getUserData() {
		//读取本地保存的个人资料
		personal = PersonalcenterDBUtils.getPersonal();
		// The avatar loads asynchronously with a circle crop and is set only when the bitmap is
		// ready, so the previous image stays until then.
		Glide.with(this)
				.asBitmap()
				.load(MyGlideUtil.buildGlideUrl(personal.getHeadimgurl()))
				.apply(RequestOptions.bitmapTransform(new CircleCrop()))
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						ivPicture.setImageBitmap(resource);
					}
				});
		tvName.setText(personal.getName());
		tvBirthday.setText(personal.getBirthday());
		// The intro row shows the filled/unfilled status, using the same rules as initView.
		if (!"0".equals(personal.getIs_edit_intro()) && TextUtils.isEmpty(personal.getBrief_intro()) && personal.getBrief_intro_json() == null) {
			tvLive.setText(R.string.activity_live_info_not_fill_out);
		} else {
			tvLive.setText(R.string.inputed_advanceset_fragment);
		}
		// Values "0", "1" and "2" set the row text and a matching tag; any other value leaves the
		// previous text and tag in place.
		switch (personal.getSex()) {
			case "0":
				tvSex.setText(getString(R.string.Unknown));
				tvSex.setTag("0");
				break;
			case "1":
				tvSex.setText(getString((R.string.male)));
				tvSex.setTag("1");
				break;
			case "2":
				tvSex.setText(getString(R.string.female));
				tvSex.setTag("2");
				break;
		}
	}

	/**
	 * 提交单项资料修改，成功后刷新界面
	 */
	private void setUserData(final String key, final String value) {
		// The loading dialog is hidden in onFinish, which the callback runs when the request ends.
		showLoadingDialog();
		OkUtil.postAnchor(this, new OkUtil.BasetParams() {
			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE, OkUtil.SET_USER_EXT_INFO);
				// Each call sends one field: the API type, the user id from the local user store,
				// and the single key and value given.
				params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				params.put(key, value);
			}
		}, new JsonCallback<PersonalcenterBean>() {

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(Response<PersonalcenterBean> response) {
				// The returned profile replaces the stored one, and getUserData redraws every row
				// from it.
				PersonalcenterDBUtils.upData(response.body().getRs());
				getUserData();
			}
		});
	}
}
