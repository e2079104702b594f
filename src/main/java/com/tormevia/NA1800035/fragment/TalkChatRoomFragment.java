/*
 * Runs a one-to-one chat room. GetTalkRoomTask loads the history in pages into mMessages, which
 * mAdapter shows in a RecyclerView. Live messages arrive through the ChatListener callback, and
 * text or one picked image is sent by emitting a JSON payload on the socket. onApiResult is where
 * every async task result comes back, so room_code, the avatars, the block and push flags and
 * friendType are all filled there before sending can use them. Page 0 rebuilds the list and
 * adapter, and older pages, asked for when the list reaches its top, are inserted at the front.
 * The block, mute and friend buttons belong to the activity's talk_layout, which is shown when the
 * transition completes and hidden in onPause.
 */
package com.tormevia.NA1800035.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.interfaces.ChatListener;
import com.fenneno.m.M;
import com.fenneno.model.SocketFromServer;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CameraResultTask;
import com.fenneno.task.CreateBitmapTask;
import com.fenneno.task.OpenImageTask;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.MessageAdapter;
import com.tormevia.NA1800035.common.DetectableSoftKeyLayout;
import com.tormevia.NA1800035.model.Message;
import com.tormevia.NA1800035.model.Talk;
import com.tormevia.NA1800035.task.ChangeSecretTask;
import com.tormevia.NA1800035.task.DeleteTalkTask;
import com.tormevia.NA1800035.task.GetTalkRoomTask;
import com.tormevia.NA1800035.task.SendFriendRequestTask;
import com.tormevia.NA1800035.task.SetTalkBlockTask;
import com.tormevia.NA1800035.task.SetTalkNoPushTask;
import com.tormevia.NA1800035.task.SetTalkReadTask;
import com.tormevia.NA1800035.view.SpinnerDialog;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatListener so the socket layer can ask for this room's code and hand incoming
 * payloads to onMessageReceive.
 */
public class TalkChatRoomFragment extends OnMainFragment implements ChatListener {

    /**
     * onCreate fills opponent_member_id and room_id from the fragment arguments. room_code stays
     * null until the first GetTalkRoomTask result arrives.
     */
    private int opponent_member_id;
    private int room_id;
    private String room_code;

    /**
     * mBase64 is the encoded pending image from the camera or album. When it is not null, the next
     * send carries an image, and attemptSend clears it after emitting. mBitmap is the copy shown
     * as a preview in send_image.
     */
    private String mBase64;
    private Bitmap mBitmap;

    /**
     * Avatar references from the room result, passed into each Message that is built. They are
     * null until the first room result.
     */
    private String my_image;
    private String opponent_image;

    /**
     * mMessages backs mAdapter, and each page-0 result replaces both together, so the list given
     * to the adapter is always the one the add methods change.
     */
    private List<Message> mMessages;
    private RecyclerView.Adapter mAdapter;

    private String mMemberNo;
    private final static int REQUEST_CODE = 1;
    private final static int RESULT_PICK_IMAGEFILE = 2; //アルバムからのコール時に使用する
    private final static int RESULT_CAMERA = 3;  //カメラのコール時に使用する

    /**
     * Shared by the long-press handlers on the block button and the plus button. Each ACTION_DOWN
     * replaces it, and ACTION_UP or ACTION_CANCEL cancels whichever timer was scheduled last.
     */
    private ViewHolder holder;
    private Timer timer;
    /**
     * scroll is the number of the oldest history page inserted so far, and 0 means only the newest
     * page. rootViewHeight is the height of chatroom_framelayout taken at the first scroll event
     * and used as a baseline for spotting the keyboard.
     */
    private int scroll = 0 ;
    private int rootViewHeight;
    private View rootView;
    /**
     * These mirror the server's state for this room and pick the button labels. The defaults here
     * are used until a room result or toggle result replaces them.
     */
    private boolean isBlocked = false;
    private boolean isPushSend = true;

    @Override
    public String getRoomCode() {
        // Returns null until onApiResult has stored the room code from GetTalkRoomTask.
        return room_code;
    }

    @Override
    public void onMessageReceive(SocketFromServer data) {

        // The work is posted with runOnUiThread because mMessages and the adapter may only change
        // on the UI thread. Text wins over an image: a payload with a non-empty message is shown
        // as text even if image is also set.
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (data.message != null && !data.message.isEmpty()) {
                    // Whether the message is our own is decided by comparing the sender id with
                    // mMemberNo parsed as an integer, which picks either the own-side row or the
                    // opponent row.
                    if (data.app_member_id == Integer.valueOf(mMemberNo)) {
                        //自分のチャット
                        addMessage(my_image, data.message, data.getFormatDate() + "\n" + data.getFormatTime(), null, "", 0);

                    } else {
                        //相手のチャット
                        addOpponentMessage(opponent_image, data.message, data.getFormatDate() + "\n" + data.getFormatTime(), null, "", 0);

                    }
                } else if (data.image != null && !data.image.isEmpty()) {
                    byte[] decoded_image = Base64.decode(data.image, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes it cannot decode, and the row is then
                    // added with a null bitmap.
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decoded_image, 0, decoded_image.length);

                    if (data.app_member_id == Integer.valueOf(mMemberNo)) {
                        //自分のチャット

                        addMessage(my_image, "", data.getFormatDate() + "\n" + data.getFormatTime(), decodedBitmap, "", 0);

                    } else {
                        //相手のチャット
                        addOpponentMessage(opponent_image, "", data.getFormatDate() + "\n" + data.getFormatTime(), decodedBitmap, "", 0);

                    }
                }
                // Only messages from the other member mark the room read, so our own echoed
                // messages never start a SetTalkReadTask. Its result is ignored in onApiResult.
                if (data.app_member_id!=Integer.valueOf(getMemberNo())){            new SetTalkReadTask(getBaseActivity(),room_id).startTask();

                }

            }
        });
    }
    /**
     * True while the keyboard counts as hidden. It makes onSoftKeyShown act once per show or hide,
     * so repeated "shown" events scroll to the bottom only once.
     */
    boolean SoftKeyOnOffFlag = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt yields 0 when a key is missing. member_no defaults to an empty string when it is
        // not stored.
        opponent_member_id = getArguments().getInt("member_id");
        room_id = getArguments().getInt("room_id");
        mMemberNo = getSharedPreferences().getString("member_no", "");
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The buttons are looked up on the main activity, not on the inflated view, because they
        // sit in the activity's talk_layout. Listeners are set again each time the view is
        // created, so they capture this fragment's room and opponent.
        View view = inflater.inflate(R.layout.fragment_talk_chat_room, container, false);
        ((Button)getMainActivity().findViewById(R.id.talk_block_button)).setText(isBlocked?"ブロック解除":"ブロック");
        ((Button)getMainActivity().findViewById(R.id.talk_block_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes here; the new block state comes from the task result in
                // onApiResult, which sets the label and a toast.
                new SetTalkBlockTask(getBaseActivity(),room_id,opponent_member_id).startTask();
            }
        });
        ((Button)getMainActivity().findViewById(R.id.talk_mute_button)).setText(isPushSend?"通知オフ":"通知オン");
        ((Button)getMainActivity().findViewById(R.id.talk_mute_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with blocking, the push state is taken from the server's answer in
                // onApiResult, not toggled here.
                new SetTalkNoPushTask(getBaseActivity(),room_id,opponent_member_id).startTask();
            }
        });
        ((Button)getMainActivity().findViewById(R.id.talk_block_button)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Holding the block button for 7000 ms runs ChangeSecretTask with type 1 on the
                // Timer's background thread, and releasing or cancelling sooner stops it.
                // Returning false leaves the event to the button, so its click listener still
                // runs.
                if( motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            new ChangeSecretTask(getBaseActivity(),opponent_member_id,1).startTask();
                        }
                    }, 7000);
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL){
                    if (timer!=null) timer.cancel();

                }
                return false;
            }
        });
        getMainActivity().findViewById(R.id.talk_friend_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // friendType 0 sends a friend request, 1, 2 and 3 only show a toast, and any other
                // value does nothing. The value comes from GetTalkRoomTask and is set to 2 after a
                // successful request.
                switch (friendType){
                    case 0:
                        new SendFriendRequestTask(getBaseActivity(),opponent_member_id).startTask();
                        break;
                    case 1:
                        Toast.makeText(getBaseActivity(),"既に友達登録済みです",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getBaseActivity(),"既に友達申請済みです",Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getBaseActivity(),"既に友達申請を受け取っています",Toast.LENGTH_SHORT).show();
                        break;

                }

            }
        });

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        // talk_layout belongs to the activity, so it is hidden whenever this fragment pauses and
        // shown again in onFragmentTranstionComplete.
        getMainActivity().findViewById(R.id.talk_layout).setVisibility(View.GONE);
    }
    /**
     * Caches the views of fragment_talk_chat_room, found once in onViewCreated.
     * message_edit_layout and message_image_layout are switched so that only the text input or
     * only the image preview shows.
     */
    private static class ViewHolder {
        public final View imagePlus;
        public final LinearLayout message_edit_layout;
        public final LinearLayout message_image_layout;
        public final ImageView send_image;
        public final RecyclerView mMessagesView;
        public final EditText mInputMessageView;
        public final DetectableSoftKeyLayout SoftKeyLayout;
        public final  ImageButton sendButton;

        public ViewHolder(View base) {
            this.imagePlus = base.findViewById(R.id.plus);

            this.message_edit_layout =(LinearLayout) base.findViewById(R.id.message_edit_layout);
            this.message_image_layout =(LinearLayout) base.findViewById(R.id.message_image_layout);
            this.send_image=(ImageView) base.findViewById(R.id.send_message_image);
            this.mMessagesView = (RecyclerView) base.findViewById(R.id.messages);
            this.mInputMessageView = (EditText) base.findViewById(R.id.message_input);
            this.SoftKeyLayout = (DetectableSoftKeyLayout) base.findViewById(R.id.chatroom_top_layout);
            this.sendButton =(ImageButton) base.findViewById(R.id.send_button);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // holder must exist before any callback runs, since onApiResult, scrollToBottom and the
        // send path all use it.
        holder = new ViewHolder(view);
        holder.mMessagesView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //キーボード表示検知リスナーを登録する。
        holder.SoftKeyLayout.setListener(new DetectableSoftKeyLayout.OnSoftKeyShownListener() {
            @Override
            public void onSoftKeyShown(boolean isShown) {
                if (isShown) {//キーボードが表示されたとき

                    if (SoftKeyOnOffFlag == true) {
                        Log.d("chatroom", "ソフトキーボードを表示");
                        SoftKeyOnOffFlag = false;
                        scrollToBottom();
                    }

                } else { //キーボードが非表示になったとき

                    if (SoftKeyOnOffFlag == false) {
                        Log.d("chatroom", "ソフトキーボードを非表示");
                        SoftKeyOnOffFlag = true;
                    }
                }

            }
        });

        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap is dropped silently; attemptSend also checks that the
                // socket is connected.
                if (!isNetworkConnected()) {
                    return;
                }
                Crashlytics.log("TalkChatRoomFragment : sendButton");
                attemptSend();
            }
        });

        holder.mMessagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll event fixes the baseline height. If the root is later more than
                // 100 px shorter, as with the keyboard open, paging is skipped. Example: a
                // baseline of 1800 and a current height of 1200 gives 1200 < 1700, so it returns.
                if (rootViewHeight==0) rootViewHeight=rootView.getHeight();
                if (rootView.getHeight()<rootViewHeight-100)return;
                // canScrollVertically(-1) is false only at the top of the list, which asks for
                // page scroll+1. Repeated events at the top can ask for the same page again;
                // onApiResult drops any page that is not newer than scroll.
                if (!recyclerView.canScrollVertically(-1)){
                    new GetTalkRoomTask.Builder(getBaseActivity()).setScroll(scroll+1).setOpponentMemberId(opponent_member_id).setRoomId(room_id).setSecretType(getState().secret_type).build().startTask();
                }
                if (!recyclerView.canScrollVertically(1)){
                }
            }
        });

        holder.imagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is camera, 1 is album and 2 is cancel, which matches no case and just
                // closes. Both launchers ask for a width of 640, and onApiResult turns a
                // CameraResultTask or OpenImageTask result into the pending image.
                List<String> lstCamera = new ArrayList<>();

                lstCamera.add(getString(R.string.common_camera_button_shot));
                lstCamera.add(getString(R.string.common_camera_button_select));
                lstCamera.add(getString(R.string.common_camera_button_cancel));

                // 末尾にキャンセルを追加
                ArrayAdapter<String> arr = new ArrayAdapter<>(getMainActivity(), android.R.layout.simple_list_item_1, lstCamera);
                SpinnerDialog dialog = new SpinnerDialog(getBaseActivity());
                dialog.setTitle(null);
                dialog.setContentVisibility(false);
                dialog.setListView(arr);
                dialog.setOnClickListener(new SpinnerDialog.OnClickListener() {
                    @Override
                    public void onClick(Object item, int position) {
                        switch (position) {
                            case 0:
                                getActivityLauncher().startActivityCamera(640); //width
                                break;
                            case 1: //アルバムの画像選択
                                getActivityLauncher().startActivityOpenImage(640); //width
                                break;
                        }
                    }
                }).show();
            }
        });
        holder.imagePlus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Holding the plus button for 7000 ms runs ChangeSecretTask with type 2. It reuses
                // the shared timer field and, like the block button, returns false so the tap
                // still opens the picker.
                if( motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            new ChangeSecretTask(getBaseActivity(),opponent_member_id,2).startTask();
                        }
                    }, 7000);
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL){
                    if (timer!=null) timer.cancel();

                }
                return false;
            }
        });

        holder.message_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview menu adds delete at position 2, which pushes cancel to position 3.
                List<String> lstCamera = new ArrayList<>();

                lstCamera.add(getString(R.string.common_camera_button_shot));
                lstCamera.add(getString(R.string.common_camera_button_select));
                lstCamera.add(getString(R.string.common_camera_button_del));
                lstCamera.add(getString(R.string.common_camera_button_cancel));

                // 末尾にキャンセルを追加
                ArrayAdapter<String> arr = new ArrayAdapter<String>(getBaseActivity(),
                        android.R.layout.simple_list_item_1, lstCamera);
                SpinnerDialog dialog = new SpinnerDialog(getBaseActivity());
                dialog.setTitle(null);
                dialog.setContentVisibility(false);
                dialog.setListView(arr);
                dialog.setOnClickListener(new SpinnerDialog.OnClickListener() {
                    @Override
                    public void onClick(Object item, int position) {
                        switch (position) {
                            case 0:
                                getActivityLauncher().startActivityCamera(640); //width
                                break;
                            case 1: //アルバムの画像選択
                                getActivityLauncher().startActivityOpenImage(640); //width
                                break;
                            case 2: //画像削除
                                Crashlytics.log("TalkChatRoomFragment : message_image_layout(" + getString(R.string.common_camera_button_del) + ")");
                                // Deleting drops the pending image and brings the text input back
                                // without sending anything.
                                mBase64 = null;
                                mBitmap = null;
                                holder.message_image_layout.setVisibility(View.GONE);
                                holder.message_edit_layout.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }).show();
            }
        });
        // onScrolled reads rootView, and it is assigned here before any scrolling can happen.
        rootView =view.findViewById(R.id.chatroom_framelayout);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items from menu_main are told apart in onOptionsItemSelected by their order value, not
        // by their id.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Order 300 deletes all of our own messages after a confirmation, 350 shows the help text,
        // and 400 is consumed with no action. Any other order returns false so the item is handled
        // elsewhere.
        switch (item.getOrder()) {
            case 300: //削除
                showYesNoDialog("あなたのメッセージが全て削除されます。元に戻せませんがよろしいですか？", new YesNoDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // onApiResult handles the result: on success the room is reloaded, and on
                        // failure a toast is shown.
                        new DeleteTalkTask.Builder(getBaseActivity(),room_id).isAllDelete(true).build().startTask();
                    }
                });
                return true;
            case 350:
                showOkDialogLeftBase("機能説明\n\n・ブロックについて\nトーク一覧からユーザーを削除します。\nブロックしたユーザーからは、プッシュ通知が届きません。\n以下のいずれかの方法でユーザーのトークルームを表示すると、ブロックを解除できます。\n１　ユーザーのQRコードをカメラで読み取る。\n２　ユーザーのQRコードを送ってもらう。QRコードをライブラリから読み込む。\n３　掲示板のトークボタンをタップする。\n４　店舗詳細または広告詳細のトークボタンをタップする。\n\n・通知オフについて\n通知オフにしたユーザーからは、プッシュ通知が届きません。\nメッセージの送信、画像の送信は可能です。\n\n・全メッセージ削除について\n自分が送信したメッセージおよび画像を全て削除します。\n相手が送信したメッセージおよび画像は削除できません。\nこの操作は元に戻せません。\n");
                return true;
            case 400:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onFragmentTranstionComplete() {
        // The talk bar is shown and the socket checked before the current-fragment test, so both
        // happen even when loading is skipped. Page 0 then resets the list.
        getMainActivity().findViewById(R.id.talk_layout).setVisibility(View.VISIBLE);
        getBaseApplication().socketConnectCheck();
        getMainActivity().setEnableToolbarMargin(false);
        // Stops here when this fragment is not the one in front, so the room is not loaded.
        if (!isCurrentFragment()) return;

        new GetTalkRoomTask.Builder(getBaseActivity()).setScroll(0).setOpponentMemberId(opponent_member_id).setRoomId(room_id).setSecretType(getState().secret_type).build().startTask();

    }

    // メッセージ種別: 0 = 自分, 1 = 日付, 3 = 相手
    private void addMessage(String user_image, String text, String date, Bitmap bitmap, String apiimage, int id) {
        // Appends at the end and scrolls to the bottom. It needs the mMessages and mAdapter that a
        // page-0 room result creates.
        mMessages.add(new Message.Builder(Message.TYPE_MESSAGE)
                .userimage(user_image).message(text).date(date).image(bitmap).apiimage(apiimage).id(id).build());
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }

    private void addOpponentMessage(String opponent_image, String text, String date, Bitmap bitmap, String apiimage, int id) {
        mMessages.add(new Message.Builder(Message.TYPE_MESSAGE_OPPONENT)
                .userimage(opponent_image).message(text).date(date).image(bitmap).apiimage(apiimage).id(id).build());
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }

    private void addDateMessage(String text) {

        // Date separator rows are TYPE_LOG and carry only their text.
        mMessages.add(new Message.Builder(Message.TYPE_LOG)
                .message(text).build());
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }

    private void addPastMessage(int number, String user_image, String text, String date, Bitmap bitmap, String apiimage, int id) {
        // Inserts at index number without scrolling, so the view stays where the user is reading.
        // onApiResult passes the loop index, so an older page of three rows lands at 0, 1 and 2 in
        // its own order, ahead of the rows already there.
        mMessages.add(number, new Message.Builder(Message.TYPE_MESSAGE)
                .userimage(user_image).message(text).date(date).image(bitmap).apiimage(apiimage).id(id).build());
        mAdapter.notifyItemInserted(number);
    }
    private void addPastOpponentMessage(int number, String opponent_image, String text, String date, Bitmap bitmap, String apiimage, int id) {
        mMessages.add(number, new Message.Builder(Message.TYPE_MESSAGE_OPPONENT)
                .userimage(opponent_image).message(text).date(date).image(bitmap).apiimage(apiimage).id(id).build());
        mAdapter.notifyItemInserted(number);
    }

    private void addPastDateMessage(int number, String text) {

        mMessages.add(number, new Message.Builder(Message.TYPE_LOG)
                .message(text).build());
        mAdapter.notifyItemInserted(number);
    }

    private void scrollToBottom() {
        // mAdapter is null until the first room result, and the guard makes early calls do
        // nothing.
        if(mAdapter != null){
            holder.mMessagesView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
    private int friendType=0;

    protected void attemptSend() {
        // Nothing is sent while the socket is disconnected, and the typed text is kept.
        if (!getBaseApplication().isSocketConnected()) {
            return;
        }

        String message = holder.mInputMessageView.getText().toString().trim();
        // getBytes uses the platform charset, UTF-8 on Android, so a text of 7000 three-byte
        // characters (21000 bytes) is rejected.
        if (20000 < message.getBytes().length) {
            Toast.makeText(getBaseActivity(), getResources().getString(R.string.talk_chat_count_over_error), Toast.LENGTH_LONG).show();
            return;
        }

        String android_id = Settings.Secure.getString(getBaseActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String app_id = getResources().getString(R.string.app_id);
        // Read again so the payload carries the value currently stored in preferences.
        mMemberNo = getSharedPreferences().getString("member_no", "");

        String image_type = "";

        // Without a pending image, empty text is not sent. With one, an empty Base64 string stops
        // the send, and any non-empty string is labelled jpg.
        if (mBase64 == null) {
            if (message.isEmpty()) return;
        } else {
            image_type = "";
            if (0 < mBase64.length()) {
                image_type = "jpg";
            } else {
                return;
            }
        }

        Log.d("mBase64attemptSend", mBase64 + "");
        Log.d("mBitmapattemptSend", mBitmap + "");

        JSONObject data = new JSONObject();
        try {
            data.put("app_id", app_id);
            data.put("device_id", android_id);
            data.put("app_member_id", "" + mMemberNo);
            data.put("room_code", room_code);
            data.put("room_id", room_id);
            data.put("image_type", image_type);
            // String concatenation turns a null mBase64 into the text "null", so a text-only
            // payload is marked by the empty image_type.
            data.put("image", mBase64 + "");
            data.put("message", message);

        } catch (JSONException e) {
            // On a JSON error nothing is emitted and the input is left as it is.
            return;
        }
        Log.d("attemptSend_data", data + "");
        // The list is not updated here. Our own messages are added only when onMessageReceive gets
        // a payload carrying this member's id.
        getBaseApplication().emitSocket("from_client", data);
        if (mBase64 != null) {
            Toast.makeText(getContext(), "画像を送信中...", Toast.LENGTH_SHORT).show();
        }
        // Only mBase64 is cleared, which makes the next send text-only; mBitmap stays but its
        // preview is hidden.
        mBase64 = null;

        holder.mInputMessageView.setText("");
        holder.message_image_layout.setVisibility(View.GONE);
        holder.message_edit_layout.setVisibility(View.VISIBLE);

    }
    public static String encodeToBase64(Bitmap image) {
        // Compresses to JPEG at quality 100. Base64.DEFAULT wraps the output with line breaks, and
        // a null image throws.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetTalkRoomTask){
            GetTalkRoomTask getTalk =(GetTalkRoomTask) task;
            // Header, room code, avatars, flags and friendType are refreshed on every page,
            // including empty ones. invalidateOptionsMenu rebuilds the menu afterwards.
            setEnableTitleText(getTalk.getOpponentNickName());
            room_code =getTalk.getRoomCode();
            my_image = getTalk.getMyImage();
            opponent_image = getTalk.getOpponentImage();
            isBlocked=getTalk.isBlocked();
            isPushSend=getTalk.isPushSend();
            ((Button)getMainActivity().findViewById(R.id.talk_block_button)).setText(isBlocked?"ブロック解除":"ブロック");
            ((Button)getMainActivity().findViewById(R.id.talk_mute_button)).setText(isPushSend?"通知オフ":"通知オン");
            friendType = getTalk.getFriendType();
            getBaseActivity().invalidateOptionsMenu();

            List<Talk> talkList = getTalk.getTalkList();
            // An empty page 0 still builds an empty list and adapter, so later live messages have
            // somewhere to go. An empty older page leaves scroll unchanged, so the same page
            // number is asked for again at the top.
            if (talkList == null||talkList.size()==0) {
                if (getTalk.getScroll()==0) {
                    scroll = 0;
                    mMessages = new ArrayList<>();
                    mAdapter = new MessageAdapter(getBaseActivity(), mMessages,room_id,opponent_member_id);
                    holder.mMessagesView.setAdapter(mAdapter);
                }
                return;
            }
            // An older page already inserted (asked for again by a later scroll event at the
            // top before it came back) is not inserted twice.
            if (getTalk.getScroll() != 0 && getTalk.getScroll() <= scroll) return;
            // Page 0 always passes the check above and sets scroll back to 0. Example: with scroll
            // at 1, page 2 is accepted and scroll becomes 2.
            scroll = getTalk.getScroll();
                if (getTalk.getScroll()==0) {

                // A new list and adapter replace the old ones, and every row is appended in server
                // order with scrolling to the bottom.
                mMessages = new ArrayList<>();
                    mAdapter = new MessageAdapter(getBaseActivity(), mMessages,room_id,opponent_member_id);
                holder.mMessagesView.setAdapter(mAdapter);
                for (int i =0; i<talkList.size(); i++){
                    String message = talkList.get(i).message;
                    String datetime = talkList.get(i).datetime;
                    String image = talkList.get(i).image;
                    // message_type "1" is a chat line with a time, and any other type becomes a
                    // date row from its message text. speak_member_type "1" marks our own lines.
                    // The time is reformatted from "yyyy-MM-dd HH:mm:ss" into "MM/dd", a line
                    // break and "HH:mm"; if parsing fails, the raw string is kept. The server
                    // image goes in as apiimage with no bitmap.
                    if (talkList.get(i).message_type.equals("1")) {
                        try {
                            Date _datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
                            datetime = new SimpleDateFormat("MM/dd").format(_datetime);
                            datetime += "\n" + new SimpleDateFormat("HH:mm").format(_datetime);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        if (talkList.get(i).speak_member_type.equals("1")) {
                            addMessage(my_image, message, datetime,null, image,talkList.get(i).message_id);
                        } else {
                            addOpponentMessage(opponent_image, message, datetime,null, image,talkList.get(i).message_id);
                        }
                    }else{
                        addDateMessage(message);

                    }
                }
            }else {

                // An older page is inserted at its own indices, from 0 upward, above the rows
                // already shown.
                for (int i =0; i<talkList.size(); i++){
                    String message = talkList.get(i).message;
                    String datetime = talkList.get(i).datetime;
                    String image = talkList.get(i).image;
                    if (talkList.get(i).message_type.equals("1")) {
                        try {
                            Date _datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
                            datetime = new SimpleDateFormat("MM/dd").format(_datetime);
                            datetime += "\n" + new SimpleDateFormat("HH:mm").format(_datetime);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        if (talkList.get(i).speak_member_type.equals("1")) {
                            addPastMessage(i, my_image, message, datetime,null, image,talkList.get(i).message_id);
                        } else {
                            addPastOpponentMessage(i, opponent_image, message, datetime,null, image,talkList.get(i).message_id);
                        }
                    }else{
                        addPastDateMessage(i, message);

                    }
                }
            }

        }else if (task instanceof CreateBitmapTask){
            CreateBitmapTask bitmapTask =(CreateBitmapTask) task;
            // The bitmap produced by CreateBitmapTask goes straight to the save-image launcher.
            getActivityLauncher().startActivitySaveImage(bitmapTask.getBitmap());
        }else if (task instanceof SetTalkBlockTask){
            SetTalkBlockTask set=(SetTalkBlockTask) task;
            // The server's answer decides the state, and the label, toast and shared notPushSet
            // follow it. Blocking adds the member's id, unblocking removes it.
            isBlocked=set.isBlocked();
            ((Button)getMainActivity().findViewById(R.id.talk_block_button)).setText(isBlocked?"ブロック解除":"ブロック");
            if (set.isBlocked()){
                Toast.makeText(getBaseActivity(),"ブロックしました",Toast.LENGTH_SHORT).show();
                M.constant.notPushSet.add(set.getBlockMemberId());
            }else{
                Toast.makeText(getBaseActivity(),"ブロックを解除しました",Toast.LENGTH_SHORT).show();
                M.constant.notPushSet.remove(set.getBlockMemberId());
            }


        }else if (task instanceof SetTalkNoPushTask){
            SetTalkNoPushTask push=(SetTalkNoPushTask) task;
            // Mute edits the same notPushSet as blocking, so turning push back on removes an id
            // that a block may also have added.
            isPushSend=push.isPushSend();
            ((Button)getMainActivity().findViewById(R.id.talk_mute_button)).setText(isPushSend?"通知オフ":"通知オン");
            if (push.isPushSend()){
                Toast.makeText(getBaseActivity(),"通知をオンにしました",Toast.LENGTH_SHORT).show();
                M.constant.notPushSet.remove(push.getNoPushMemberId());
            }else{
                Toast.makeText(getBaseActivity(),"通知をオフにしました",Toast.LENGTH_SHORT).show();
                M.constant.notPushSet.add(push.getNoPushMemberId());
            }

        }else if(task instanceof SetTalkReadTask){
        }else if(task instanceof DeleteTalkTask){
            DeleteTalkTask delete=(DeleteTalkTask)task;
            if (delete.isSuccess()){
                // A successful delete reloads the room without calling setScroll and shows the
                // completion message.
                new GetTalkRoomTask.Builder(getBaseActivity()).setOpponentMemberId(opponent_member_id).setRoomId(room_id).setSecretType(getState().secret_type).build().setCompleteMessage("メッセージを削除しました").startTask();
            }else{
                Toast.makeText(getBaseActivity(),"メッセージの削除に失敗しました",Toast.LENGTH_SHORT).show();
            }
        } else if (task instanceof CameraResultTask) {
            CameraResultTask cameraResult =(CameraResultTask) task;
            // The picture becomes the pending image. The text is cleared and the text input
            // hidden, so an image send carries empty text.
            mBitmap =cameraResult.getBitmap();
            mBase64 =cameraResult.getBase64();
            holder.send_image.setImageBitmap(mBitmap);
            holder.message_image_layout.setVisibility(View.VISIBLE);
            holder.message_edit_layout.setVisibility(View.GONE);
            holder.mInputMessageView.setText("");
        } else if (task instanceof OpenImageTask) {
            OpenImageTask openImage =(OpenImageTask) task;
            // Same handling as the camera result, for a picture chosen from the album.
            mBitmap = openImage.getBitmap();
            mBase64 = openImage.getBase64();
            holder.send_image.setImageBitmap(mBitmap);
            holder.message_image_layout.setVisibility(View.VISIBLE);
            holder.message_edit_layout.setVisibility(View.GONE);
            holder.mInputMessageView.setText("");
        }else if (task instanceof SendFriendRequestTask){
            SendFriendRequestTask sendFriend=(SendFriendRequestTask) task;
            if (sendFriend.isSuccess()){
                // Setting 2 makes later taps on the friend button show the already-applied toast
                // instead of sending another request.
                friendType = 2;
                Toast.makeText(getBaseActivity(),"友達申請しました",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getBaseActivity(),"友達申請に失敗しました",Toast.LENGTH_SHORT).show();
            }

        }else if (task instanceof ChangeSecretTask){
            ChangeSecretTask secret=(ChangeSecretTask) task;
            // Only a success shows a dialog, and a failed change gives no feedback.
            if (secret.isSuccess()){
                if (secret.isSecret()){
                    showOkDialog("シークレットリストに追加しました");
                }else{
                    showOkDialog("シークレットリストから削除しました");
                }
            }
        }

    }
}
