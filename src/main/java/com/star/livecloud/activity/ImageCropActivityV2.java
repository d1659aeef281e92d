/*
 * Crops one image, the "data" path, offering original, 16:9 and 9:16 choices as radio buttons,
 * each backed by its own fragment in one container. The "cropType" extra decides which buttons are
 * visible and which is checked first. Checking a button switches fragments, and Finish returns
 * either the untouched path or a MediaStore URI of the cropped bitmap. Fragments are found again
 * by tag after recreation.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.fragment.ImageCropOriginalFragment;
import com.star.livecloud.fragment.ImageCropTypeFragment;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Calendar;

import org.selrivo.base.MyBaseActivity;

public class ImageCropActivityV2 extends MyBaseActivity {

    /**
     * Values of the "cropType" extra: 0 shows all three choices, 1 hides 9:16, 2 hides 16:9.
     */
    public static final int CROP_TYPE_ALL = 0;
    public static final int CROP_TYPE_16_9 = 1;
    public static final int CROP_TYPE_9_16 = 2;

    private RadioGroup radioGroup;
    private RadioButton rb_original;
    private RadioButton rb_ratio_16_9;
    private RadioButton rb_ratio_9_16;
    private TextView tv_finish;

    private ImageCropOriginalFragment fragment1;
    private ImageCropTypeFragment fragment2;
    private ImageCropTypeFragment fragment3;

    private int cropType = CROP_TYPE_ALL;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_v2);

        initToolbar();
        initView();
        setListener();
        // Fragments restored by the framework are found by tag before getData runs.
        // radioGroup.check there fires the listener, and with null fields selectFragment would add
        // a second fragment under the same tag.
        if (savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            fragment1 = (ImageCropOriginalFragment) manager.findFragmentByTag("crop_original");
            fragment2 = (ImageCropTypeFragment) manager.findFragmentByTag("crop_16_9");
            fragment3 = (ImageCropTypeFragment) manager.findFragmentByTag("crop_9_16");
        }
        getData();
    }

    private void initToolbar() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("图片裁剪");

        AutoLinearLayout btnBack = (AutoLinearLayout) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCropActivityV2.this.finish();
            }
        });
    }

    /**
     * A cropType outside the three constants leaves every button as the layout defines it and
     * checks none, so no fragment is shown until the user picks one.
     */
    private void getData() {
        cropType = getIntent().getIntExtra("cropType", CROP_TYPE_ALL);
        path = getIntent().getStringExtra("data");
        System.out.println("dev--path:" + path);

        switch (cropType) {
            case CROP_TYPE_ALL:
                rb_original.setVisibility(View.VISIBLE);
                rb_ratio_16_9.setVisibility(View.VISIBLE);
                rb_ratio_9_16.setVisibility(View.VISIBLE);
                radioGroup.check(R.id.rb_original);
                break;
            case CROP_TYPE_16_9:
                rb_original.setVisibility(View.VISIBLE);
                rb_ratio_16_9.setVisibility(View.VISIBLE);
                rb_ratio_9_16.setVisibility(View.GONE);
                radioGroup.check(R.id.rb_ratio_16_9);
                break;
            case CROP_TYPE_9_16:
                rb_original.setVisibility(View.VISIBLE);
                rb_ratio_16_9.setVisibility(View.GONE);
                rb_ratio_9_16.setVisibility(View.VISIBLE);
                radioGroup.check(R.id.rb_ratio_9_16);
                break;
        }
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rb_original = (RadioButton) findViewById(R.id.rb_original);
        rb_ratio_16_9 = (RadioButton) findViewById(R.id.rb_ratio_16_9);
        rb_ratio_9_16 = (RadioButton) findViewById(R.id.rb_ratio_9_16);

        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void setListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the button's position among the group's children, mapped by
                // selectFragment as 0 original, 1 16:9, 2 9:16. Buttons set to GONE are still
                // children, so hiding 16:9 leaves 9:16 at index 2.
                int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                selectFragment(index);
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int btn = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
                // The original choice returns the input path unchanged, flagged with isOriginal,
                // and writes nothing to MediaStore.
                if (btn == 0) {
                    System.out.println("dev--index--original");
                    Intent intent = new Intent();
                    intent.putExtra("bitmap", path);
                    intent.putExtra("isOriginal", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Bitmap bitmap = null;
                    if (btn == 1) {
                        // The crop fragment for the checked index was created when its button was
                        // checked, so it exists here.
                        bitmap = fragment2.cropImageView.getCroppedBitmap();
                    } else if (btn == 2) {
                        bitmap = fragment3.cropImageView.getCroppedBitmap();
                    }
                    Intent intent = new Intent();
                    // The title is "IMG_" plus Date.toString() of the current time.
                    String inserImageName = "IMG_" + Calendar.getInstance().getTime();
                    String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, inserImageName, null);
                    // On a failed MediaStore insert the screen stays open and no result is set.
                    if (inserted == null) {
                        return;
                    }
                    intent.putExtra("bitmap", Uri.parse(inserted).toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Every existing fragment is hidden first, then the chosen one is added on first use or shown
     * again. This keeps one fragment per choice under the tags onCreate looks up.
     */
    private void selectFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (fragment1 == null) {
                    fragment1 = ImageCropOriginalFragment.newInstance(path);
                    transaction.add(R.id.frameLayout, fragment1, "crop_original");
                } else {
                    transaction.show(fragment1);
                }
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = ImageCropTypeFragment.newInstance(path, 1);
                    transaction.add(R.id.frameLayout, fragment2, "crop_16_9");
                } else {
                    transaction.show(fragment2);
                }
                break;
            case 2:
                if (fragment3 == null) {
                    fragment3 = ImageCropTypeFragment.newInstance(path, 2);
                    transaction.add(R.id.frameLayout, fragment3, "crop_9_16");
                } else {
                    transaction.show(fragment3);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
    }
}
