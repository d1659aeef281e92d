/*
 * Lets the user edit one profile text field, chosen by the integer "type" extra: 1 edits the
 * nickname with a 15-character limit, 2 edits the brief intro with a 30-character limit. The field
 * is pre-filled from the "str" extra. Tapping the title bar's right action posts the value through
 * OkUtil.postAnchor and stores the returned record with PersonalcenterDBUtils. The activity then
 * finishes with result code 1001 or 1002, carrying the text under "Content".
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.star.livecloud.R;
import com.star.livecloud.bean.PersonalcenterBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.PersonalcenterDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

public class DynamicEditingActivity extends MyBaseSwipeBackActivity {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.et_content)
    MaterialEditText etContent;

    /**
     * Set once in initView from the intent, and read again when the right action is tapped to
     * choose which field to save.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_editing);
        ButterKnife.bind(this);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initView();
    }

    private void initView() {
        // A missing extra gives 0, which matches no case, so the default title and no length limit
        // apply, and the right action sends nothing.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                title.setTitleText(R.string.nickname);
                etContent.setMaxCharacters(15);
                // LengthFilter blocks typing past the limit, while setMaxCharacters drives the
                // widget's counter and the isCharactersCountValid check used on save.
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                break;
            case 2:
                title.setTitleText(R.string.activity_live_info_interview);
                etContent.setMaxCharacters(30);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // The check compares against the limit set in the switch above. On failure only a
                // toast is shown and no request is made.
                if (etContent.isCharactersCountValid()) {
                    switch (type) {
                        case 1:
                            setUserData("name", etContent.getText().toString(), 1);
                            break;
                        case 2:
                            setUserData("brief_intro", etContent.getText().toString(), 2);
                            break;
                    }
                } else {
                    MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.error_data_length_does_not_match));
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
        // The filters are installed before this call, so setText trims an incoming string longer
        // than the limit, for example a 20-character nickname to 15.
        etContent.setText(getIntent().getStringExtra("str"));
    }

    /**
     * The type parameter shadows the field and only picks the result code once the save succeeds.
     */
    private void setUserData(final String key, final String value, final int type) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SET_USER_EXT_INFO, new boolean[0]);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                params.put(key, value, new boolean[0]);
            }
        }, new JsonCallback<PersonalcenterBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Closing the dialog in onFinish hides it after both success and failure.
                hideLoading();
            }

            @Override
            public void onSuccess(Response<PersonalcenterBean> response) {
                PersonalcenterDBUtils.upData(response.body().getRs());
                Intent intent = new Intent();
                // Reads the edit field again rather than the sent value, so the result reflects
                // any edit made while the request was in flight.
                intent.putExtra("Content", etContent.getText().toString());
                // result codes: 1001 nickname, 1002 brief intro
                switch (type) {
                    case 1:
                        setResult(1001, intent);
                        break;
                    case 2:
                        setResult(1002, intent);
                        break;
                }
                finish();
            }
        });
    }

}
