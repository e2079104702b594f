/*
 * Shows a chooser dialog with an optional title, an optional message and a list filled from a
 * caller-supplied adapter, and reports the tapped row to a listener. Each setter returns the
 * dialog, so calls can be chained before show(). The object given to setTag is passed back
 * unchanged with the position, which lets one listener tell several dialogs apart.
 */
package com.tormevia.NA1800035.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevia.NA1800035.R;

public class SpinnerDialog extends Dialog {

	private TextView title;
	private View title_border;
	private TextView content;
	private ListView mListView;

	private OnClickListener mListener;

    private Object mTag;

	public SpinnerDialog(Context context) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_spinner);
		// A transparent window background lets the layout's own background show without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		title = (TextView)findViewById(R.id.title);
		title_border = findViewById(R.id.title_border);
		content = (TextView)findViewById(R.id.content);
		mListView = (ListView)findViewById(R.id.listView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes on any row tap, even when no listener is set, and it is
				// dismissed before the listener is called.
				dismiss();

                if(mListener != null) {
                    // position is the adapter index of the tapped row, and the tag is null if
                    // setTag was never called.
                    mListener.onClick(mTag, position);
                }
			}
		});
	}

    public SpinnerDialog setTag(Object tag) {
        mTag = tag;
        return this;
    }

	public SpinnerDialog setTitle(String title) {
		this.title.setText(title);
		return this;
	}

	/**
	 * Hiding the title also hides its border view; GONE means neither view keeps any layout space.
	 */
	public SpinnerDialog setTitleVisibility( boolean visibility ) {
		if( visibility ) {
			title.setVisibility(View.VISIBLE);
			title_border.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
			title_border.setVisibility(View.GONE);
		}
		return this;
	}

	public SpinnerDialog setContent(String content) {
		this.content.setText(content);
		return this;
	}

	public SpinnerDialog setContentVisibility( boolean visibility ) {
		if( visibility ) {
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		return this;
	}

	public SpinnerDialog setListView(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
		return this;
	}

    public SpinnerDialog setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Callback that receives this dialog's tag and the zero-based position of the tapped row.
     */
    public interface OnClickListener {
        public void onClick(Object tag, int position);
    }
}
