/*
 * Opens a swipe-back screen whose title bar's left button goes back, and loads the URL passed in
 * the "image" extra into a zoomable BGAImageView using the shared Glide options.
 */
package com.star.livecloud.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Shows a chat picture (extra "image", its URL) full screen.
 */
public class PicturePreviewActivity extends MyBaseSwipeBackActivity {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.iv_picture)
    BGAImageView ivPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Only the left button acts, as the back key; the other three callbacks are empty.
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
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });
        // Loaded with the anti-leech Referer like the chat list that opened it.
        MyGlideUtil.loadByBurglarproofChain(this, getIntent().getStringExtra("image"),
                MyGlideUtil.getDefaulOptions(), ivPicture);
    }
}
