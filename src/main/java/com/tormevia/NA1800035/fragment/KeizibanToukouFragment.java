/*
 * Collects a title, body text and an optional image and submits them as a new post through
 * SetNewBBSTask. Picking an image starts a camera or gallery activity through the activity
 * launcher. That result returns to onApiResult as a CameraResultTask or OpenImageTask, which
 * stores the image as Base64 in mBase64 and shows a thumbnail. Submitting reads the fields at
 * click time. On success a confirmation dialog is shown and the screen closes; on failure the
 * fields that failed are marked with errors.
 */
package com.tormevia.NA1800035.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CameraResultTask;
import com.fenneno.task.OpenImageTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.SetNewBBSTask;

public class KeizibanToukouFragment extends OnMainFragment {

	private static final int RESULT_PICK_IMAGEFILE = 100;
	private ViewHolder holder;
	/**
	 * Holds the most recently chosen image. It is null until the first camera or gallery result
	 * and is replaced by each later one.
	 */
	private String mBase64;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_keiziban_toukou, container, false);

		holder = new ViewHolder(view);

		holder.image_button_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first listener handles the camera option and the second the gallery option,
				// matching the order of the two labels.
				showSelectDialog(new String[]{"写真を撮影", "写真を選択"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivityLauncher().startActivityCamera(640);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivityLauncher().startActivityOpenImage(640);
					}
				});
			}
		});

		holder.touroku_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Errors from an earlier failed attempt are cleared first, so only errors from
				// this submission stay on screen.
				holder.title_input.setError(null);
				holder.maintext_input.setError(null);
				SetNewBBSTask.Builder builder = new SetNewBBSTask.Builder(getBaseActivity());
				builder.setTitle(holder.title_input.getText().toString());
				builder.setText(holder.maintext_input.getText().toString());
				// The image is optional. With no image chosen, or an empty Base64 result, the
				// request is sent without one.
				if (mBase64 != null && !mBase64.isEmpty()) {
					builder.setImageBase64(mBase64);
				}
				builder.build().startTask();
			}
		});
		return view;
	}

	@Override
	public void onApiResult(ApiTask task) {
		if (task instanceof SetNewBBSTask) {
			SetNewBBSTask mTask = (SetNewBBSTask) task;
			if (mTask.isSuccess()) {
				// doBack runs only after the dialog is dismissed, so the user sees the
				// confirmation before the screen closes.
				showOkDialog("投稿が完了しました", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						doBack();
					}
				});
			} else {
				showOkDialog("投稿に失敗しました");
				// The title and text errors are checked separately, so both fields can be marked
				// at the same time.
				if (mTask.isTitleError()) {
					holder.title_input.setError(mTask.getTitleErrorMessage());
				}
				if (mTask.isTextError()) {
					holder.maintext_input.setError(mTask.getTextErrorMessage());
				}
			}
		} else if (task instanceof CameraResultTask) {
			// Both image sources are handled the same way: store the Base64, show the bitmap, and
			// swap the placeholder text for the thumbnail.
			CameraResultTask mTask = (CameraResultTask) task;
			mBase64 = mTask.getBase64();
			holder.thumbnail.setImageBitmap(mTask.getBitmap());
			holder.noimage_text.setVisibility(View.GONE);
			holder.thumbnail.setVisibility(View.VISIBLE);
		} else if (task instanceof OpenImageTask) {
			OpenImageTask mTask = (OpenImageTask) task;
			mBase64 = mTask.getBase64();
			holder.thumbnail.setImageBitmap(mTask.getBitmap());
			holder.noimage_text.setVisibility(View.GONE);
			holder.thumbnail.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {

		final EditText title_input;
		final EditText maintext_input;
		final View image_button_layout;
		final TextView noimage_text;
		final ImageView thumbnail;
		final Button touroku_button;

		public ViewHolder(View root) {
			title_input = (EditText) root.findViewById(R.id.title_input);
			maintext_input = (EditText) root.findViewById(R.id.maintext_input);
			image_button_layout = root.findViewById(R.id.image_button_layout);
			noimage_text = (TextView) root.findViewById(R.id.noimage_text);
			thumbnail = (ImageView) root.findViewById(R.id.thumbnail);
			touroku_button = (Button) root.findViewById(R.id.touroku_button);
		}
	}
}
