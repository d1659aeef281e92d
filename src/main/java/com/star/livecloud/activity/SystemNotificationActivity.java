/*
 * Shows a title bar over a vertical RecyclerView inside a refresh layout, with the views injected
 * by ButterKnife. Only the title bar's left button acts, calling onBackPressed. The other title
 * callbacks and the refresh callback are empty, and load-more is refused.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;
import com.star.livecloud.myview.BaseRefreshLayout;

import org.selrivo.base.MyBaseActivity;

public class SystemNotificationActivity extends MyBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ivRefreash)
    BaseRefreshLayout ivRefreash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification);
        // Binding must follow setContentView, because the fields are looked up in the layout just
        // set; initView then uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull gestures on the refresh layout are reported to the two delegate methods at the end
        // of this class.
        ivRefreash.setDelegate(this);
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

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that no load-more was started.
        return false;
    }
}
