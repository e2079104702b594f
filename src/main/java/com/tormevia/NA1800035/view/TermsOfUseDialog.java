/*
 * Shows a frameless dialog with a title, body text and a close icon that dismisses it. Each setter
 * returns the dialog for chaining, and the title and content can each be hidden with GONE.
 */
package com.tormevia.NA1800035.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;

public class TermsOfUseDialog extends Dialog {

	private TextView title, content;
	private ImageView dialog_close;

	public TermsOfUseDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_terms_of_use);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		dialog_close = (ImageView)findViewById(R.id.dialog_close);

		// Common.BetweenTheLines is applied to the content view only when the BetweenTheLines
		// string resource equals "1", so the resources of each build decide whether it runs.
		if(context.getResources().getString(R.string.BetweenTheLines).equals("1")){
			Common.BetweenTheLines(content);
		}

		// Closing only dismisses the dialog and reports nothing to the caller.
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public TermsOfUseDialog setTitle(String title) {
		this.title.setText(title);
		return this;
	}

	public TermsOfUseDialog setTitleVisibility( boolean visibility ) {
		if( visibility ) {
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
		return this;
	}

	public TermsOfUseDialog setContent(String content) {
		this.content.setText(content);
		return this;
	}

	public TermsOfUseDialog setContentVisibility( boolean visibility ) {
		if( visibility ) {
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		return this;
	}

}
