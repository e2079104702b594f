/*
 * Gives each blocked-member row one unblock button. A tap sends SetTalkBlockTask with the room id
 * and member id of the row's item; only button1 is set up here.
 */
package com.tormevia.NA1800035.adapter;

import android.view.View;

import com.fenneno.fragment.BaseFragment;
import com.fenneno.model.TalkMember;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.SetTalkBlockTask;

import java.util.List;

/**
 * Blocked members. The unblock button sends SetTalkBlockTask (the endpoint toggles the block);
 * BlockMamberListFragment shows the result and reloads.
 */
public class TalkBlockListAdapter extends TalkMemberListAdapter {

    public TalkBlockListAdapter(List<TalkMember> items, BaseFragment fragment) {
        super(items, fragment);
    }

    @Override
    protected void bindRow(final ViewHolder holder) {
        holder.button1.setText(R.string.member_button_unblock);
        holder.button1.setVisibility(View.VISIBLE);
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids are read from holder.mItem at tap time, so a recycled row acts on the
                // member it currently shows.
                new SetTalkBlockTask(mFragment.getBaseActivity(), holder.mItem.room_id, holder.mItem.member_id).startTask();
            }
        });
    }
}
