package com.example.junnan.smstowechat.Application;

import android.graphics.drawable.Drawable;

import com.example.junnan.smstowechat.Data.BaseSerializableData;

/**
 * One row of the app list: either a header (istop true, only title used) or an installed app.
 */
public class single_application_Info extends BaseSerializableData {
    private static final long serialVersionUID = 1L;
    public String appName = "";
    public String packageName = "";
    public Drawable image;
    public boolean istop = false;
    /**
     * True when packageName is a key of Const.IsMonitor; set each time the list is grouped.
     */
    public boolean isjianting = false;
    public String title = "";

}
