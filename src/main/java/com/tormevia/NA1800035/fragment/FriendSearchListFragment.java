/*
 * Shows a list of members passed in through the fragment's arguments and handles the results of
 * tasks started from that list. onCreate reads the members. onCreateView either binds them to a
 * FriendSearchListAdapter or, when the list is empty, shows the disable_text view instead.
 * onApiResult handles two result types: a talk-room lookup, which opens the talk room screen, and
 * a friend request, which shows a short toast.
 */
package com.tormevia.NA1800035.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.FriendSearchListAdapter;
import com.tormevia.NA1800035.model.FriendSearchMember;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.tormevia.NA1800035.task.SendFriendRequestTask;

import java.util.ArrayList;

public class FriendSearchListFragment extends OnMainFragment {

	private ArrayList<FriendSearchMember> members;
	private ViewHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "members" entry must be present in the arguments. Nothing here fetches the list
		// again, so these are the only rows the screen ever shows.
		members = getArguments().getParcelableArrayList("members");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_search_list, container, false);
		holder = new ViewHolder(view);
		// Exactly one of the two views is visible. With zero members the RecyclerView is hidden
		// and the empty-state text is shown; otherwise it is the reverse.
		if (members.size() == 0) {
			holder.list.setVisibility(View.GONE);
			holder.disable_text.setVisibility(View.VISIBLE);
		} else {
			FriendSearchListAdapter adapter = new FriendSearchListAdapter(members, getBaseFragment());
			holder.list.setAdapter(adapter);
			holder.list.setVisibility(View.VISIBLE);
			holder.disable_text.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Left empty because the data already arrived through the arguments, so nothing needs loading
	 * after the transition.
	 */
	@Override
	public void onFragmentTranstionComplete() {

	}

	@Override
	public void onApiResult(ApiTask task) {
		// The bundle carries member_id, room_id and title to the TORMEVIA_TALK_ROOM function.
		// KeizibanListFragment builds the same bundle for the same result.
		if (task instanceof GetTalkRoomIDTask) {
			GetTalkRoomIDTask mTask = (GetTalkRoomIDTask) task;
			Bundle bundle = new Bundle();
			bundle.putInt("member_id", mTask.getTalkMemberID());
			bundle.putInt("room_id", mTask.getRoomId());
			bundle.putString("title", mTask.getTalkMemberName());
			gotoFunction(Function.TORMEVIA_TALK_ROOM, bundle);
		} else if (task instanceof SendFriendRequestTask) {
			// Any result that is not a success gets the already-requested message, whatever the
			// cause.
			if (((SendFriendRequestTask) task).isSuccess()) {
				Toast.makeText(getBaseActivity(), "友達申請しました", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseActivity(), "既に申請しています", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class ViewHolder {

		public final View list_layout;
		public final RecyclerView list;
		public final TextView disable_text;

		public ViewHolder(View root) {
			list_layout = root.findViewById(R.id.list_layout);
			list = (RecyclerView) root.findViewById(R.id.list);
			disable_text = (TextView) root.findViewById(R.id.disable_text);
		}
	}
}
