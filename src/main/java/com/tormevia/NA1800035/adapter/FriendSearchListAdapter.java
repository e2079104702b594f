/*
 * Shows friend search results in TalkMemberListAdapter's member row, using its static createHolder
 * and bindMember so the rows match the talk lists. When a result has a comment, the row shows it.
 * Each row has two buttons, and both require login: talk starts GetTalkRoomIDTask and request
 * starts SendFriendRequestTask, each with the result's id. Unlike the TalkMemberListAdapter
 * subclasses, this adapter keeps its own list of FriendSearchMember items.
 */
package com.tormevia.NA1800035.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.model.FriendSearchMember;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.tormevia.NA1800035.task.SendFriendRequestTask;

import java.util.List;

/**
 * Friend search results, in the same member row as the talk lists (plus the comment). The talk
 * button looks up the room (FriendSearchListFragment opens it), the request button sends
 * SendFriendRequestTask (the fragment toasts the result).
 */
public class FriendSearchListAdapter extends RecyclerView.Adapter<TalkMemberListAdapter.ViewHolder> {

    private final List<FriendSearchMember> mValues;
    private final BaseFragment mFragment;

    public FriendSearchListAdapter(List<FriendSearchMember> items, BaseFragment fragment) {
        mValues = items;
        mFragment = fragment;
    }

    @Override
    public TalkMemberListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation is delegated so the layout and view lookups match the other member
        // lists.
        return TalkMemberListAdapter.createHolder(parent);
    }

    @Override
    public void onBindViewHolder(final TalkMemberListAdapter.ViewHolder holder, int position) {
        final FriendSearchMember item = mValues.get(position);
        TalkMemberListAdapter.bindMember(mFragment, holder, item.nick_name, item.image, position);
        // Only a non-empty comment is written and made visible; for other results the comment view
        // stays as bindMember left it.
        if (item.comment != null && !item.comment.isEmpty()) {
            holder.comment.setText(item.comment);
            holder.comment.setVisibility(View.VISIBLE);
        }
        holder.button1.setText(R.string.member_button_talk);
        holder.button1.setVisibility(View.VISIBLE);
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login function instead of starting the task;
                // the request button below runs the same check.
                if (!mFragment.isLogin()) {
                    mFragment.gotoFunction(Function.LOGIN);
                    return;
                }
                // Each bind sets a new listener, so the item captured here is the search result
                // this row currently shows.
                new GetTalkRoomIDTask.Builder(mFragment.getBaseActivity()).setMemberID(item.id).build().startTask();
            }
        });
        holder.button2.setText(R.string.member_button_friend_request);
        holder.button2.setVisibility(View.VISIBLE);
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.isLogin()) {
                    mFragment.gotoFunction(Function.LOGIN);
                    return;
                }
                // The friend request goes to the result's id; the response is handled by the task
                // and the fragment, not here.
                new SendFriendRequestTask(mFragment.getBaseActivity(), item.id).startTask();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
