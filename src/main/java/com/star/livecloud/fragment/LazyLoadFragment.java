/*
 * Runs loadData at most once, and only after three conditions hold: the view is created, the
 * fragment is visible to the user, and the subclass has set isInitFinished. setUserVisibleHint and
 * onActivityCreated each record their condition and call tryLoadData.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.selrivo.base.MyBaseFragment;

/**
 * 懒加载
 * 继承后务必调用初始化isInitFinished的方法
 * 和重写loadData方法
 */
public abstract class LazyLoadFragment extends MyBaseFragment {

    /**
     * Setting this to true does not trigger a load by itself; tryLoadData has to be called again
     * afterwards.
     */
    protected boolean isInitFinished = false;

    private boolean isDataLoaded;
    private boolean isViewCreated;
    private boolean isVisibleToUser;

    protected abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData();
    }

    public void tryLoadData() {
        if (isViewCreated && isVisibleToUser && (!isDataLoaded) && isInitFinished) {
            loadData();
            isDataLoaded = true;
        }
    }

}
