/*
 * Lets the user pick one background image from a list fetched from the server and submit it as the
 * cover. onCreate reads the current image from the "image" extra and starts the fetch. Each
 * comma-separated entry in the reply becomes an item in a three-column grid, preselected when it
 * equals the current image. Tapping an item toggles it and clears the others. The title bar's
 * right button posts the selected image and, when the reply carries a vertical cover URL, returns
 * that URL to the caller under "bitmap" with RESULT_OK.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.BackgroundMapAdapter;
import com.star.livecloud.bean.BackgroundMapListBean;
import com.star.livecloud.bean.BackgroundMapOlBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.MyDividerItem;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.selrivo.base.MyBaseSwipeBackActivity;

public class BackgroundMapActivity extends MyBaseSwipeBackActivity {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * The adapter's list is the only record of which image is selected. Both the tap handler and
     * setCover read it.
     */
    private BackgroundMapAdapter adapter;
    private String image;
    private BackgroundMapListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_map);
        ButterKnife.bind(this);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // getStringExtra gives null when the caller passes no image. equals against null is false,
        // so no item is then preselected.
        image = getIntent().getStringExtra("image");

        initView();
    }

    private void initView() {
        getBackgroundImage();
        adapter = new BackgroundMapAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new MyDividerItem(15, 15));
        recyclerView.setAdapter(adapter);
        // Example: with A selected and B not, tapping B sets A false and B true. Tapping B again
        // sets it false, leaving nothing selected. After any tap, at most one item is selected,
        // and setNewData redraws the grid from the same list.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int i) {
                List<BackgroundMapListBean> data = adapter.getData();
                for (int j = 0; j < data.size(); j++) {
                    if (j != i) {
                        data.get(j).setSelect(false);
                    } else {
                        data.get(j).setSelect(!data.get(j).isSelect());
                    }
                }
                adapter.setNewData(data);
            }
        });
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            // The right title button submits the choice. The left button goes back without posting
            // anything.
            @Override
            public void onClickRightCtv() {
                setCover();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    private void getBackgroundImage() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_BACKGROUNDIMAGE);
            }
        }, new JsonCallback<BackgroundMapOlBean>() {
            // onFinish hides the loading dialog whether the request succeeded or failed.
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<BackgroundMapOlBean> response) {
                // Example: img "a.jpg,b.jpg" with image "b.jpg" gives a unselected and b selected.
                // A duplicate entry equal to image is selected each time it appears.
                String[] split = response.body().getRs().getImg().split(",");
                List<String> strings = Arrays.asList(split);
                List<BackgroundMapListBean> list = new ArrayList<>();
                for (int i = 0; i < strings.size(); i++) {
                    if(strings.get(i).equals(image)){
                        list.add(new BackgroundMapListBean(true, strings.get(i)));
                    }else{
                        list.add(new BackgroundMapListBean(false, strings.get(i)));
                    }
                }
                adapter.setNewData(list);
            }
        });
    }

    private void setCover() {
        showLoadingDialog();
        List<BackgroundMapListBean> data = adapter.getData();
        bean = null;
        // The loop has no break, so if several items are selected, as duplicate entries can cause,
        // the last one wins.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                bean = data.get(i);
            }
        }
        // bean is a field and is reset on each call, so a call with no selection posts nothing.
        if (bean == null) {
            hideLoading();
            onBackPressed();
            return;
        }

        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.ADD_COVER);
                // The cover is tied to the logged-in user's id from the local user record.
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                // bean is read here from the field set above, when the request parameters are
                // built.
                httpParams.put("cover", bean.getImage());
                httpParams.put("is_backgroundimage", 1);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // An empty vertical cover URL leaves the activity open with no result set. The
                // dialog is still hidden by onFinish.
                if (!response.body().getVertical_cover_url().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("bitmap",response.body().getVertical_cover_url());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }
}
