/*
 * Lists the entries returned by GetNikkiListTask, filtered to one member when member_id is
 * nonzero, or to friends when only_friend is set. For a single member it also shows a profile
 * header with direct message and friend request actions. It binds three buttons in the activity's
 * own nikki_layout, which it shows after each transition and hides on pause. onApiResult handles
 * every task result for the screen: the list load, deletion, talk room lookup, bitmap display,
 * reactions, friend requests and shares.
 */
package com.tormevia.NA1800035.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CreateBitmapTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.NikkiListAdapter;
import com.tormevia.NA1800035.task.AddNikkiReactionTask;
import com.tormevia.NA1800035.task.DeleteNikkiTask;
import com.tormevia.NA1800035.task.DiaryShareTask;
import com.tormevia.NA1800035.task.GetNikkiListTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.tormevia.NA1800035.task.SendFriendRequestTask;
import com.squareup.picasso.Picasso;

public class NikkiListFragment extends OnMainFragment {

	private RecyclerView list;
	/**
	 * 0 means no single member: the list is not filtered by member and the profile header is
	 * hidden.
	 */
	private int member_id;
	private View user_layout;
	private ImageView user_image;
	private TextView user_name;
	private TextView user_friend;
	private View user_dm;
	private View user_request;
	private boolean isOnlyFriend;

	public NikkiListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member_id = getArgInt("member_id");
		isOnlyFriend = getArgBoolean("only_friend");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_nikki_list, container, false);
		list = (RecyclerView)view.findViewById(R.id.list);

		
		// These buttons live in the activity layout, not this fragment's view, so they are found
		// through getMainActivity and rebound each time the view is created.
		getMainActivity().findViewById(R.id.nikki_post_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoFunction(Function.TORMEVIA_NIKKI_TOUKOU);
			}
		});

		getMainActivity().findViewById(R.id.nikki_mynikki_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!checkAndGotoLogin()) return;

				Bundle bundle = new Bundle();
				// Runs only after the login check passes; the member number string is parsed with
				// Integer.valueOf, which throws on non-numeric text.
				bundle.putInt("member_id", Integer.valueOf(getMemberNo()));
				gotoFunction(Function.TORMEVIA_NIKKI_USER, bundle);
			}
		});

		getMainActivity().findViewById(R.id.nikki_friend_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Reopens this same list with only_friend set, which onCreate reads into
				// isOnlyFriend.
				bundle.putBoolean("only_friend", true);
				gotoFunction(Function.TORMEVIA_NIKKI, bundle);
			}
		});

		user_layout = view.findViewById(R.id.user_layout);
		user_image = (ImageView)view.findViewById(R.id.user_image);
		user_name = (TextView)view.findViewById(R.id.user_name);
		user_friend = (TextView)view.findViewById(R.id.user_friend);
		user_dm = view.findViewById(R.id.user_dm);
		user_request = view.findViewById(R.id.user_request);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The activity-level bar is shown only while this screen is active;
		// onFragmentTranstionComplete makes it visible again.
		getMainActivity().findViewById(R.id.nikki_layout).setVisibility(View.GONE);
	}

	@Override
	public void onFragmentTranstionComplete() {

		getMainActivity().findViewById(R.id.nikki_layout).setVisibility(View.VISIBLE);

		// Optional filters are added only when set, so member_id 0 and false leave the builder's
		// defaults. The same request is rebuilt after a successful delete.
		GetNikkiListTask.Builder builder = new GetNikkiListTask.Builder(getBaseActivity());
		if (member_id != 0) {
			builder.setOpponentMemberId(member_id);
		}
		if (isOnlyFriend) {
			builder.setOnlyFriendFlag(isOnlyFriend);
		}
		builder.setSecretType(getState().secret_type);
		builder.build().startTask();
	}

	@Override
	public void onApiResult(ApiTask task) {

		if (task instanceof GetNikkiListTask) {
			GetNikkiListTask nikkiListTask = (GetNikkiListTask)task;
			
			// The third argument tells the adapter whether one member's entries are being shown.
			NikkiListAdapter adapter = new NikkiListAdapter(nikkiListTask.getNikkiList(), this, member_id != 0);
			list.setAdapter(adapter);
			if (member_id == 0) {
				user_layout.setVisibility(View.GONE);
			} else {
				user_layout.setVisibility(View.VISIBLE);
				Picasso.with(getContext()).load(nikkiListTask.getProfileImage()).into(user_image);
				user_name.setText(nikkiListTask.getNickName());
				// Renders the count into the label, for example a count of 3 gives "友達： 3人".
				user_friend.setText("友達： " + nikkiListTask.getFriendCount() + "人");

				user_dm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Logged-out users go straight to LOGIN here, while the request button
						// below uses checkAndGotoLogin.
						if (!isLogin()) {
							gotoFunction(Function.LOGIN);
							return;
						}

						new GetTalkRoomIDTask.Builder(getBaseActivity()).setMemberID(member_id).build().startTask();
					}
				});

				// isLogin is checked first, so the member number is parsed only for a signed-in
				// user. On your own page both actions are hidden and the request listener is never
				// bound.
				if (isLogin() && member_id == Integer.valueOf(getMemberNo()).intValue()) {
					user_dm.setVisibility(View.GONE);
					user_request.setVisibility(View.GONE);
				} else {
					user_request.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!checkAndGotoLogin()) return;
							new SendFriendRequestTask(getBaseActivity(), member_id).startTask();
						}
					});
				}
			}

		} else if (task instanceof DeleteNikkiTask) {
			DeleteNikkiTask deleteNikkiTask = (DeleteNikkiTask)task;
			if (deleteNikkiTask.isSuccess()) {
				// The list reloads only when the dialog is dismissed, using the same filters as
				// onFragmentTranstionComplete.
				showOkDialog("削除が完了しました", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						GetNikkiListTask.Builder builder = new GetNikkiListTask.Builder(getBaseActivity());
						if (member_id != 0) {
							builder.setOpponentMemberId(member_id);
						}
						if (isOnlyFriend) {
							builder.setOnlyFriendFlag(isOnlyFriend);
						}
						builder.setSecretType(getState().secret_type);
						builder.build().startTask();
					}
				});
			} else {
				showOkDialog("削除に失敗しました");
			}

		} else if (task instanceof GetTalkRoomIDTask) {
			GetTalkRoomIDTask talkRoomTask = (GetTalkRoomIDTask)task;

			Bundle bundle = new Bundle();
			// The talk room screen gets the partner's id, the room id and the partner's name as
			// its title.
			bundle.putInt("member_id", talkRoomTask.getTalkMemberID());
			bundle.putInt("room_id", talkRoomTask.getRoomId());
			bundle.putString("title", talkRoomTask.getTalkMemberName());
			gotoFunction(Function.TORMEVIA_TALK_ROOM, bundle);

		} else if (task instanceof CreateBitmapTask) {
			showImageDialog(((CreateBitmapTask)task).getBitmap());

		} else if (task instanceof AddNikkiReactionTask) {
			AddNikkiReactionTask reactionTask = (AddNikkiReactionTask)task;

			if (reactionTask.isSuccess()) {
				// The count view and the item travel with the task, so the result updates the
				// exact row that started it without reloading the list.
				reactionTask.getCountView().setText(String.valueOf(reactionTask.getCount()));

				// Types 1 to 6 each set one of the six flags on the item; any other type updates
				// only the count text.
				switch (reactionTask.getReactionType()){
					case 1:
						reactionTask.getItem().reaction1_button_on = reactionTask.getReactionStatus();
						break;
					case 2:
						reactionTask.getItem().reaction2_button_on = reactionTask.getReactionStatus();
						break;
					case 3:
						reactionTask.getItem().reaction3_button_on = reactionTask.getReactionStatus();
						break;
					case 4:
						reactionTask.getItem().reaction4_button_on = reactionTask.getReactionStatus();
						break;
					case 5:
						reactionTask.getItem().reaction5_button_on = reactionTask.getReactionStatus();
						break;
					case 6:
						reactionTask.getItem().reaction6_button_on = reactionTask.getReactionStatus();
						break;
				}
			}

		}  else if (task instanceof SendFriendRequestTask) {
			SendFriendRequestTask requestTask = (SendFriendRequestTask)task;
			if (requestTask.isSuccess()) {
				Toast.makeText(getBaseActivity(), "友達申請しました", Toast.LENGTH_SHORT).show();
			} else {
				// Every unsuccessful result shows the already-requested message, whatever the
				// cause.
				Toast.makeText(getBaseActivity(), "既に申請しています", Toast.LENGTH_SHORT).show();
            }

		} else if (task instanceof DiaryShareTask) {
			DiaryShareTask shareTask = (DiaryShareTask)task;
			if (shareTask.isSuccess()) {
				Toast.makeText(getBaseActivity(), "日記をシェアしました", Toast.LENGTH_SHORT).show();
				// A successful share reloads the whole fragment; a failed one shows nothing.
				reloadFragment();
			}
		}
	}
	
}
