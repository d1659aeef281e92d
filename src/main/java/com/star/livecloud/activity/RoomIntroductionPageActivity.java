/*
 * Edits a room introduction made of a header text and a list of picture-and-caption items, then
 * hands the result back to the caller as JSON under the "intro_json" extra. Items come in as JSON
 * from the launching intent and are shown in a RecyclerView that supports long-press drag to
 * reorder. New pictures come from the camera or a gallery picker, chosen through an action sheet
 * whose result is routed through onActivityResult by request code. The one shared list is read and
 * changed by the activity, the adapter, the drag callback and the upload callback. On finish,
 * every item's bytes are posted as one multipart form, and the server's reply is merged with
 * already-hosted items to build the returned JSON.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.IntroInfo;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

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
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;
import org.selrivo.net.RetrofitUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the back button, the finish button, the add-picture row and
 * the delete dialog's confirm button, and as the EasyPermissions callback target for the gallery
 * permission request.
 */
public class RoomIntroductionPageActivity extends MyBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the platform permission request made in requestPermission; it is matched
     * again in onRequestPermissionsResult before the camera starts.
     */
    private static final int REQ_PERMISSION = 2001;
    private static final int PRC_PHOTO_PICKER = 1;

    private EditText headEditText;
    /**
     * Built on the first back tap and then reused; its listener only calls finish, so leaving this
     * way sets no result.
     */
    private TwoSimpleItemDialog ifFinishDialog;
    /**
     * Takes the activity as its listener, so its confirm button arrives in onClick under
     * tv_confirm_twosimple_dialog.
     */
    private TwoSimpleItemDialog deleteItemDialog;

    /**
     * The same list object is handed to the adapter, so its order is both the display order and
     * the upload order.
     */
    private List<IntroInfo> list;
    private RecyclerView rv;

    private RecycleViewAdapter adapter;

    private LinearLayout rightTopLL;
    private TextView rightTopTV;

    /**
     * Adapter position captured when an item's remove button is tapped; it is read only when the
     * delete dialog is confirmed.
     */
    private int removePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path after the activity is recreated, because the camera
        // result (request 34) reads photoUri.
        if (savedInstanceState != null && savedInstanceState.getString("photoUri") != null) {
            photoUri = new File(savedInstanceState.getString("photoUri"));
        }
        setContentView(R.layout.activity_room_introduction_page);
        // initView must run first, because initData writes the header text into headEditText.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an absolute path string and rebuilt as a File in onCreate.
        if (photoUri != null) {
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    private void initView(){
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(getResources().getString(R.string.title_intro_activity));

        rightTopLL = (LinearLayout) findViewById(R.id.loOption);
        rightTopLL.setOnClickListener(this);
        rightTopTV = (TextView) findViewById(R.id.btnOption);
        rightTopTV.setVisibility(View.VISIBLE);
        rightTopTV.setText(getResources().getString(R.string.finish_home_fragment));
        headEditText = (EditText) findViewById(R.id.etIntroduction);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.llUploadPic).setOnClickListener(this);

        // The activity is passed as the listener so the confirm tap lands in onClick.
        deleteItemDialog = new TwoSimpleItemDialog(this,this);
    }

    private void initData(){
        list = new ArrayList<>();

        Intent intent = getIntent();
        // Without this extra the list starts empty and only the header field is blank.
        String s = intent.getStringExtra("intro_json");
        if(s != null){
            try {
                JSONObject jsonObject = new JSONObject(s);
                // getString and getJSONArray throw when a key is missing; the catch below then
                // keeps any items already added before the failure.
                headEditText.setText(jsonObject.getString("head_content"));

                JSONArray jsonArray = jsonObject.getJSONArray("contents");
                int length = jsonArray.length();
                for(int i = 0; i<length; i++){
                    JSONObject jb = jsonArray.getJSONObject(i);
                    // The form field name for each upload comes from the clock plus the index, so
                    // items made within the same millisecond in this loop still get distinct names.
                    String name = ""+ System.currentTimeMillis() + i;
                    // Items read from JSON get type 1 and an empty byte array; the fourth argument
                    // is read back as getWebUrl, which the adapter loads and re-encodes into
                    // bytes.
                    IntroInfo info = new IntroInfo(name, jb.getString("content"), new byte[0], jb.getString("complete_img_path"), 1);
                    // The short image path is kept so it can be written back unchanged when
                    // saving.
                    info.setWebShotrUrl(jb.getString("img_path"));
                    list.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        rv = (RecyclerView)findViewById(R.id.rvList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecycleViewAdapter(list);
        rv.setAdapter(adapter);
        // Drag is limited to up and down and starts on long press; the swipe flags are zero, so no
        // swipe direction is enabled.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; //拖拽的标识
                final int swipeFlags = 0; //侧滑的标识
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The backing list is swapped before the adapter is told, so adapter positions
                // keep matching the data.
                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                //刷新位置交换
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                //侧滑删除实现

                //刷新删除
                list.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                //是否开启长按拖拽
                return true;
            }
        }).attachToRecyclerView(rv);

        // Picks the sz_temp.jpg location once; external storage is used when it is mounted,
        // otherwise the app's files directory.
        createNewSrcFile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                // The dialog is created lazily and kept for later back taps.
                if (ifFinishDialog == null) {
                    ifFinishDialog = new TwoSimpleItemDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                ifFinishDialog.show(getResources().getString(R.string.if_finish_intro_activity));
                break;

            case R.id.tv_confirm_twosimple_dialog:
                deleteItemDialog.dismiss();
                // Removes the item at the position saved by the last remove tap, then rebinds
                // every row.
                list.remove(removePos);
                adapter.notifyDataSetChanged();
                break;

            case R.id.loOption:
                // Used only when there are no items; the upload path reads the field again when
                // the response arrives.
                final String headIntro = headEditText.getText().toString();

                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                int size = list.size();

                // Example: items named "a" and "b" add two form parts carrying their bytes and
                // build the names string ["a","b"]. A type-1 item whose picture has not finished
                // loading still sends its empty byte array.
                if(size > 0){
                    StringBuffer sb = new StringBuffer();
                    sb.append("[");
                    for(int i=0; i<size; i++){
                        IntroInfo info = list.get(i);
                        builder.addFormDataPart(info.getName(), null,
                                RetrofitUtils.createPartFrombytes(info.getBytes()));

                        sb.append("\"" + info.getName() + "\"");
                        // Adds a comma between names but not after the last one.
                        if(i != size-1){
                            sb.append(",");
                        }
                    }
                    sb.append("]");
                    postFiles(builder,sb.toString());
                }
                else {
                    try {
                        // With no items, the returned JSON holds only head_content and has no
                        // contents key.
                        JSONObject json = new JSONObject();
                        json.put("head_content", headIntro);

                        Intent i = new Intent();
                        i.putExtra("intro_json",json.toString());
                        setResult(RESULT_OK, i);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.llUploadPic:
                // Example: at size 5 the action sheet opens and the list can reach six; at size 6
                // only the toast is shown.
                if (list.size() <= 5) {
                    getPhotoFromCameraOrAlbum(false);
                }
                else {
                    displayToastShort(getResources().getString(R.string.less_six_intro_activity));
                }
                break;
        }
    }

    private void postFiles(MultipartBody.Builder builder, final String sb){
        showLoadingDialog();
        // Adds the API type, the user id and the JSON array of part names to the form built in
        // onClick.
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names",sb);
        OkUtil.postFiles(this,builder,new JsonCallback<FileBean>(){
            @Override
            public void onSuccess(Response<FileBean> response) {
                JSONObject json = new JSONObject();
                try {

                    // The header is read at response time, so edits made while uploading are
                    // included.
                    json.put("head_content",headEditText.getText().toString());

                    JSONArray ja = new JSONArray();
                    // Item i is paired with result i, so this relies on the response holding one
                    // entry per list item in the same order. Example: with a type-1 item followed
                    // by a type-0 item, the first keeps its stored paths and the second takes the
                    // paths from result 1.
                    int size = response.body().getRs().size();
                    for(int i = 0; i< size; i++) {
                        JSONObject jj = new JSONObject();
                        jj.put("content",list.get(i).getIntro());
                        if(list.get(i).getType() == 1){
                            jj.put("img_path",list.get(i).getWebShotrUrl());
                            jj.put("complete_img_path",list.get(i).getWebUrl());
                            ja.put(jj);
                        }
                        else{
                            jj.put("img_path",response.body().getRs().get(i).getImg_path());
                            jj.put("complete_img_path",response.body().getRs().get(i).getComplete_img_path());
                            ja.put(jj);
                        }
                    }

                    json.put("contents", ja);

                    Intent i = new Intent();
                    i.putExtra("intro_json",json.toString());
                    setResult(RESULT_OK, i);
                    finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, including a dismissed action sheet.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request codes used here: 33 gallery picker, 34 camera, 35 crop screen, 421 action sheet.
        switch (requestCode) {
            case 33:
            case 34:
                String picture_path = null;
                if (requestCode == 33) {
                    ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
                    // Only the first path is used, and the picker is built with a maximum of one
                    // choice.
                    picture_path = photos.get(0);
                } else {
                    // The camera writes to the file chosen in takePicture, or to the path restored
                    // in onCreate.
                    picture_path = photoUri.getAbsolutePath();
                }

                // Glide decodes the file at its default options; the bitmap is re-encoded as JPEG
                // at quality 90 into a new type-0 item named by the clock, with an empty caption.
                Glide.with(this).asBitmap().load(picture_path).apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                               ByteArrayOutputStream bout = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                                                String name = ""+ System.currentTimeMillis();
                                                // Type 0 marks a local picture whose server paths
                                                // will come from the upload response.
                                                IntroInfo info = new IntroInfo(name, "", bout.toByteArray(), null, 0);
                                                list.add(info);
                                                adapter.notifyItemInserted(list.size()-1);
                                                try {
                                                    bout.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                            }
                        });
                break;
            case 35:
                // The crop screen started by startCropImage returns the cropped file path under
                // "image-path".
                String fn = data.getStringExtra("image-path");
                if (fn == null) {
                    return;
                }
                File file = new File(fn);
                if (!file.exists()) {
                    return;
                }

                // The file is shrunk in place first; on success it is decoded again and stored as
                // JPEG at quality 100, and the file is deleted whether or not decoding worked.
                if (compressImage(file)) {
                    try {
                        Uri pictureUri = Uri.fromFile(file);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), pictureUri);
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout);
                        String name = ""+ System.currentTimeMillis();
                        IntroInfo info = new IntroInfo(name, "", bout.toByteArray(), null, 0);
                        list.add(info);
                        adapter.notifyItemInserted(list.size()-1);
                        bout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        file.delete();
                    }
                }
                break;
            case 421:
                // 1000 and 1001 are the ids of the two action items built in
                // getPhotoFromCameraOrAlbum: take a picture, or pick a local one.
                int res = data.getIntExtra("selected", 0);
                if (res == 1000) {
                    requestPermission();
                }
                else if (res == 1001) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * When isLogo is true only a flag is sent and no action list; this activity calls it with
     * false.
     */
    public void getPhotoFromCameraOrAlbum(boolean isLogo) {
        Intent intent = new Intent(this, ActionSheetActivity.class);
        if (isLogo) {
            intent.putExtra("isLogoSelector", true);
        } else {
            ArrayList<ActionItem> actionList = new ArrayList<>();
            actionList.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            actionList.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
            intent.putParcelableArrayListExtra("actionList", actionList);
            intent.putExtra("actionList", actionList);
        }
        // The chosen action comes back in onActivityResult under 421 as the "selected" extra.
        startActivityForResult(intent, 421);
    }

    /**
     * mSrcFile is set once by createNewSrcFile; mDestFile is replaced with a new name on each
     * createNewDstFile call.
     */
    private File mSrcFile = null;
    private File mDestFile = null;

    /**
     * Re-encodes the file in place when it is larger than 300 KB, aiming for about 300 KB. It
     * returns false when re-encoding or closing the output stream fails.
     */
    private boolean compressImage(File file) {
        try {
            if (file == null) {
                return false;
            }

            // Size in whole kilobytes, rounded down; for example 1,536,000 bytes gives 1500.
            int size = Integer.parseInt(String.valueOf(file.length() / 1024));

            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), op);
            // Example: 1500 KB gives 30000 / 1500 = 20; a file of 300 KB or less gives 100 and is
            // left untouched. Above 30000 KB the division yields 0, which is raised to 1.
            int quality = (300 >= size) ? 100 : 30000 / size;
            if (quality == 0)
                quality = 1;

            if (quality < 100) {
                FileOutputStream out = null;
                try {
                    // Opening the stream truncates the original file, so the re-encoded JPEG
                    // replaces it.
                    out = new FileOutputStream(file);
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }

            // True when no re-encoding was needed or when the write and close both succeeded.
            return true;
        } finally {
        }
    }

    public void createNewSrcFile() {
        if (mSrcFile == null) {
            // The fixed name means the same file is used each time this activity sets it up.
            String fn = "sz_temp" + ".jpg";
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mSrcFile = new File(Environment.getExternalStorageDirectory(), fn);
            } else {
                mSrcFile = new File(getFilesDir(), fn);
            }
        }
    }

    public final static String TEMP_FILE_NAME = "room_portrait";
    public final static String TEMP_FILE_EXT = ".jpg";

    public void createNewDstFile() {
        String dn = MyGlobal.cache_path;
        // The clock in the name gives each call a new file in MyGlobal.cache_path.
        String fn = TEMP_FILE_NAME + System.currentTimeMillis() + TEMP_FILE_EXT;
        mDestFile = new File(dn, fn);
    }

    /**
     * Holds a File, not a Uri: the path the camera writes into.
     */
    File photoUri;

    private void takePicture() {
        // Each capture gets a new timestamped file under IMG_ on external storage; mkdirs creates
        // that directory when needed.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();

        Uri theTempImageUri;
        // From Android N a FileProvider content URI with the package name as authority is used;
        // below that, a file URI when storage is mounted, otherwise the internal storage
        // provider's URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            theTempImageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            theTempImageUri = Uri.fromFile(photoUri);
        else
            theTempImageUri = InternalStorageContentProvider.CONTENT_URI;

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app open the content URI passed as the output target.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(MediaStore.EXTRA_OUTPUT, theTempImageUri);
        startActivityForResult(i, 34);
    }

    /**
     * When EasyPermissions reports PRC_PHOTO_PICKER granted, this method runs again and opens the
     * picker.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void openGallery() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // A single-choice picker; its result arrives under request code 33.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, 33);
        } else {
            EasyPermissions.requestPermissions(this,getString(R.string.error_image_selection_permissions), PRC_PHOTO_PICKER, perms);
        }
    }

    /**
     * When b is true the crop is square (1:1); otherwise it is 2:1 wide. The result arrives under
     * request code 35.
     */
    private void startCropImage(String srcFile, String destFile, boolean b) {
        Intent intent = new Intent(RoomIntroductionPageActivity.this, CropImage.class);
        intent.putExtra("image-path", srcFile);
        intent.putExtra("dest-path", destFile);
        intent.putExtra("scale", true);
        if (b) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
        }

        startActivityForResult(intent, 35);
    }

    private void requestPermission(){
        try {
            // Asks for both permissions when either is missing; when both are already held, the
            // camera starts directly.
            if (ContextCompat.checkSelfPermission(RoomIntroductionPageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(RoomIntroductionPageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(RoomIntroductionPageActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQ_PERMISSION);
            } else {
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity's list by reference, so removals and swaps made there show up after the
     * matching notify call.
     */
    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.MyViewHolder>{
        private List<IntroInfo> list;

        public RecycleViewAdapter(List<IntroInfo> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_introduct, viewGroup, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final IntroInfo introInfo = list.get(position);

            // A type-1 item loads from its web URL and then keeps re-encoded bytes for upload; a
            // type-0 item shows the bytes it already holds.
            if(introInfo.getType() == 1){
                Glide.with(mContext).asBitmap().load(MyGlideUtil.buildGlideUrl(introInfo.getWebUrl())).apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                holder.ivIntroPic.setImageBitmap(bitmap);

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                // Stores the bytes on the item bound here, even if the list
                                // changes before loading finishes.
                                introInfo.setBytes(baos.toByteArray());
                                try {
                                    baos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else{
                Glide.with(mContext).load(introInfo.getBytes()).apply(MyGlideUtil.getDefaulOptions()).into(holder.ivIntroPic);
            }

            // An empty caption is set to "" explicitly, so the field never keeps text from an
            // earlier bind.
            if(MyUtil.isEmpty(introInfo.getIntro()))
                holder.etIntro.setText("");
            else
                holder.etIntro.setText(introInfo.getIntro());

            // Each edit is written back into the bound item, which postFiles later reads as the
            // caption; a new watcher is added on every bind.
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


            // The holder's current position is read when the button is tapped, to fill
            // removePos.
            holder.llRemove.setTag(position);
            holder.llRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removePos =  holder.getAdapterPosition();
                    deleteItemDialog.show(getResources().getString(R.string.confirm_delete_home_fragment));
                }
            });

            // Keeps this holder from being reused for other positions, so its watcher and Glide
            // target stay tied to one item.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            private ImageView ivIntroPic;
            private EditText etIntro;
            private LinearLayout llRemove;

            public MyViewHolder(View view) {
                super(view);
                ivIntroPic = view.findViewById(R.id.ivIntroPic);
                etIntro = view.findViewById(R.id.etIntro);
                llRemove = view.findViewById(R.id.llRemove);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions drive @AfterPermissionGranted and onPermissionsDenied
        // for PRC_PHOTO_PICKER.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode){
            case REQ_PERMISSION:
                // Both results (storage and camera) are checked before the camera starts.
                if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    takePicture();
                }
                break;
        }
    }

    /**
     * Nothing to do here: a grant for PRC_PHOTO_PICKER reruns openGallery through its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The gallery code shows the image-selection notice; any other code shows the camera
        // notice.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }
}
