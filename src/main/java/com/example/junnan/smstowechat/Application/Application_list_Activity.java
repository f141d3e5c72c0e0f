package com.example.junnan.smstowechat.Application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

/**
 * Lists installed apps split into a monitored group and an unmonitored group, each behind a header
 * row, and regroups whenever a REFRESH_MONITOR broadcast arrives.
 */
public class Application_list_Activity extends AppCompatActivity {

    private ImageView fanhui_img;
    private RecyclerView recycler_application;
    private Application_ListAdatpter application_adatpter;
    private ArrayList<single_application_Info> applicationdatas = new ArrayList<>();
    private ArrayList<single_application_Info> yijiantingdatas = new ArrayList<>();
    private ArrayList<single_application_Info> weijiantingdatas = new ArrayList<>();
    private BroadcastReceiver BoradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("REFRESH_MONITOR".equals(intent.getAction())) {
                RefreshMonitor();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_main_activity);
        // Registered before the first load so toggles from the adapter are heard; onDestroy
        // unregisters it and the two must stay paired.
        registerBoradcast();
        fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
        fanhui_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application_list_Activity.this.finish();
            }
        });

        recycler_application = (RecyclerView) findViewById(R.id.recycler_application);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_application.setLayoutManager(linearLayoutManager);
        // The adapter holds this exact list, so it is cleared and refilled in place, never
        // reassigned.
        application_adatpter = new Application_ListAdatpter(this, applicationdatas);
        recycler_application.setAdapter(application_adatpter);
        GetapplicationData();
    }

    public void registerBoradcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_MONITOR");
        registerReceiver(BoradcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(BoradcastReceiver);
        super.onDestroy();
    }

    private void GetapplicationData() {
        new applicationAsyncTask().execute();
    }

    private class applicationAsyncTask extends AsyncTask<ArrayList<single_application_Info>, Void, ArrayList<single_application_Info>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<single_application_Info> doInBackground(ArrayList<single_application_Info>... params) {
            // Runs off the main thread because scanning installed packages can be slow.
            return (ArrayList<single_application_Info>) ApkTool.scanLocalInstallAppList(getPackageManager());
        }

        @Override
        protected void onPostExecute(ArrayList<single_application_Info> post_datas) {
            super.onPostExecute(post_datas);
            // Both group lists are appended to without clearing, so this assumes the task runs
            // once per activity.
            if (post_datas != null) {
                for (int i = 0; i < post_datas.size(); i++) {
                    single_application_Info info = post_datas.get(i);
                    if (Const.IsMonitor.containsKey(info.packageName)) {
                        info.isjianting = true;
                        yijiantingdatas.add(info);
                    } else {
                        info.isjianting = false;
                        weijiantingdatas.add(info);
                    }
                }
                // Order is fixed: monitored header and apps first, then unmonitored; a header is
                // only added when its group has at least one app, so an empty scan shows nothing.
                applicationdatas.clear();
                if (yijiantingdatas.size() > 0) {
                    single_application_Info info = new single_application_Info();
                    info.title = "已监听";
                    info.istop = true;
                    applicationdatas.add(info);
                    applicationdatas.addAll(yijiantingdatas);
                }
                if (weijiantingdatas.size() > 0) {
                    single_application_Info info = new single_application_Info();
                    info.istop = true;
                    info.title = "未监听";
                    applicationdatas.add(info);
                    applicationdatas.addAll(weijiantingdatas);
                }
                application_adatpter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the groups from the rows already shown rather than rescanning, so installs or
     * removals since the load are not picked up.
     */
    private void RefreshMonitor() {
        yijiantingdatas.clear();
        weijiantingdatas.clear();
        for (int i = 0; i < applicationdatas.size(); i++) {
            single_application_Info info = applicationdatas.get(i);
            // Header rows are skipped here and fresh ones are made below, so headers never pile up
            // across refreshes.
            if (!info.istop) {
                if (Const.IsMonitor.containsKey(info.packageName)) {
                    info.isjianting = true;
                    yijiantingdatas.add(info);
                } else {
                    info.isjianting = false;
                    weijiantingdatas.add(info);
                }
            }
        }
        applicationdatas.clear();
        if (yijiantingdatas.size() > 0) {
            single_application_Info info = new single_application_Info();
            info.title = "已监听";
            info.istop = true;
            applicationdatas.add(info);
            applicationdatas.addAll(yijiantingdatas);
        }
        if (weijiantingdatas.size() > 0) {
            single_application_Info info = new single_application_Info();
            info.istop = true;
            info.title = "未监听";
            applicationdatas.add(info);
            applicationdatas.addAll(weijiantingdatas);
        }
        application_adatpter.notifyDataSetChanged();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }



}
