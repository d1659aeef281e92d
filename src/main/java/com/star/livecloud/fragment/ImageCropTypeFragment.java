/*
 * Shows one image inside a CropImageView with an aspect ratio chosen by a type code. newInstance
 * puts the image path and type into the arguments, and onCreateView inflates the layout and finds
 * the crop view. onActivityCreated then sets the crop mode and the frame, guide and handle
 * styling, and loads the image with Glide. cropImageView is public, so the host can reach the crop
 * view.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;
import com.star.livecloud.R;

import org.selrivo.base.MyBaseFragment;

public class ImageCropTypeFragment extends MyBaseFragment{
    /**
     * Type codes passed to newInstance: 1 selects a 16:9 frame and 2 a 9:16 frame.
     */
    public static final int CROP_RATIO_16_9 = 1;
    public static final int CROP_RATIO_9_16 = 2;
    public CropImageView cropImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_crop_type, container, false);
        cropImageView = (CropImageView) rootView.findViewById(R.id.cropImageView);
        return rootView;
    }

    public static ImageCropTypeFragment newInstance(String path,int type) {
        ImageCropTypeFragment fragment = new ImageCropTypeFragment();
        Bundle args = new Bundle();
        args.putString("data", path);
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, the crop view is neither styled nor given an image.
        if(getArguments()!=null){
            int type = getArguments().getInt("type");
            switch (type){
                case CROP_RATIO_16_9:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case CROP_RATIO_9_16:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                // Any other type leaves CropImageView's own default crop mode.
                default:break;
            }

            cropImageView.setFrameStrokeWeightInDp(1);
            cropImageView.setGuideStrokeWeightInDp(1);
            cropImageView.setHandleSizeInDp(8);
            cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
            cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
            String path = getArguments().getString("data");
            // Glide.with(this) ties the load to this fragment's lifecycle, so it stops when the
            // fragment is destroyed.
            Glide.with(this).load(path).into(cropImageView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
