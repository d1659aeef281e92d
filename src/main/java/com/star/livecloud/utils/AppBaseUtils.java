/*
 * Lazily created, process-wide singleton holding shared app state: the base info bean, a temporary
 * login type, the push configuration and a list of local products.
 */
package com.star.livecloud.utils;

import com.star.livecloud.bean.APPBaseBean;
import com.star.livecloud.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class AppBaseUtils {
    private static AppBaseUtils mSingleton = null;
    public APPBaseBean.RsBean baseInfo;//appBase

    /**
     * Starts at -1, which lies outside the LOGIN_TYPE_ values 0 to 2 in APPConfigure.
     */
    public int loginTypeTemp=-1;
    public AliPushConfig aliPushConfig=new AliPushConfig();

    public List<ProductBean> localProductList = new ArrayList<>();


    private AppBaseUtils() {
    }

    /**
     * 单例模式
     */
    public static AppBaseUtils getInstance() {
        if (mSingleton == null) {
            synchronized (AppBaseUtils.class) {
                if (mSingleton == null) {
                    mSingleton = new AppBaseUtils();
                }
            }
        }
        return mSingleton;
    }
}
