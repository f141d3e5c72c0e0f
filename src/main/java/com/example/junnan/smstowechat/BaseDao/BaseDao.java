package com.example.junnan.smstowechat.BaseDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    private static Context mContext;
    private static SQLiteDatabase mDataBase;

    //每个应用进程打开一次数据库
    public static SQLiteDatabase getDataBase(Context context) {
        if (mDataBase == null || mContext != context.getApplicationContext()) {
            mContext = context.getApplicationContext();
            mDataBase = new DataBaseHelper(mContext).getWritableDatabase();
        }
        return mDataBase;
    }
}
