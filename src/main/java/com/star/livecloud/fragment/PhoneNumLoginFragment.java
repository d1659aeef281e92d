/*
 * Phone-number-and-password form embedded in a login screen: it inflates the fields, prefills the
 * number, filters input and reports to the host whether login may be enabled. The host reads the
 * entered values back through getPhoneNum, getPwd and getCountryCode; this class sends no request
 * itself. Each change in either field toggles the container of that field's clear icon and then
 * recomputes the enable state, which is only passed on when the host is an
 * AudiencePhoneLoginActivityV2. newInstance stores an optional userName argument that
 * onActivityCreated reads before prefilling.
 */
package com.star.livecloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.ForgetEmailPasswordActivity;
import com.star.livecloud.activity.ForgetPhonePasswordActivity;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseFragment;

/**
 * 手机号登录
 */

public class PhoneNumLoginFragment extends MyBaseFragment{
    /**
     * Set from getActivity in onActivityCreated; used to build the forget-password intents.
     */
    private Context mContext;
    private ImageView imageView;

    private ImageView ivEyes;
    /**
     * Starts false, matching a masked password field with the closed-eyes icon; each eye tap flips
     * it.
     */
    private boolean isShowPasswd = false;
    private TextView tvForgetPassword;
    private TextView tvCountryName;
    private TextView tvCountryCode;
    private EditText etPhoneNum;
    private EditText etPassword;
    private ImageView ivClear1;
    private ImageView ivClear2;
    /**
     * Optional prefill taken from the "userName" argument; a non-empty value overrides any stored
     * phone.
     */
    private String userName;
    private LinearLayout llCountryInfo;

    public PhoneNumLoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_phone_num_login, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        ivEyes = (ImageView) view.findViewById(R.id.ivEyes);
        tvForgetPassword = (TextView) view.findViewById(R.id.tvForgetPassword);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etPhoneNum = (EditText) view.findViewById(R.id.etPhoneNum);
        ivClear2 = (ImageView) view.findViewById(R.id.ivClear2);
        ivClear1 = (ImageView) view.findViewById(R.id.ivClear1);
        llCountryInfo = (LinearLayout) view.findViewById(R.id.llCountryInfo);
        tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);



        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            userName = getArguments().getString("userName");
        }
        initView();
        setListener();
        // initData runs after setListener, so its setText calls fire the watchers: a prefilled
        // number reveals its clear button and updates the host's login button.
        initData();
    }

    private void initData() {
        // Only a stored login of type 12 prefills the saved phone; e.g. a saved phone plus a
        // userName argument of "13800000000" leaves the argument's value in the field.
        if (UserDBUtils.getUserDB()!=null&&UserDBUtils.getUserDB().getLoginType()==12){
            etPhoneNum.setText(UserDBUtils.getUserDB()!=null? UserDBUtils.getUserDB().getUserPhone():"");
        }
        if (!TextUtils.isEmpty(userName)){
            etPhoneNum.setText(userName);
        }

    }

    private void setListener() {
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                String sys_bind_type = APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type();
                // Any value other than "1" opens the email reset screen.
                if (sys_bind_type.equals("1")) {        //1，手机号；2，邮箱
                    //忘记密码入口
                    intent = new Intent(mContext, ForgetPhonePasswordActivity.class);
                } else {
                    intent = new Intent(mContext, ForgetEmailPasswordActivity.class);
                }
                startActivity(intent);
            }
        });

        ivEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the password is visible, this branch masks it again; otherwise the else
                // branch shows it as plain text.
                if (isShowPasswd) { //修改密码框展示样式
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length()); //将光标移至文字末尾
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_close);
                    isShowPasswd = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    etPassword.setSelection(etPassword.getText().toString().length()); //将光标移至文字末尾
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_open);
                    isShowPasswd = true;
                }
            }
        });

        ivClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNum.setText("");
            }
        });

        ivClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
            }
        });

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon's parent container is hidden, not the icon itself, so the whole clear
                // area disappears with an empty field.
                if (s.toString().isEmpty()) {
                    ((View) ivClear1.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear1.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnEnable();
            }
        });
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Caps length for +86 at 11 characters and for other codes at 20, judged by the
                // text the field would hold after the insert. This filter is attached to etPhoneNum below.
                int newLength = dest.length() - (dend - dstart) + (end - start);
                // Example: dest holds 10 digits, "12" is typed at the end, so newLength is 12 and
                // the whole insertion is rejected, not cut to one digit; any code whose text
                // contains "86", such as "+886", gets the 11 cap.
                if (tvCountryCode.getText().toString().contains("86") && newLength > 11) {
                    return "";
                }
                if (newLength > 20) {
                    return "";
                }
                // Returning null keeps the typed text unchanged.
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so this length filter is the only
        // one on etPhoneNum.
        etPhoneNum.setFilters(new InputFilter[]{inputFilter});


        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().isEmpty()) {
                    ((View) ivClear2.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear2.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnEnable();
            }
        });

        //密码  过滤 空格
        InputFilter inputFilter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Only a source that is exactly one space is dropped; a pasted "a b" keeps its
                // inner space, which getPwd does not remove because trim only cuts the ends.
                if ((source.toString()).equals(" ")) {
                    return "";
                }
                return null;
            }


        };
        etPassword.setFilters(new InputFilter[]{inputFilter1});
    }

    private void initView() {
    }

    /**
     * Supplies the userName argument that onActivityCreated reads; a null userName leaves the
     * field to the stored-phone rule.
     */
    public static PhoneNumLoginFragment newInstance(String userName) {
        PhoneNumLoginFragment phoneNum = new PhoneNumLoginFragment();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        phoneNum.setArguments(args);
        return phoneNum;
    }

    /**
     * Both values are trimmed first, so a field holding only spaces counts as empty and keeps
     * login disabled.
     */
    private boolean checkLoginBtnEnable() {
        String phoneNumber = etPhoneNum.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            return true;
        }
    }

    private void setLoginBtnEnable(){
        FragmentActivity context = getActivity();
        // With any other host activity the computed state is not reported anywhere.
        if (context instanceof AudiencePhoneLoginActivityV2){
          boolean login=  checkLoginBtnEnable();
            ((AudiencePhoneLoginActivityV2) context).setLoginBtnEnable(login);
        }
    }
    /**
     * Values handed to the host are trimmed at both ends; the country code is whatever text
     * tvCountryCode currently shows.
     */
    public String getPhoneNum(){
       return etPhoneNum.getText().toString().trim();
    }
    public String getPwd(){
        return etPassword.getText().toString().trim();
    }
    public String getCountryCode(){
        return  tvCountryCode.getText().toString().trim();
    }



}
