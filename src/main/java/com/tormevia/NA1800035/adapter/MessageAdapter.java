/*
 * Shows a chat thread from a list of Message objects in a RecyclerView. getItemViewType returns
 * each message's type, and onCreateViewHolder maps the four known types to their layouts and gives
 * each holder the activity as its Picasso context. onBindViewHolder fills in the text, avatar and
 * date, shows either a remote image URL or a local bitmap, and installs long-press menus for
 * copying, saving and deleting. Deleting uses DeleteTalkTask when the message has a non-zero id.
 * Otherwise GetTalkRoomTask reloads the room, built from the room and opponent ids given to the
 * constructor.
 */
package com.tormevia.NA1800035.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fenneno.activity.BaseActivity;
import com.fenneno.task.CreateBitmapTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.model.Message;
import com.tormevia.NA1800035.task.DeleteTalkTask;
import com.tormevia.NA1800035.task.GetTalkRoomTask;
import com.tormevia.NA1800035.view.TalkImageDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount, getItemViewType and binding all read it live.
     */
    private List<Message> mMessages;
    private int mFontColor;
    private BaseActivity mActivity;
    /**
     * Passed to GetTalkRoomTask when a message with id 0 is deleted.
     */
    private int opponent_member_id;
    /**
     * The room id used both for DeleteTalkTask and for reloading the room.
     */
    private int roomId;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mMessageView;
        private TextView mDateView;
        private ImageView mSendImageView;
        private View mTalk_baloon_parts;
        /**
         * The context for Picasso loads. setCon must set it before setUserimage or
         * setmApiImageView runs, which onCreateViewHolder does right after construction.
         */
        private Context con;

        public ViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id the inflated layout lacks, which the null checks
            // in the setters allow for.
            mDateView = (TextView) itemView.findViewById(R.id.date);
            mSendImageView = (ImageView) itemView.findViewById(R.id.sendimage);
            mMessageView = (TextView) itemView.findViewById(R.id.message);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mTalk_baloon_parts = itemView.findViewById(R.id.talk_baloon_parts);
        }

        public void setCon(Context con) {
            this.con = con;
        }

        /**
         * A null or empty URL hides the avatar and skips the load. Otherwise the avatar is made
         * visible again, because a recycled row may have had it hidden.
         */
        public void setUserimage(String userimage) {
            if (mImageView == null) return;
            if (userimage == null || userimage.isEmpty()) {
                mImageView.setVisibility(View.GONE);
                return;
            }
            mImageView.setVisibility(View.VISIBLE);
            Picasso.with(con).load(userimage).into(mImageView);
        }

        /**
         * Null or empty hides the text view. Otherwise the view is shown again, undoing a hide
         * left over from a recycled row.
         */
        public void setMessage(String message) {
            if (mMessageView == null) return;
            if (message == null || message.isEmpty()) {
                mMessageView.setVisibility(View.GONE);
                return;
            }
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(message);
        }

        /**
         * Local bitmap path: a null bitmap hides the image view and shows the balloon part. A real
         * bitmap replaces both the message text and the balloon with the picture.
         */
        public void setmImageView(Bitmap bitmap) {
            if (this.mSendImageView == null) return;
            if (bitmap == null) {
                this.mSendImageView.setVisibility(View.GONE);
                mTalk_baloon_parts.setVisibility(View.VISIBLE);
                return;
            }
            mMessageView.setVisibility(View.GONE);
            this.mSendImageView.setVisibility(View.VISIBLE);
            this.mSendImageView.setImageBitmap(bitmap);
            mTalk_baloon_parts.setVisibility(View.GONE);
        }

        /**
         * Remote path with the same show and hide rules as setmImageView, but it loads the URL
         * with Picasso. Only null counts as missing here, because onBindViewHolder sends empty
         * strings to setmImageView instead.
         */
        public void setmApiImageView(String mApiImage) {
            if (this.mSendImageView == null) return;
            if (mApiImage == null) {
                this.mSendImageView.setVisibility(View.GONE);
                mTalk_baloon_parts.setVisibility(View.VISIBLE);
            } else {
                mMessageView.setVisibility(View.GONE);
                this.mSendImageView.setVisibility(View.VISIBLE);
                mTalk_baloon_parts.setVisibility(View.GONE);
                Picasso.with(this.con).load(mApiImage).into(this.mSendImageView);
            }
        }

        public void setDateView(String date) {
            if (this.mDateView == null) return;
            this.mDateView.setText(date);
        }

        /**
         * Sets the text to COMMON_FONT_COLOR from the adapter's activity resources.
         */
        private void setMessageColor() {
            Resources res = mActivity.getResources();
            mMessageView.setTextColor(res.getColor(R.color.COMMON_FONT_COLOR));
        }
    }

    public MessageAdapter(BaseActivity activity, List<Message> messages, int room_id, int member_id) {
        mMessages = messages;
        mActivity = activity;
        mFontColor = mActivity.getResources().getColor(R.color.COMMON_FONT_COLOR);
        roomId = room_id;
        opponent_member_id = member_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the message type
        int layout = -1;
        switch (viewType) {
            case Message.TYPE_MESSAGE_OPPONENT: {
                layout = R.layout.item_talk_message_opponent;
                break;
            }
            case Message.TYPE_MESSAGE: {
                layout = R.layout.item_talk_message;
                break;
            }
            case Message.TYPE_LOG: {
                layout = R.layout.item_log;
                break;
            }
            case Message.TYPE_ACTION: {
                layout = R.layout.item_action;
                break;
            }
            default:
                break;
        }
        // Inflated against the parent but not attached, since RecyclerView attaches the view
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Done here once per holder, so every later bind can load images.
        viewHolder.setCon(mActivity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Message message = mMessages.get(position);

        holder.setMessage(message.getMessage());
        holder.setUserimage(message.getmUserImage());
        holder.setDateView(message.getmDate());
        // Only messages without a date get the font colour reset. Dated messages keep whatever
        // colour the layout or an earlier bind set.
        if (message.getmDate() == null) {
            holder.setMessageColor();
        }
        // A non-empty API URL wins over a local bitmap, so a message holding both shows the URL
        // image.
        if (message.getmApiImage() != null && !message.getmApiImage().isEmpty()) {
            holder.setmApiImageView(message.getmApiImage());
        } else {
            holder.setmImageView(message.getmImage());
        }

        // The menu is built anew on each long press and acts on the message captured in this bind.
        holder.mMessageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                alertDialog.setItems(new String[]{"コピー", "削除"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The first item copies the message text as plain text labelled
                            // message_text and reports the result in a toast and a Crashlytics
                            // log.
                            case 0:
                                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("message_text", message.getMessage());
                                clipboard.setPrimaryClip(clip);
                                String copy = null;
                                if (clip != null) {
                                    copy = mActivity.getString(R.string.message_copy);
                                } else {
                                    copy = mActivity.getString(R.string.message_copy_failed);
                                }
                                Crashlytics.log("MessageAdapter : " + copy);
                                Toast.makeText(mActivity.getApplicationContext(), copy, Toast.LENGTH_LONG).show();
                                break;
                            // The second item deletes. A non-zero id deletes on the server through
                            // DeleteTalkTask, while id 0 instead reloads the room with
                            // GetTalkRoomTask and a completion message.
                            case 1:
                                if (message.getMessageId() != 0) {//通常メッセージ時
                                    DeleteTalkTask deleteTalkTask = new DeleteTalkTask.Builder(mActivity, roomId).setMessageId(message.getMessageId()).build();
                                    deleteTalkTask.startTask();
                                } else {//仮メッセージ時
                                    // The secret type is read from the activity's current state at
                                    // the time of the tap.
                                    GetTalkRoomTask getTalkRoomTask = new GetTalkRoomTask.Builder(mActivity).setScroll(0).setOpponentMemberId(opponent_member_id).setRoomId(roomId).setSecretType(mActivity.getState().secret_type).build();
                                    getTalkRoomTask.setCompleteMessage("再度お試しください");
                                    getTalkRoomTask.startTask();
                                }
                                break;
                        }
                    }
                }).show();
                return true;
            }
        });

        // The tap and long-press handlers on the sent-image view are attached only when the
        // message carries a URL or a bitmap.
        if (message.getmApiImage() != null || message.getmImage() != null) {
            holder.mSendImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crashlytics.log("MessageAdapter : mSendImageView");
                    // Both the URL and the bitmap are passed to the dialog.
                    TalkImageDialog dialog = new TalkImageDialog(mActivity);
                    dialog.setImage(mActivity, message.getmApiImage(), message.getmImage());
                    dialog.show();
                }
            });

            holder.mSendImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setItems(new String[]{"保存", "削除"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Saving happens only when the write-storage permission check
                                    // returns true; otherwise this menu item does nothing here.
                                    if (mActivity.isGrantedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        // As in binding, a non-empty URL is preferred and fetched
                                        // by CreateBitmapTask. Only when there is no URL is the
                                        // local bitmap handed to the activity launcher to save.
                                        if (message.getmApiImage() != null && !message.getmApiImage().isEmpty()) {
                                            CreateBitmapTask task = new CreateBitmapTask(mActivity, message.getmApiImage());
                                            task.startTask();
                                        } else {
                                            if (message.getmImage() != null) {
                                                mActivity.getActivityLauncher().startActivitySaveImage(message.getmImage());
                                            }
                                        }
                                    }
                                    break;
                                // The same delete rule as the text menu: DeleteTalkTask for a
                                // non-zero id, a room reload for id 0.
                                case 1:
                                    if (message.getMessageId() != 0) {//通常メッセージ時
                                        DeleteTalkTask deleteTalkTask = new DeleteTalkTask.Builder(mActivity, roomId).setMessageId(message.getMessageId()).build();
                                        deleteTalkTask.startTask();
                                    } else {//仮メッセージ時
                                        GetTalkRoomTask getTalkRoomTask = new GetTalkRoomTask.Builder(mActivity).setScroll(0).setOpponentMemberId(opponent_member_id).setRoomId(roomId).setSecretType(mActivity.getState().secret_type).build();
                                        getTalkRoomTask.setCompleteMessage("再度お試しください");
                                        getTalkRoomTask.startTask();
                                    }
                                    break;
                            }
                        }
                    }).show();
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw message type, which onCreateViewHolder receives as viewType and maps to
        // a layout.
        return mMessages.get(position).getType();
    }

}
