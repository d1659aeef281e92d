/*
 * Shows a two-button message dialog. Cancel closes the dialog itself, while confirm is handled
 * entirely by the caller's listener, so confirming does not dismiss the dialog unless that
 * listener does. show(text) opens the dialog and fills in the message.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

public class TwoSimpleItemDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private View.OnClickListener listener;
    private TextView cancleTextView,confirmTextView,contentTextView;



    public TwoSimpleItemDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_twosimple_item);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();

    }

    private void init(){
        cancleTextView = (TextView) findViewById(R.id.tv_cancle_twosimple_dialog);
        cancleTextView.setOnClickListener(this);
        confirmTextView = (TextView) findViewById(R.id.tv_confirm_twosimple_dialog);
        confirmTextView.setOnClickListener(listener);
        contentTextView = (TextView)findViewById(R.id.tv_content_sinpleitem_dialog);
    }

    /**
     * The first show runs onCreate, which is where contentTextView is found, so the text can only
     * be set afterwards. A null text is shown as null.
     */
    public void show(String text){
        show();
        contentTextView.setText("" + text);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view reaches this handler; confirm goes straight to the caller's
        // listener.
        switch (v.getId()){
            case R.id.tv_cancle_twosimple_dialog:
                dismiss();
                break;

        }

    }
}
