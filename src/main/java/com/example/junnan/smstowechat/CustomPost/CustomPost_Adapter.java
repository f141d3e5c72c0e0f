package com.example.junnan.smstowechat.CustomPost;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Setting.ModeSettings_Activity;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

/**
 * One list for the custom request screen: rows with type "0" are the URL editor, "1" are section
 * titles, and any other type is a removable key/value item.
 */
public class CustomPost_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<single_post_Info> datas = new ArrayList<>();
    public ModeSettings_Activity mcontent;
    public int VIEW_TOP = 0;
    public int VIEW_TITLE = 1;
    public int VIEW_CONTENT = 2;

    /**
     * Takes the settings activity itself because delete clicks call its RefreshList to rebuild the
     * list.
     */
    public CustomPost_Adapter(ModeSettings_Activity mcontent, ArrayList<single_post_Info> datas) {
        this.mcontent = mcontent;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TOP) {
            View view = View.inflate(parent.getContext(), R.layout.custompost_item_top, null);
            return new ViewHolder_top(view);
        } else if (viewType == VIEW_TITLE) {
            View view = View.inflate(parent.getContext(), R.layout.custompost_item_title, null);
            return new ViewHolder_title(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.custompost_item, null);
            return new ViewHolder_content(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final single_post_Info data = datas.get(position);
        if (holder instanceof ViewHolder_top) {
            final ViewHolder_top viewHolder = (ViewHolder_top) holder;
            // An empty saved URL leaves the field's current text unchanged.
            if (!TextUtils.isEmpty(Const.CUSTOM_URL)) {
                viewHolder.url_edit.setText(Const.CUSTOM_URL);
            }
            // Each bind replaces the row's previous watcher, so one keystroke saves the text once.
            viewHolder.url_edit.removeTextChangedListener(viewHolder.watcher);
            viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke updates Const.CUSTOM_URL and saves it under "CUSTOM_URL", so
                    // no separate save step is needed.
                    Const.CUSTOM_URL = viewHolder.url_edit.getText().toString();
                    GlobalData.SetSharedData("CUSTOM_URL", Const.CUSTOM_URL);
                }
            };
            viewHolder.url_edit.addTextChangedListener(viewHolder.watcher);
        }
        if (holder instanceof ViewHolder_title) {
            ViewHolder_title viewHolder_imgText = (ViewHolder_title) holder;
            viewHolder_imgText.typename_text.setText(data.typename);
        }
        if (holder instanceof ViewHolder_content) {
            ViewHolder_content viewHolder_content = (ViewHolder_content) holder;
            viewHolder_content.key.setText(data.key);
            viewHolder_content.value.setText(data.value);
            // The tag lets other code fetch the bound item from the row view.
            viewHolder_content.view.setTag(data);
            viewHolder_content.del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "2" items live in the header map and type "3" in the body map; both are
                    // keyed by key, so delete removes by key and an absent key changes nothing.
                    if ("2".equals(data.type)) {
                        if (Const.hashMap_header.containsKey(data.key)) {
                            Const.hashMap_header.remove(data.key);
                        }
                    }
                    if ("3".equals(data.type)) {
                        if (Const.hashMap_body.containsKey(data.key)) {
                            Const.hashMap_body.remove(data.key);
                        }
                    }
                    // The list is rebuilt by the activity rather than removing this position, so
                    // the shown rows always follow the maps.
                    mcontent.RefreshList();
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        single_post_Info info = datas.get(position);
        // Compared as strings, so a null or unknown type falls through to the key/value row.
        if ("0".equals(info.type)) {
            return VIEW_TOP;
        }
        if ("1".equals(info.type)) {
            return VIEW_TITLE;
        } else {
            return VIEW_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 第0个item类型
     */
    public static class ViewHolder_top extends RecyclerView.ViewHolder {
        public View view;
        public EditText url_edit;
        public TextWatcher watcher;

        public ViewHolder_top(View itemView) {
            super(itemView);
            view = itemView;
            url_edit = (EditText) itemView.findViewById(R.id.url_edit);
        }
    }

    /**
     * 第1个item类型
     */
    public static class ViewHolder_title extends RecyclerView.ViewHolder {
        public View view;
        public TextView typename_text;

        public ViewHolder_title(View itemView) {
            super(itemView);
            view = itemView;
            typename_text = (TextView) itemView.findViewById(R.id.typename_text);
        }
    }

    /**
     * 第2个item类型2个 id textview
     */
    public static class ViewHolder_content extends RecyclerView.ViewHolder {
        public View view;
        public TextView key;
        public TextView value;
        public ImageView del_img;

        public ViewHolder_content(View itemView) {
            super(itemView);
            view = itemView;
            key = (TextView) itemView.findViewById(R.id.key);
            value = (TextView) itemView.findViewById(R.id.value);
            del_img = (ImageView) itemView.findViewById(R.id.del_img);
        }
    }


}
