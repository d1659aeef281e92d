/*
 * Tells the user an account already exists, with the message chosen by the type passed to the
 * constructor. A type of 1 selects the phone message and any other value selects the email
 * message. The message is set in show, so it is applied every time the dialog appears.
 */
package com.star.livecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;

public class RegisteredDialog extends Dialog implements View.OnClickListener{
    private int type ;
    private Context context;
    private TextView tpyeTextView,cancleTextView,loginNowTextView;



    public RegisteredDialog(Context context,int type) {
        super(context, R.style.MyDialog);
        this.context = context;
        // type is assigned before the constructor calls show, because the overridden show reads
        // it.
        this.type = type;
        // Showing and then dismissing right away makes the dialog run onCreate during
        // construction, so its views exist before the caller uses it.
        show();
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_registered);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();

    }

    private void init(){
        tpyeTextView = (TextView) findViewById(R.id.dialog_registered_typetext_tv);
        cancleTextView = (TextView) findViewById(R.id.dialog_registered_cancle_tv);
        cancleTextView.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        if(type == 1){
            tpyeTextView.setText(context.getResources().getString(R.string.dialog_registered_phone_registed));
        }else{
            tpyeTextView.setText(context.getResources().getString(R.string.dialog_registered_email_registed));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_registered_cancle_tv:
                dismiss();
                break;
            default:
                break;
        }

    }
}
