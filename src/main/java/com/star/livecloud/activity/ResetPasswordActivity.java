/*
 * Implements a screen where the signed-in user changes their password by entering the current
 * password, a new one and a confirmation. Each of the three fields has a clear button and an eye
 * toggle. The clear button's parent container is shown only while its field holds text. The eye
 * toggle switches the field between masked and plain text. All taps go through onClick, which
 * branches on the view id. The finish button validates the input, signs the sorted request fields
 * and hands them to setChangePassword. setChangePassword posts them through OkUtil.postAnchor with
 * a loading dialog, and closes the screen with RESULT_OK on success.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

/**
 * Listens for clicks on every interactive view it wires in initView, so each new clickable view
 * needs both a setOnClickListener(this) call and a case in onClick.
 */
public class ResetPasswordActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {
    private LinearLayout btnBack;
    private TextView tvTitle;
    private TextView forgetPdTextView;
    private EditText nowPdEditText;
    /**
     * For each field, the clean view empties it and the IfShow view toggles masking; the text
     * watchers change the clean view's parent visibility, not the image's own.
     */
    private ImageView nowPdCleanImageView, nowPdIfShowIV;

    private EditText newPdEditText;
    private ImageView newPdCleanImageView, newPdIfShowIV;

    private EditText confirmnewPdEditText;
    private ImageView confirmnewPdCleanImageView, confirmnewPdIfShowIV;

    private TextView finishTextView;

    /**
     * Each flag records whether its field currently shows plain text, and each starts false, so
     * the first tap on an eye icon switches that field to visible text.
     */
    private boolean ifShownowPassword = false, ifShowNewPd = false, ifShowconfirmnewPd = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        // Must run after setContentView, because every findViewById in initView looks up views in
        // the layout inflated there.
        this.initView();
    }

    /**
     * Binds each view and registers its listener, repeating one pattern for each of the three
     * password fields: eye toggle, clear button, then the field with a text watcher.
     */
    private void initView() {
        btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.resetpassword_resetpassword_activity));

        nowPdIfShowIV = (ImageView) findViewById(R.id.iv_nowpassword_reset_activity);
        nowPdIfShowIV.setOnClickListener(this);
        nowPdCleanImageView = (ImageView) findViewById(R.id.iv_nowpasswordclean_reset_activity);
        nowPdCleanImageView.setOnClickListener(this);
        nowPdEditText = (EditText) findViewById(R.id.et_nowpassword_reset_activity);
        nowPdEditText.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every edit, including programmatic ones, so clearing via setText("") also
            // hides the clear container again; typing one character shows it, deleting the last
            // one hides it.
            @Override public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ((View) nowPdCleanImageView.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) nowPdCleanImageView.getParent()).setVisibility(View.GONE);
                }
            }
        });

        newPdIfShowIV = (ImageView) findViewById(R.id.iv_newpassword_reset_activity);
        newPdIfShowIV.setOnClickListener(this);
        newPdCleanImageView = (ImageView) findViewById(R.id.iv_newpasswordclean_reset_activity);
        newPdCleanImageView.setOnClickListener(this);
        newPdEditText = (EditText) findViewById(R.id.et_newpassword_reset_activity);
        newPdEditText.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ((View) newPdCleanImageView.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) newPdCleanImageView.getParent()).setVisibility(View.GONE);
                }
            }
        });

        confirmnewPdIfShowIV = (ImageView) findViewById(R.id.iv_confirmnewpassword_reset_activity);
        confirmnewPdIfShowIV.setOnClickListener(this);
        confirmnewPdCleanImageView = (ImageView) findViewById(R.id.iv_confirmnewpasswordclean_reset_activity);
        confirmnewPdCleanImageView.setOnClickListener(this);
        confirmnewPdEditText = (EditText) findViewById(R.id.et_confirmnewpassword_reset_activity);
        confirmnewPdEditText.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ((View) confirmnewPdCleanImageView.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) confirmnewPdCleanImageView.getParent()).setVisibility(View.GONE);
                }
            }
        });

        forgetPdTextView = (TextView) findViewById(R.id.tv_forgetpd_reset_activity);
        forgetPdTextView.setOnClickListener(this);
        finishTextView = (TextView) findViewById(R.id.tv_finish_reset_activity);
        finishTextView.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; the three toggle cases and the three clear cases differ
     * only in which field and flag they touch.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.iv_nowpassword_reset_activity: {
                // Flips the flag and swaps both the icon and the transformation together, so the
                // icon always matches how the text is rendered.
                if (ifShownowPassword) {
                    ifShownowPassword = false;
                    nowPdIfShowIV.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_close));
                    nowPdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ifShownowPassword = true;
                    nowPdIfShowIV.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_open));
                    nowPdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Focuses the field and puts the caret at the end of its text (for an 8-character
                // password, selection 8), so typing continues after the existing characters once
                // the display mode changes.
                nowPdEditText.requestFocus();
                nowPdEditText.setSelection(nowPdEditText.getText().toString().length());
            }
            break;

            case R.id.iv_nowpasswordclean_reset_activity:
                // Emptying the field triggers its afterTextChanged watcher, which hides this clear
                // button's container.
                nowPdEditText.setText("");
                break;

            case R.id.iv_newpassword_reset_activity: {
                if (ifShowNewPd) {
                    ifShowNewPd = false;
                    newPdIfShowIV.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_close));
                    newPdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ifShowNewPd = true;
                    newPdIfShowIV.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_open));
                    newPdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                newPdEditText.requestFocus();
                newPdEditText.setSelection(newPdEditText.getText().toString().length());
            }
            break;

            case R.id.iv_newpasswordclean_reset_activity:
                newPdEditText.setText("");
                break;
            // Same toggle logic as the other two fields, applied to the confirmation field and its
            // own flag.
            case R.id.iv_confirmnewpassword_reset_activity: {
                if (ifShowconfirmnewPd) {
                    ifShowconfirmnewPd = false;
                    confirmnewPdIfShowIV.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_close));
                    confirmnewPdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ifShowconfirmnewPd = true;
                    confirmnewPdIfShowIV.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_open));
                    confirmnewPdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                confirmnewPdEditText.requestFocus();
                confirmnewPdEditText.setSelection(confirmnewPdEditText.getText().toString().length());
            }
            break;

            case R.id.iv_confirmnewpasswordclean_reset_activity:
                confirmnewPdEditText.setText("");
                break;

            // Reads all three fields, then checks them in a fixed order; the first failed check
            // shows its toast and returns, so with every field empty only the current-password
            // message appears.
            case R.id.tv_finish_reset_activity: {
                String nowPassword = nowPdEditText.getText().toString();
                String newPassword = newPdEditText.getText().toString();
                String confirmPassword = confirmnewPdEditText.getText().toString();

                if (nowPassword.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.input_now_password_resetpassword_activity));
                    return;
                }

                if (newPassword.length() <= 0) {
                    displayToastShort(getResources().getString(R.string.input_new_password_resetpassword_activity));
                    return;
                }

                if (confirmPassword.length() <= 0) {
                    displayToastShort(
                            getResources().getString(R.string.input_new_password_again_resetpassword_activity));
                    return;
                }

                // Requires at least six characters in the new password: "abc12" (5) is rejected
                // and "abc123" (6) passes. Only the new password is length-checked, since the
                // confirmation must equal it below.
                if (!(newPassword.length() > 5)) {
                    displayToastShort(
                            getResources().getString(R.string.input_new_password_six_resetpassword_activity));
                    return;
                }

                // Exact, case-sensitive comparison: "Secret1" and "secret1" are rejected as
                // unequal.
                if (!newPassword.equals(confirmPassword)) {
                    displayToastShort(
                            getResources().getString(R.string.the_password_unequal_resetpassword_activity));
                    return;
                }

                // sorted request fields, signed before sending
                Map<String, String> params = new TreeMap<>();
                // A TreeMap orders keys by natural string order, so the fields are fed to
                // getSignature as api_type, old_password, password, user_id, whatever order they
                // are put in.
                params.put("api_type", "anchor_change_password");
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("old_password", nowPassword);
                params.put("password", newPassword);

                // The signature covers the user id and both passwords exactly as typed, and
                // setChangePassword sends those same user and password values alongside it.
                String signature = MyUtil.getSignature(params);
                // Reads the user id from UserDBUtils again rather than from the map, so the id
                // sent is the one current at this moment.
                setChangePassword(UserDBUtils.getUserDB().getUserIdx(), nowPassword, newPassword, signature);
            }
            break;

            // Sends no request; it only shows a dialog with the message from the
            // context_jigou_reset string.
            case R.id.tv_forgetpd_reset_activity: {
                SimpleItemDialog dialog = new SimpleItemDialog(this);
                dialog.show(getResources().getString(R.string.context_jigou_reset_resetpassword_activity));
            }
            break;

            default:
                break;
        }
    }

    /**
     * Shows the loading dialog before posting. The params callback fills the HTTP fields from the
     * captured arguments, and the JSON callback decides what happens once the response arrives.
     */
    private void setChangePassword(final String user_id, final String old_password, final String password,
            final String signature) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override public void setHttpParams(HttpParams params) {
                // Adds the API type from OkUtil's constants. The other four entries reuse the
                // exact values passed in, including the signature computed in onClick.
                params.put(OkUtil.API_TYPE, OkUtil.ANCHOR_CHANGE_PASSWORD);
                params.put("user_id", user_id);
                params.put("old_password", old_password);
                params.put("password", password);
                params.put("signature", signature);
            }
        }, new JsonCallback<ResponseBean>() {
            // Reports RESULT_OK to whichever screen started this one for a result, then closes
            // this screen.
            @Override public void onSuccess(Response<ResponseBean> response) {
                setResult(RESULT_OK);
                finish();
            }

            // Keeps the base class's finish handling and then dismisses the loading dialog opened
            // at the start of setChangePassword.
            @Override public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
