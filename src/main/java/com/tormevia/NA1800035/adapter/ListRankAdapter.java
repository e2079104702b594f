/*
 * Feeds an AdapterView with rank rows taken from two parallel string lists: the title at position
 * i goes into rank_name and the instruction at i into rank_instructions. getCount uses only the
 * title list, so instructions must hold at least as many entries, or getView throws at the missing
 * index. Row views are reused through a holder stored as the row's tag.
 */
package com.tormevia.NA1800035.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;

import java.util.List;

public class ListRankAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> title;
    private List<String> instructions;
    private LayoutInflater mInflater;

    public ListRankAdapter(Activity context, List<String> title, List<String> instructions) {
        this.mActivity = context;
        this.title = title;
        this.instructions = instructions;
        // The inflater is fetched once from the activity and reused by every getView call.
        mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_rank, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.rank_name);
            holder.instructions = (TextView) convertView.findViewById(R.id.rank_instructions);
            convertView.setTag(holder);
            // The spacing is applied only when a row is first inflated, and only if the
            // BetweenTheLines string resource equals "1". Reused rows keep the setting.
            if (mActivity.getResources().getString(R.string.BetweenTheLines).equals("1")) {
                Common.BetweenTheLines_vertical(holder.instructions, 0.0f, 1.2f);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(title.get(position));
        holder.instructions.setText(instructions.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        return title.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the ids can't tell rows apart.
        return 0;
    }

    private class ViewHolder {
        TextView name;
        TextView instructions;
    }

}
