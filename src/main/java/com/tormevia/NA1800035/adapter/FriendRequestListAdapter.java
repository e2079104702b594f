/*
 * Gives each incoming request row an accept button and a reject button. Both answer through
 * ResponseFriendRequestTask with the row's member id: accept sends true at once, and reject sends
 * false from the callback of the fragment's confirmation dialog.
 */
package com.tormevia.NA1800035.adapter;

import android.view.View;

import com.fenneno.fragment.BaseFragment;
import com.fenneno.model.TalkMember;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.ResponseFriendRequestTask;

import java.util.List;

/**
 * Incoming friend requests. Accept sends ResponseFriendRequestTask(true); delete, after a
 * confirmation, sends it with false. FriendMamberListFragment toasts and reloads.
 */
public class FriendRequestListAdapter extends TalkMemberListAdapter {

    public FriendRequestListAdapter(List<TalkMember> items, BaseFragment fragment) {
        super(items, fragment);
    }

    @Override
    protected void bindRow(final ViewHolder holder) {
        holder.button1.setText(R.string.member_button_accept);
        holder.button1.setVisibility(View.VISIBLE);
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept has no confirmation: the tap sends the positive answer straight away for
                // the member bound to the row at tap time.
                new ResponseFriendRequestTask(mFragment.getBaseActivity(), holder.mItem.member_id, true).startTask();
            }
        });
        holder.button2.setText(R.string.member_button_reject);
        holder.button2.setVisibility(View.VISIBLE);
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is captured before the dialog, so the answer goes to the request that was
                // tapped even if the recycled row shows another member by the time the user
                // confirms.
                final int memberId = holder.mItem.member_id;
                mFragment.showYesNoDialog(mFragment.getString(R.string.member_confirm_reject), new YesNoDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        new ResponseFriendRequestTask(mFragment.getBaseActivity(), memberId, false).startTask();
                    }
                });
            }
        });
    }
}
