/*
 * Shows a non-cancelable update prompt with a version title, release notes and a confirm button
 * wired to the caller's listener. Back press and outside taps cannot close it, so what that
 * listener does is the only way out. The title, content and listener are fixed at construction and
 * applied in onCreate.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

public class UpdateApkDialog extends Dialog{
    private Context mContext;
    private TextView mTvTitle,mTvContent,mTvConfirm;
    private String mTitle;
    private String mContent;
    private View.OnClickListener mConfirListener;

    public UpdateApkDialog(@NonNull Context context,String title, String content, View.OnClickListener confirListener) {
        super(context);
        this.mContext=context;

        this.mContent= content;
        this.mTitle = title;
        this.mConfirListener=confirListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateapk);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        init();

    }

    private void init(){
        mTvTitle=findViewById(R.id.tv_version);
        // The title is prefixed with V, so a title of 2.1 is shown as V2.1.
        mTvTitle.setText("V"+mTitle);

        mTvContent= findViewById(R.id.tv_content);
        mTvContent.setText(mContent);

        mTvConfirm =  findViewById(R.id.tv_confirm_twosimple_dialog);
        mTvConfirm.setOnClickListener(mConfirListener);

    }
    /**
     * Shows the dialog with the title and content given to the constructor.
     */
    public void show(String text){
        show();
    }
}
