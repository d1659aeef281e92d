/*
 * Reads and writes a single AppBaseBeanDB record through LitePal. getAPPBaseDB returns the first
 * stored row, or a fresh unsaved bean if there is none. upData inserts the bean when an update
 * changes no rows.
 */
package com.star.livecloud.utils;

import com.star.livecloud.bean.AppBaseBeanDB;

import java.util.List;

import org.litepal.LitePal;

public class APPBaseDBUtils {

    public static AppBaseBeanDB getAPPBaseDB(){
        AppBaseBeanDB db=new AppBaseBeanDB();
        List<AppBaseBeanDB> dbs = LitePal.findAll(AppBaseBeanDB.class);
        if(dbs.size()>0){
            return dbs.get(0);


        }else{
            return db;
        }
    }

    public static void upData(AppBaseBeanDB db){
        if(db.updateAll()==0){
            db.save();
        }else{
            db.updateAll();
        }

    }

}
