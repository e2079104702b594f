/*
 * Displays a list fetched by GetBBSListTask and lets the user open the posting screen, delete
 * entries, open talk rooms and view images. Each of these actions runs as a task whose result
 * comes back to onApiResult. The list is requested only after the transition completes, and it is
 * requested again after a successful delete. A keiziban_layout view owned by the main activity is
 * shown when the transition completes and hidden on pause, so it is visible only while this
 * fragment is in front.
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

import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CreateBitmapTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.KeizibanListAdapter;
import com.tormevia.NA1800035.task.DeleteBBSTask;
import com.tormevia.NA1800035.task.GetBBSListTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;

public class KeizibanListFragment extends OnMainFragment {

	private RecyclerView list;
	private View plus_button;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_keiziban_list, container, false);
		// This button belongs to the activity, not to this fragment's view, so its listener is
		// attached through the activity. It and plus_button both lead to the same posting
		// function.
		getMainActivity().findViewById(R.id.keiziban_post_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFunction(Function.TORMEVIA_KEIZIBAN_TOUKOU);
			}
		});
		list = (RecyclerView) view.findViewById(R.id.list);
		plus_button = view.findViewById(R.id.plus_button);
		plus_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFunction(Function.TORMEVIA_KEIZIBAN_TOUKOU);
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		getMainActivity().findViewById(R.id.keiziban_layout).setVisibility(View.GONE);
	}

	@Override
	public void onFragmentTranstionComplete() {
		getMainActivity().findViewById(R.id.keiziban_layout).setVisibility(View.VISIBLE);
		// The request starts only once the transition has completed, not when the view is created.
		new GetBBSListTask.Builder(getBaseActivity()).build().startTask();
	}

	@Override
	public void onApiResult(ApiTask task) {
		if (task instanceof GetBBSListTask) {
			GetBBSListTask mTask = (GetBBSListTask) task;
			// Each list result replaces the adapter as a whole rather than updating the existing
			// one.
			KeizibanListAdapter adapter = new KeizibanListAdapter(mTask.getKeizibanList(), this);
			list.setAdapter(adapter);
		} else if (task instanceof DeleteBBSTask) {
			if (((DeleteBBSTask) task).isSuccess()) {
				// The reload runs only when the success dialog is dismissed. After a failed delete
				// the list is left as it is.
				showOkDialog("削除が完了しました", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						new GetBBSListTask.Builder(getBaseActivity()).build().startTask();
					}
				});
			} else {
				showOkDialog("削除に失敗しました");
			}
		} else if (task instanceof GetTalkRoomIDTask) {
			GetTalkRoomIDTask mTask = (GetTalkRoomIDTask) task;
			Bundle bundle = new Bundle();
			bundle.putInt("member_id", mTask.getTalkMemberID());
			bundle.putInt("room_id", mTask.getRoomId());
			bundle.putString("title", mTask.getTalkMemberName());
			gotoFunction(Function.TORMEVIA_TALK_ROOM, bundle);
		} else if (task instanceof CreateBitmapTask) {
			showImageDialog(((CreateBitmapTask) task).getBitmap());
		}
	}

	/**
	 * Returning false turns off the my-page button while this screen is shown.
	 */
	@Override
	public boolean isEnableMypageButton() {
		return false;
	}
}
