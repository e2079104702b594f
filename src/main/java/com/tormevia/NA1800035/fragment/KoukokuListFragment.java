/*
 * Loads a list through GetAdListTask, filtered by one of three load types that the caller picks
 * through the arguments. The load type is kept in the saved instance state so it survives
 * recreation. The request is built and started only after the transition completes. An empty
 * result shows a dialog and goes back; otherwise the list is bound to a KoukokuListAdapter.
 */
package com.tormevia.NA1800035.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.KoukokuListAdapter;
import com.tormevia.NA1800035.task.GetAdListTask;

public class KoukokuListFragment extends OnMainFragment {

	public static final String ARG_LOADTYPE = "ARG_LOADTYPE";
	public final static int LOADTYPE_HOUSYU = 1;
	public final static int LOADTYPE_MURYOU = 2;
	public final static int LOADTYPE_FREEWORD = 3;
	private int loadType;
	public final static String ARG_FREEWORD = "ARG_FREEWORD";
	private String freeWord;
	RecyclerView recyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the load type comes from the arguments; after recreation it comes from
		// the state saved in onSaveInstanceState. If the key is missing, Bundle.getInt returns 0.
		// That matches no case in the switch, so the request is sent with no filter set.
		if (savedInstanceState == null) {
			loadType = getArguments().getInt(ARG_LOADTYPE);
		} else {
			loadType = savedInstanceState.getInt(ARG_LOADTYPE);
		}
		if (loadType == LOADTYPE_FREEWORD) {
			// The free word is always read from the arguments, because onSaveInstanceState does
			// not save it.
			this.freeWord = getArguments().getString(ARG_FREEWORD);
		}

	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_LOADTYPE, loadType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_koukoku_list, container, false);
		Context context = view.getContext();
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		return view;
	}

	@Override
	public void onFragmentTranstionComplete() {
		GetAdListTask.Builder builder = new GetAdListTask.Builder(getMainActivity());
		// Each load type sets exactly one filter: 1 sets the reward flag, 2 the free-service flag
		// and 3 the free word.
		switch (loadType) {
			case LOADTYPE_HOUSYU:
				builder.setRewardFlag(true);
				break;
			case LOADTYPE_MURYOU:
				builder.setFreeServiceFlag(true);
				break;
			case LOADTYPE_FREEWORD:
				builder.setFreeWord(freeWord);
				break;
		}
		builder.build().startTask();
	}

	@Override
	public void onApiResult(ApiTask task) {
		if (task instanceof GetAdListTask) {
			GetAdListTask mTask = (GetAdListTask) task;
			// With zero entries the user is sent back once the dialog is dismissed, so an empty
			// list is never shown.
			if (mTask.getAdList().size() == 0) {
				showOkDialog("対象の広告がありません", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						doBack();
					}
				});
			} else {
				KoukokuListAdapter adapter = new KoukokuListAdapter(mTask.getAdList(), this);
				recyclerView.setAdapter(adapter);
			}
		}
	}
}
