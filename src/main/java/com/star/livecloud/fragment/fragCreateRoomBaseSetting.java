/*
 * Builds the basic-settings form for creating or editing a live room: cover image, title, start
 * time, two-level classification, access mode and screen orientation. Arguments packed by
 * newInstance are read in onCreate and initData; when a course bean is present the form is filled
 * from it, otherwise only classification values from the arguments are applied. Each row click
 * either toggles local state or starts another screen with a request code, and onActivityResult
 * copies the returned extras back into the public fields and labels. The cover flow is a chain:
 * action sheet (421), then camera (34) after a permission check or gallery (33), then a crop
 * screen (RC_CHOOSE_CROP), whose result is shown as the cover and Base64-encoded. The camera file
 * reference survives recreation through the saved instance state.
 */
package com.star.livecloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.star.livecloud.R;
import com.star.livecloud.activity.ImageCropActivity;
import com.star.livecloud.activity.RoomSelectFenLeiActivity;
import com.star.livecloud.activity.RoomSelectTypeActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.Base64BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;

/**
 * Acts as the click listener both for the form rows and for the date dialog's confirm and cancel
 * buttons, so onClick dispatches on view ids from two different layouts.
 */
public class fragCreateRoomBaseSetting extends MyBaseFragment implements View.OnClickListener {
    /**
     * Live type from the arguments; only "1" shows the screen-orientation row.
     */
    private String live_type;
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION = 2001;
    private View rootView = null;
    /**
     * Camera output file; set in takePicture, then saved and restored through the instance state
     * so the camera result (34) can still pass its path to the crop screen.
     */
    File photoUri;

    /**
     * Request code of the crop screen; its result carries the cropped image path in the "bitmap"
     * extra.
     */
    private static final int RC_CHOOSE_CROP = 2;

    /**
     * Temporary source file, created once in onCreate by createNewSrcFile.
     */
    private File mSrcFile = null;
    private File mDestFile = null;

    public ImageView cover;
    private LinearLayout setScreenll;
    public EditText titleEditText;
    public TextView tvStartTime;
    public String coverPath = "";
    /**
     * Start time as a "yyyy-MM-dd HH:mm:ss" string; defaults to the moment the view is built and
     * is replaced by the course's time or a date dialog choice.
     */
    public String startTime;
    private ImageView sortTipIV;
    public String label1 = "";//一级分类id
    public String label2 = "";//二级分类id
    public String labelName;
    /**
     * Base64 text of the cropped cover bitmap; stays null until a crop result has loaded, and
     * becomes an empty string if the shown drawable has no bitmap.
     */
    public String coverBase64 = null;
    /**
     * 0 for horizontal, 1 for vertical; stays 1 unless a course with screen type "0" is loaded or
     * the horizontal row is tapped.
     */
    public int screenType = 1;

    /**
     * Course being edited; null when a new room is created, in which case the start-time and
     * orientation locks in onClick do not apply.
     */
    private DetailCorseBean detailCorseBean;
    private MyBaseDialog dialog;
    /**
     * Date-time dialog; its confirm and cancel clicks come back to onClick, which reads its
     * editData.
     */
    private MyBaseDialog dlg = null;


    private TextView payTypeTextView;
    /**
     * Access mode code: 1 member, 2 student, 3 paid, 4 password, and any other value public,
     * matching the label resource chosen for each in initData and onActivityResult.
     */
    public int payType;
    public String watchPassword;
    public float price;
    public int cantry;
    public int canSeeTime;
    private TextView labelTextView;
    private String course_needpay;

    private String c_id = "";

    /**
     * Edit type codes for the dialog; only TYPE_DATETIME is ever assigned to editType here.
     */
    public static final int TYPE_TITLE = 31;
    public static final int TYPE_SUMMARY = 32;
    public static final int TYPE_DATETIME = 33;
    private int editType;
    public static final String TEMP_FILE_EXT = ".jpg";
    public static final String TEMP_FILE_NAME = "room_portrait";

    /**
     * Packs the arguments under fixed keys; classId goes under "id", and a non-empty id later
     * locks the classification row and shows the sort tip.
     */
    public static fragCreateRoomBaseSetting newInstance(String live_type, DetailCorseBean detailCorseBean, String classId, String label1Id, String label2Id, String labelName, String course_needpay) {
        fragCreateRoomBaseSetting f = new fragCreateRoomBaseSetting();
        Bundle args = new Bundle();
        args.putString("live_type", live_type);
        args.putString("id", classId);
        args.putString("label1", label1Id);
        args.putString("label2", label2Id);
        args.putString("labelName", labelName);
        args.putString("course_needpay", course_needpay);
        args.putSerializable("live_bean", detailCorseBean);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate so the bean and live type exist before initView and initData run in
            // onActivityCreated.
            detailCorseBean = (DetailCorseBean) getArguments().getSerializable("live_bean");
            live_type = getArguments().getString("live_type");
        }
        createNewSrcFile();
        if (savedInstanceState != null) {
            // Restores the camera file so a camera result arriving after recreation still finds
            // it.
            photoUri = (File) savedInstanceState.getSerializable("photoUri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_create_room_base_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        cover = rootView.findViewById(R.id.ivCover);
        rootView.findViewById(R.id.flCover).setOnClickListener(this);
        rootView.findViewById(R.id.llStartTime).setOnClickListener(this);
        rootView.findViewById(R.id.llClassify).setOnClickListener(this);
        rootView.findViewById(R.id.llType).setOnClickListener(this);
        rootView.findViewById(R.id.llHengPing).setOnClickListener(this);
        rootView.findViewById(R.id.llShuPing).setOnClickListener(this);
        titleEditText = rootView.findViewById(R.id.et_title_basesetting_fragment);
        tvStartTime = rootView.findViewById(R.id.tvStartTime);
        // Only the field gets this default; the start-time label keeps its layout text until a
        // course or dialog value is set.
        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        sortTipIV = rootView.findViewById(R.id.iv_sorttips_basesetting_fragment);
        payTypeTextView = rootView.findViewById(R.id.tvType);
        labelTextView = rootView.findViewById(R.id.tvFenlei);
        setScreenll = rootView.findViewById(R.id.ll_setscreen_createbase_fargment);
        // Orientation choice is offered only for live type "1"; screenType keeps its value either
        // way.
        if ("1".equals(live_type)) {
            setScreenll.setVisibility(View.VISIBLE);
        } else {
            setScreenll.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (detailCorseBean != null) {
            // Edit mode: the form is filled from the course bean, starting with the cover loaded
            // through the project's Glide helper.
            MyGlideUtil.loadByBurglarproofChain(mContext, detailCorseBean.getCover(), MyGlideUtil.getDefaulOptions(), cover);
            course_needpay = detailCorseBean.getCourse_needpay();
            titleEditText.setText(detailCorseBean.getTitle());
            startTime = detailCorseBean.getStarttime();
            tvStartTime.setText(detailCorseBean.getStarttime() + "");
            label1 = detailCorseBean.getLabel1();
            label2 = detailCorseBean.getLabel2();
            labelTextView.setText(detailCorseBean.getLabel1_name() + " - " + detailCorseBean.getLabel2_name());
            // Screen type "0" highlights the horizontal button and greys the vertical one; any
            // other value, including null, selects vertical.
            if ("0".equals(detailCorseBean.getScreen_type())) {
                ((ImageView) rootView.findViewById(R.id.ivHengPing)).setImageResource(R.drawable.live_btn_horizontal_s_1);
                ((TextView) rootView.findViewById(R.id.tvHengPing)).setTextAppearance(getContext(), R.style.TextSkinStyle);
                ((ImageView) rootView.findViewById(R.id.ivShuPing)).setImageResource(R.drawable.live_btn_vertical_n);
                ((TextView) (rootView.findViewById(R.id.tvShuPing))).setTextColor(getResources().getColor(R.color.gray_888888));
                screenType = 0;
            } else {
                ((ImageView) rootView.findViewById(R.id.ivShuPing)).setImageResource(R.drawable.live_btn_vertical_s_1);
                ((TextView) rootView.findViewById(R.id.tvShuPing)).setTextAppearance(getContext(), R.style.TextSkinStyle);
                ((ImageView) rootView.findViewById(R.id.ivHengPing)).setImageResource(R.drawable.live_btn_horizontal_n);
                ((TextView) (rootView.findViewById(R.id.tvHengPing))).setTextColor(getResources().getColor(R.color.gray_888888));
                screenType = 1;
            }

            // Price, viewing time, try flag and pay type arrive as strings and are parsed here;
            // the switch below maps the pay type to its label the same way onActivityResult does.
            price = Float.valueOf(detailCorseBean.getPrice());
            // An empty password is stored as null rather than as an empty string.
            if (MyUtil.isEmpty(detailCorseBean.getRes_pwd())) {
                watchPassword = null;
            } else {
                watchPassword = detailCorseBean.getRes_pwd();
            }
            canSeeTime = Integer.valueOf(detailCorseBean.getCanseetime());
            cantry = Integer.valueOf(detailCorseBean.getCantry());
            payType = Integer.valueOf(detailCorseBean.getNeedpay());
            switch (payType) {
                case 1:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_member));
                    break;
                case 2:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_student));
                    break;
                case 3:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                    break;
                case 4:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_encrypt));
                    break;
                default:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_public));
                    break;
            }
        } else {
            // Create mode: classification comes from the arguments, but only when the "id" key
            // holds a non-null value.
            c_id = getArguments().getString("id");
            if (c_id != null) {
                labelName = getArguments().getString("labelName");
                label1 = getArguments().getString("label1");
                label2 = getArguments().getString("label2");
                course_needpay = getArguments().getString("course_needpay");
                labelTextView.setText(labelName);
            }
        }

        // A non-empty class id shows the sort tip; the same test in onClick decides whether the
        // classification can be changed.
        if (getArguments().getString("id") != null && !getArguments().getString("id").isEmpty()) {
            sortTipIV.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output file across recreation; File is Serializable, so it fits in the
        // bundle directly.
        outState.putSerializable("photoUri", photoUri);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel button of the date dialog.
            case R.id.btn_confirm_no:
                dlg.dismiss();
                break;
            case R.id.btn_confirm_ok:
                // An empty choice keeps the dialog open; only date editing shows a toast about it.
                if (dlg.editData.equals("")) {
                    if (editType == TYPE_DATETIME) {
                        displayToastShort(getString(R.string.activity_live_info_select_time));
                    }
                    return;
                }
                dlg.dismiss();
                if (editType == TYPE_DATETIME) {
                    // If the dialog returns the placeholder start-time text, only the label
                    // changes and startTime keeps its previous value.
                    if (getResources().getString(R.string.activity_create_room_start_time).equals(dlg.editData)) {
                        tvStartTime.setText(dlg.editData);
                    } else {
                        startTime = dlg.editData;
                        tvStartTime.setText(startTime);
                    }
                }
                break;
            case R.id.flCover:
                getPhotoFromCameraOrAlbum(false);
                break;
            case R.id.llStartTime:
                // A loaded course whose status is anything but "0" can no longer change its start
                // time.
                if (detailCorseBean != null && !"0".equals(detailCorseBean.getStatus())) {
                    displayToastShort(getResources().getString(R.string.begined_cannot_time_advanceset_fragment));
                } else {
                    editType = TYPE_DATETIME;
                    // The current label text seeds the dialog's initial value.
                    showDateTime(tvStartTime.getText().toString());
                }
                break;
            case R.id.llClassify:
                // Without a class id the user may pick categories; the picker is pre-filled only
                // when both levels are set, and answers on request code 422.
                if (getArguments().getString("id") == null || getArguments().getString("id").isEmpty()) {
                    Intent intent = new Intent(getActivity(), RoomSelectFenLeiActivity.class);
                    if (!MyUtil.isEmpty(label1) && !MyUtil.isEmpty(label2)) {
                        intent.putExtra("label1", label1);
                        intent.putExtra("label2", label2);
                        intent.putExtra("labelName", labelTextView.getText().toString());
                    }
                    startActivityForResult(intent, 422);
                } else {
                    // With a class id the category is fixed, so only a hint dialog is shown.
                    SimpleItemDialog simpleItemDialog = new SimpleItemDialog(mContext);
                    simpleItemDialog.show(getResources().getString(R.string.class_time_hints));
                }

                break;
            case R.id.llType:
                // Current access settings go to the type picker so it opens on them; the answer
                // comes back on 423.
                Intent intent = new Intent(getActivity(), RoomSelectTypeActivity.class);
                intent.putExtra("payType", payType);
                intent.putExtra("password", watchPassword);
                intent.putExtra("payMoney", price);
                intent.putExtra("cantry", cantry);
                intent.putExtra("canseetime", canSeeTime);
                intent.putExtra("course_needpay", course_needpay);
                startActivityForResult(intent, 423);
                break;
            case R.id.llHengPing:
                // Same status lock as the start time: a course that has started keeps its
                // orientation.
                if (detailCorseBean != null && !"0".equals(detailCorseBean.getStatus())) {
                    displayToastShort(getResources().getString(R.string.begined_cannot_screen_advanceset_fragment));
                } else {
                    ((ImageView) rootView.findViewById(R.id.ivHengPing)).setImageResource(R.drawable.live_btn_horizontal_s_1);
                    ((TextView) rootView.findViewById(R.id.tvHengPing)).setTextAppearance(getContext(), R.style.TextSkinStyle);
                    ((ImageView) rootView.findViewById(R.id.ivShuPing)).setImageResource(R.drawable.live_btn_vertical_n);
                    ((TextView) (rootView.findViewById(R.id.tvShuPing))).setTextColor(getResources().getColor(R.color.gray_888888));
                    screenType = 0;
                }
                break;
            case R.id.llShuPing:
                if (detailCorseBean != null && !"0".equals(detailCorseBean.getStatus())) {
                    displayToastShort(getResources().getString(R.string.begined_cannot_screen_advanceset_fragment));
                } else {
                    ((ImageView) rootView.findViewById(R.id.ivShuPing)).setImageResource(R.drawable.live_btn_vertical_s_1);
                    ((TextView) rootView.findViewById(R.id.tvShuPing)).setTextAppearance(getContext(), R.style.TextSkinStyle);
                    ((ImageView) rootView.findViewById(R.id.ivHengPing)).setImageResource(R.drawable.live_btn_horizontal_n);
                    ((TextView) (rootView.findViewById(R.id.tvHengPing))).setTextColor(getResources().getColor(R.color.gray_888888));
                    screenType = 1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, leaving every field unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 423:
                // A missing pay type reads as 0, which shows the public label. Only the paid mode
                // reads price, try flag and viewing time, and only the password mode reads the
                // password; other modes leave those fields at their earlier values.
                payType = data.getIntExtra("payType", 0);
                switch (payType) {
                    case 1:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_member));
                        break;
                    case 2:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_student));
                        break;
                    case 3:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                        price = data.getFloatExtra("payMoney", 0);
                        cantry = data.getIntExtra("cantry", 0);
                        canSeeTime = data.getIntExtra("canseetime", 0);
                        break;
                    case 4:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_encrypt));
                        watchPassword = data.getStringExtra("password");
                        break;
                    default:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_public));
                        break;
                }
                break;
            case 422:
                // Category picker result: both ids and the display name replace the current ones.
                label1 = data.getStringExtra("label1");
                label2 = data.getStringExtra("label2");
                labelTextView.setText(data.getStringExtra("name"));
                break;
            case 421:
                // Action sheet result: 1000 is the take-picture item and 1001 the local-picture
                // item built in getPhotoFromCameraOrAlbum; camera use goes through the permission
                // check first.
                int i = data.getIntExtra("selected", 0);
                if (i == 1000) {
                    requestPermission();
                } else if (i == 1001) {
                    openGallery();
                }
                break;
            case 33:
                // Gallery result: the first selected path goes to the crop screen with type 1.
                start(ImageCropActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
                        intent.putExtra("data", photos.get(0));
                        intent.putExtra("type", 1);
                    }
                }, RC_CHOOSE_CROP);
                break;

            case 34:

                // Camera result: the photo file chosen in takePicture goes to the crop screen with
                // type 1.
                start(ImageCropActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", photoUri.getAbsolutePath());
                        intent.putExtra("type", 1);
                    }
                }, RC_CHOOSE_CROP);

                break;

            case RC_CHOOSE_CROP:
                // Crop result: the path in "bitmap" is loaded through Glide and shown as the
                // cover, then the shown bitmap is encoded, so coverBase64 changes only after
                // loading has finished.
                Glide.with(this).load(data.getStringExtra("bitmap")).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        cover.setImageDrawable(resource.getCurrent());
                        // Reads the bitmap back from the view, which requires the drawable to be a
                        // BitmapDrawable.
                        Bitmap imgbit = ((BitmapDrawable) cover.getDrawable()).getBitmap();
                        coverBase64 = imgbit != null ? Base64BitmapUtil.bitmapToBase64(imgbit) : "";
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens the action sheet on request code 421; true sends only the logo flag, false sends the
     * two items whose ids onActivityResult maps to camera or gallery.
     */
    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent intent = new Intent(getActivity(), ActionSheetActivity.class);
        if (isLogoSelector) {
            intent.putExtra("isLogoSelector", true);
        } else {
            ArrayList actions = new ArrayList();
            actions.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            actions.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
            intent.putParcelableArrayListExtra("actionList", actions);
            intent.putExtra("actionList", actions);
        }
        startActivityForResult(intent, 421);
    }

    /**
     * Rewrites the file in place as JPEG only when the chosen quality is under 100; returns false
     * only for a null file or when closing the stream throws, so a failed write still returns
     * true.
     */
    private boolean compressImage(File file) {
        Bitmap bitmap = null;
        // 图片压缩后的输出流
        FileOutputStream fos = null;

        if (file == null) return false;
        // 单位:kb
        final int quality = 300;
        // Size in whole kilobytes, truncated; a 1023-byte file counts as 0.
        int fileSize = Integer.parseInt(String.valueOf(file.length() / 1024));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // Quality scales down with size against a 300 KB threshold: a 600 KB file gets 300*100/600
        // = 50, a 200 KB file keeps 100 and is not rewritten, and a 40000 KB file gives 0, which
        // is raised to 1.
        int fx = quality>fileSize ? 100 : ((quality * 100) / fileSize);
        if (fx==0) fx = 1;
        if(fx < 100){
            try{
                // Opening the stream truncates the original file, which is why the bitmap was
                // decoded before this point.
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, fx, fos);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // 关闭输出流
                try{
                    if (fos != null) {
                        fos.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Creates the temp source path once; later calls keep the existing file. External storage is
     * used when mounted, otherwise the app's private files directory.
     */
    public void createNewSrcFile() {
        if (mSrcFile == null) {
            String status = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                mSrcFile = new File(Environment.getExternalStorageDirectory(), "sz_temp" + TEMP_FILE_EXT);
            } else {
                mSrcFile = new File(getActivity().getFilesDir(), "sz_temp" + TEMP_FILE_EXT);
            }
        }
    }

    public void createNewDstFile() {
        // Cover output path in the shared cache directory, with the same base name as
        // TEMP_FILE_NAME.
        String demo_path = MyGlobal.cache_path;
        mDestFile = new File(demo_path, "room_portrait" + TEMP_FILE_EXT);
    }

    private void takePicture() {
        // Each shot gets a new file named by the current millisecond under an IMG_ folder on
        // external storage; its folders are created before the camera writes.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        Uri uri;
        // From API 24 a FileProvider URI is used, with the package name as authority. Older
        // versions use a plain file URI when storage is mounted, else the internal content
        // provider's URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName(), photoUri);
        } else if ("mounted".equals(Environment.getExternalStorageState())) {
            uri = Uri.fromFile(photoUri);
        } else {
            uri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app read access to the given URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 34);
    }

    private void openGallery(){
        // Single-choice gallery picker; its selected paths come back on request code 33.
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(getActivity())
                .cameraFileDir(null) // 拍照后照片的存放目录，传 null 表示拍照出来的照片不会被存储到新拍的照片集里
                .maxChooseCount(1) // 图片选择张数的最大值
                .selectedPhotos(null)// 当前已选中的图片路径集合，可以传 null
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), 33);
    }

    /**
     * Starts the crop screen on request code 35; b true asks for a square 1:1 crop, false for 4:3.
     */
    private void startCropImage(String path, String outPath, boolean b) {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("dest-path", outPath);
        intent.putExtra("scale", true);
        if (b) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 3);
        }
        startActivityForResult(intent, 35);
    }

    private void requestPermission() {
        try {
            // The camera starts directly only when storage and camera are both already granted;
            // otherwise both are requested and onRequestPermissionsResult continues the flow.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                requestPermissions(mPermissionList, REQ_PERMISSION);

            } else {
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Both results, storage and camera, must be granted before taking the picture.
            case REQ_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                // A denial ends the flow without any message.
                return;
            }
        }
    }

    /**
     * Opens the date-time dialog with the given value; the fragment is passed as both click
     * listeners, and any failure while building or showing it is ignored.
     */
    public void showDateTime(String dateValue) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgDateTime", "", dateValue, this, this);
            dlg.show();
        } catch (Exception ex) {
        }
    }
}
