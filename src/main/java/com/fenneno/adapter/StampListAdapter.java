/*
 * Shows the cells of a stamp card in a RecyclerView and turns a tap on an unstamped cell into a
 * request to stamp every free cell up to it. A cell counts as stamped if its server data says so
 * or if it lies at or below kariIndex, the provisional mark set by kariStamp. Binding, tap
 * handling and stampedCount all use isStamped, so they see the same state. On a tap, the handler
 * counts the stamps needed from the first free cell and passes that count with the cell index in a
 * StampTouchInfo to the registered OnTouchStampListener.
 */
package com.fenneno.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.interfaces.OnTouchStampListener;
import com.fenneno.m.M;
import com.fenneno.model.StampTouchInfo;
import com.fenneno.task.GetStampDetailTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a stamp card. A stamped cell shows the stamp impression (inei image). Tapping a free
 * cell asks to press the stamps from the next free cell up to it (StampTouchInfo(index, kosuu)).
 */
public class StampListAdapter extends RecyclerView.Adapter<StampListAdapter.ViewHolder> {

    private final List<GetStampDetailTask.Stamp> stampList;
    private final Context context;
    private final String ineiImage;
    /**
     * Null until setOnTouchStampListener is called; while it is null, taps do nothing.
     */
    private OnTouchStampListener onTouchStampListener;
    /** last cell stamped provisionally (kariStamp) before the server confirmed, -1 for none */
    private int kariIndex = -1;

    public StampListAdapter(List<GetStampDetailTask.Stamp> stampList, Context context, String ineiImage) {
        this.stampList = stampList != null ? stampList : new ArrayList<GetStampDetailTask.Stamp>();
        this.context = context;
        this.ineiImage = ineiImage;
    }

    public void setOnTouchStampListener(OnTouchStampListener listener) {
        onTouchStampListener = listener;
    }

    /**
     * Draws the cells up to index as stamped until the card is loaded again.
     */
    public void kariStamp(int index) {
        if (index > kariIndex) {
            // kariIndex only grows, and the min clamps it to the last cell. For example,
            // kariStamp(10) on a 6-cell card sets 5. On an empty list it stays -1, which marks
            // nothing.
            kariIndex = Math.min(index, stampList.size() - 1);
            notifyDataSetChanged();
        }
    }

    private boolean isStamped(int position) {
        // The kariIndex test comes first, so the list is not consulted for provisionally stamped
        // cells; position must still be a valid index.
        return position <= kariIndex || stampList.get(position).isStamped();
    }

    /**
     * @return the number of cells stamped before the first free one
     */
    private int stampedCount() {
        int count = 0;
        // Counts only the leading run of stamped cells and stops at the first free one, so a
        // stamped cell after a gap is not counted. For example, stamped, stamped, free, stamped
        // gives 2.
        while (count < stampList.size() && isStamped(count)) {
            count++;
        }
        return count;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(M.layout.fenneno_row_stamp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GetStampDetailTask.Stamp stamp = stampList.get(position);
        // Uses the server's number when it is positive, otherwise the 1-based position.
        int no = stamp.no > 0 ? stamp.no : position + 1;
        // Coupon cells show a star on a second line under the number.
        holder.number.setText(stamp.isCoupon() ? no + "\n★" : String.valueOf(no));
        if (isStamped(position)) {
            holder.image.setVisibility(View.VISIBLE);
            if (ineiImage != null && !ineiImage.isEmpty()) {
                Picasso.with(context).load(ineiImage).into(holder.image);
            }
        } else {
            // Clearing the drawable as well as hiding it means a recycled holder later bound as
            // stamped with no ineiImage shows no stale impression.
            holder.image.setVisibility(View.GONE);
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time rather than the bound position, which
                // can be stale after list changes. NO_POSITION means the holder is no longer bound
                // to an item.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || onTouchStampListener == null || isStamped(index)) {
                    return;
                }
                // Every free cell from the first free one through the tapped one is counted. For
                // example, with 3 leading stamped cells, tapping index 5 gives 5 + 1 - 3 = 3
                // stamps, for cells 3, 4 and 5.
                int kosuu = index + 1 - stampedCount();
                if (kosuu > 0) {
                    onTouchStampListener.onTouchStamp(new StampTouchInfo(index, kosuu));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stampList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(M.id.fenneno_stamp_number);
            image = (ImageView) view.findViewById(M.id.fenneno_stamp_image);
        }
    }
}
