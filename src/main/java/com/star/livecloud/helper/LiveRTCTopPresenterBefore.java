/*
 * Drives the pre-broadcast settings panel of the live RTC screen. It fetches the room's default
 * settings and shows the two cover images, the title and the category, and it lets the user change
 * each of them. Title and category are edited in bottom popups. The category popup loads the
 * parent and child category lists from the server and keeps the chosen ids in label1 and label2. A
 * cover change goes through the camera or the gallery and then a crop screen, with each result
 * arriving through onActivityResult, which the host activity has to forward; isCoverFirst decides
 * which of the two cover slots the result fills, and the host reads the choices back through the
 * getters.
 */
package com.star.livecloud.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.star.livecloud.R;
import com.star.livecloud.activity.ImageCropActivityV2;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.LiveTypeAdapter;
import com.star.livecloud.adapter.LiveTypeSubAdapter;
import com.star.livecloud.bean.LabelTypeBean;
import com.star.livecloud.bean.LiveRoomSettingInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.bean.VideoProsBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.fanpermission.FanPermissionListener;
import com.star.livecloud.fanpermission.FanPermissionUtils;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;

public class LiveRTCTopPresenterBefore {


    /**
     * Settings object from the last successful GET_DEFAULT_SET response; it stays null until
     * getData has succeeded once.
     */
    public LiveRoomSettingInfo roomSettingInfo;

    private ImageView cover;
    private LinearLayout llTitle;
    private ImageView cover2;
    private TextView tvType;
    private TextView tvTitle;
    private ImageView ivTitleEdit;

    private FrameLayout flCover;
    private FrameLayout flCover2;
    private LinearLayout coverAdd;
    private LinearLayout coverAdd2;
    /**
     * Set by the cover tap just before popupPhoto and read only in onActivityResult. True means
     * the result goes to cover and coverBase64, false means cover2 and coverBase64Two.
     */
    private boolean isCoverFirst = true;
    private CommonPopupWindow popWinType;
    private LiveTypeAdapter typeAdapter;
    private LiveTypeSubAdapter typeSubAdapter;
    /**
     * Category ids as strings. handleLiveRoomSettingData fills them with "" + value.
     */
    private String label1 = "";
    private String label2 = "";
    private String label1Name = "";
    private String label2Name = "";
    /**
     * typeList and typeSubList are the very list objects handed to the two adapters. They are only
     * cleared and refilled, never reassigned, so the adapters keep seeing the current data.
     */
    private List<LabelTypeBean> typeList = new ArrayList<>();
    private ArrayList<LabelTypeBean> typeSubList = new ArrayList<>();

    /**
     * Request code for the crop screen. The gallery (33) and the camera (34) use literal codes,
     * and onActivityResult has to match all three.
     */
    private static final int RC_CHOOSE_CROP = 2;
    private LiveRTCActivity mContext;
    private View rootView;
    private CommonPopupWindow popWinTitle;

    private static final int REQ_PERMISSION = 2001;
    private static final int RequestCodeTitle = 1001;
    /**
     * File the camera app writes the photo into. takePicture sets it, and case 34 of
     * onActivityResult reads its path back, so both calls must happen on the same instance.
     */
    private File photoUri;

    /**
     * Base64 text of the first cropped cover. It stays "" until a crop result for that slot has
     * loaded; coverBase64Two does the same for the second slot.
     */
    private String coverBase64 = "";

    private String coverBase64Two = "";

    /**
     * initView has to run before setListener, because the listeners are attached to views that
     * initView looks up. No network request starts here; the host calls getData for that.
     */
    public LiveRTCTopPresenterBefore(LiveRTCActivity mContext, View rootView) {
        this.mContext = mContext;
        this.rootView = rootView;
        initView();
        setListener();
    }

    /**
     * Entry point for the host: it loads the room's default settings into the views.
     */
    public void getData() {
        getLiveRoomSetting();
    }

    private void initView() {
        coverAdd = rootView.findViewById(R.id.coverAdd);
        coverAdd2 = rootView.findViewById(R.id.coverAdd2);
        cover2 = rootView.findViewById(R.id.ivCover2);
        cover = rootView.findViewById(R.id.ivCover);
        tvType = rootView.findViewById(R.id.tvType);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        ivTitleEdit = rootView.findViewById(R.id.ivTitleEdit);
        llTitle = rootView.findViewById(R.id.llTitle);
    }

    /**
     * Shows the loading dialog and posts a GET_DEFAULT_SET request. onFinish hides the dialog
     * again whether the request succeeded or failed.
     */
    private void getLiveRoomSetting() {
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_DEFAULT_SET);
            }
        }, new JsonCallback<ServerDataResult<LiveRoomSettingInfo>>() {

            @Override
            public void onSuccess(Response<ServerDataResult<LiveRoomSettingInfo>> response) {
                // The raw settings are kept for the host before the views are filled from the same
                // object.
                roomSettingInfo = response.body().data;
                handleLiveRoomSettingData(response.body().data);
                // The QR code link from the response envelope is handed straight to the activity's
                // QRCode field.
                mContext.QRCode = response.body().qrcode_url;
            }

            @Override
            public void onError(Response<ServerDataResult<LiveRoomSettingInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }
        });
    }

    /**
     * A null settings object leaves every view unchanged. Each cover is loaded only when its URL
     * is non-empty, so an empty URL keeps the placeholder image.
     */
    private void handleLiveRoomSettingData(LiveRoomSettingInfo data) {
        if (data == null) return;
        if (!TextUtils.isEmpty(data.cover))
            MyGlideUtil.loadByBurglarproofChain(mContext, data.cover, MyGlideUtil.getDefaulOptions(), cover);
        if (!TextUtils.isEmpty(data.waterfall_cover))
            MyGlideUtil.loadByBurglarproofChain(mContext, data.waterfall_cover, MyGlideUtil.getDefaulOptions(), cover2);
        // The server's category names are shown in the form that the one-argument getTypeString
        // builds.
        tvType.setText(getTypeString(data).trim());
        // A null title is shown as an empty string.
        tvTitle.setText(data.title == null ? "" : "" + data.title);
        // The ids are stored as strings because getTypeData compares them with the string ids of
        // the category list to pre-check the saved choice.
        label1 = "" + data.label1;
        label2 = "" + data.label2;
    }

    /**
     * Builds the category label from the server's names rather than from the popup's check flags.
     */
    private String getTypeString(LiveRoomSettingInfo data) {
        if (data == null) return "";
        String label1Name = "";
        if (!TextUtils.isEmpty(data.label1_name)) {
            label1Name = data.label1_name;
        }
        String label2Name = "";
        if (!TextUtils.isEmpty(data.label2_name)) {
            label2Name = data.label2_name;
        }
        // For example, label1_name "Music" with label2_name "Pop" gives "Music-Pop". With an empty
        // label2_name it gives just "Music", and with both empty it gives "".
        if (TextUtils.isEmpty(label2Name))
            return label1Name;
        else
            return label1Name + "-" + label2Name;
    }

    private void setListener() {
        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupTitleEdit();
            }
        });

        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSelectType();
            }
        });

        rootView.findViewById(R.id.flCover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is paused only when the camera or gallery opens, and resumed when the
                // crop result, or a cancel, comes back.
                isCoverFirst = true;
                popupPhoto();
            }
        });

        rootView.findViewById(R.id.flCover2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCoverFirst = false;
                popupPhoto();
            }
        });
    }

    /**
     * The popup is built once and kept in popWinTitle, so later taps only show it again at the
     * bottom of rootView.
     */
    private void popupTitleEdit() {
        if (popWinTitle == null) {
            popWinTitle = new CommonPopupWindow
                    .Builder(mContext)
                    .setView(R.layout.popup_win_live_before_title_edit)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, final PopupWindow popupWindow) {
                            setTitleEditView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinTitle.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * MaterialEditText's counter and a LengthFilter both cap the title at 15 characters: the
     * counter drives the validity check, and the filter stops longer input outright.
     */
    private void setTitleEditView(View view, final PopupWindow popupWindow) {
        final MaterialEditText etContent = view.findViewById(R.id.et_content);
        etContent.setMaxCharacters(15);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});// 设置文本框可输入的长度
        LinearLayout btnBack = view.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);
        LinearLayout loOption = view.findViewById(R.id.loOption);
        loOption.setVisibility(View.VISIBLE);
        final TextView btnOption = view.findViewById(R.id.btnOption);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("标题");
        loOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title that fails the counter check is rejected with a toast, and the popup
                // stays open.
                if (!etContent.isCharactersCountValid()) {
                    MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.error_data_length_does_not_match));
                    return;
                }
                // The qualified name is needed because the local tvTitle (the popup's header)
                // shadows the field. Only the field is the panel's title view.
                LiveRTCTopPresenterBefore.this.tvTitle.setText(etContent.getText().toString().trim());
                popupWindow.dismiss();
            }
        });
        // Pre-fills the editor with the title currently shown, trimmed.
        String oldTitle = this.tvTitle.getText().toString().trim();
        etContent.setText(oldTitle);
    }

    /**
     * The half-screen height is worked out on every call but takes effect only when the popup is
     * first created. On a 1920-pixel screen, for example, it is 960.
     */
    private void popupSelectType() {
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        int popupHeight = screenHeight / 2;
        if (popWinType == null) {
            popWinType = new CommonPopupWindow
                    .Builder(mContext)
                    .setView(R.layout.popwin_select_live_type)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, final PopupWindow popupWindow) {
                            setTypeView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinType.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets up the two lists and then requests the category data, so the popup fills in when the
     * response arrives.
     */
    private void setTypeView(View view, PopupWindow popupWindow) {
        initPopWinToolbar(view);
        RecyclerView rvTypeParent = view.findViewById(R.id.rvType);
        RecyclerView rvTypeChild = view.findViewById(R.id.rvTypeSub);
        initRvType(rvTypeParent);
        initRvTypeSub(rvTypeChild);
        getTypeData();
    }


    private void initPopWinToolbar(View view) {
        LinearLayout btnBack = view.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);
        LinearLayout loOption = view.findViewById(R.id.loOption);
        loOption.setVisibility(View.GONE);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("分类选择");
    }

    /**
     * Posts GET_VIDEO_PROS and rebuilds typeList. The loading dialog is shown for the request and
     * hidden in onFinish.
     */
    private void getTypeData() {
        mContext.showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_VIDEO_PROS);

            }
        }, new JsonCallback<VideoProsBean>() {

            @Override
            public void onSuccess(Response<VideoProsBean> response) {
                // Each server entry is copied into a new LabelTypeBean with only its id, name and
                // check flag, so the adapters never hold the response objects.
                final int count = response.body().getLabel_list().size();
                typeList.clear();
                for (int i = 0; i < count; i++) {
                    LabelTypeBean bean = new LabelTypeBean();
                    bean.setId(response.body().getLabel_list().get(i).getId());
                    bean.setName(response.body().getLabel_list().get(i).getName());
                    // The parent whose id equals the saved label1 comes back checked, so reopening
                    // the popup shows the current choice.
                    if (bean.getId().equals(label1)) {
                        bean.setIs_checked(true);
                        label1 = bean.getId();
                        label1Name = bean.getName();

                    } else {
                        bean.setIs_checked(false);
                    }
                    // This local list shadows the typeSubList field. Each parent keeps its own
                    // children, and a child is checked when its id equals label2.
                    ArrayList<LabelTypeBean> typeSubList = new ArrayList<>();
                    for (int j = 0; j < response.body().getLabel_list().get(i).getChild_label().size(); j++) {
                        LabelTypeBean sub = new LabelTypeBean();
                        sub.setId(response.body().getLabel_list().get(i).getChild_label().get(j).getId());
                        sub.setName(response.body().getLabel_list().get(i).getChild_label().get(j).getName());
                        if (sub.getId().equals(label2)) {
                            sub.setIs_checked(true);
                            label2 = sub.getId();
                            label2Name = sub.getName();
                        } else {
                            sub.setIs_checked(false);
                        }
                        typeSubList.add(sub);
                    }
                    bean.setChildLabel(typeSubList);
                    typeList.add(bean);
                }
                // Only the parent adapter is refreshed here. The child list fills in when
                // LiveTypeAdapter reports a checked parent through its OnCheckListener.
                typeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }
        });
    }

    /**
     * label1 and label2 hold the chosen category ids for the host to read. They are "" until the
     * settings load or the user makes a choice.
     */
    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    /**
     * Clearing typeList before the adapter is built makes it start empty until getTypeData fills
     * it.
     */
    private void initRvType(RecyclerView rvType) {
        rvType.setLayoutManager(new LinearLayoutManager(mContext));
        typeList.clear();
        typeAdapter = new LiveTypeAdapter(typeList);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<LabelTypeBean> data = adapter.getData();
                for (int i = 0, count = data.size(); i < count; i++) {
                    // Single selection: only the tapped row stays checked, and every other row is
                    // reset.
                    data.get(i).setIs_checked(position == i);
                }
                adapter.notifyDataSetChanged();
                try {
                    // label2 is cleared when the parent changes, so it never holds a child id from
                    // the previously chosen parent.
                    String newLabel1 = data.get(position).getId();
                    if (!TextUtils.equals(newLabel1, label1)) label2 = "";
                    label1 = newLabel1;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter passes in the children of the checked parent, which are copied into the
        // field list that typeSubAdapter already holds. A null or empty list is ignored, so the
        // children shown before stay visible.
        typeAdapter.setOnCheckListener(new LiveTypeAdapter.OnCheckListener() {
            @Override
            public void setCheck(List<LabelTypeBean> typeSubList) {
                if (typeSubList != null && !typeSubList.isEmpty()) {
                    LiveRTCTopPresenterBefore.this.typeSubList.clear();
                    LiveRTCTopPresenterBefore.this.typeSubList.addAll(typeSubList);
                    typeSubAdapter.notifyDataSetChanged();
                }
            }
        });
        rvType.setAdapter(typeAdapter);

    }


    /**
     * Child rows are shown from the shared typeSubList, which is refilled by the parent adapter's
     * check callback.
     */
    private void initRvTypeSub(RecyclerView rvTypeSub) {
        rvTypeSub.setLayoutManager(new LinearLayoutManager(mContext));
        typeSubList.clear();
        typeSubAdapter = new LiveTypeSubAdapter(typeSubList);
        typeSubAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<LabelTypeBean> list = adapter.getData();
                // Only the tapped child stays checked, so getTypeString() shows the child sent as
                // label2.
                for (int i = 0; i < list.size(); i++) list.get(i).setIs_checked(i == position);
                adapter.notifyDataSetChanged();
                // Choosing a child finishes the selection: the popup closes and the type label is
                // rebuilt from the check flags.
                if (popWinType != null) popWinType.dismiss();
                tvType.setText(getTypeString());
                try {
                    // The id is read inside try, so a bad position only prints the stack trace and
                    // leaves label2 unchanged.
                    label2 = list.get(position).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rvTypeSub.setAdapter(typeSubAdapter);
    }

    /**
     * Joins the first checked parent and the first checked child with "-". For example, "Music"
     * and "Pop" give "Music-Pop", a parent alone gives "Music", and a child with no parent checked
     * gives "-Pop".
     */
    private String getTypeString() {
        String typeName = "";
        for (LabelTypeBean bean : typeList) {
            if (bean.isIs_checked()) {
                typeName = bean.getName();
                break;
            }
        }
        for (LabelTypeBean bean : typeSubList) {
            if (bean.isIs_checked()) {
                typeName = typeName + "-" + bean.getName();
                break;
            }
        }
        return typeName;
    }

    /**
     * A new popup is built on each tap and not kept. Take-photo goes through the permission check
     * first, while the gallery opens directly.
     */
    private void popupPhoto() {
        new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popup_win_select_picture)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, final PopupWindow popupWindow) {
                        AutoLinearLayout takePhotoBtn = view.findViewById(R.id.takePhotoBtn);
                        AutoLinearLayout selectPhotoBtn = view.findViewById(R.id.selectPhotoBtn);
                        AutoLinearLayout cancelBtn = view.findViewById(R.id.cancelBtn);

                        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // The activity is paused before the other screen takes over; the
                                // matching onResumeEvent comes from onActivityResult or from a
                                // permission failure.
                                mContext.onPauseEvent();
                                requestPermission();
                            }
                        });
                        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                mContext.onPauseEvent();
                                openGallery();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create().showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 请求相机相关权限
     */
    private void requestPermission() {

        // 文件存储和相机权限
        FanPermissionUtils.with(mContext)
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(Manifest.permission.CAMERA)
                .setPermissionsCheckListener(new FanPermissionListener() {
                    @Override
                    public void permissionRequestSuccess() {
                        // The camera opens only after both storage and camera permissions have
                        // been granted.
                        takePicture();
                    }

                    @Override
                    public void permissionRequestFail(String[] requestAll, String[] acceptedPermissions, String[] deniedPermission) {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                        // On refusal no camera starts and no activity result will come back, so
                        // the preview is resumed here instead.
                        mContext.onResumeEvent();
                    }
                }).startCheckPermission();
    }

    private void takePicture() {
        // The file name is built from the current time in milliseconds under an IMG_ folder on
        // external storage, and its parent folder is created beforehand.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();

        //适配安卓7.0
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= 24) {
            outputUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), photoUri);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                outputUri = Uri.fromFile(photoUri);
            } else {
                outputUri = InternalStorageContentProvider.CONTENT_URI;
            }
        }

        // The read-grant flag lets the camera app use the content Uri, and EXTRA_OUTPUT makes it
        // write the full-size photo into photoUri.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予读权限
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri); // 传入目标文件
        mContext.startActivityForResult(takePhotoIntent, 34);

    }

    /**
     * Opens the picker limited to a single photo. Case 33 of onActivityResult takes the first
     * selected path.
     */
    private void openGallery() {
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(mContext)
                .cameraFileDir(null) // 不指定拍照后照片的存放目录
                .maxChooseCount(1) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合，可以传 null
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build();
        mContext.startActivityForResult(photoPickerIntent, 33);
    }

    /**
     * 封面
     */
    public String getCoverBase64() {
        return coverBase64;
    }

    public String getCoverBase64Two() {
        return coverBase64Two;
    }


    /**
     * The host activity must forward its results here. Camera and gallery results are both sent on
     * to the crop screen, and only the crop result changes a cover.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen gives the paused preview back.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 33 || requestCode == 34 || requestCode == RC_CHOOSE_CROP) mContext.onResumeEvent();
            return;
        }
        switch (requestCode) {
            // 拍照选择照片返回
            case 34: {
                // The crop screen receives the photo's file path under "data".
                Intent intent = new Intent(mContext, ImageCropActivityV2.class);
                intent.putExtra("data", photoUri.getAbsolutePath());
                // cropType 1 is sent for the first cover slot and 2 for the second, following
                // isCoverFirst.
                intent.putExtra("cropType", isCoverFirst ? 1 : 2);
                mContext.startActivityForResult(intent, RC_CHOOSE_CROP);
            }
            break;
            //从相册选择返回
            case 33:
                Intent intent = new Intent(mContext, ImageCropActivityV2.class);
                // Only one photo can be picked, so the first selected path is the whole selection.
                intent.putExtra("data", BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
                intent.putExtra("cropType", isCoverFirst ? 1 : 2);
                mContext.startActivityForResult(intent, RC_CHOOSE_CROP);
                break;
            // This code isn't started anywhere in this class; a result for it sets the title from
            // its "content" extra.
            case RequestCodeTitle:
                String title = data.getStringExtra("content");
                tvTitle.setText(title);
                break;
            case RC_CHOOSE_CROP:
                if (isCoverFirst) {
                    // The crop screen returns a path or URI string under "bitmap", and Glide loads
                    // it asynchronously into the chosen cover.
                    Glide.with(mContext)
                            .load(data.getStringExtra("bitmap"))
                            .apply(MyGlideUtil.getDefaulOptions())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    cover.setImageDrawable(resource.getCurrent());
                                    // The drawable is read back from the ImageView and cast to
                                    // BitmapDrawable to get a Bitmap for Base64 encoding. A null
                                    // bitmap leaves the text as "".
                                    Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();//Drawable转换成Bitmap
                                    coverBase64 = bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : "";
                                    // The "add cover" hint is hidden only once an image has
                                    // actually loaded.
                                    coverAdd.setVisibility(View.GONE);
                                }
                            });
                } else {
                    Glide.with(mContext)
                            .load(data.getStringExtra("bitmap"))
                            .apply(MyGlideUtil.getDefaulOptions())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    cover2.setImageDrawable(resource.getCurrent());
                                    Bitmap bitmap = ((BitmapDrawable) cover2.getDrawable()).getBitmap();//Drawable转换成Bitmap
                                    coverBase64Two = bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : "";
                                    coverAdd2.setVisibility(View.GONE);
                                }
                            });
                }
                // The preview resumes as soon as the load starts, without waiting for Glide to
                // finish.
                mContext.onResumeEvent();
                break;
        }
    }

    public void onDestroy() {

    }

    /**
     * Shows a default category: the first parent and that parent's first child from
     * GET_VIDEO_PROS, with their ids stored in label1 and label2.
     */
    private void getClassData() {

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_VIDEO_PROS);

            }
        }, new JsonCallback<VideoProsBean>() {

            @Override
            public void onSuccess(Response<VideoProsBean> response) {
                String label1 = "";
                String label2 = "";
                // An empty list leaves the label ids unchanged, and the label then reads " - ". A
                // parent without children leaves label2 unchanged and gives, for example, "Music -
                // ".
                if (!response.body().getLabel_list().isEmpty()) {
                    LiveRTCTopPresenterBefore.this.label1 = response.body().getLabel_list().get(0).getId();
                    label1 = response.body().getLabel_list().get(0).getName();
                    if (!response.body().getLabel_list().get(0).getChild_label().isEmpty()) {
                        LiveRTCTopPresenterBefore.this.label2 = response.body().getLabel_list().get(0).getChild_label().get(0).getId();
                        label2 = response.body().getLabel_list().get(0).getChild_label().get(0).getName();
                    }
                }
                // This joins the two names with " - ", spaces included, unlike the "-" used by
                // both getTypeString methods.
                String label = label1 + " - " + label2;
                tvType.setText(label);
            }


            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
