package com.example.junnan.smstowechat.Shoudongzhuanfa;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.junnan.smstowechat.Main.single_zhuanfalishi_Info;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

/**
 * Rows of the manual forwarding list; a tap hands the row to the activity to forward.
 */
public class Shoudongzhuanfa_Adapter extends RecyclerView.Adapter<Shoudongzhuanfa_Adapter.ViewHolder_content> {
    public ArrayList<single_zhuanfalishi_Info> datas;
    public Shoudongzhuanfa_Activity mcontent;

    public Shoudongzhuanfa_Adapter(Shoudongzhuanfa_Activity mcontent, ArrayList<single_zhuanfalishi_Info> datas) {
        this.mcontent = mcontent;
        this.datas = datas;
    }

    @Override
    public ViewHolder_content onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder_content(LayoutInflater.from(parent.getContext()).inflate(R.layout.shoudongzhuanfa_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder_content holder, int position) {
        final single_zhuanfalishi_Info data = datas.get(position);
        holder.name.setText(TextUtils.isEmpty(data.name) ? data.number : data.name + " " + data.number);
        holder.content.setText(data.content);
        holder.date.setText(data.date);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcontent.Zhuanfa(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder_content extends RecyclerView.ViewHolder {
        public View view;
        public TextView name;
        public TextView content;
        public TextView date;

        public ViewHolder_content(View itemView) {
            super(itemView);
            view = itemView;
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
