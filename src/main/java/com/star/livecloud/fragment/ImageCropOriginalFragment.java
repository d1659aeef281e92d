/*
 * Builds the original-picture page in code: newInstance stores the path in the arguments, and
 * onCreateView reads it back and loads it into a full-size image view.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.selrivo.base.MyBaseFragment;

/**
 * The "original" tab of the crop screen: shows the whole picture at the path in the arguments,
 * uncropped.
 */
public class ImageCropOriginalFragment extends MyBaseFragment {

    /**
     * The path goes under the "data" key, the same key onCreateView reads; a fragment created
     * without this factory shows an empty view.
     */
    public static ImageCropOriginalFragment newInstance(String path) {
        ImageCropOriginalFragment fragment = new ImageCropOriginalFragment();
        Bundle args = new Bundle();
        args.putString("data", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER scales the picture to fit whole and keeps its aspect ratio, so no part is cut
        // off.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (getArguments() != null) {
            Glide.with(this).load(getArguments().getString("data")).into(imageView);
        }
        return imageView;
    }
}
