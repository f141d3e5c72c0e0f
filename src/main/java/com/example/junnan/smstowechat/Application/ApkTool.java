package com.example.junnan.smstowechat.Application;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ApkTool {

    //扫描已安装的非系统应用
    public static List<single_application_Info> scanLocalInstallAppList(PackageManager packageManager) {
        ArrayList<single_application_Info> datas = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            single_application_Info info = new single_application_Info();
            info.appName = applicationInfo.loadLabel(packageManager).toString();
            info.packageName = packageInfo.packageName;
            info.image = applicationInfo.loadIcon(packageManager);
            datas.add(info);
        }
        return datas;
    }
}
