/*
 * Binds a list of ProductBean rows into a reusable product row layout, and the fragment passed in
 * handles the row actions. getView inflates a row only when no recycled view is given, and keeps
 * its child views in a ViewHolder stored as the row tag. Each bind writes the row position into
 * the tags of the choose and more buttons, so listeners attached once at inflation can find the
 * current item. Tapping choose hands the item id and position to the fragment's unRelateProducts,
 * and the more button uses the fragment itself as its listener.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.fragment.UnRelateProduct2Fragment;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class ProductUn2Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The list is held by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged; getCount and getItem read it directly.
	 */
	private List<ProductBean> datas;
	private Context context;
	private UnRelateProduct2Fragment relateProductFragment;
	
	public ProductUn2Adapter(Context context, List<ProductBean> courses, UnRelateProduct2Fragment relateProductFragment2){
		this.context = context;
		datas = courses;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.relateProductFragment = relateProductFragment2;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ProductBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than which product sits
		// there.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ProductBean bean = getItem(position);
		if (convertView == null){
	        convertView = mInflater.inflate(R.layout.adapter_product_item, null);
	        holder = new ViewHolder();
			holder.ifChoose = (ImageView) convertView.findViewById(R.id.iv_choose_product_adapter);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img_product_adapter);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_product_activity);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price_product_adapter);
			holder.oPrice = (TextView) convertView.findViewById(R.id.tv_oprice_product_adapter);
			holder.more = (ImageView) convertView.findViewById(R.id.iv_more_corse_adapter);
			holder.ifChoose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag set on the latest bind, not from the
					// enclosing getView call, because this listener outlives the row it was first
					// created for.
					int position = (int) v.getTag();
					relateProductFragment.unRelateProducts(""+getItem(position).getId(), position);
				}
			});
			holder.more.setOnClickListener(relateProductFragment);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
	    }else{
	    	holder = (ViewHolder) convertView.getTag();
	    }
		// Tags are rewritten on every bind, recycled or new, so clicks report the row now shown.
		holder.ifChoose.setTag(position);
		holder.more.setTag(position);
		MyGlideUtil.loadByBurglarproofChain(context, bean.getImg(), MyGlideUtil.getRounded5Options(8), holder.img);
		if(bean.getIfChoose()){
			holder.ifChoose.setImageResource(R.drawable.select_btn_s_1);
		}else{
			holder.ifChoose.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
		}
		holder.title.setText(""+bean.getPname());

		// Both a real null and the literal text "null" hide the price; INVISIBLE keeps its space
		// so the row layout does not shift.
		if(bean.getPrice() != null && !"null".equals(bean.getPrice())){
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("￥"+bean.getPrice());
		}else{
			holder.price.setVisibility(View.INVISIBLE);
		}
		
		
		if(bean.getOprice() != null && !"null".equals(bean.getOprice())){
			holder.oPrice.setVisibility(View.VISIBLE);
			holder.oPrice.setText("￥"+bean.getOprice());
		}else{
			holder.oPrice.setVisibility(View.INVISIBLE);
		}
		
		
		// The strike-through flag is added to the other paint flags on the original price view.
		holder.oPrice.getPaint().setFlags(holder.oPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The more button shows only for items whose type is the string "2"; GONE also removes its
		// space from the row.
		if("2".equals(bean.getType())){
			holder.more.setVisibility(View.VISIBLE);
		}else{
			holder.more.setVisibility(View.GONE);
		}
	    return convertView;
	}
	private class ViewHolder{
		ImageView ifChoose;
		ImageView img;
		TextView title;
		TextView price;
		TextView oPrice;
		ImageView more;
	}
	
}
