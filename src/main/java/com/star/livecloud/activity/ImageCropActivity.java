/*
 * Crops one image whose path or URI arrives in the "data" extra, with the crop shape chosen by the
 * int "type" extra. Confirming inserts the cropped bitmap into MediaStore and returns its content
 * URI string under "bitmap" with RESULT_OK.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;
import com.star.livecloud.R;

import org.selrivo.base.MyBaseActivity;

public class ImageCropActivity extends MyBaseActivity {


    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.title)
    BGATitleBar title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ButterKnife.bind(this);
        initView();
    }


    private void initView(){
        // Types 1 to 3 pick built-in modes (3 is the circle-square used for head portraits); 4 and
        // 5 set custom ratios of 5:4 and 750:1334. A missing extra reads as 0, and like any other
        // unlisted value it leaves the view's default crop mode.
        switch (getIntent().getIntExtra("type",0)){

            case 1:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case 2:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case 3:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            case 4:
                cropImageView.setCustomRatio(5,4);
                break;
            case 5:
                cropImageView.setCustomRatio(750,1334);
                break;
        }
        cropImageView.setFrameStrokeWeightInDp(1);
        cropImageView.setGuideStrokeWeightInDp(1);
        cropImageView.setHandleSizeInDp(8);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);

        // Glide loads the image straight into the CropImageView, so the crop frame applies to the
        // decoded bitmap.
        Glide.with(this).load(getIntent().getStringExtra("data")).into(cropImageView);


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
                Intent intent=new Intent();
                // insertImage returns null when the MediaStore insert fails; the screen then stays
                // open and sets no result.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), cropImageView.getCroppedBitmap(), null, null);
                if (inserted == null) {
                    return;
                }
                intent.putExtra("bitmap", Uri.parse(inserted).toString());
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }
}
