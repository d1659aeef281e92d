/*
 * Shows a dialog with a fixed message layout and one cancel text that closes it. The window
 * background is made transparent so the layout's own shape forms the visible dialog. The click
 * handler is bound in onCreate, after the content view exists.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

public class NoEmailDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView cancleTextView;



    public NoEmailDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_email);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();

    }

    private void init(){
        cancleTextView = (TextView) findViewById(R.id.dialog_no_email_cancle_tv);
        cancleTextView.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is wired to this listener.
        switch (v.getId()){
            case R.id.dialog_no_email_cancle_tv:
                dismiss();
                break;

        }

    }
}
