package com.tormevia.NA1800035.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.fenneno.model.TalkMember;
import com.squareup.picasso.Picasso;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.ChangeSecretTask;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows of members (row_talk_member: avatar, name, unread badge, up to two action buttons).
 * This class is the talk list itself: a tap opens the talk room, and holding a row for 7 seconds
 * toggles the member in the secret list (ChangeSecretTask, handled by TalkMamberListFragment).
 * The friend, friend-request and block lists extend it and only change the row actions
 * (bindRow); FriendSearchListAdapter reuses the same row and ViewHolder.
 */
public class TalkMemberListAdapter extends RecyclerView.Adapter<TalkMemberListAdapter.ViewHolder> {

    /** Hold time (ms) before the secret-list toggle fires, as on the talk room buttons. */
    private static final long SECRET_HOLD_MS = 7000;

    protected final List<TalkMember> mValues;
    protected final BaseFragment mFragment;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView image;
        public final TextView name;
        public final TextView comment;
        public final TextView unread;
        public final TextView button1;
        public final TextView button2;
        public TalkMember mItem;
        private Timer holdTimer;
        private volatile boolean holdFired;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = (ImageView) view.findViewById(R.id.member_image);
            name = (TextView) view.findViewById(R.id.member_name);
            comment = (TextView) view.findViewById(R.id.member_comment);
            unread = (TextView) view.findViewById(R.id.member_unread);
            button1 = (TextView) view.findViewById(R.id.member_button_1);
            button2 = (TextView) view.findViewById(R.id.member_button_2);
        }
    }

    public TalkMemberListAdapter(List<TalkMember> items, BaseFragment fragment) {
        mValues = items;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    static ViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_talk_member, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds what every member row shows: name, avatar (mypage_noimage when there is none) and the
     * alternating background. The optional views start hidden; bindRow shows what it uses.
     */
    static void bindMember(BaseFragment fragment, ViewHolder holder, String name, String image, int position) {
        holder.name.setText(name);
        if (image != null && !image.trim().isEmpty()) {
            Picasso.with(fragment.getBaseActivity()).load(image.trim())
                    .placeholder(R.drawable.mypage_noimage).error(R.drawable.mypage_noimage)
                    .into(holder.image);
        } else {
            Picasso.with(fragment.getBaseActivity()).load(R.drawable.mypage_noimage).into(holder.image);
        }
        holder.comment.setVisibility(View.GONE);
        holder.unread.setVisibility(View.GONE);
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        if ((position % 2) == 0) {
            holder.mView.setBackgroundColor(fragment.getResources().getColor(R.color.COMMON_BGSUB_COLOR));
        } else {
            holder.mView.setBackgroundColor(fragment.getResources().getColor(R.color.COMMON_BG_COLOR));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        bindMember(mFragment, holder, holder.mItem.name, holder.mItem.image, position);
        bindRow(holder);
    }

    /**
     * Row behaviour of the talk list: unread badge, tap to the talk room, hold for the secret list.
     */
    protected void bindRow(final ViewHolder holder) {
        if (holder.mItem.unread_count > 0) {
            holder.unread.setText(String.valueOf(holder.mItem.unread_count));
            holder.unread.setVisibility(View.VISIBLE);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("member_id", holder.mItem.member_id);
                args.putInt("room_id", holder.mItem.room_id);
                args.putString("title", holder.mItem.name);
                mFragment.gotoFunction(Function.TORMEVIA_TALK_ROOM, args);
            }
        });
        holder.mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelHold(holder);
                        holder.holdFired = false;
                        final int memberId = holder.mItem.member_id;
                        // The hold toggles the member in the secret list shown, list 1 when none is.
                        final int secretType = mFragment.getState().secret_type == 0 ? 1 : mFragment.getState().secret_type;
                        holder.holdTimer = new Timer();
                        holder.holdTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                holder.holdFired = true;
                                new ChangeSecretTask(mFragment.getBaseActivity(), memberId, secretType).startTask();
                            }
                        }, SECRET_HOLD_MS);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        cancelHold(holder);
                        if (holder.holdFired) {
                            // The hold already acted: swallow the release so it does not also open
                            // the talk room.
                            holder.holdFired = false;
                            v.setPressed(false);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private static void cancelHold(ViewHolder holder) {
        if (holder.holdTimer != null) {
            holder.holdTimer.cancel();
            holder.holdTimer = null;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
