/*
 * Binds diary entries (Nikki) to recycled row_nikki rows and wires each row's buttons to
 * background tasks. onCreateViewHolder inflates a row, and the ViewHolder finds every child view
 * once. onBindViewHolder then fills in the author, reaction counts, a one- to four-image grid, the
 * text and the date. It also sets the click listeners again for the item now in the holder. Taps
 * start the talk room, delete, share, reaction or bitmap tasks with the hosting fragment's
 * activity, or move to another function screen; isOnly, fixed at construction, hides the author
 * views and the dm button.
 */
package com.tormevia.NA1800035.adapter;

import android.os.Bundle;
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
import com.tormevia.NA1800035.model.Nikki;
import com.tormevia.NA1800035.task.AddNikkiReactionTask;
import com.tormevia.NA1800035.task.DeleteNikkiTask;
import com.tormevia.NA1800035.task.DiaryShareTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NikkiListAdapter extends RecyclerView.Adapter<NikkiListAdapter.ViewHolder> {

    /**
     * The list is held by reference; getItemCount and every bind read it directly, so the rows
     * follow its current contents once the adapter is notified.
     */
    private final List<Nikki> mValues;
    /**
     * Host fragment: it supplies the activity for Picasso and the tasks, and also the login
     * checks, dialogs, colours and screen navigation.
     */
    private final BaseFragment mFragment;
    /**
     * When true, rows hide the author image and name and never show the dm button; because the
     * field is final, this holds for the adapter's whole life.
     */
    private final boolean isOnly;

    public NikkiListAdapter(List<Nikki> items, BaseFragment fragment, boolean isOnly) {
        mValues = items;
        mFragment = fragment;
        this.isOnly = isOnly;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_nikki, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder because every listener below reads holder.mItem only when clicked,
        // so a recycled row acts on the item bound most recently.
        holder.mItem = mValues.get(position);
        if (!isOnly) {
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.profile_image)
                    .into(holder.profile_image);
            holder.profile_name.setText(holder.mItem.nick_name);
        } else {
            // No branch sets these back to VISIBLE, which holds only because isOnly cannot change
            // for this adapter.
            holder.profile_image.setVisibility(View.GONE);
            holder.profile_name.setVisibility(View.GONE);
        }

        // Counts are shown as plain numbers: reaction1 to reaction6 feed funny, sad, anger, good,
        // loveit and confusion in that order, the same order as the reaction numbers 1 to 6 sent
        // by the buttons below.
        holder.funny_count.setText(String.valueOf(holder.mItem.reaction1));
        holder.sad_count.setText(String.valueOf(holder.mItem.reaction2));
        holder.anger_count.setText(String.valueOf(holder.mItem.reaction3));
        holder.good_count.setText(String.valueOf(holder.mItem.reaction4));
        holder.loveit_count.setText(String.valueOf(holder.mItem.reaction5));
        holder.confusion_count.setText(String.valueOf(holder.mItem.reaction6));

        // Picks a grid by thumbnail count; six thumbnails land here and only the first four are
        // shown. Each branch sets the visibility of all ten slots, because a recycled row may
        // still show the grid of its previous item.
        if (holder.mItem.getThumbnails().size() >= 4) { // 4つ以上のときは4枚表示
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(0))
                    .into(holder.thumbnail_4_1);
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(1))
                    .into(holder.thumbnail_4_2);
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(2))
                    .into(holder.thumbnail_4_3);
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(3))
                    .into(holder.thumbnail_4_4);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail_4_1.setVisibility(View.VISIBLE);
            holder.thumbnail_4_2.setVisibility(View.VISIBLE);
            holder.thumbnail_4_3.setVisibility(View.VISIBLE);
            holder.thumbnail_4_4.setVisibility(View.VISIBLE);
            holder.thumbnail_3_1.setVisibility(View.GONE);
            holder.thumbnail_3_2.setVisibility(View.GONE);
            holder.thumbnail_3_3.setVisibility(View.GONE);
            holder.thumbnail_2_1.setVisibility(View.GONE);
            holder.thumbnail_2_2.setVisibility(View.GONE);
            holder.thumbnail_1_1.setVisibility(View.GONE);
        } else if (holder.mItem.getThumbnails().size() == 3) {
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(0))
                    .into(holder.thumbnail_3_1);
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(1))
                    .into(holder.thumbnail_3_2);
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(2))
                    .into(holder.thumbnail_3_3);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail_4_1.setVisibility(View.GONE);
            holder.thumbnail_4_2.setVisibility(View.GONE);
            holder.thumbnail_4_3.setVisibility(View.GONE);
            holder.thumbnail_4_4.setVisibility(View.GONE);
            holder.thumbnail_3_1.setVisibility(View.VISIBLE);
            holder.thumbnail_3_2.setVisibility(View.VISIBLE);
            holder.thumbnail_3_3.setVisibility(View.VISIBLE);
            holder.thumbnail_2_1.setVisibility(View.GONE);
            holder.thumbnail_2_2.setVisibility(View.GONE);
            holder.thumbnail_1_1.setVisibility(View.GONE);
        } else if (holder.mItem.getThumbnails().size() == 2) {
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(0))
                    .into(holder.thumbnail_2_1);
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(1))
                    .into(holder.thumbnail_2_2);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail_4_1.setVisibility(View.GONE);
            holder.thumbnail_4_2.setVisibility(View.GONE);
            holder.thumbnail_4_3.setVisibility(View.GONE);
            holder.thumbnail_4_4.setVisibility(View.GONE);
            holder.thumbnail_3_1.setVisibility(View.GONE);
            holder.thumbnail_3_2.setVisibility(View.GONE);
            holder.thumbnail_3_3.setVisibility(View.GONE);
            holder.thumbnail_2_1.setVisibility(View.VISIBLE);
            holder.thumbnail_2_2.setVisibility(View.VISIBLE);
            holder.thumbnail_1_1.setVisibility(View.GONE);
        } else if (holder.mItem.getThumbnails().size() == 1) {
            Picasso.with(mFragment.getBaseActivity())
                    .load(holder.mItem.getThumbnails().get(0))
                    .into(holder.thumbnail_1_1);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail_4_1.setVisibility(View.GONE);
            holder.thumbnail_4_2.setVisibility(View.GONE);
            holder.thumbnail_4_3.setVisibility(View.GONE);
            holder.thumbnail_4_4.setVisibility(View.GONE);
            holder.thumbnail_3_1.setVisibility(View.GONE);
            holder.thumbnail_3_2.setVisibility(View.GONE);
            holder.thumbnail_3_3.setVisibility(View.GONE);
            holder.thumbnail_2_1.setVisibility(View.GONE);
            holder.thumbnail_2_2.setVisibility(View.GONE);
            holder.thumbnail_1_1.setVisibility(View.VISIBLE);
        } else {
            // With no thumbnails only the wrapper view is hidden; the inner slots keep whatever
            // visibility they had, which does not show while the wrapper is GONE.
            holder.thumbnail.setVisibility(View.GONE);
        }

        holder.title.setText(holder.mItem.title);
        holder.content.setText(holder.mItem.text);
        holder.date.setText(holder.mItem.date);

        // The dm button checks isLogin and sends a logged-out user to the LOGIN function itself,
        // while the reaction and share buttons stop when checkAndGotoLogin returns false.
        holder.dm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.isLogin()) { // ログインされていない場合ログイン画面へ遷移
                    mFragment.gotoFunction(Function.LOGIN);
                } else {
                    // The talk room lookup is keyed by the poster's app_member_id, not by the
                    // diary id.
                    new GetTalkRoomIDTask.Builder(mFragment.getBaseActivity())
                            .setMemberID(holder.mItem.app_member_id)
                            .build().startTask();
                }
            }
        });

        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only after the user confirms in the yes/no dialog, and it uses
                // the id of the item bound to the holder at the moment of confirming.
                mFragment.showYesNoDialog("投稿を削除しますか？", new YesNoDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        new DeleteNikkiTask(mFragment.getBaseActivity(), holder.mItem.id).startTask();

                    }
                });
            }
        });

        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The poster's member id goes under the "member_id" key to the TORMEVIA_NIKKI_USER
                // screen.
                bundle.putInt("member_id", holder.mItem.app_member_id);
                mFragment.gotoFunction(Function.TORMEVIA_NIKKI_USER, bundle);
            }
        });

        // Each slot opens the entry at the same index in getImages(), while the grid was filled
        // from getThumbnails(); slot 4_3, for example, opens image 2. Listeners go on all ten
        // slots at every bind, hidden slots included, and a tap reads the list only when it
        // happens.
        holder.thumbnail_4_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(0)).startTask();
            }
        });
        holder.thumbnail_4_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(1)).startTask();
            }
        });
        holder.thumbnail_4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(2)).startTask();
            }
        });
        holder.thumbnail_4_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(3)).startTask();
            }
        });

        holder.thumbnail_3_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(0)).startTask();
            }
        });
        holder.thumbnail_3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(1)).startTask();
            }
        });
        holder.thumbnail_3_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(2)).startTask();
            }
        });

        holder.thumbnail_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(0)).startTask();
            }
        });
        holder.thumbnail_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(1)).startTask();
            }
        });

        holder.thumbnail_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateBitmapTask(mFragment.getBaseActivity(), holder.mItem.getImages().get(0)).startTask();
            }
        });

        // Alternates row backgrounds: even positions such as 0 and 2 get COMMON_BGSUB_COLOR, and
        // odd ones such as 1 get COMMON_BG_COLOR. It runs on every bind because a recycled row may
        // carry the other colour.
        if (position % 2 == 0) {
            holder.mView.setBackgroundColor(mFragment.getResources().getColor(R.color.COMMON_BGSUB_COLOR));
        } else {
            holder.mView.setBackgroundColor(mFragment.getResources().getColor(R.color.COMMON_BG_COLOR));
        }

        // Each reaction button passes the diary id, its reaction number, the matching getReverseN
        // value, its own count view and the item to AddNikkiReactionTask. A false from
        // checkAndGotoLogin returns before any task starts.
        holder.funny_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.checkAndGotoLogin()) {
                    return;
                }
                new AddNikkiReactionTask(mFragment.getBaseActivity(), holder.mItem.id, 1, holder.mItem.getReverse1(), holder.funny_count, holder.mItem).startTask();
            }
        });
        holder.sad_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.checkAndGotoLogin()) {
                    return;
                }
                new AddNikkiReactionTask(mFragment.getBaseActivity(), holder.mItem.id, 2, holder.mItem.getReverse2(), holder.sad_count, holder.mItem).startTask();
            }
        });
        holder.anger_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.checkAndGotoLogin()) {
                    return;
                }
                new AddNikkiReactionTask(mFragment.getBaseActivity(), holder.mItem.id, 3, holder.mItem.getReverse3(), holder.anger_count, holder.mItem).startTask();
            }
        });
        holder.good_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.checkAndGotoLogin()) {
                    return;
                }
                new AddNikkiReactionTask(mFragment.getBaseActivity(), holder.mItem.id, 4, holder.mItem.getReverse4(), holder.good_count, holder.mItem).startTask();
            }
        });
        holder.loveit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.checkAndGotoLogin()) {
                    return;
                }
                new AddNikkiReactionTask(mFragment.getBaseActivity(), holder.mItem.id, 5, holder.mItem.getReverse5(), holder.loveit_count, holder.mItem).startTask();
            }
        });
        holder.confusion_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFragment.checkAndGotoLogin()) {
                    return;
                }
                new AddNikkiReactionTask(mFragment.getBaseActivity(), holder.mItem.id, 6, holder.mItem.getReverse6(), holder.confusion_count, holder.mItem).startTask();
            }
        });

        // An item flagged for delete shows only the delete button; dm and share are both hidden
        // whatever isOnly says.
        if (holder.mItem.isDisplayDelete()) {
            holder.del.setVisibility(View.VISIBLE);
            holder.dm.setVisibility(View.GONE);
            holder.share.setVisibility(View.GONE);
        } else {
            holder.del.setVisibility(View.GONE);
            if (isOnly) {
                holder.dm.setVisibility(View.GONE);
            } else {
                holder.dm.setVisibility(View.VISIBLE);
            }

            // The share listener is attached only in this branch. A row whose share button is
            // hidden keeps any listener from an earlier bind, but the button is GONE.
            if (holder.mItem.isDisplayShareButton()) {
                holder.share.setVisibility(View.VISIBLE);
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mFragment.checkAndGotoLogin()) {
                            return;
                        }
                        // Sharing sends only the diary id, after the same login check the reaction
                        // buttons use.
                        new DiaryShareTask(mFragment.getBaseActivity(), holder.mItem.id).startTask();
                    }
                });
            } else {
                holder.share.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The row count is the live size of mValues.
     */
    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds every child view of one row_nikki row, found once when the row is inflated, plus the
     * Nikki bound to it now; only mItem changes between binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final TextView content;
        public final TextView date;
        public final ImageButton del;
        public final ImageButton share;
        public final ImageView profile_image;
        public final TextView profile_name;

        /**
         * Wrapper view that is shown or hidden as a whole: VISIBLE when the item has at least one
         * thumbnail, GONE otherwise.
         */
        public final View thumbnail;
        /**
         * Slots are named grid size, then place: the three-image branch loads thumbnail index 1
         * into thumbnail_3_2.
         */
        public final ImageView thumbnail_4_1;
        public final ImageView thumbnail_4_2;
        public final ImageView thumbnail_4_3;
        public final ImageView thumbnail_4_4;
        public final ImageView thumbnail_3_1;
        public final ImageView thumbnail_3_2;
        public final ImageView thumbnail_3_3;
        public final ImageView thumbnail_2_1;
        public final ImageView thumbnail_2_2;
        public final ImageView thumbnail_1_1;

        public final ImageButton dm;

        public final ImageView funny_button;
        public final TextView funny_count;
        public final ImageView sad_button;
        public final TextView sad_count;
        public final ImageView anger_button;
        public final TextView anger_count;
        public final ImageView good_button;
        public final TextView good_count;
        public final ImageView loveit_button;
        public final TextView loveit_count;
        public final ImageView confusion_button;
        public final TextView confusion_count;

        public  final View reactions;

        /**
         * Not final: it is set again on every bind and read by the click listeners when they fire.
         */
        public Nikki mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            date = (TextView) view.findViewById(R.id.date);
            del = (ImageButton) view.findViewById(R.id.del);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);
            profile_name = (TextView) view.findViewById(R.id.profile_name);

            funny_button = (ImageView) view.findViewById(R.id.funny_button);
            funny_count = (TextView) view.findViewById(R.id.funny_count);
            sad_button = (ImageView) view.findViewById(R.id.sad_button);
            sad_count = (TextView) view.findViewById(R.id.sad_count);
            anger_button = (ImageView) view.findViewById(R.id.anger_button);
            anger_count = (TextView) view.findViewById(R.id.anger_count);
            confusion_button = (ImageView) view.findViewById(R.id.confusion_button);
            confusion_count = (TextView) view.findViewById(R.id.confusion_count);
            loveit_button = (ImageView) view.findViewById(R.id.loveit_button);
            loveit_count = (TextView) view.findViewById(R.id.loveit_count);
            good_button = (ImageView) view.findViewById(R.id.good_button);
            good_count = (TextView) view.findViewById(R.id.good_count);

            thumbnail = view.findViewById(R.id.thumbnail);
            thumbnail_1_1 = (ImageView) view.findViewById(R.id.thumbnail_1_1);
            thumbnail_2_1 = (ImageView) view.findViewById(R.id.thumbnail_2_1);
            thumbnail_2_2 = (ImageView) view.findViewById(R.id.thumbnail_2_2);
            thumbnail_3_1 = (ImageView) view.findViewById(R.id.thumbnail_3_1);
            thumbnail_3_2 = (ImageView) view.findViewById(R.id.thumbnail_3_2);
            thumbnail_3_3 = (ImageView) view.findViewById(R.id.thumbnail_3_3);
            thumbnail_4_1 = (ImageView) view.findViewById(R.id.thumbnail_4_1);
            thumbnail_4_2 = (ImageView) view.findViewById(R.id.thumbnail_4_2);
            thumbnail_4_3 = (ImageView) view.findViewById(R.id.thumbnail_4_3);
            thumbnail_4_4 = (ImageView) view.findViewById(R.id.thumbnail_4_4);

            share = (ImageButton) view.findViewById(R.id.share);

            dm = (ImageButton) view.findViewById(R.id.dm);

            reactions = view.findViewById(R.id.reactions);
        }
    }

}
