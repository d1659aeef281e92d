/*
 * Lets the user choose how a course is priced (paid, student or public) and, for paid, either one
 * fixed amount or a list of per-month amounts, then returns the choice to the calling screen. The
 * starting state comes from the payType, pay and payMoney extras. Clicks on the three option rows
 * update the shared needpay field, and the radio group updates the shared pay field. The title
 * bar's right button reads both fields to validate the input and build the result intent. Amounts
 * travel in both directions as a Gson JSON list of PerMonthBean.
 */
package com.star.livecloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.star.livecloud.R;
import com.star.livecloud.adapter.CourseSelectTypeAdapter;
import com.star.livecloud.bean.PerMonthBean;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseSwipeBackActivity;

public class CourseSelectTypeActivity extends MyBaseSwipeBackActivity {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.ivPay)
    ImageView ivPay;
    @BindView(R.id.rb_fixed)
    RadioButton rbFixed;
    @BindView(R.id.rb_per)
    RadioButton rbPer;
    @BindView(R.id.rg_Pay)
    RadioGroup rgPay;
    @BindView(R.id.recycler_pay)
    RecyclerView recyclerPay;
    @BindView(R.id.et_paymoney_seletetype_activity)
    EditText etPaymoneySeletetypeActivity;
    @BindView(R.id.ll_fixed)
    LinearLayout llFixed;
    @BindView(R.id.llSetPay)
    LinearLayout llSetPay;
    @BindView(R.id.llPay)
    LinearLayout llPay;
    @BindView(R.id.ivPublic)
    ImageView ivPublic;
    @BindView(R.id.llPublic)
    LinearLayout llPublic;
    @BindView(R.id.ivStudent)
    ImageView ivStudent;
    @BindView(R.id.llStudent)
    LinearLayout llStudent;
    /**
     * Selected option: 1 paid, 2 student, 3 public, as set by onClick; it decides which result the
     * right button returns.
     */
    private int needpay;
    private int pay = 1;//1固定2 每月

    /**
     * Holds the per-month rows shown in recyclerPay; its data is what the monthly result
     * serialises.
     */
    private CourseSelectTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select_type);
        ButterKnife.bind(this);
        //开启滑动返回（左边缘）
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initView();
    }

    /**
     * All listeners are registered before the incoming pay extra is applied, so the setChecked
     * calls near the end already run the radio group listener, which updates pay and the section
     * visibility.
     */
    private void initView() {
        // A missing payType extra defaults to 3, which selects the public option.
        needpay = getIntent().getIntExtra("payType", 3);
        switch (needpay) {
            case 1:
                ivPay.setImageResource(R.drawable.select_btn_s_1);
                llFixed.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivStudent.setImageResource(R.drawable.select_btn_s_1);

                break;
            case 3:
                // Only this case resets the indicators and hides llSetPay; cases 1 and 2 just mark
                // their own indicator.
                clearCheck();

                ivPublic.setImageResource(R.drawable.select_btn_s_1);
                break;
        }
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickRightCtv() {
                // Every result carries needpay, and only the paid option adds pay and a money
                // JSON; a validation failure shows a toast and leaves the screen open without
                // setting a result.
                Intent intent = new Intent();
                switch (needpay) {
                    case 1:
                        if (pay == 1) {
                            if (etPaymoneySeletetypeActivity.getText().toString().trim().isEmpty()) {
                                displayToastShort(getString(R.string.error_data_length_does_not_match));
                                return;
                            }
                            //固定
                            List<PerMonthBean> list = new ArrayList<>();
                            // A fixed price is still sent as a one-element list with a null month,
                            // keeping the monthly mode's list shape; for example, input 99.50
                            // becomes one entry with money 99.50.
                            list.add(new PerMonthBean(null, etPaymoneySeletetypeActivity.getText().toString().trim()));
                            String json = new Gson().toJson(list);
                            intent.putExtra("needpay", 1);
                            intent.putExtra("pay", 1);
                            intent.putExtra("money", json);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            //每月
                            List<PerMonthBean> data = adapter.getData();
                            // Every row needs both a month and a money value, and at least one row
                            // must exist; for rows (1, 100) and (2, empty) the flag becomes true
                            // and a toast is shown instead of a result.
                            boolean isEmpty = false;
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getMonth().trim().isEmpty() || data.get(i).getMoney().trim().isEmpty()) {
                                    isEmpty = true;
                                }
                            }
                            if (!isEmpty && data.size() > 0) {
                                String json = new Gson().toJson(data);
                                intent.putExtra("needpay", 1);
                                intent.putExtra("pay", 2);
                                intent.putExtra("money", json);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                displayToastShort(getString(R.string.error_data_length_does_not_match));
                            }
                        }
                        break;
                    case 2:
                        intent.putExtra("needpay", 2);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 3:
                        intent.putExtra("needpay", 3);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });

        rgPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group rather than the callback argument, and swaps
                // which input is visible: the month list or the single amount field.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_fixed:
                        pay = 1;
                        recyclerPay.setVisibility(View.GONE);
                        llFixed.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_per:
                        recyclerPay.setVisibility(View.VISIBLE);
                        llFixed.setVisibility(View.GONE);
                        pay = 2;
                        break;
                }
            }
        });

        etPaymoneySeletetypeActivity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                int pos = s.indexOf(".");
                // Leaves the text alone when there is no dot or when the dot is the first
                // character.
                if (pos <= 0) return;
                int length = s.length();
                int sublength = length - pos - 1;
                // Keeps at most two decimals. For 12.345 the dot is at index 2 and the length is
                // 6, so three decimals remain and delete(5, 6) removes the final 5, leaving 12.34.
                if (sublength > 2) {
                    //小数位后只保留2位
                    editable.delete(pos + 1 + 2, pos + 2 + 2);
                }
            }

        });
        adapter = new CourseSelectTypeAdapter();
        recyclerPay.setLayoutManager(new LinearLayoutManager(this));
        recyclerPay.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Clicking a registered child view of a row removes that row from the list and
                // from the screen.
                baseQuickAdapter.remove(i);
            }
        });
        // A local read from the caller's extra, separate from the field of the same name; 0 means
        // no earlier choice, so the list just starts with one empty row.
        int pay = getIntent().getIntExtra("pay", 0);
        if (pay != 0) {
            llSetPay.setVisibility(View.VISIBLE);
            recyclerPay.setVisibility(View.VISIBLE);
            llFixed.setVisibility(View.VISIBLE);
            // Parses payMoney back into rows. In case 1 it must hold at least one entry, whose
            // money prefills the fixed field, while the list still gets one empty row for the
            // monthly mode.
            List<PerMonthBean> list = new Gson().fromJson(getIntent().getStringExtra("payMoney"),
                    new TypeToken<List<PerMonthBean>>() {
                    }.getType());
            switch (pay) {
                case 1:
                    rbFixed.setChecked(true);
                    rbPer.setChecked(false);
                    etPaymoneySeletetypeActivity.setText(list.get(0).getMoney());
                    adapter.addData(new PerMonthBean());
                    break;
                case 2:
                    adapter.setNewData(list);
                    rbFixed.setChecked(false);
                    rbPer.setChecked(true);
                    break;
            }
        } else {
            adapter.addData(new PerMonthBean());
        }
        // The footer goes after the data and needs the adapter field already assigned, because its
        // add button appends an empty row through that field.
        adapter.addFooterView(getFooterView());
    }

    @OnClick({R.id.llPay, R.id.llPublic, R.id.llStudent})
    public void onClick(View view) {
        // Each option first resets all three indicators through clearCheck, then marks its own;
        // only the paid option shows llSetPay again after clearCheck has hidden it.
        switch (view.getId()) {
            case R.id.llPay://付费
                clearCheck();
                ivPay.setImageResource(R.drawable.select_btn_s_1);
                llSetPay.setVisibility(View.VISIBLE);
                needpay = 1;
                break;
            case R.id.llPublic:
                clearCheck();
                ivPublic.setImageResource(R.drawable.select_btn_s_1);
                needpay = 3;
                break;
            case R.id.llStudent://学生
                clearCheck();
                ivStudent.setImageResource(R.drawable.select_btn_s_1);
                needpay = 2;
                break;
        }
    }

    private void clearCheck() {
        // A single drawable instance is shared by all three image views.
        Drawable drawable = getResources().getDrawable(R.drawable.select_btn_n);
        ivPublic.setImageDrawable(drawable);
        ivPay.setImageDrawable(drawable);
        ivStudent.setImageDrawable(drawable);

        llSetPay.setVisibility(View.GONE);
    }

    private View getFooterView() {
        // Inflated with recyclerPay's parent only for layout parameters and left unattached, since
        // the adapter places it as a footer.
        View inflate = getLayoutInflater().inflate(R.layout.footer_add_view, (ViewGroup) recyclerPay.getParent(), false);
        inflate.findViewById(R.id.bt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.addData(new PerMonthBean());
            }
        });
        return inflate;
    }

}
