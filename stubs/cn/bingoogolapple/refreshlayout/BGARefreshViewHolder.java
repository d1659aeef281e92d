/* Stand-in for the BGARefreshLayout library (not served here): the texts a BGARefreshLayout shows and
   whether it loads more at the end. */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public abstract class BGARefreshViewHolder {
    protected final Context mContext;
    final boolean loadingMoreEnabled;
    String pullDownRefreshText = "下拉刷新";
    String releaseRefreshText = "释放更新";
    String refreshingText = "加载中...";
    String loadingMoreText = "加载中...";

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setPullDownRefreshText(String text) {
        pullDownRefreshText = text;
    }

    public void setReleaseRefreshText(String text) {
        releaseRefreshText = text;
    }

    public void setRefreshingText(String text) {
        refreshingText = text;
    }

    public void setLoadingMoreText(String text) {
        loadingMoreText = text;
    }
}
