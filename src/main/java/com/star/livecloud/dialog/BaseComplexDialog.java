/*
 * Shows a two-button confirmation dialog whose button labels and click handling both come from the
 * caller. Both buttons share one listener, so the caller must tell them apart by view id. A null
 * cancel label hides the cancel button.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

public class BaseComplexDialog extends Dialog {
    private Context context;
    private View.OnClickListener listener;
    private TextView cancleTextView,confirmTextView,contentTextView;
    private String cancel,confirm;



    public BaseComplexDialog(Context context, View.OnClickListener listener,String cancel,String confirm) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
        this.cancel = cancel;
        this.confirm = confirm;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_twosimple_item);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Views can only be found after setContentView, so init runs last.
        init();

    }

    private void init(){
        cancleTextView = (TextView) findViewById(R.id.tv_cancle_twosimple_dialog);
        cancleTextView.setText(cancel);
        cancleTextView.setOnClickListener(listener);
        if(cancel == null){
            cancleTextView.setVisibility(View.GONE);
        }
        confirmTextView = (TextView) findViewById(R.id.tv_confirm_twosimple_dialog);
        confirmTextView.setText(confirm);
        confirmTextView.setOnClickListener(listener);
        contentTextView = (TextView)findViewById(R.id.tv_content_sinpleitem_dialog);
    }

    /**
     * show comes first because the first show triggers onCreate, which is where contentTextView is
     * found. Concatenating with an empty string turns a null text into the word null.
     */
    public void show(String text){
        show();
        contentTextView.setText("" + text);
    }
}
