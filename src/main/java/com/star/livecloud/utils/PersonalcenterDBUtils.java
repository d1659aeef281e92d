/*
 * Keeps a personal-centre record in LitePal, reading the first row and writing by
 * update-then-insert.
 */
package com.star.livecloud.utils;

import com.star.livecloud.bean.PersonalInifoBean;

import java.util.List;

import org.litepal.LitePal;

/**
 * 个人中心
 */
public class PersonalcenterDBUtils {

    /**
     * Returns the first stored row, or null when the table is empty.
     */
    public static PersonalInifoBean getPersonal() {
        List<PersonalInifoBean> mPersonal = LitePal.findAll(PersonalInifoBean.class);
        if (mPersonal.size() > 0) {
            return mPersonal.get(0);
        }
        return null;
    }

    /**
     * updateAll() with no conditions rewrites every row; a count of 0 means the table is empty, so
     * the bean is inserted instead.
     */
    public static void upData(PersonalInifoBean bean) {
        int updateAll = bean.updateAll();
        if (updateAll == 0) {
            bean.save();
        } else {
            bean.updateAll();
        }
    }

}
