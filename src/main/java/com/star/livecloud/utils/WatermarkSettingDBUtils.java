package com.star.livecloud.utils;

import com.star.livecloud.bean.WatermarkSettingInfoBean;

import org.litepal.LitePal;

import java.util.List;

/**
 * The anchor's own watermark settings, kept as one LitePal row.
 */
public class WatermarkSettingDBUtils {

    /** The stored settings, or empty unsaved ones when none are stored. */
    public static WatermarkSettingInfoBean getPersonal() {
        List<WatermarkSettingInfoBean> list = LitePal.findAll(WatermarkSettingInfoBean.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return new WatermarkSettingInfoBean();
    }

    /** A row read from the table is written back whole; a new bean is merged or saved. */
    public static void upData(WatermarkSettingInfoBean bean) {
        if (bean.isSaved() || bean.updateAll() == 0) {
            bean.save();
        }
    }
}
