/*
 * Edits a personal introduction made of a header text plus picture entries, each with its own
 * caption, and saves it through two network calls. The starting content comes as a JSON string in
 * the intent extra "data" and fills the shared `list` of IntroInfo items that RecycleViewAdapter
 * renders. The user reorders items by long-press drag. Pictures come from the camera or the
 * gallery, chosen in ActionSheetActivity, and are stored as JPEG bytes in new items. Submitting
 * uploads every item's bytes with postFiles, builds a "contents" array from the server reply, and
 * passes the JSON to setUserData, which returns it as this activity's result.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.IntroInfo;
import com.star.livecloud.bean.PersonalcenterBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.net.RetrofitUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener both for the upload button and for the delete dialog's confirm
 * button. It also receives EasyPermissions grant and deny callbacks.
 */
public class ResumeActivity extends MyBaseSwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.title)
    BGATitleBar            title;
    @BindView(R.id.sv_main_introduction_avtivity)
    ScrollView             svMainIntroductionAvtivity;
    @BindView(R.id.etIntroduction)
    EditText               etIntroduction;
    @BindView(R.id.rvList)
    RecyclerView           rvList;
    @BindView(R.id.llUploadPic)
    AutoLinearLayout       llUploadPic;
    @BindView(R.id.xxxxx)
    AutoLinearLayout       xxxxx;
    /**
     * Shared by reference with the adapter, so list order is both the display order and the upload
     * order.
     */
    private List<IntroInfo>     list;
    private RecycleViewAdapter  adapter;
    private TwoSimpleItemDialog deleteItemDialog;
    private TwoSimpleItemDialog ifFinishDialog;
    /**
     * Set by an item's remove button and read when the delete dialog is confirmed.
     */
    private int                 removePos;
    /**
     * File the camera app writes into for request 34. It is kept across recreation through the
     * "photoUri" key in the saved state.
     */
    File photoUri;
    @BindView(R.id.zzc)
    ImageView zzc;
    /**
     * Used only for the camera permission request. The gallery request uses code 1 through
     * EasyPermissions.
     */
    private static final int REQ_PERMISSION = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result that arrives after recreation can
        // still find the output path.
        if (savedInstanceState != null && savedInstanceState.getString("photoUri") != null) {
            photoUri = new File(savedInstanceState.getString("photoUri"));
        }
        setContentView(R.layout.activity_resume);
        // Binding must come before initView and initData, because both use the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            // The absolute path is saved as a string, and onCreate rebuilds the File from it.
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    /**
     * Expects {"head_content": text, "contents": [{"content", "img_path", "complete_img_path"}]}.
     * A JSONException ends parsing, and the items added before it stay in the list.
     */
    private void initData() {
        list = new ArrayList<>();
        // Without the "data" extra the screen starts empty but still sets up the adapter and drag
        // handling.
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                etIntroduction.setText(jsonObject.getString("head_content"));
                JSONArray jsonArray = jsonObject.getJSONArray("contents");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Items loaded from the intent get type 1 and an empty byte array. Their real
                    // bytes are filled in only later, when onBindViewHolder loads the web image.
                    // Each item built in this loop gets a distinct timestamp name.
                    IntroInfo send = new IntroInfo((System.currentTimeMillis() - i) + "", object.getString("content"), new byte[0], object.getString("complete_img_path"), 1);
                    // The short path is kept apart from the full URL so postFiles can send both
                    // back unchanged for type-1 items.
                    send.setWebShotrUrl(object.getString("img_path"));
                    list.add(send);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //设置布局管理器
        rvList.setLayoutManager(new LinearLayoutManager(this));
        //2.创建适配器
        adapter = new RecycleViewAdapter(list);

        //3.添加适配器到rv
        rvList.setAdapter(adapter);
        // Movement flags allow vertical drag only, and swipe flags are 0. Dragging starts on a
        // long press, as isLongPressDragEnabled returns true.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            //得到当拖拽的viewHolder的可拖拽方向和侧滑删除的方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //得到拖拽的标记
                final int DragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP; //上下拖动
                //只允许拖拽，不允许滑动
                return makeMovementFlags(DragFlags, 0);
            }

            //当拖拽的viewHolder移动的时候获取
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Swapping in the shared list makes the upload order follow the order shown after
                // a drag.
                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                //adapter刷新
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition()); //交换动画
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                list.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                //是否可拖拽
                return true;
            }
        }).attachToRecyclerView(rvList);

        // Only picks a temp file path. It creates no file.
        createNewSrcFile();


    }

    /**
     * Assigns mSrcFile once: "sz_temp.jpg" in external storage when it is mounted, otherwise in
     * the app's files directory. Later calls keep the first choice.
     */
    public void createNewSrcFile() {
        if (mSrcFile == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mSrcFile = new File(Environment.getExternalStorageDirectory(), "sz_temp.jpg");
            } else {
                mSrcFile = new File(getFilesDir(), "sz_temp.jpg");
            }
        }
    }

    private void initView() {
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                // The confirm dialog is built on the first back tap and then reused. Its confirm
                // button calls onBackPressed.
                if (ifFinishDialog == null) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    };
                    ifFinishDialog = new TwoSimpleItemDialog(ResumeActivity.this, listener);
                }
                ifFinishDialog.show(getResources().getString(R.string.if_finish_intro_activity));
            }

            // Names and bytes go into the multipart body in list order. The names are also joined
            // into a JSON array string, for example items named "100" and "99" give ["100","99"],
            // which postFiles sends as img_names.
            @Override
            public void onClickRightCtv() {
                //确认提交
                String trim = etIntroduction.getText().toString();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                int size = list.size();

                if (size > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("[");
                    for (int i = 0; i < size; i++) {
                        IntroInfo info = list.get(i);
                        // Type-1 items send the bytes that onBindViewHolder wrote back. Until that
                        // image load completes, they hold the empty array set in initData.
                        builder.addFormDataPart(info.getName(), null, RetrofitUtils.createPartFrombytes(info.getBytes()));
                        stringBuffer.append("\"" + info.getName() + "\"");
                        if (i != size - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    stringBuffer.append("]");
                    postFiles(builder, stringBuffer.toString());
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("head_content", trim);
                        setUserData(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
        // Passing this activity as the listener routes the dialog's confirm button to onClick
        // under tv_confirm_twosimple_dialog.
        deleteItemDialog = new TwoSimpleItemDialog(this, this);
        llUploadPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_twosimple_dialog:
                deleteItemDialog.dismiss();
                // Removes by the position saved when the remove button was tapped, then rebinds
                // every row.
                list.remove(removePos);
                adapter.notifyDataSetChanged();
                break;
            case R.id.llUploadPic:
                // Adding is allowed while there are at most five items, so a sixth can be added
                // but a seventh is refused with a toast.
                if (list.size() <= 5) {
                    getPhotoFromCameraOrAlbum(false);
                } else {
                    displayToastShort(getResources().getString(R.string.less_six_intro_activity));
                }
                break;
        }
    }

    /**
     * From this screen the flag is false, so the sheet offers two actions whose ids (1000 camera,
     * 1001 gallery) come back as "selected" in the 421 result.
     */
    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent intent = new Intent(this, ActionSheetActivity.class);
        if (isLogoSelector) {
            intent.putExtra("isLogoSelector", true);
        } else {
            ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
            actionList.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            actionList.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
            intent.putParcelableArrayListExtra("actionList", actionList);
            // The same list is put under the same key twice. The second put, through the
            // Serializable overload, is the one left in the extras.
            intent.putExtra("actionList", actionList);
        }
        startActivityForResult(intent, 421);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return here, so every branch below can read data without a null check
        // for OK results.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 33:// 相册
            case 34: {// 相机
                String photoPath = null;
                if (requestCode == 33) {
                    // Only the first path is read, and openGallery limits the picker to one photo.
                    photoPath = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
                } else {
                    // photoUri is set by takePicture just before request 34 starts. If the
                    // activity is recreated in between, it is restored from the saved state.
                    photoPath = photoUri.getAbsolutePath();
                }
                // Glide decodes asynchronously, so the item is appended only when the bitmap
                // arrives. It is re-encoded as JPEG at quality 90 and named by the current
                // millisecond.
                Glide.with(this).asBitmap().load(photoPath).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        IntroInfo send = new IntroInfo(System.currentTimeMillis() + "", "", baos.toByteArray(), null, 0);
                        list.add(send);
                        adapter.notifyItemInserted(list.size() - 1);
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case 35: {// 剪切返回值
                // Returns without adding anything when the path extra is missing or the file is
                // gone.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                // Rewrites the file in place when it is over 300 KB. A false result skips adding
                // the item and leaves the file on disk.
                boolean isLess = compressImage(file);
                if (isLess) {
                    try {
                        Uri bitMapUri = Uri.fromFile(file);
                        // Reads the file back after compression and re-encodes it at quality 100
                        // into the bytes the item stores.
                        Bitmap bit = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bitMapUri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        IntroInfo send = new IntroInfo(System.currentTimeMillis() + "", "", baos.toByteArray(), null, 0);
                        list.add(send);
                        adapter.notifyItemInserted(list.size() - 1);
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The file is deleted whether or not decoding succeeded, once
                        // compressImage returned true.
                        file.delete();
                    }
                }

                break;
            }
            case 421:
                // A default of 0 matches neither action, so an empty result does nothing.
                int ac_selected = data.getIntExtra("selected", 0);
                if (ac_selected == 1000) {
                    requestPermission();
                } else if (ac_selected == 1001) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * Both storage and camera access are required. If either is missing, both are requested under
     * REQ_PERMISSION, and the answer reaches onPermissionsGranted through EasyPermissions in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        try {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQ_PERMISSION);
            } else {
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no compression is needed or after re-encoding, and false for a null file,
     * a failed re-encode or a failed close. The quality is scaled down from the ratio of 300 KB to
     * the current size. For example, 600 KB gives 300*100/600 = 50, and anything over 30000 KB
     * drops to 0, which is clamped to 1.
     */
    private boolean compressImage(File srcFile) {
        if (srcFile == null) {
            return false;
        }
        // Size in whole kilobytes by integer division, for example 307,700 bytes gives 300 and so
        // needs no compression.
        int size = Integer.parseInt(String.valueOf(srcFile.length() / 1024));
        int quality = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The decoded bitmap is only used when the file has to be re-encoded.
        Bitmap bm = BitmapFactory.decodeFile(srcFile.getPath(), options);

        int maxSoFile = 300;
        //不超过300k，直接上传，不压缩
        if (maxSoFile >= size) {
            return true;
        } else {
            // For example, 450 KB gives 300*100/450 = 66.
            quality = maxSoFile * 100 / size;
            if (quality == 0) {
                quality = 1;
            }
        }

        // For any size over 300 KB the quality is at most 99, since 30000/301 = 99, so this branch
        // runs every time the method gets past the early return.
        if (quality < 100) {
            FileOutputStream out = null;
            try {
                // Opening the stream truncates the source file, so the compressed JPEG replaces it
                // in place.
                out = new FileOutputStream(srcFile);
                if (!bm.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Temp file path set once by createNewSrcFile.
     */
    private File mSrcFile = null;

    private void takePicture() {
        // Each photo gets a new file named by the current millisecond under the "IMG_" folder of
        // external storage. mkdirs creates that folder if it is absent.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        Uri fileUri = null;
        // From API 24 a FileProvider URI with the package name as authority is passed. Before that
        // a file URI is used, or the internal storage provider's URI when external storage is not
        // mounted.
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                fileUri = Uri.fromFile(photoUri);
            } else {
                fileUri = InternalStorageContentProvider.CONTENT_URI;
            }
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Grants the camera app read access to the URI passed as EXTRA_OUTPUT. The result comes
        // back as request 34.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 34);
    }

    /**
     * EasyPermissions calls this method again once every permission under request code 1 is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(1)
    private void openGallery() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Single-choice picker with no camera folder and nothing preselected. Its result comes
            // back as request 33.
            Intent picIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(picIntent, 33);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions), 1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // The granted list can be partial, so both permissions are checked again before the camera
        // opens.
        if (requestCode == REQ_PERMISSION && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            takePicture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Code 1 is the gallery request. Any other code, in practice REQ_PERMISSION, shows the
        // camera-permission message.
        if (requestCode == 1) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The REQ_PERMISSION request from requestPermission is handled in onPermissionsGranted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what turns the platform's permission result into the EasyPermissions
        // callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Adds the API type, the user id and the img_names array to the multipart body built by the
     * submit handler. The loading dialog shown here is hidden in onFinish, whether the call
     * succeeds or fails.
     */
    private void postFiles(MultipartBody.Builder builder, String imgNames) {
        showLoadingDialog();
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", imgNames);
        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("head_content", etIntroduction.getText().toString());
                    JSONArray jsonArray = new JSONArray();
                    // The loop runs over the reply's rs entries and reads `list` at the same
                    // index, so it relies on rs lining up with `list` one to one. For example,
                    // with [type-1 A, type-0 B] and two rs entries, A keeps its existing paths and
                    // B takes rs[1]'s paths.
                    int size = response.body().getRs().size();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = new JSONObject();
                        // Captions come from the items, which the row text watchers keep up to
                        // date.
                        object.put("content", list.get(i).getIntro());
                        if (list.get(i).getType() == 1) {
                            object.put("img_path", list.get(i).getWebShotrUrl());
                            object.put("complete_img_path", list.get(i).getWebUrl());
                            jsonArray.put(object);
                        } else {
                            object.put("img_path", response.body().getRs().get(i).getImg_path());
                            object.put("complete_img_path", response.body().getRs().get(i).getComplete_img_path());
                            jsonArray.put(object);
                        }
                    }
                    jsonObject.put("contents", jsonArray);
                    // The upload only stores the pictures. The introduction is saved by this
                    // second request, which shows its own loading dialog.
                    setUserData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Holds the activity's list object itself, so changes made by the activity appear after a
     * notify call.
     */
    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.MyViewHolder> {

        private List<IntroInfo> list;

        //接收数据，进行初始化
        public RecycleViewAdapter(List<IntroInfo> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_introduct, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final IntroInfo introInfo = list.get(position);
            // Type-1 items load from their full URL and fill in their bytes on arrival. Type-0
            // items show their stored bytes directly.
            if (introInfo.getType() == 1) {
                Glide.with((Context) mContext).asBitmap().load(MyGlideUtil.buildGlideUrl(introInfo.getWebUrl())).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.ivIntroPic.setImageBitmap(resource);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // Writes the bytes back to the item captured at bind time, wherever it
                        // sits when the load finishes.
                        introInfo.setBytes(baos.toByteArray());
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Glide.with((Context) mContext).load(introInfo.getBytes()).apply(MyGlideUtil.getDefaulOptions()).into(holder.ivIntroPic);
            }
            // An empty or missing caption is shown as an empty field.
            if (MyUtil.isEmpty(introInfo.getIntro())) {
                holder.etIntro.setText("");
            } else {
                holder.etIntro.setText(introInfo.getIntro());
            }
            // A watcher is added on every bind. Each one writes the field's text into the item
            // that was captured when it was added.
            holder.etIntro.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    introInfo.setIntro(s + "");
                }
            });
            // The tag stores the position at bind time. The confirm handler in onClick removes by
            // the holder's current position, taken when the button is tapped.
            holder.llRemove.setTag(position);
            holder.llRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time, so earlier moves or removals do not send the
                    // wrong index to the confirm handler.
                    removePos = holder.getAdapterPosition();
                    deleteItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
                }
            });
            // Holders are not put back in the recycled pool, so a holder is not handed to another
            // item.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView   ivIntroPic;
            private EditText    etIntro;
            private LinearLayout llRemove;


            public MyViewHolder(View view) {
                super(view);
                // Looks up the picture, caption field and remove button once per holder.
                ivIntroPic = (ImageView) view.findViewById(R.id.ivIntroPic);
                etIntro = (EditText) view.findViewById(R.id.etIntro);
                llRemove = (LinearLayout) view.findViewById(R.id.llRemove);
            }

        }
    }

    /**
     * @Title: setUserData
     * @Description: 设置个人信息确认
     * @param data */
    private void setUserData(final String data) {
        // Posts the JSON as brief_intro with the SET_USER_EXT_INFO API type for the current user.
        // The screen stays open unless the call succeeds.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SET_USER_EXT_INFO);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("brief_intro", data);
            }
        }, new JsonCallback<PersonalcenterBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<PersonalcenterBean> response) {
                Intent intent = new Intent();
                // The result uses the same shape that initData reads, so a caller can pass it back
                // in as "data" when reopening this screen.
                intent.putExtra("data", data);
                // -1 is the value of RESULT_OK.
                setResult(-1, intent);
                finish();
            }
        });
    }


}
