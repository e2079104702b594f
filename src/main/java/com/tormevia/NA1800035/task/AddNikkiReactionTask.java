/*
 * Posts a reaction type and status for a diary id to services/diary/add_reaction, and keeps the
 * given view, type, status and item so they can be read back beside the count in the response.
 */
package com.tormevia.NA1800035.task;

import android.widget.TextView;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.Nikki;

public class AddNikkiReactionTask extends JSONTask {

	/**
	 * Held only to be returned by getCountView; the task itself never writes to this view.
	 */
	private TextView countView;
	private int reactionType;
	private int reactionStatus;
	
	private Nikki item;

	public AddNikkiReactionTask(ApiListener listener, int diary_id, int reaction_type, int reaction_status, TextView countView, Nikki item) {
		super(listener);

		segment("services");
		segment("diary");
		segment("add_reaction");

		param("diary_id", String.valueOf(diary_id));
		param("reaction_type", reaction_type);
		param("reaction_status", reaction_status);
		
		this.reactionType = reaction_type;
		this.reactionStatus = reaction_status;
		
		this.countView = countView;
		this.item = item;
	}
	
	@Override
	protected void mainProcess() throws Exception {}
	
	public boolean isSuccess() {
		// A response with no success key gives false instead of being read as a number.
		if (!this.has("success")) return false;
		return this.getInt("success") != 0;
	}
	
	public TextView getCountView() {
		return countView;
	}
	
	public int getCount() {
		return getInt("reacrtion_count");
	}
	
	public int getReactionType() {
		return reactionType;
	}
	
	public int getReactionStatus() {
		return reactionStatus;
	}
	
	public Nikki getItem() {
		return item;
	}
}
