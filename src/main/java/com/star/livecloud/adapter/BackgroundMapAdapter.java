/*
 * Binds BackgroundMapListBean items to item_background_map cells, loading each image with
 * MyGlideUtil and showing the cb__background marker only when isSelect is true. Taps on the image
 * go out as child clicks.
 */
package com.star.livecloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.BackgroundMapListBean;
import com.zhy.autolayout.utils.AutoUtils;

import org.selrivo.imageview.MyGlideUtil;

public class BackgroundMapAdapter extends BaseQuickAdapter<BackgroundMapListBean, BaseViewHolder> {
	public BackgroundMapAdapter() {
		super(R.layout.item_background_map);
	}

	@Override
	protected void convert(BaseViewHolder helper, BackgroundMapListBean item) {
		// Scaling runs on every bind, including binds of recycled views.
		AutoUtils.autoSize(helper.getConvertView());
		helper.addOnClickListener(R.id.iv_background)
				.setVisible(R.id.cb__background, item.isSelect());
		MyGlideUtil.loadByBurglarproofChain(mContext, item.getImage(), MyGlideUtil.getDefaulOptions(), (ImageView) helper.getView(R.id.iv_background));
	}
}
