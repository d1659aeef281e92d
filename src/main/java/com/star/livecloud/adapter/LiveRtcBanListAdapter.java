/*
 * Binds ListofForbiddenWordsInfoBean rows into the same item layout as
 * ListofForbiddenWordsAdapter, with a circle-cropped avatar, the name and an unban button, but
 * takes its starting list in the constructor.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ListofForbiddenWordsInfoBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class LiveRtcBanListAdapter extends BaseQuickAdapter<ListofForbiddenWordsInfoBean, BaseViewHolder> {
    public LiveRtcBanListAdapter(@Nullable List<ListofForbiddenWordsInfoBean> data) {
        super(R.layout.item_listof_forbidden_words, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListofForbiddenWordsInfoBean item) {
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getHeadimgurl(), RequestOptions.bitmapTransform(new CircleCrop()), (ImageView) helper.getView(R.id.iv_picture));
        // setText returns the holder, so the click registration chains onto it; taps on the unban
        // button reach the adapter's child-click listener, not a listener set here.
        helper.setText(R.id.tv_name, item.getName())
                .addOnClickListener(R.id.bt_unbanned);
    }
}
