/*
 * Backs a ListView of products for RelateProductFragment with the same row layout and binding as
 * Product2Adapter, but choosing is handled here. Tapping a row's chooser flips that bean's
 * ifChoose, swaps the icon at once, then rescans the list to update the fragment's select-all flag
 * and icon. The fragment's public ifChoose and ifChooseIV fields are therefore shared state, and
 * the fragment also handles the more button's clicks through a position tag.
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
import com.star.livecloud.fragment.RelateProductFragment;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean> datas;
    private LayoutInflater mInflater;
    /**
     * Chooser clicks write the fragment's ifChoose field and ifChooseIV view directly, so
     * ifChooseIV must exist before any row is tapped.
     */
    private RelateProductFragment relateProductFragment;

    public ProductAdapter(Context context, List<ProductBean> datas, RelateProductFragment relateProductFragment) {
        this.context = context;
        this.datas = datas;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.relateProductFragment = relateProductFragment;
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
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ProductBean bean = getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_product_item, null);
            holder = new ViewHolder();
            holder.ifChoose = (ImageView) view.findViewById(R.id.iv_choose_product_adapter);
            holder.img = (ImageView) view.findViewById(R.id.iv_img_product_adapter);
            holder.title = (TextView) view.findViewById(R.id.tv_title_product_activity);
            holder.price = (TextView) view.findViewById(R.id.tv_price_product_adapter);
            holder.oPrice = (TextView) view.findViewById(R.id.tv_oprice_product_adapter);
            holder.more = (ImageView) view.findViewById(R.id.iv_more_corse_adapter);

            holder.ifChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag refreshed on each bind, since the listener
                    // stays with a recycled view.
                    int position = (int) view.getTag();
                    boolean isChoose = getItem(position).getIfChoose();
                    // The icon is swapped immediately on the tapped view, so this row needs no
                    // redraw; the bean is updated too so the next bind shows the same state.
                    ImageView iv = (ImageView) view;
                    if (isChoose) {
                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
                        isChoose = false;
                    } else {
                        iv.setImageResource(R.drawable.select_btn_s_1);
                        isChoose = true;
                    }
                    getItem(position).setIfChoose(isChoose);

                    // Select-all is true only when every bean is chosen: with three items and two
                    // chosen, the scan stops at the first unchosen one and yields false.
                    int size = datas.size();
                    boolean choose = true;
                    for (int i = 0; i < size; i++) {
                        if (!datas.get(i).getIfChoose()) {
                            choose = false;
                            break;
                        }
                    }
                    // The fragment's flag and icon are updated together so they agree after every
                    // single toggle.
                    relateProductFragment.ifChoose = choose;
                    if (relateProductFragment.ifChoose) {
                        relateProductFragment.ifChooseIV.setImageResource(R.drawable.select_btn_s_1);
                    } else {
                        relateProductFragment.ifChooseIV.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));

                    }

                }
            });
            // The fragment is the more button's click listener and can read the row position from
            // the tag set on each bind.
            holder.more.setOnClickListener(relateProductFragment);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //标志
        holder.ifChoose.setTag(position);
        holder.more.setTag(position);
        //图像
        MyGlideUtil.loadByBurglarproofChain(context, bean.getImg(), MyGlideUtil.getRounded5Options(8), holder.img);
        //是否选中
        if (bean.getIfChoose()) {
            holder.ifChoose.setImageResource(R.drawable.select_btn_s_1);
        } else {
            holder.ifChoose.setImageDrawable(context.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
        }
        //标题
        holder.title.setText(bean.getPname() + "");
        //价格
        if (bean.getPrice() == null || "null".equals(bean.getPrice())) {
            // Null or the literal string null hides the price but keeps its space; otherwise it
            // reads like ￥19.9.
            holder.price.setVisibility(View.INVISIBLE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("￥" + bean.getPrice());
        }

        //原价格
        if (bean.getOprice() == null || "null".equals(bean.getOprice())) {
            // The original price uses the same null rule as the current price.
            holder.oPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.oPrice.setVisibility(View.VISIBLE);
            holder.oPrice.setText("￥" + bean.getOprice());
        }

        // setFlags adds strike-through to the existing paint flags, and this happens on every
        // bind.
        holder.oPrice.getPaint().setFlags(holder.oPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Only type "2" products get the more button; others remove it from layout.
        if ("2".equals(bean.getType())) {
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.GONE);
        }
        return view;
    }


    private class ViewHolder {
        ImageView ifChoose; //是否可选的
        ImageView img; //图像
        TextView title; //标题
        TextView oPrice; //原价
        TextView price; //现在的价格
        ImageView more;
    }
}
