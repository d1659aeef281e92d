/*
 * Shows a title-less loading dialog with an animated image loaded by Glide and an optional
 * message. setText only takes effect once the dialog has been created, which happens on its first
 * show. Before then the text view is null and the call does nothing.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.star.livecloud.R;

public class LoadingDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ImageView loadingImageView;
    private TextView loadingTextView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A fully transparent color, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dlg_loading);
        // Back press cancels the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        loadingImageView = (ImageView) findViewById(R.id.iv_loading_dialog);

        Glide.with(context).load(R.drawable.process_baijuhua).into(loadingImageView);
        loadingTextView = (TextView) findViewById(R.id.iv_loading_text_dialog);

    }


    public void setText(String str){
        if(loadingTextView != null){
            loadingTextView.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            default:
                break;
        }
    }

}
