package com.example.junnan.smstowechat.Application;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

/**
 * Shows a flat list mixing section headers and app rows; each entry's istop flag picks its row
 * layout, so the list must be ordered header-then-apps by the caller.
 */
public class Application_ListAdatpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<single_application_Info> datas = new ArrayList<>();
    public Context mcontent;
    /**
     * Must differ from VIEW_CONTENT, since onCreateViewHolder treats every type other than
     * VIEW_TOP as a content row.
     */
    public int VIEW_TOP = 0;
    public int VIEW_CONTENT = 1;

    public Application_ListAdatpter(Context mcontent, ArrayList<single_application_Info> datas) {
        this.mcontent = mcontent;
        // Keeps the caller's list rather than copying it, so the activity edits this same list in
        // place and then calls notifyDataSetChanged.
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TOP) {
            View view = View.inflate(parent.getContext(), R.layout.application_item_top, null);
            return new ViewHolder_top(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.application_item, null);
            return new ViewHolder_content(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header entries carry only title; app entries carry appName, packageName, image and
        // isjianting.
        final single_application_Info data = datas.get(position);
        if (holder instanceof ViewHolder_top) {
            ViewHolder_top viewHolder_imgText = (ViewHolder_top) holder;
            viewHolder_imgText.title.setText(data.title);
        }
        if (holder instanceof ViewHolder_content) {
            ViewHolder_content viewHolder_content = (ViewHolder_content) holder;
            viewHolder_content.name.setText(data.appName);
            // Without a drawable the recycled holder keeps whatever icon a previous row set.
            if (data.image != null) {
                viewHolder_content.icon.setImageDrawable(data.image);
            }
            // The listener is replaced on every bind, so a recycled row never acts on the package
            // it showed before.
            viewHolder_content.switch_right.setChecked(data.isjianting);
            viewHolder_content.switch_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((SwitchCompat) v).isChecked()) {
                        // The map is keyed by package name; the checks make repeated clicks leave
                        // exactly one entry or none.
                        if (!Const.IsMonitor.containsKey(data.packageName)) {
                            Const.IsMonitor.put(data.packageName, data.appName);
                        }
                    } else {
                        if (Const.IsMonitor.containsKey(data.packageName)) {
                            Const.IsMonitor.remove(data.packageName);
                        }
                    }

                    // The whole map is saved as JSON under "APPLICATION" after each toggle, then
                    // the broadcast makes the open list regroup the app under the right header.
                    String SMSToWechat_json = Tools.Hash2StrJson(Const.IsMonitor);

                    GlobalData.SetSharedData("APPLICATION", SMSToWechat_json);
                    Tools.SendBroadCast(mcontent, "REFRESH_MONITOR");
                }
            });

            viewHolder_content.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Called before binding, so the row type follows istop of the entry now at this position.
        single_application_Info info = datas.get(position);
        if (info.istop) {
            return VIEW_TOP;
        } else {
            return VIEW_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 第1个item类型
     */
    public static class ViewHolder_top extends RecyclerView.ViewHolder {
        public View view;
        public TextView title;

        public ViewHolder_top(View itemView) {
            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * 第2个item类型
     */
    public static class ViewHolder_content extends RecyclerView.ViewHolder {
        public View view;
        public ImageView icon;
        public TextView name;
        public SwitchCompat switch_right;

        public ViewHolder_content(View itemView) {
            super(itemView);
            view = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            switch_right = (SwitchCompat) itemView.findViewById(R.id.switch_right);
        }
    }


}
