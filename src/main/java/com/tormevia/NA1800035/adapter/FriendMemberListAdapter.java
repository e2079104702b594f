/*
 * Gives each friend row of TalkMemberListAdapter a talk button and an unfriend button. Talk starts
 * GetTalkRoomIDTask for the row's member. Unfriend first shows the fragment's yes/no dialog, and
 * the confirmation callback starts DeleteFriendTask.
 */
package com.tormevia.NA1800035.adapter;

import android.view.View;

import com.fenneno.fragment.BaseFragment;
import com.fenneno.model.TalkMember;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.DeleteFriendTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;

import java.util.List;

/**
 * Friends. The talk button looks up the room (GetTalkRoomIDTask; FriendMamberListFragment then
 * opens the talk room) and the unfriend button, after a confirmation, sends DeleteFriendTask
 * (the fragment toasts and reloads).
 */
public class FriendMemberListAdapter extends TalkMemberListAdapter {

    public FriendMemberListAdapter(List<TalkMember> items, BaseFragment fragment) {
        super(items, fragment);
    }

    @Override
    protected void bindRow(final ViewHolder holder) {
        holder.button1.setText(R.string.member_button_talk);
        holder.button1.setVisibility(View.VISIBLE);
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.mItem is read at tap time, so a recycled row looks up the room of the
                // member it currently shows.
                new GetTalkRoomIDTask.Builder(mFragment.getBaseActivity()).setMemberID(holder.mItem.member_id).build().startTask();
            }
        });
        holder.button2.setText(R.string.member_button_unfriend);
        holder.button2.setVisibility(View.VISIBLE);
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id is copied before the dialog opens, so the confirmed delete targets
                // the member that was tapped even if the row is rebound while the dialog is up.
                final int memberId = holder.mItem.member_id;
                mFragment.showYesNoDialog(mFragment.getString(R.string.member_confirm_unfriend), new YesNoDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        new DeleteFriendTask(mFragment.getBaseActivity(), memberId).startTask();
                    }
                });
            }
        });
    }
}
