/*
 * Product record whose string fields all start as "" and which has a selection flag. setPropertys
 * fills seven fields from a JSONObject through MyUtil.getStrFromObj. writeToParcel and CREATOR
 * carry eight strings in a fixed order that both must share.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

/**
 * 创建商品
 */
public class ProductItem extends ParceableObject {
    /**
     * Not written to the Parcel, so it comes back false after unparceling.
     */
    public boolean isCheck = false;
    public String productID;
    public String productImg;
    public String productName;
    public String nowPrice;
    public String orginPrice;
    public String giftAmount;
    public String sellCount;
    public String storeNum;

    public ProductItem() {
        productID = "";
        productImg = "";
        productName = "";
        nowPrice = "";
        orginPrice = "";
        giftAmount = "";
        sellCount = "";
        storeNum = "";
    }

    /**
     * 赋值
     */
    public void setPropertys(JSONObject information) {
        // A null object leaves every field unchanged.
        if (information == null) return;
        // Each value is stored exactly as getStrFromObj returns it. The setters used by other
        // items have a null check, but these assignments do not.
        productID = MyUtil.getStrFromObj(information.get("pid"));
        productImg = MyUtil.getStrFromObj(information.get("default_imgurl"));
        productName = MyUtil.getStrFromObj(information.get("name"));
        nowPrice = MyUtil.getStrFromObj(information.get("now_price"));
        orginPrice = MyUtil.getStrFromObj(information.get("orgin_price"));
        sellCount = MyUtil.getStrFromObj(information.get("sell_count"));
        // giftAmount is not read from JSON, so it keeps its current value, which starts as "".
        storeNum = MyUtil.getStrFromObj(information.get("storenum"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productID);
        dest.writeString(productImg);
        dest.writeString(productName);
        dest.writeString(nowPrice);
        dest.writeString(orginPrice);
        dest.writeString(giftAmount);
        dest.writeString(sellCount);
        dest.writeString(storeNum);
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        public ProductItem createFromParcel(Parcel in) {
            // Starts from the defaults, then overwrites each field in write order.
            ProductItem product = new ProductItem();
            product.productID = in.readString();
            product.productImg = in.readString();
            product.productName = in.readString();
            product.nowPrice = in.readString();
            product.orginPrice = in.readString();
            product.giftAmount = in.readString();
            product.sellCount = in.readString();
            product.storeNum = in.readString();
            return product;
        }

        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
}
