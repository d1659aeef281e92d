/*
 * Lets the user edit one short text, either a title or resume text depending on the call_type
 * extra, capped at 30 characters, and returns it to the caller. The Save option stays gray and
 * unclickable while the field is empty, and the text watcher switches its color and click listener
 * on every change. Saving puts the text back into the launching intent under "content" with
 * RESULT_OK, while Back finishes without setting a result.
 */
package com.star.livecloud.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import org.selrivo.base.MyBaseActivity;

public class xInputDataActivity extends MyBaseActivity implements View.OnClickListener {
    public static final int TYPE_EDIT_BIAOTI = 1;
    public static final int TYPE_EDIT_JIANLI = 2;
    private TextView tvStatus, tvOption;
    private EditText etContent;
    private RelativeLayout loOption;
    /**
     * Defaults to TYPE_EDIT_BIAOTI when the caller passes no call_type; content holds the caller's
     * starting text.
     */
    int call_type = 0;
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xinput_data_activity);
        Intent intent = this.getIntent();
        call_type = intent.getIntExtra("call_type", TYPE_EDIT_BIAOTI);
        content = intent.getStringExtra("content");
        InitView();

    }

    private void InitView() {
        RelativeLayout btnBack = (RelativeLayout) this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        loOption = (RelativeLayout) this.findViewById(R.id.loOption);

        tvOption = (TextView) this.findViewById(R.id.btnOption);
        tvOption.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        tvOption.setText(getString(R.string.lbl_save));
        // Save starts out visible but gray, and loOption has no listener yet, so it does nothing
        // until text is entered.
        tvOption.setVisibility(View.VISIBLE);

        tvStatus = (TextView) this.findViewById(R.id.tvStatus);

        etContent = (EditText) this.findViewById(R.id.etContent);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (s.toString().equals("")) {
                    tvOption.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    loOption.setOnClickListener(null);
                } else {
                    tvOption.setTextColor(mContext.getResources().getColor(R.color.white));
                    loOption.setOnClickListener(xInputDataActivity.this);
                }
                // Longer input is cut to its first 30 characters with the cursor at the end;
                // setText runs this watcher again with the shortened text before the outer call
                // resumes.
                if (s.toString().length() > 30) {
                    etContent.setText(s.toString().substring(0, 30));
                    etContent.setSelection(30);
                }
                // Counter example: 12 characters show 18, and a 35-character paste, once cut to
                // 30, shows 0.
                int statu_count = 30 - etContent.getText().toString().length();
                tvStatus.setText(Integer.toString(statu_count));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any other call_type leaves the hint and title as the layout defines them.
        if (call_type == TYPE_EDIT_BIAOTI) {
            etContent.setHint(getString(R.string.activity_live_info_input_title));
            tvTitle.setText(getString(R.string.page_title));
        } else if (call_type == TYPE_EDIT_JIANLI) {
            etContent.setHint(getString(R.string.lbl_input_resume));
            tvTitle.setText(getString(R.string.lbl_resume));
        }
        // Blank or whitespace-only starting text is not copied in, so Save stays disabled;
        // otherwise setText fires the watcher, which enables Save and updates the counter.
        if (!(content.trim().equals("")))
            etContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                0);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.loOption:
                content = etContent.getText().toString();
                // The result reuses the intent this activity was started with, so any other extras
                // it carried go back as well.
                Intent intent = getIntent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void updateUserInfo() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects a Bundle holding an int "state"; the progress display is hidden and the busy
            // flag cleared before CheckHttpReturn inspects that state.
            Bundle b = msg.getData();
            int ret = b.getInt("state");
            hideProgress();
            setThread_flag(false);
            if (!CheckHttpReturn(mContext, ret))
                return;
        }
    };

}
