/*
 * Lets the user edit a live-room title of at most 15 characters, prefilled from the "str" extra.
 * Tapping the title bar's right button validates the length and then follows one of two paths. By
 * default the title is posted to the server as saved default data, and the screen closes only on
 * success. If the caller passes isSaveDefault=false, the text is returned directly. Either way the
 * caller receives RESULT_OK with the text in the "content" extra.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

public class LiveRoomTitleEditActivity extends MyBaseSwipeBackActivity {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.et_content)
    MaterialEditText etContent;
    /**
     * This flag is true unless the caller explicitly passes false, so a missing extra means the
     * title is saved to the server.
     */
    private boolean isSaveDefault = true;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_editing);
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        isSaveDefault = getIntent().getBooleanExtra("isSaveDefault", true);
        initView();
    }

    private void initView() {
        title.setTitleText("标题");
        // The character counter and the length filter both use 15 and must stay equal. The filter
        // caps typing, while the counter backs the isCharactersCountValid check on confirm.
        etContent.setMaxCharacters(15);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }

            @Override
            public void onClickRightCtv() {
                // Validation runs before either path, so neither the server nor the caller ever
                // receives text the counter rejects.
                if (!etContent.isCharactersCountValid()) {
                    MyUtil.showToast(MyGlobal.getContext(), MyGlobal.getContext().getResources().getString(R.string.error_data_length_does_not_match));
                    return;
                }
                if (isSaveDefault) {
                    saveLiveRoomSetting(etContent.getText().toString());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("content", etContent.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //传递来的数据加入
        etContent.setText(getIntent().getStringExtra("str"));
    }


    /**
     * 保存直播间数据
     */
    private void saveLiveRoomSetting(final String content) {
        // The loading dialog shown here is hidden in onFinish, which runs after both success and
        // error.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                // The request always sends type 1 together with the title taken from the content
                // parameter.
                httpParams.put(OkUtil.API_TYPE, OkUtil.SAVE_DEFAULT_DATA);
                httpParams.put("type", 1);
                httpParams.put("title", content);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
                // On error the body may be null, so a toast is shown only when the server sent a
                // message.
                if (response.body() != null) {
                    Toast.makeText(LiveRoomTitleEditActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                Toast.makeText(LiveRoomTitleEditActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The result is read again from the edit field rather than from content, so the
                // caller gets the field's current text.
                intent.putExtra("content", etContent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
