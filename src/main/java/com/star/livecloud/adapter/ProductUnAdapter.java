/*
 * Binds ProductBean rows into a product row layout and keeps per-item selection in step with a
 * select-all icon owned by the fragment passed in. Views are inflated only when no recycled one is
 * given, and their children are kept in a ViewHolder stored as the row tag. Each bind puts the row
 * position into the tags of the choose and more buttons. The choose listener, created once per
 * inflated row, uses that tag to flip the item's ifChoose flag and icon, then rescans the whole
 * list to set the fragment's ifChoose field and its ifChooseIV icon. The more button forwards
 * clicks to the fragment itself.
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
import com.star.livecloud.fragment.UnRelateProductFragment;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

/** 商品
* @ClassName: ProductUnAdapter
*
*/
public class ProductUnAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProductBean> datas;
	private Context context;
	private UnRelateProductFragment relateProductFragment;
	
	public ProductUnAdapter(Context context,List<ProductBean> courses,UnRelateProductFragment relateProductFragment2){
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
					// The tag holds the position written by the most recent bind of this row.
					int position = (int) v.getTag();
					boolean ifChoose = getItem(position).getIfChoose();
					ImageView iv = (ImageView) v;
					if(ifChoose){
						// The icon is changed here directly rather than through a rebind, so it
						// must use the same images getView picks for the same flag.
						iv.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
						ifChoose = false;
					}else{
						iv.setImageResource(R.drawable.select_btn_s_1);
						ifChoose = true;
					}
					getItem(position).setIfChoose(ifChoose);
					// Select-all is true only if every item is chosen, and the scan stops at the
					// first unchosen one. Example: with three items and two already chosen,
					// choosing the third runs the loop without a break and sets the fragment flag
					// and header icon to selected.
					int size = datas.size();
					boolean ifAllChoose = true;
					for(int i=0;i<size;i++){
						if(!datas.get(i).getIfChoose()){
							ifAllChoose = false;
							break;
						}
					}
					// The fragment's flag and icon are written directly, so the fragment must have
					// set ifChooseIV before any row is clicked.
					relateProductFragment.ifChoose = ifAllChoose;
					if(relateProductFragment.ifChoose){
						relateProductFragment.ifChooseIV.setImageResource(R.drawable.select_btn_s_1);
					}else{
						relateProductFragment.ifChooseIV.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
					}
				}
			});
			holder.more.setOnClickListener(relateProductFragment);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
	    }else{
	    	holder = (ViewHolder) convertView.getTag();
	    }
		// Tags are refreshed on every bind because a recycled row may now show a different
		// position.
		holder.ifChoose.setTag(position);
		holder.more.setTag(position);
		MyGlideUtil.loadByBurglarproofChain(context, bean.getImg(), MyGlideUtil.getRounded5Options(8), holder.img);
		if(bean.getIfChoose()){
			holder.ifChoose.setImageResource(R.drawable.select_btn_s_1);
		}else{
			holder.ifChoose.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
		}
		holder.title.setText(""+bean.getPname());

		// A null price or the literal text "null" hides the price, and INVISIBLE keeps its space
		// in the row.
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


		// This adds strike-through to the existing paint flags.
		holder.oPrice.getPaint().setFlags(holder.oPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
