package com.example.junnan.smstowechat.BaseDao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Changing the name or version opens another file or triggers onUpgrade, which does nothing,
     * so a schema change needs code there.
     */
    final public static String DBBase_Name = "XiaozhuanfaDao";
    final public static int DataBase_Ver = 1;

    public DataBaseHelper(Context context) {
        super(context, DBBase_Name, null, DataBase_Ver);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; if the statement fails the error is
        // logged and the table stays missing.
        try {
            db.execSQL("CREATE TABLE [Zhuanfalishi] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "[_id] VARCHAR(30)  NULL,"
                    + "[type] VARCHAR(30)  NULL,"
                    + "[number] NVARCHAR(30)  NULL,"
                    + "[name] VARCHAR(30)  NULL,"
                    + "[content] VARCHAR(30)  NULL)");
        } catch (SQLException e) {
            Log.e("error", "CREATE MyQuick failed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
