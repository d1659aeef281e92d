/*
 * Lets the user pick one of five access modes for a room and returns the choice to the caller.
 * initData reads the current mode and its settings from the starting Intent. onClick keeps payType
 * and the check images in step as rows are tapped, and the option button checks the extra inputs
 * for the paid and password modes before sending them back with RESULT_OK. The paid mode may also
 * carry a trial length, switched on and off on the same screen, and the amount field is held to
 * two decimals as it is typed.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.livecloud.R;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

public class RoomSelectTypeActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Check images of the five mode rows; after any row tap clearCheck has reset all of them and
     * exactly one shows the selected drawable.
     */
    private ImageView ivPublic;
    private ImageView ivPay;
    private ImageView ivPasswd;
    private ImageView ivStudent;
    private ImageView ivMember;

    private EditText passwordEditText;
    private EditText payMoneyEditText;
    // 是否可以试听
    private boolean ifFreeTime = false;
    /**
     * Check image of the trial toggle; its drawable is swapped between the _s and _n variants each
     * time ifFreeTime changes, so the two must be set together.
     */
    private ImageView ivShiTing;
    // 设置试听时间的ll
    private LinearLayout freeTimeLinearLayout;
    /**
     * Row that flips ifFreeTime in onClick; freeTimeLinearLayout holds the trial length input and
     * is visible only while ifFreeTime is true.
     */
    private LinearLayout freeTimeChooseLinearLayout;
    private EditText freeTimeEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_select_type);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    // 0 公开, 1 会员, 2 学员, 3 付费, 4 密码
    private int payType;

    private void initView() {
        // The back button and the option area share this activity as click listener; onClick tells
        // them apart by view id.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.loOption).setOnClickListener(this);
        findViewById(R.id.btnOption).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.activity_create_room_type));
        ((TextView) findViewById(R.id.btnOption)).setText(getString(R.string.activity_room_select_type_finish));
        ((TextView) findViewById(R.id.btnOption)).setVisibility(View.VISIBLE);

        ivPublic = (ImageView) findViewById(R.id.ivPublic);
        ivPay = (ImageView) findViewById(R.id.ivPay);
        ivPasswd = (ImageView) findViewById(R.id.ivPasswd);
        ivStudent = (ImageView) findViewById(R.id.ivStudent);
        ivMember = (ImageView) findViewById(R.id.ivMember);

        findViewById(R.id.llPublic).setOnClickListener(this);
        findViewById(R.id.llPay).setOnClickListener(this);
        findViewById(R.id.llPasswd).setOnClickListener(this);
        findViewById(R.id.llStudent).setOnClickListener(this);
        findViewById(R.id.llMember).setOnClickListener(this);

        passwordEditText = (EditText) findViewById(R.id.et_password_seletetype_activity);
        freeTimeChooseLinearLayout = (LinearLayout) findViewById(R.id.ll_freetimechoose_selecttype_activity);
        // Tapping this row is handled by the last case of onClick, which toggles the trial.
        freeTimeChooseLinearLayout.setOnClickListener(this);
        freeTimeLinearLayout = (LinearLayout) findViewById(R.id.ll_freetime_selecttype_activity);
        freeTimeEditText = (EditText) findViewById(R.id.et_freetime_selecttype_activity);
        ivShiTing = (ImageView) findViewById(R.id.ivShiTing);
        payMoneyEditText = (EditText) findViewById(R.id.et_paymoney_seletetype_activity);
        // 设置editText 保留两位小数
        payMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int pointLocation = text.indexOf(".");
                // With no point, or a point in the first position, the text is left as typed.
                if (pointLocation <= 0) return;
                // Counts the digits after the point, e.g. "12.345" has its point at 2, so 6 - 2 -
                // 1 = 3.
                int length = text.length() - pointLocation - 1;
                if (length > 2) {//小数点后有两位时，就将不能输入
                    // Removes only the third decimal, e.g. "12.345" drops index 5 to give "12.34";
                    // editing s inside afterTextChanged calls the watcher again, so a pasted
                    // "1.2345" loses one digit per pass ("1.235", then "1.23") until two remain.
                    s.delete(pointLocation + 3, pointLocation + 4);
                }
            }
        });
    }

    /**
     * Restores the caller's selection: payType falls back to 0 when the extra is absent, and the
     * paid and password cases also show and prefill their settings panels.
     */
    private void initData() {

        payType = getIntent().getIntExtra("payType", 0);
        switch (payType) {
            case 0:
                clearCheck();
                ivPublic.setImageResource(R.drawable.select_btn_s_1);
                break;
            case 1:
                ivMember.setImageResource(R.drawable.select_btn_s_1);
                break;
            case 2:
                ivStudent.setImageResource(R.drawable.select_btn_s_1);
                break;
            case 3:
                ivPay.setImageResource(R.drawable.select_btn_s_1);
                findViewById(R.id.llSetPay).setVisibility(View.VISIBLE);
                // 判断是否有试听时间
                if (getIntent().getIntExtra("cantry", 0) == 1) {
                    ifFreeTime = true;
                    ivShiTing.setImageResource(R.drawable.live_lselect_btn_s);
                    freeTimeLinearLayout.setVisibility(View.VISIBLE);
                    // canseetime falls back to 6 when the extra is absent; adding "" turns the int
                    // into text for setText.
                    freeTimeEditText.setText(getIntent().getIntExtra("canseetime", 6) + "");
                } else {
                    ifFreeTime = false;
                    ivShiTing.setImageResource(R.drawable.live_lselect_btn_n);
                    freeTimeLinearLayout.setVisibility(View.GONE);
                }
                // 设置初始需要的费用
                payMoneyEditText.setText(getIntent().getFloatExtra("payMoney", 0f) + "");
                break;
            case 4:
                ivPasswd.setImageResource(R.drawable.select_btn_s_1);
                findViewById(R.id.llSetPasswd).setVisibility(View.VISIBLE);
                passwordEditText.setText(getIntent().getStringExtra("password") + "");
                break;
        }
        //  course_needpay 为 "1" 时隐藏学员选项，为 "2" 时隐藏付费选项
       if(getIntent().getStringExtra("course_needpay") != null){
           // The switch runs only after the null check above, since switching on a null String
           // throws NullPointerException; values other than "1" and "2" hide nothing.
           switch (getIntent().getStringExtra("course_needpay")){
               case "1":
                   findViewById(R.id.llStudent).setVisibility(View.GONE);
                   break;
               case "2":
                   findViewById(R.id.llPay).setVisibility(View.GONE);
                   break;
           }
        }

    }

    /**
     * Returns every mode row to the unselected image and hides both settings panels, so callers
     * must mark the chosen row and reopen its panel afterwards. The trial toggle and the typed
     * amount, password and trial values are left as they are, so they are still there if the user
     * picks that mode again.
     */
    private void clearCheck() {
        ivPublic.setImageResource(R.drawable.select_btn_n);
        ivPay.setImageResource(R.drawable.select_btn_n);
        ivPasswd.setImageResource(R.drawable.select_btn_n);
        ivStudent.setImageResource(R.drawable.select_btn_n);
        ivMember.setImageResource(R.drawable.select_btn_n);
        findViewById(R.id.llSetPay).setVisibility(View.GONE);
        findViewById(R.id.llSetPasswd).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The view id decides the action: the option area returns the result, the five mode rows
        // set payType, and the trial row toggles ifFreeTime.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.loOption:
                Intent intent = new Intent();
                // payType is always returned. Extras for the paid and password modes are added
                // only after their checks pass, and a failed check shows a toast and returns
                // without finishing, so the user can correct the input.
                intent.putExtra("payType", payType);
                if (payType == 3) {
                    String str = payMoneyEditText.getText().toString();
                    // An empty amount and one Float.valueOf can't parse get the same prompt to
                    // enter a price.
                    if (MyUtil.isEmpty(str)) {
                        displayToastShort(getResources().getString(R.string.activity_live_info_input_need_to_pay));
                        return;
                    }

                    float money;
                    try {
                        money = Float.valueOf(str);
                    } catch (NumberFormatException e) {
                        displayToastShort(getResources().getString(R.string.activity_live_info_input_need_to_pay));
                        return;
                    }
                    // Zero and negative amounts are refused, e.g. "0.00" parses to 0 and shows the
                    // must-be-above-zero message.
                    if (money <= 0) {
                        displayToastShort(getResources().getString(R.string.activity_live_info_money_must_more_than_0));
                        return;
                    }
                    // 判断是否有试听时间
                    if (ifFreeTime) {
                        String timeString = freeTimeEditText.getText().toString();
                        if (MyUtil.isEmpty(timeString)) {
                            displayToastShort(getResources().getString(R.string.activity_live_info_input_free_time));
                            return;
                        }

                        int freeTimeInt;
                        try {
                            // The trial length must be a whole number: "1.5" fails Integer.valueOf
                            // and shows the input prompt.
                            freeTimeInt = Integer.valueOf(timeString);
                        } catch (NumberFormatException e) {
                            displayToastShort(getResources().getString(R.string.activity_live_info_input_free_time));
                            return;
                        }
                        if (freeTimeInt <= 0) {
                            displayToastShort(getResources().getString(R.string.activity_live_info_free_time_must_more_than_0));
                            return;
                        }
                        // cantry and canseetime are the extra names initData reads, so passing
                        // them back in restores the trial setting.
                        intent.putExtra("cantry", 1);
                        intent.putExtra("canseetime", freeTimeInt);
                    } else {
                        intent.putExtra("cantry", 0);
                    }
                    // 存储查看课程需要的金额
                    intent.putExtra("payMoney", money);
                } else if (payType == 4) {
                    int length = passwordEditText.getText().toString().length();
                    // Only the character count is checked: "12345" has 5 and is refused, while any
                    // six characters pass.
                    if (length < 6) {
                        displayToastShort(getResources().getString(R.string.activity_room_select_type_passwd_tips3));
                        return;
                    }
                    intent.putExtra("password", passwordEditText.getText().toString());
                }

                // Modes 0, 1 and 2 reach this point with payType as their only extra.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llPublic:
                // Each row first resets all rows, so only the tapped mode shows as selected.
                clearCheck();
                ivPublic.setImageResource(R.drawable.select_btn_s_1);
                payType = 0;
                break;
            case R.id.llPay:
                clearCheck();
                ivPay.setImageResource(R.drawable.select_btn_s_1);
                // Only the paid and password rows reopen a settings panel.
                findViewById(R.id.llSetPay).setVisibility(View.VISIBLE);
                payType = 3;
                break;
            case R.id.llPasswd:
                clearCheck();
                ivPasswd.setImageResource(R.drawable.select_btn_s_1);
                findViewById(R.id.llSetPasswd).setVisibility(View.VISIBLE);
                payType = 4;
                break;
            case R.id.llStudent:
                clearCheck();
                ivStudent.setImageResource(R.drawable.select_btn_s_1);
                payType = 2;
                break;
            case R.id.llMember:
                clearCheck();
                ivMember.setImageResource(R.drawable.select_btn_s_1);
                payType = 1;
                break;
            case R.id.ll_freetimechoose_selecttype_activity:
                // Flips the trial flag and keeps the check image and the input row's visibility in
                // step; a typed trial length stays in the field while the row is hidden.
                if (ifFreeTime) {
                    // 是可以试听的
                    ifFreeTime = false;
                    ivShiTing.setImageResource(R.drawable.live_lselect_btn_n);
                    freeTimeLinearLayout.setVisibility(View.GONE);
                } else {
                    ifFreeTime = true;
                    ivShiTing.setImageResource(R.drawable.live_lselect_btn_s);
                    freeTimeLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
