/*
 * Shows a one-button message dialog. show(text) opens it and then writes the text into the content
 * view, and tapping the cancel view closes it.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

public class SimpleItemDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView cancleTextView,contentTextView;



    public SimpleItemDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_item);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();

    }

    private void init(){
        cancleTextView = (TextView) findViewById(R.id.dialog_no_email_cancle_tv);
        cancleTextView.setOnClickListener(this);
        contentTextView = (TextView)findViewById(R.id.tv_content_sinpleitem_dialog);


    }

    /**
     * show must come first because onCreate, which finds contentTextView, runs on the first show.
     * Because of the string concatenation, a null text appears as the word null.
     */
    public void show(String text){
        show();
        contentTextView.setText(""+text);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view is wired to this handler.
        switch (v.getId()){
            case R.id.dialog_no_email_cancle_tv:
                dismiss();
                break;

        }

    }
}
