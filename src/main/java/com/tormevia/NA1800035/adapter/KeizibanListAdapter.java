/*
 * Binds a list of Keiziban posts to RecyclerView rows inflated from row_keiziban, each showing a
 * title, text, date and thumbnail. onBindViewHolder stores the item on the holder and installs
 * click listeners that read holder.mItem only when clicked, so a recycled row acts on the item it
 * currently shows. Posts the item allows deleting show a delete button, which asks for
 * confirmation before starting DeleteBBSTask. Other posts show a talk button, which starts
 * GetTalkRoomIDTask for the poster's member id or sends a guest to LOGIN.
 */
package com.tormevia.NA1800035.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.fenneno.task.CreateBitmapTask;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.model.Keiziban;
import com.tormevia.NA1800035.task.DeleteBBSTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KeizibanListAdapter extends RecyclerView.Adapter<KeizibanListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and read live by getItemCount and onBindViewHolder.
     */
    private final List<Keiziban> mValues;
    /**
     * Supplies the activity for Picasso and the tasks, the resources for row colours, the login
     * state, navigation and the confirm dialog.
     */
    private final BaseFragment mFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final ImageView thumbnail;
        public final TextView content;
        public final TextView date;
        public final ImageButton talk;
        public final ImageButton del;
        /**
         * Set on every bind; the click listeners read it at click time rather than capturing the
         * item when they are made.
         */
        public Keiziban mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            content = (TextView) view.findViewById(R.id.content);
            date = (TextView) view.findViewById(R.id.date);
            talk = (ImageButton) view.findViewById(R.id.talk);
            del = (ImageButton) view.findViewById(R.id.del);
        }
    }

    public KeizibanListAdapter(List<Keiziban> items, BaseFragment fragment) {
        mValues = items;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_keiziban, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.title.setText(holder.mItem.title);
        // The row shows thumbnail_image and a thumbnail tap opens image, so both must be there.
        // Neither may be null here or isEmpty throws.
        if (!holder.mItem.image.isEmpty() && !holder.mItem.thumbnail_image.isEmpty()) {
            Picasso.with(mFragment.getBaseActivity()).load(holder.mItem.thumbnail_image).into(holder.thumbnail);
        } else {
            Picasso.with(mFragment.getBaseActivity()).load(R.drawable.news_list_noimage).into(holder.thumbnail);
        }
        holder.content.setText(holder.mItem.text);
        holder.date.setText(holder.mItem.date);
        holder.talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to the LOGIN function and no room lookup starts.
                if (!mFragment.isLogin()) {
                    mFragment.gotoFunction(Function.LOGIN);
                    return;
                }
                new GetTalkRoomIDTask.Builder(mFragment.getBaseActivity()).setMemberID(holder.mItem.app_member_id).build().startTask();
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete task starts only from the dialog's yes callback, using the id of
                // whatever item the holder is bound to at that moment.
                mFragment.showYesNoDialog("投稿を削除しますか？", new YesNoDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        new DeleteBBSTask(mFragment.getBaseActivity(), holder.mItem.id).startTask();
                    }
                });
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the item's full image field, not thumbnail_image, through
                // CreateBitmapTask.
                CreateBitmapTask task = new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.image);
                task.startTask();
            }
        });

        // Exactly one of the two buttons is visible: delete when the item allows it, talk
        // otherwise. Both branches set both views, so a recycled row never keeps its old button
        // state.
        if (holder.mItem.isDisplayDelete()) {
            holder.del.setVisibility(View.VISIBLE);
            holder.talk.setVisibility(View.GONE);
        } else {
            holder.del.setVisibility(View.GONE);
            holder.talk.setVisibility(View.VISIBLE);
        }
        // Stripes rows by position: even positions such as 0 and 2 get COMMON_BGSUB_COLOR, and odd
        // ones such as 1 and 3 get COMMON_BG_COLOR.
        if ((position % 2) == 0) {
            holder.mView.setBackgroundColor(mFragment.getResources().getColor(R.color.COMMON_BGSUB_COLOR));
        } else {
            holder.mView.setBackgroundColor(mFragment.getResources().getColor(R.color.COMMON_BG_COLOR));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
