/*
 * Shows a list of products and lets the user act on them. When live_id is set, the rows come page
 * by page from the server; when it is empty, they come from a local LitePal table. Through the
 * list and its popups the user can select rows and unrelate them, add or edit an external-link
 * product with a cropped cover image, delete one row, and filter the list by a chosen yuan entry
 * and a name. The shared state is held in fields that the callbacks read later: datas, page,
 * position, productId, filePath, yuanId and inputName. Setup must follow the order onCreate (reads
 * arguments), then onCreateView (inflates), then onActivityCreated, which runs initView before
 * initData.
 */
package com.star.livecloud.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ProductUnAdapter;
import com.star.livecloud.adapter.YuanAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.MaibeiYuanListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.YuanBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.OkUtil.BasetParams;
import com.star.livecloud.utils.ProductBeanDBUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * 未关联商品
 * 
 */
public class UnRelateProductFragment extends MyBaseFragment implements OnClickListener {

	/**
	 * Local broadcast action sent after chosen products are unrelated, in both the local-table
	 * path and the server path.
	 */
	public static final String UN_RELATE_PRODUCT_ACTION = "UN_RELATE_PRODUCT_ACTION";
	// 临时文件名
	public static final String TEMP_FILE_NAME = "room_portrait";
	// 临时文件扩展名
	public static final String TEMP_FILE_EXT = ".jpg";
	/**
	 * Root view inflated in onCreateView; initView looks up views in it, and the bottom popups are
	 * shown at its bottom edge.
	 */
	private View thisView;
	/**
	 * Per-row menu offering edit, delete and cancel; it opens when a row's more button is clicked,
	 * and that button's tag holds the row index.
	 */
	private PopupWindow morePopupWindow;
	private LinearLayout unRelateLL;
	/**
	 * Add/edit form popup; a null productId means the save creates a new product, and a set one
	 * means it edits that product.
	 */
	private PopupWindow addProductPopupWindow;
	private LinearLayout addProductLL;
	private LinearLayout otherGray;
	private TextView edit;
	private TextView delete;
	private TextView cancle;

	private PopupWindow chooseYuanPopupWindow;
	private LinearLayout chooseYuanLL;
	private LinearLayout otherLinearLayout;
	private TextView yuanNameTV;
	
	private LinearLayout searchUnlineLL;
	private EditText inputSearchET;
	private TextView searchTv;	
	/**
	 * Stays null until the filter list is first fetched; after that it caches the entries, and
	 * index 0 is a synthetic "all" entry whose id is null.
	 */
	private List<YuanBean> yuanDatas;
	private YuanAdapter yuanAdapter;
	private ListView yuanListView;

	private LinearLayout allLL;
	private EditText title;
	private EditText price;
	private EditText oPrice;
	private EditText link;

	private LinearLayout cancleLL;
	private LinearLayout confirmLL;

	private LinearLayout ifChooseLL;
	public ImageView ifChooseIV;
	private LinearLayout noResuleLinearLayout;
	private TextView noResultTextView;

	private PullToRefreshListView mainListView;

	/**
	 * Backing list for productAdapter; a refresh replaces it with a new list, which is why the
	 * adapter is rebuilt at the same time.
	 */
	private List<ProductBean> datas = new ArrayList<ProductBean>();
	private ProductUnAdapter productAdapter;
	/**
	 * State of the select-all toggle; it is public because the adapter is given this fragment.
	 */
	public boolean ifChoose = false;
	
	/**
	 * Index into datas of the row whose menu was opened last; edit and delete both read it.
	 */
	private int position;
	private String productId;
	/**
	 * yuanId and inputName are sent as filters with every list request, but they change only when
	 * the search button is tapped.
	 */
	private String yuanId;
	private String inputName;
	/**
	 * Next page to request on pull-up: it is set to 2 after a refresh and incremented after each
	 * load-more.
	 */
	private int page = 1;
	
	/**
	 * An empty value selects local-table mode for loading, deleting and unrelating.
	 */
	String live_id;
	private ImageView cover;
	/**
	 * Comma-separated ids from the host activity's intent, split into an array; stays null when
	 * the extra is empty.
	 */
	private String[] relateIds;
	/**
	 * Small paste popup, shown on a long-press of the link field.
	 */
	private CustomPopWindow popWindow;

	/**
	 * The live id travels in the arguments bundle, which onCreate reads back.
	 */
	public static UnRelateProductFragment newInstance(String liveId) {
		UnRelateProductFragment mMyProductList = new UnRelateProductFragment();
		Bundle bundle = new Bundle();
		bundle.putString("live_id", liveId);
		mMyProductList.setArguments(bundle);
		return mMyProductList;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			live_id = getArguments().getString("live_id");			
			// The extra is read from the hosting activity's intent, not from this fragment's
			// arguments.
			String sl = getActivity().getIntent().getStringExtra("RELATE_PRODUCTS_ID");
			if(!MyUtil.isEmpty(sl)){
				relateIds = sl.split(",");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_un_relate_product, container, false);
		return thisView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Every view lookup here goes through thisView, so this method must run after onCreateView; it
	 * also builds the three PopupWindows and the paste popup once, for reuse.
	 */
	private void initView() {
		
		addProductLL = thisView.findViewById(R.id.llAdd);
		addProductLL.setOnClickListener(this);
		
		noResuleLinearLayout = thisView.findViewById(R.id.llNoResult);
		noResultTextView = thisView.findViewById(R.id.tvTips);
		// Without a live id the tip shows a fixed message; only with a live id does tapping the
		// tip retry the load.
		if(MyUtil.isEmpty(live_id)){
			noResultTextView.setText(getResources().getString(R.string.create_first_select_products_activity));
		}else{
			noResultTextView.setOnClickListener(this);
		}
		
		unRelateLL = thisView.findViewById(R.id.llBtn);
		unRelateLL.setOnClickListener(this);		
		
		mainListView = thisView.findViewById(R.id.lvList);
		mainListView.setOnRefreshListener(lvRefresh);
		// Pull-up starts disabled; onSuccess enables it once a full page has arrived.
		mainListView.setMode(Mode.PULL_FROM_START);

		ifChooseLL = thisView.findViewById(R.id.llCurrent);
		ifChooseLL.setOnClickListener(this);
		ifChooseIV = thisView.findViewById(R.id.ivCheckCurrent);

		View morePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_more_relateproduct_fragment, null, false);
		morePopupWindow = new PopupWindow(morePopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// The transparent background together with outside-touchable lets a touch outside the
		// window dismiss it.
		morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		morePopupWindow.setOutsideTouchable(true);
		morePopupWindow.setTouchable(true);

		// Full-screen area around the menu; a tap on it dismisses the popup.
		otherGray = morePopupView.findViewById(R.id.ll_other_more_popuwindow);
		otherGray.setOnClickListener(this);

		edit = morePopupView.findViewById(R.id.tv_edit_more_popuwindow);
		edit.setOnClickListener(this);

		delete = morePopupView.findViewById(R.id.tv_delete_more_popuwindow);
		delete.setOnClickListener(this);

		cancle = morePopupView.findViewById(R.id.tv_cancle_more_popuwindow);
		cancle.setOnClickListener(this);
		
		
		View addProductView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_addproduct_relateproduct_fragment, null, false);
		addProductPopupWindow = new PopupWindow(addProductView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		addProductPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		addProductPopupWindow.setOutsideTouchable(true);
		addProductPopupWindow.setTouchable(true);
		
		allLL = addProductView.findViewById(R.id.ll_other_relateproduct_fragment);
		allLL.setOnClickListener(this);
		
		title = addProductView.findViewById(R.id.etTitle);
		price = addProductView.findViewById(R.id.etPrice);
		// Keeps at most two decimals: for "12.345" the dot is at 2 and three digits follow, so the
		// character at index 5 is deleted, giving "12.34"; text with no dot, or with the dot
		// first, is left alone.
		price.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s){
		        String temp = s.toString();
		        int posDot = temp.indexOf(".");
		        if (posDot <= 0) return;
		        if (temp.length() - posDot - 1 > 2)
		        {
		            s.delete(posDot + 3, posDot + 4);
		        }
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		 
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		oPrice = addProductView.findViewById(R.id.etOrignPrice);
		// Same two-decimal limit as the price field, applied to the original price.
		oPrice.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s){
		        String temp = s.toString();
		        int posDot = temp.indexOf(".");
		        if (posDot <= 0) return;
		        if (temp.length() - posDot - 1 > 2)
		        {
		            s.delete(posDot + 3, posDot + 4);
		        }
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		 
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		cover = addProductView.findViewById(R.id.ivCover);
		cover.setOnClickListener(this);		
		link = addProductView.findViewById(R.id.etLink);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_paste, null);
		// The paste popup is built once and allows the soft keyboard, panning the window when it
		// appears.
		popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity()).setView(view).setInputMethodMode(
		        PopupWindow.INPUT_METHOD_NEEDED).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
		        .create();
		
		// Dismisses the popup, then copies the first clipboard item into the link field, only if
		// it is plain text; when there is no clip or the text is null, nothing changes.
		OnClickListener listener2 = new OnClickListener(){
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();

                        //从系统的剪贴板当中获取当前copy的内容
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb.hasPrimaryClip() && cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);

                            CharSequence data = item.getText();
                            if(data == null){
                                return;
                            }
                            link.setText(data);
                        }

            }
        };
        view.findViewById(R.id.bt_paste).setOnClickListener(listener2);
		link.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View p1) {
					// Places the popup 300 px right of addProductLL, lowered by that view's height
					// plus half the popup's height; returning true marks the long-press as
					// handled.
					popWindow.showAsDropDown(addProductLL, 300, addProductLL.getHeight() + popWindow.getHeight()/2);
				return true;
			}
		});
		
		cancleLL = addProductView.findViewById(R.id.llCancle);
		cancleLL.setOnClickListener(this);
		confirmLL = addProductView.findViewById(R.id.llSave);
		confirmLL.setOnClickListener(this);
		
		
		// Filter bar: the entry picker, the name field and the search button.
		chooseYuanLL = thisView.findViewById(R.id.ll_yuan_relateproduct_fragment);
		chooseYuanLL.setOnClickListener(this);
		searchUnlineLL = thisView.findViewById(R.id.ll_searchunline_relateproduct_fragment);
		yuanNameTV = thisView.findViewById(R.id.tv_yuanname_relateproduct_fragment);
		inputSearchET = thisView.findViewById(R.id.etSearch);
		searchTv = thisView.findViewById(R.id.tv_search_relateproduct_fragment);
		searchTv.setOnClickListener(this);

		View chooseYuanView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_choose_yuan_fragment, null, false);
		chooseYuanPopupWindow = new PopupWindow(chooseYuanView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		chooseYuanPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		chooseYuanPopupWindow.setOutsideTouchable(true);
		chooseYuanPopupWindow.setTouchable(true);

		otherLinearLayout = chooseYuanView.findViewById(R.id.ll_other_chooseyuan_popuwindow);
		otherLinearLayout.setOnClickListener(this);

		yuanListView = chooseYuanView.findViewById(R.id.lv_main_chooseyuan_popuwindow);
		// Picking an entry only records choosePos and updates the label; the filter is applied
		// when search is tapped.
		yuanListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				yuanAdapter.choosePos = pos;
				yuanAdapter.notifyDataSetChanged();
				chooseYuanPopupWindow.dismiss();				
				yuanNameTV.setText(yuanDatas.get(pos).getCustomer_name());
			}
		});
	}

	/**
	 * Registers the receiver first. In local mode the rows come from ProductBeanDBUtil with paging
	 * switched off; in server mode page 1 is loaded.
	 */
	private void initData() {
		initBroadcastReceiver();
		
		if(MyUtil.isEmpty(live_id)){
			// An empty local table shows the empty state, and no adapter is created in that case.
			if(ProductBeanDBUtil.getAPPBaseDB().size() == 0){
				noResuleLinearLayout.setVisibility(View.VISIBLE);
				mainListView.setVisibility(View.GONE);
			} else {
				datas.addAll(ProductBeanDBUtil.getAPPBaseDB());
				productAdapter = new ProductUnAdapter(getActivity(), datas, this);
				mainListView.setAdapter(productAdapter);
				// MANUAL_REFRESH_ONLY turns off both pull gestures, because the local table is not
				// paged.
				mainListView.setMode(Mode.MANUAL_REFRESH_ONLY);
			}
		}else{
			getProductMoreNoLoading(true, true);
		}
	}

	/**
	 * Requests one page of GET_MAIBEI_LIST with the current filters. With isRefresh it asks for
	 * page 1 and replaces datas and the adapter; otherwise it asks for page and appends the rows.
	 * The dialog flag only controls the loading overlay.
	 */
	private void getProductMoreNoLoading(final boolean ifShowDialog, final boolean isRefresh) {
		if (ifShowDialog)
			showLoadingDialog();
		
		OkUtil.postAnchor(this, new BasetParams(){

			@Override
			public void setHttpParams(HttpParams hp) {
				hp.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
				hp.put("res_id", live_id);
				hp.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				hp.put("status", 1);
				hp.put("yuan_id", yuanId);
				hp.put("p_name", inputName);
				// For example, after two successful loads page is 3, so a pull-up asks for page 3
				// while a refresh still asks for 1.
				hp.put("page", isRefresh ? 1 : page);
			}
			
		}, new JsonCallback<MaibeiListBean>(){

			@Override
			public void onFinish() {				
				super.onFinish();
				if (ifShowDialog)
					hideLoading();
			}

			@Override
			public void onError(Response<MaibeiListBean> response) {
				super.onError(response);				
				mainListView.onRefreshComplete();
				// page stays below 2 until a load succeeds, so an error before any page arrives
				// shows the empty state; later errors keep the rows already shown.
				if(page < 2){
					noResuleLinearLayout.setVisibility(View.VISIBLE);
					mainListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(Response<MaibeiListBean> response) {				
				mainListView.onRefreshComplete();
				// A refresh clears the select-all toggle, swaps in a new list and adapter, and
				// sets the next page to 2.
				if(isRefresh){
					ifChoose = false;
					ifChooseIV.setImageDrawable(getResources().getDrawable(R.drawable.me_collect_btn_select_n));
					if(response.body().getMaibei_list().size() <= 0 ){
						noResuleLinearLayout.setVisibility(View.VISIBLE);
						mainListView.setVisibility(View.GONE);
						datas = new ArrayList<ProductBean>();
					} else{
						noResuleLinearLayout.setVisibility(View.GONE);
						mainListView.setVisibility(View.VISIBLE);
						datas = new ArrayList<ProductBean>();
						datas.addAll(response.body().getMaibei_list());
					}
					productAdapter = new ProductUnAdapter(getActivity(), datas, UnRelateProductFragment.this);
					mainListView.setAdapter(productAdapter);
					page = 2;
				} else {
					// Appended rows were not covered by an earlier select-all, so the toggle is
					// cleared when any rows arrive.
					datas.addAll(response.body().getMaibei_list());
					if(response.body().getMaibei_list().size()>0){
						ifChoose = false;
						ifChooseIV.setImageDrawable(getResources().getDrawable(R.drawable.me_collect_btn_select_n));
					}
					productAdapter.notifyDataSetChanged();
					page++;
				}
				// A page is 20 rows: fewer means the last page, so only pull-down stays on. For
				// example, 7 rows disable pull-up, while 20 rows enable both directions.
				if(response.body().getMaibei_list().size() < 20){
					mainListView.setMode(Mode.PULL_FROM_START);
				}else{
					mainListView.setMode(Mode.BOTH);
				}
			}
			
		});
			
	}

	/**
	 * Pull-down reloads page 1 and pull-up fetches the next page; neither shows the dialog, since
	 * the list draws its own indicator.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getProductMoreNoLoading(false, true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getProductMoreNoLoading(false, false);
		}
	};

	/**
	 * One dispatcher for the fragment's own views, for views inside every popup, and for row
	 * buttons in the adapter, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.ll_yuan_relateproduct_fragment:
			// The entry list is fetched on the first tap only; later taps reuse the cached
			// yuanDatas.
			if(yuanDatas != null){
				MyUtil.showAsDropDown(chooseYuanPopupWindow, searchUnlineLL, 0, 0);
				break;
			}
			showLoadingDialog();
			OkUtil.postAnchor(this, new BasetParams(){

				@Override
				public void setHttpParams(HttpParams hp) {
					hp.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_YUAN);
					hp.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				}
				
			}, new JsonCallback<MaibeiYuanListBean>(){

				@Override
				public void onSuccess(Response<MaibeiYuanListBean> response) {					
						// Builds a new list with the "all" entry first, with null id and type,
						// then copies each server entry's name, id and type.
						yuanDatas = new ArrayList<>();
						YuanBean allBean = new YuanBean();
						allBean.setCustomer_name(getResources().getString(R.string.all_products_activity));
						allBean.setId(null);
						allBean.setType(null);
						yuanDatas.add(allBean);
						int size = response.body().getMaibei_yuan().size();
						for (int i = 0; i < size; i++) {
							YuanBean bean = new YuanBean();
							bean.setCustomer_name((response.body().getMaibei_yuan().get(i).getCustomer_name()));
							bean.setId((response.body().getMaibei_yuan().get(i).getId()));
							bean.setType((response.body().getMaibei_yuan().get(i).getType()));
							yuanDatas.add(bean);
						}
						yuanAdapter = new YuanAdapter(getActivity(), yuanDatas);
						yuanListView.setAdapter(yuanAdapter);
						MyUtil.showAsDropDown(chooseYuanPopupWindow, searchUnlineLL, 0, 0);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
			});
			
			break;
		case R.id.tv_search_relateproduct_fragment:
			// Takes the name text and, once the entry list exists, the id of the chosen entry
			// (null for "all"), then reloads from page 1.
			inputName = inputSearchET.getText().toString();
			if(yuanDatas != null){
				yuanId = (yuanDatas.get(yuanAdapter.choosePos).getId());
			}
			getProductMoreNoLoading(true, true);
			break;
			
		case R.id.ll_other_chooseyuan_popuwindow:
			chooseYuanPopupWindow.dismiss();
			break;
		case R.id.ll_other_relateproduct_fragment:
			addProductPopupWindow.dismiss();
			break;
		// The picked image comes back in onActivityResult under PHOTO_PICKED_WITH_DATA and goes on
		// to cropping.
		case R.id.ivCover:
			// 从相册选择封面图片
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, PHOTO_PICKED_WITH_DATA);
			break;
		// Clears the form; a null productId makes the save create a new product, and an empty
		// filePath drops any earlier cropped image.
		case R.id.llAdd:
			title.setText("");
			price.setText("");
			oPrice.setText("");
			link.setText("");
			cover.setImageDrawable(null);
			filePath = "";
			productId = null;
			addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvTips:
			getProductMoreNoLoading(true, true);
			break;
		// Flips the toggle and copies it to every row; the adapter check covers local mode with an
		// empty table, where no adapter exists.
		case R.id.llCurrent:
			if (ifChoose) {
				ifChoose = false;
				ifChooseIV.setImageDrawable(getResources().getDrawable(R.drawable.me_collect_btn_select_n));
			} else {
				ifChoose = true;
				ifChooseIV.setImageResource(R.drawable.select_btn_s_1);
			}

			int size = datas.size();
			for (int i = 0; i < size; ++i) {
				datas.get(i).setIfChoose(ifChoose);
			}
			if (productAdapter != null) {
				productAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.llBtn:
			// Chosen ids are joined with a trailing comma: ids 5 and 9 give "5,9,", and the last
			// character is cut off before sending.
			StringBuffer sb = new StringBuffer();
			int sizeSb = datas.size();
			for (int i = 0; i < sizeSb; ++i) {
				ProductBean bean = datas.get(i);
				if (bean.getIfChoose()) {
					sb.append(bean.getId()+",");
					// Without a live id the list comes from the local database, and each chosen
					// row is deleted locally by number.
					if(MyUtil.isEmpty(live_id)){
						LitePal.deleteAll(ProductBean.class, "number = ?", String.valueOf(bean.getNumber()));
					}
				}
			}
			int length = sb.length();
			if(length>0){
				// Local mode: broadcasts, reloads datas from the table, and joins the remaining
				// numbers, so rows 3 and 7 give "3,7". The activity result carries that text, or
				// null when no rows remain.
				if(MyUtil.isEmpty(live_id)){
					Intent i = new Intent(UN_RELATE_PRODUCT_ACTION);
	                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
					// The list now shows what is left, and that is what goes back.
					datas.clear();
					datas.addAll(ProductBeanDBUtil.getAPPBaseDB());
					StringBuilder rest = new StringBuilder();
					for (ProductBean bean : datas) {
						rest.append(rest.length() > 0 ? "," : "").append(bean.getNumber());
					}
	                if(ProductBeanDBUtil.getAPPBaseDB().size() != 0){
	                	productAdapter.notifyDataSetChanged();
					} else{
						noResuleLinearLayout.setVisibility(View.VISIBLE);
						mainListView.setVisibility(View.GONE);
					}
	                Intent pIntent = new Intent();
					pIntent.putExtra("RELATE_PRODUCTS_ID", ProductBeanDBUtil.getAPPBaseDB().size() != 0 ? rest.toString() : null);
					getActivity().setResult(Activity.RESULT_OK, pIntent);
				}else{
					// Server mode: the ids are sent without the trailing comma.
					unRelateProducts(sb.subSequence(0, length-1).toString());
				}
			}else{
				// Nothing was chosen, so a toast asks for a selection.
				displayToastShort(getResources().getString(R.string.choose_first_select_products_activity));
			}
			break;
		case R.id.llCancle:
			addProductPopupWindow.dismiss();
			break;
		case R.id.llSave:
			// The cover comes from the cropped file if one was chosen since the form opened,
			// otherwise from the image shown in cover, for example one loaded for an edit; any
			// exception leaves bitmap null.
			Bitmap bitmap = null;
			try{
				bitmap = filePath != "" ? BitmapFactory.decodeFile(filePath) : ((BitmapDrawable) cover.getDrawable()).getBitmap();
			}catch(Exception e){
			}
			// The image is sent as a base64 JPEG data URI, then URL-encoded; with no bitmap the
			// string stays empty, so the cover check below rejects the save.
			String coverStr = bitmap != null ? "data:image/jpeg;base64," + MyUtil.Bitmap2StrByBase64(bitmap) : "";
			try {
				coverStr = URLEncoder.encode(coverStr, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final String titleText = title.getText().toString();
			final String priceText = price.getText().toString();
			final String oPriceText = oPrice.getText().toString();
			final String linkText = link.getText().toString();
			if (titleText.length() <= 0) {
				displayToastShort(getResources().getString(R.string.title_please_select_products_activity));
			} else if (coverStr.length() <= 0) {
				displayToastShort(getResources().getString(R.string.cover_please_select_products_activity));
			} else if (linkText.length() <= 0) {
				displayToastShort(getResources().getString(R.string.link_please_select_products_activity));
			} else if (!linkText.startsWith("http://") && !linkText.startsWith("https://")) {
				displayToastShort(getResources().getString(R.string.link_rule_please_select_products_activity));
			} else {
				showLoadingDialog();
				final String imgs = coverStr;
				OkUtil.postAnchor(this, new BasetParams() {

					@Override
					public void setHttpParams(HttpParams hp) {
						hp.put(OkUtil.API_TYPE, OkUtil.SAVE_MAIBEI);
						hp.put("user_id", UserDBUtils.getUserDB().getUserIdx());
						hp.put("pname", titleText);
						hp.put("price", priceText);
						hp.put("oprice", oPriceText);
						hp.put("link", linkText);
						hp.put("cover", imgs);
						hp.put("pid",productId);
					}
				}, new JsonCallback<ResponseBean>() {

					@Override
					public void onSuccess(Response<ResponseBean> response) {
							// Other listeners learn of the new or edited product through the
							// ADD_PRODUCT_ACTION local broadcast.
							displayToastShort(getResources().getString(R.string.add_success_select_products_activity));
							addProductPopupWindow.dismiss();
							Intent i = new Intent("ADD_PRODUCT_ACTION");
			                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					
				});
			}
            break;
		case R.id.iv_more_corse_adapter:
			// The adapter stores the row index in the tag, and edit and delete read it from
			// position later.
			position = (int) v.getTag();
			morePopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_other_more_popuwindow:
			morePopupWindow.dismiss();
			break;
		case R.id.tv_edit_more_popuwindow:
			morePopupWindow.dismiss();						
			// Only products of type "2" are editable; the form is filled from the row, and
			// filePath is cleared so that a save uses the loaded cover.
			ProductBean pb = datas.get(position);
			if("2".equals(pb.getType())){
				title.setText(""+pb.getPname());
				price.setText(""+pb.getPrice());
				oPrice.setText(""+pb.getOprice());
				link.setText(""+pb.getLink());
				MyGlideUtil.loadByBurglarproofChain(mContext, pb.getImg(), MyGlideUtil.getDefaulOptions(), cover);
				filePath = "";
				// Rows loaded from the local table keep the server id in number.
				productId = String.valueOf(MyUtil.isEmpty(live_id) ? pb.getNumber() : pb.getId());
				addProductPopupWindow.showAtLocation(thisView, Gravity.BOTTOM, 0, 0);
			}else{
				MyUtil.showToast(getActivity(), getResources().getString(R.string.only_wailian_edit_products_activity));
			}
			break;
		case R.id.tv_delete_more_popuwindow:
			morePopupWindow.dismiss();
			// Deletes the row at position; pid is the row's number in local mode, otherwise its
			// id.
			OkUtil.postAnchor(this, new BasetParams(){

				@Override
				public void setHttpParams(HttpParams hp) {
					hp.put(OkUtil.API_TYPE, OkUtil.DEL_MAIBEI);
					hp.put("user_id", UserDBUtils.getUserDB().getUserIdx());
					hp.put("pid", MyUtil.isEmpty(live_id) ? datas.get(position).getNumber() : datas.get(position).getId());
				}
				
			}, new JsonCallback<ResponseBean>(){

				// After a delete the list is reloaded from page 1, or the local row goes.
				@Override
				public void onSuccess(Response<ResponseBean> response) {					
						displayToastShort(getResources().getString(R.string.delete_success_select_products_activity));
						if (MyUtil.isEmpty(live_id)) {
							// remove returns the row, so its number drives the delete in the local
							// table, and the list and table stay in step.
							LitePal.deleteAll(ProductBean.class, "number = ?", String.valueOf(datas.remove(position).getNumber()));
							productAdapter.notifyDataSetChanged();
						} else {
							getProductMoreNoLoading(true, true);
						}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
				
			});
			break;
		case R.id.tv_cancle_more_popuwindow:
			morePopupWindow.dismiss();
			break;		
		default:
			break;
		}

	}

	/**
	 * Sends the comma-separated ids to MAIBEI_LINK_CANCEL for this live id; on success it reloads
	 * page 1, broadcasts UN_RELATE_PRODUCT_ACTION and shows a toast.
	 */
	private void unRelateProducts(final String ids) {
		showLoadingDialog();
		OkUtil.postAnchor(this, new BasetParams(){

			@Override
			public void setHttpParams(HttpParams hp) {
				hp.put(OkUtil.API_TYPE, OkUtil.MAIBEI_LINK_CANCEL);
				hp.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				hp.put("res_id", live_id);
				hp.put("pids", ids);
			}
			
		}, new JsonCallback<ResponseBean>(){

			@Override
			public void onSuccess(Response<ResponseBean> response) {				
				
				getProductMoreNoLoading(true, true);
				Intent i = new Intent(UN_RELATE_PRODUCT_ACTION);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
				displayToastShort(getResources().getString(R.string.cancle_relate_success_products_activity));				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
			
		});
	}
	/**
	 * Request codes that tell crop results apart from picker results in onActivityResult.
	 */
	private final static int CROP = 402;
	private final static int PHOTO_PICKED_WITH_DATA = 401;
	/**
	 * Fixed cache file: the pick copies the image into it, and the crop writes its output back
	 * over the same path.
	 */
	private File mDestFile = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			try {
				// Copies the picked content into mDestFile, then crops that file in place at a 1:1
				// ratio; any failure is swallowed and leaves the cover unchanged.
				createNewDstFile();

				InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
				FileOutputStream to = new FileOutputStream(mDestFile);
				ImageUtil.copyStream(in, to);
				to.close();
				in.close();

				startCropImage(mDestFile.getPath(), mDestFile.getPath(), true);
			} catch (Exception ex) {
			}
			break;
		case CROP:
			// The crop result names its output file; a missing extra or a file that does not exist
			// ends the handling.
			String filePath = data.getStringExtra("image-path");
			if (filePath == null) {
				return;
			}

			File selectedFile = new File(filePath);
			if (!selectedFile.exists()) {
				return;
			}

			// Only a successful compression stores the path in the field (the local variable
			// shadows it) and shows the image, so that a later save decodes this file.
			if (compressImage(selectedFile)) {
				this.filePath = filePath;
				cover.setImageDrawable(Drawable.createFromPath(selectedFile.getAbsolutePath()));
			}
		}
	}

	/**
	 * Always the same path, room_portrait.jpg under myglobal.cache_path, so each pick overwrites
	 * the last one.
	 */
	public void createNewDstFile() {
		mDestFile = new File(myglobal.cache_path, TEMP_FILE_NAME + TEMP_FILE_EXT);
	}

	/**
	 * Starts CropImage with the source and destination paths; is11 selects a 1:1 aspect ratio,
	 * otherwise 2:1, and the result returns under CROP.
	 */
	private void startCropImage(String srcPath, String dstPath, boolean is11) {
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", srcPath);
		intent.putExtra("scale", true);
		intent.putExtra("dest-path", dstPath);

		if (is11) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
		}

		startActivityForResult(intent, CROP);
	}	

	/**
	 * Files of 300 KB or less pass through unchanged. Larger files are re-encoded as JPEG in place
	 * at quality 30000 / KB: 600 KB gives 50, 1500 KB gives 20, and anything over 30000 KB gives
	 * 0, which becomes 1. Returns false for a null file or a failed write.
	 */
	private boolean compressImage(File filePath) {
		if (filePath == null) {
			return false;
		}

		// Integer division truncates, so a 300.9 KB file counts as 300 and skips compression.
		int len = (int) (filePath.length() / 1024);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = BitmapFactory.decodeFile(filePath.getPath(), options);

		int quality = 100;
		if (300 >= len)
			quality = 100;
		else {
			quality = 30000 / len;
			if (quality == 0) {
				quality = 1;
			}
		}

		if (quality < 100) {
			FileOutputStream fs = null;
			try {
				fs = new FileOutputStream(filePath);
				if (!bmp.compress(Bitmap.CompressFormat.JPEG, quality, fs)) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Reloads page 1 with the dialog shown when an add or a relate broadcast arrives.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent != null && intent.getAction() != null){
	        	if(intent.getAction().equals("ADD_PRODUCT_ACTION")){
					getProductMoreNoLoading(true, true);
				}else if(intent.getAction().equals("RELATE_PRODUCT_ACTION")){
					getProductMoreNoLoading(true, true);			
				}
	        }
		}
	}

	/**
	 * Kept in a field so that onDestroy can unregister the same instance.
	 */
	private MyBroadcastReceiver myReceiver;

	/**
	 * Path of the last cropped cover; empty means no new image since the form was opened or filled
	 * for an edit.
	 */
	private String filePath = "";

	/**
	 * Called from initData; the filter listens for RELATE_PRODUCT_ACTION, and onDestroy
	 * unregisters the receiver.
	 */
	private void initBroadcastReceiver() {
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("RELATE_PRODUCT_ACTION");
		myReceiver = new MyBroadcastReceiver();	
		LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, itFilter);
	}
	@Override 
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
	}
	
	/**
	 * On a SelectProductsActivity event, takes the live id from the message, but only when live_id
	 * is still null, so an id from the arguments is kept.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent) {
		switch (messageEvent.getEvent_Name()) {
        case "SelectProductsActivity":
            if (live_id == null){
                live_id = messageEvent.getMsg();
            }

            break;
        }

	}
}
