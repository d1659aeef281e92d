/*
 * Shows a full-screen popup form for adding or editing a related product, then posts the entered
 * title, prices, link and a Base64 cover image to the server. onCreate reads an optional productId
 * and ProductBean from the intent and builds the popup, whose layout callback wires the fields and
 * listeners. The first window focus fills the fields from the bean and shows the popup. A cover is
 * chosen in two activity-result steps, gallery pick (401) then crop (402). The crop result is
 * compressed and its path kept in filePath for the save step.
 */
package com.star.livecloud.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.zhouwei.library.CustomPopWindow;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * The activity window is made translucent, so the popup form is all the user sees of it.
 */
public class RelateAddProductActivity extends MyBaseActivity {
    private Context mContext;

    private AutoRelativeLayout rootView;
    private EditText title;
    private EditText price;
    private EditText oPrice;
    private ImageView cover;
    private EditText link;

    //是否第一次加载
    private boolean isFirst = true;

    /**
     * Built in onCreate but shown only on first window focus; it is dismissed before each finish.
     */
    private CommonPopupWindow addProductPopWin;//添加商品

    //编辑商品需要productid 用于保存数据再上传
    private String productId;
    /**
     * Stays null when no productId is passed, so initData skips prefilling and the save posts as a
     * new product.
     */
    private ProductBean productBean = null;//用于商品信息编辑数据初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relate_add_product);
        mContext = this;

        //编辑商品 传入productId 必须的
        productId = getIntent().getStringExtra("productId");
        // An empty or missing productId selects add mode; any other value selects edit mode and
        // also goes out as "pid" on save.
        if (!TextUtils.isEmpty(productId)) {
            //编辑商品 传入信息
            productBean = (ProductBean) getIntent().getSerializableExtra("info");
        } else {
            //新添加 productid为""
            productBean = null;//初始化为null
        }

        initView();
        initProductPopupWin();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirst makes the prefill and popup show run once, not on every regain of focus. Waiting
        // for focus means rootView is attached to a window, which a popup shown at a location
        // needs.
        if (hasFocus && isFirst) {
            isFirst = false;
            //设置 文本 图片 等信息
            initData();

            //显示PopupWindow
            if (addProductPopWin != null) {
                addProductPopWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        // Applying the translucent no-title style after the base theme makes the activity's own
        // window see-through behind the popup.
        theme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
    }

    private void initView() {
        rootView = (AutoRelativeLayout) findViewById(R.id.rootView);

    }

    /**
     * 初始化 文本 图片 等信息
     */
    private void initData(){
        // title, price, oPrice, link and cover are assigned only in addProductInit, so this method
        // relies on the popup's layout callback having run first.
        if (productBean==null){
            return;
        }
        // Concatenating with "" turns a null bean value into the text "null" rather than throwing.
        title.setText(""+productBean.getPname());
        price.setText(""+productBean.getPrice());
        oPrice.setText(""+productBean.getOprice());
        link.setText(""+productBean.getLink());
        //加载封面图片
        MyGlideUtil.loadByBurglarproofChain(mContext,productBean.getImg(),MyGlideUtil.getDefaulOptions(),cover);
    }

    private void initProductPopupWin() {
        // Full-screen size with background level 0.5 dims what lies behind the form; getChildView
        // hands the inflated layout to addProductInit for wiring.
        addProductPopWin = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popuwindow_addproduct_relateproduct_fragment)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                        addProductInit(view);
                    }

                })
                .setOutsideTouchable(true)
                .create();
    }

    private void addProductInit(View view) {

        //透明区域
        LinearLayout llOtherhere = (LinearLayout) view.findViewById(R.id.ll_other_relateproduct_fragment);
        // Tapping the clear area around the form goes to the same branch as Cancel, which closes
        // the popup and finishes.
        llOtherhere.setOnClickListener(this.addProductListener);

        title = (EditText) view.findViewById(R.id.etTitle);
        price = (EditText) view.findViewById(R.id.etPrice);
        // Limits the price to two decimal places by deleting one character past the second digit
        // after the dot each time the text changes.
        price.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String temp = s.toString();

                int posDot = temp.indexOf(".");
                // No dot (-1) or a leading dot (0) leaves the text unchanged.
                if (posDot <= 0)
                {
                    return;
                }
                // Example: "12.345" has its dot at 2, so 6 - 2 - 1 = 3 digits follow it; delete(5,
                // 6) removes the "5", giving "12.34".
                if (temp.length() - posDot - 1 > 2)
                {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        oPrice = (EditText) view.findViewById(R.id.etOrignPrice);
        // Same two-decimal limit as the price field, applied to the original price.
        oPrice.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String temp = s.toString();

                int posDot = temp.indexOf(".");
                if (posDot <= 0)
                {
                    return;
                }
                if (temp.length() - posDot - 1 > 2)
                {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        cover = (ImageView) view.findViewById(R.id.ivCover);
        cover.setOnClickListener(this.addProductListener);
        link = (EditText) view.findViewById(R.id.etLink);

        View pasteView = LayoutInflater.from(mContext).inflate(R.layout.pop_paste, null, false);
        // The paste popup accepts keyboard input and pans the window rather than resizing it when
        // the soft keyboard is up.
        final CustomPopWindow popWindow =
                new CustomPopWindow.PopupWindowBuilder(mContext).setView(pasteView).setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                        .create();
        // Puts the clipboard's first item into the link field, but only if the clip holds plain
        // text; any other case leaves the link unchanged.
        View.OnClickListener pasteLis = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popWindow.dissmiss();
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 检查剪贴板是否有内容
                if (!clipboard.hasPrimaryClip())
                {
                    return;
                }
                if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                {
                    return;
                }
                ClipData cdText = clipboard.getPrimaryClip();
                // Only the first item of a multi-item clip is used.
                ClipData.Item item = cdText.getItemAt(0);
                CharSequence text = item.getText();
                if (text == null)
                {
                    return;
                }
                link.setText(text);
            }
        };
        pasteView.findViewById(R.id.bt_paste).setOnClickListener(pasteLis);
        // Long-pressing the link shows the paste popup; returning true consumes the press, so the
        // default long-press handling does not run as well.
        link.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The y offset of 440 places the paste popup above the bottom edge of the root
                // view.
                popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 440);
                return true;
            }
        });

        LinearLayout llCancle = (LinearLayout) view.findViewById(R.id.llCancle);
        llCancle.setOnClickListener(this.addProductListener);
        LinearLayout llSave = (LinearLayout) view.findViewById(R.id.llSave);
        llSave.setOnClickListener(this.addProductListener);
    }

    //保存 选择的图片路径
    private String filePath = "";
    /**
     * Shared by the cover image, the clear area, Cancel and Save, and branches on the clicked
     * view's id.
     */
    private View.OnClickListener addProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //选择封面图片
                case R.id.ivCover:
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    // Request code 401 is handled in onActivityResult, which copies the picked
                    // image and starts cropping.
                    startActivityForResult(intentFromGallery, 401);
                    break;
                //点击透明区域
                case R.id.ll_other_relateproduct_fragment:
                //取消
                case R.id.llCancle:
                    //关闭PopupWindow
                    if (addProductPopWin != null) {
                        addProductPopWin.dismiss();
                    }
                    // No result is set on cancel, so the caller gets the default canceled result.
                    RelateAddProductActivity.this.finish();
                    break;
                //保存
                case R.id.llSave:
                    //上传
                    //获取封面图片资源
                    Bitmap bitmap = null;
                    try {
                       // Uses the cropped file when one was chosen; otherwise takes the bitmap
                       // already in the cover view, for example the one loaded from the bean in
                       // edit mode.
                       if (filePath!=""){
                           bitmap = BitmapFactory.decodeFile(filePath);
                       }else {
                           // If the cover holds no drawable or a drawable of another type, this
                           // throws, and the catch below leaves bitmap null.
                           BitmapDrawable bitmapDrawable = (BitmapDrawable) cover.getDrawable();
                           bitmap = bitmapDrawable.getBitmap();
                       }
                    } catch (Exception e) {
                        // A null bitmap leaves imagpath empty, which the cover check below rejects
                        // with a toast.
                        bitmap = null;
                    }
                    String imagpath = "";
                    if (bitmap != null) {//图片不为空
                        imagpath = Base64BitmapUtil.bitmapToBase64(bitmap);
                    }

                    //获取用户输入的产品信息
                    final String titleText = title.getText().toString();
                    final String priceText = price.getText().toString();
                    final String oPriceText = oPrice.getText().toString();
                    final String linkText = link.getText().toString();

                    //检查输入内容
                    if (titleText.length() <= 0) {
                        // Checks run in order title, cover, link present, link scheme, and the
                        // first failure shows its toast and stops the save. The two price fields
                        // are sent without any check.
                        RelateAddProductActivity.this.displayToastShort(getResources().getString(R.string.title_please_select_products_activity));
                        return;
                    }
                    if (imagpath.length() <= 0) {
                        RelateAddProductActivity.this.displayToastShort(getResources().getString(R.string.cover_please_select_products_activity));
                        return;
                    }
                    if (linkText.length() <= 0) {
                        RelateAddProductActivity.this.displayToastShort(getResources().getString(R.string.link_please_select_products_activity));
                        return;
                    }
                    // Only absolute http or https links are accepted.
                    if (!linkText.startsWith("http://") && !linkText.startsWith("https://")) {
                        RelateAddProductActivity.this.displayToastShort(getResources().getString(R.string.link_rule_please_select_products_activity));
                        return;
                    }
                    final String imgs = imagpath;
                    // The loading dialog is hidden in onFinish, which runs after the request ends
                    // whether it succeeded or not.
                    RelateAddProductActivity.this.showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put(OkUtil.API_TYPE, OkUtil.SAVE_MAIBEI);
                            params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                            params.put("pname", titleText);
                            params.put("price", priceText);
                            params.put("oprice", oPriceText);
                            params.put("link", linkText);
                            params.put("cover", imgs);//图片转换字符串 String
                            // Empty or null in add mode; the productId from the intent in edit
                            // mode.
                            params.put("pid",productId);
                        }
                    }, new JsonCallback<ResponseBean>() {
                        @Override
                        public void onSuccess(Response<ResponseBean> response) {
                            RelateAddProductActivity.this.displayToastShort(getResources().getString(R.string.add_success_select_products_activity));
                            //将信息回传到刷新页面
                            setResult(RESULT_OK);
                            // RESULT_OK is set before finishing, so the calling screen can refresh
                            // its product list.
                            if (addProductPopWin != null) {
                                addProductPopWin.dismiss();
                            }
                            RelateAddProductActivity.this.finish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            RelateAddProductActivity.this.hideLoading();
                        }
                    });

                    break;
            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A canceled pick or crop is ignored, and the current cover and filePath stay as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 402:
                // Reads the crop result's "image-path" extra; the file must exist and compress
                // without error before it replaces the cover and sets filePath.
                String imgPath = intent.getStringExtra("image-path");
                if (imgPath == null) return;
                File dstFile = new File(imgPath);
                if (!dstFile.exists()) return;
                if (compressImage(dstFile)) {
                    filePath = imgPath;
                    cover.setImageDrawable(Drawable.createFromPath(dstFile.getAbsolutePath()));
                }
                break;

            // Copies the picked content URI into a fixed cache file, so the cropper works from a
            // plain file path.
            case 401:
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // The cache file has the same name on every pick, so each new pick overwrites
                    // the last copy.
                    createNewDstFile();

                    ContentResolver resolver = mContext.getContentResolver();

                    is = resolver.openInputStream(
                            intent.getData());
                    fos = new FileOutputStream(this.mDestFile);
                    ImageUtil.copyStream(is, fos);
                    fos.close();
                    is.close();
                    // Source and destination are the same path, so the crop writes over the copied
                    // file; isScale true asks for a 1:1 aspect.
                    startCropImage(this.mDestFile.getPath(), this.mDestFile.getPath(), true);
                } catch (Exception e) {
                    // On any failure both streams are closed quietly and no crop starts.
                    try { if (fos != null) fos.close(); } catch (IOException ignored) { }
                    try { if (is != null) is.close(); } catch (IOException ignored) { }
                    return;
                }
                break;
        }
    }

    /**
     * Set by createNewDstFile before each copy, and then used as both input and output of the
     * crop.
     */
    private File mDestFile = null;
    public static final String TEMP_FILE_NAME = "room_portrait";
    public static final String TEMP_FILE_EXT = ".jpg";

    private void createNewDstFile() {
        this.mDestFile = new File(MyGlobal.cache_path, TEMP_FILE_NAME + TEMP_FILE_EXT);
    }

    private void startCropImage(String imgPath, String dstPath, boolean isScale) {
        Intent intent = new Intent(mContext, CropImage.class);
        intent.putExtra("image-path", imgPath);
        intent.putExtra("scale", true);
        intent.putExtra("dest-path", dstPath);

        // isScale true gives a square 1:1 crop; false gives a 2:1 crop.
        if (isScale) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
        }

        // Request code 402 brings the cropped result back to onActivityResult.
        startActivityForResult(intent, 402);
    }

    /**
     * Re-encodes the file as JPEG in place when it is over 300 KB, with a quality scaled to the
     * size. It returns false only when closing the output stream throws, and true otherwise,
     * including for files that were left as they are.
     */
    private boolean compressImage(File dstFile) {
        if (dstFile == null) return false;
        int com_quality = 100;
        /////////压缩图片///////////////////////////////
        int file_length = Integer.parseInt((dstFile.length() / 1024) + "");
        int max_length = 300;
        if (file_length <= max_length) {
            com_quality = 100;
        } else {
            // Quality is 300 * 100 / size in integer math. For example, 900 KB gives 33, and
            // anything over 30000 KB gives 0, which is raised to 1 because JPEG quality must be in
            // 0 to 100 and 0 is the worst.
            int quality = (max_length * 100) / file_length;
            com_quality = quality == 0 ? 1 : quality;
        }//end-if-else

        // Quality 100 means the file was within the limit, so it is not rewritten.
        if (com_quality < 100) {
            FileOutputStream out = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The bitmap is decoded fully before the output stream opens, because opening the same
            // file for writing truncates it.
            Bitmap bmp = BitmapFactory.decodeFile(dstFile.getPath(), options);
            try {
                out = new FileOutputStream(dstFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, com_quality, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }//end-try-catch-finally
        }//end-if
        ////////////////////////////////////////////
        return true;
    }
}
