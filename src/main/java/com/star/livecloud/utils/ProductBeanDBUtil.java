/*
 * Reads all ProductBean rows and saves one through LitePal.
 */
package com.star.livecloud.utils;

import com.star.livecloud.bean.ProductBean;

import java.util.List;

import org.litepal.LitePal;

/**
 * 产品
 */
public class ProductBeanDBUtil {

    public static List<ProductBean> getAPPBaseDB() {
        List<ProductBean> productList = LitePal.findAll(ProductBean.class);
        return productList;
    }

    /**
     * save() inserts a new bean, or updates the row of a bean already saved.
     */
    public static void upData(ProductBean bean) {
        bean.save();
    }

}
