/*
 * Edits the user's own profile: nickname, gender, age and comment, with the profile image shown
 * but not editable. After the transition completes, GetMyInfoTask fills the fields and the image.
 * The edit button sends the current field values through SetMyInfoTask. Its result can mark a
 * nickname error, and it then shows either a failure dialog or a confirmation that returns to the
 * my-page function. Gender is held as display text in genderView and is mapped to and from numeric
 * codes on each side of this round trip.
 */
package com.tormevia.NA1800035.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.util.ImageTransformer;
import com.fenneno.view.OkDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.GetMyInfoTask;
import com.tormevia.NA1800035.task.SetMyInfoTask;
import com.tormevia.NA1800035.view.CheckMarkDialog;
import com.squareup.picasso.Picasso;

public class MypageEditFragment extends OnMainFragment {

	private ViewHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mypage_edit, container, false);
		holder = new ViewHolder(view);

		//EditTextで「確定」ボタンが押下された時
		holder.nicknameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Returning true marks every editor action as handled, so the keyboard's default
			// action for this field does not run.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});

		//性別
		final String[] genderList = {"未設定", "男性", "女性"};
		// Gender is picked from genderList rather than typed. The dialog's which is the index of
		// the chosen label, so index 0 puts back the unset label.
		holder.genderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialogSingle(genderList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						holder.genderView.setText(genderList[which]);
					}
				});
			}
		});

		//EditTextで「確定」ボタンが押下された時
		holder.ageView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});

		//EditTextで「確定」ボタンが押下された時
		holder.commentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});

		//「編集」ボタン
		holder.mypage_edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMyInfoTask.Builder builder = new SetMyInfoTask.Builder(getMainActivity());
				builder.setNickName(holder.nicknameView.getText().toString());
				// The label maps back to a code: 男性 gives 1 and 女性 gives 2. The unset label leaves
				// the gender off the builder entirely.
				if(holder.genderView.getText().toString().equals("男性")){
					builder.setGender(1);
				}else if(holder.genderView.getText().toString().equals("女性")){
					builder.setGender(2);
				}
				builder.setAge(holder.ageView.getText().toString());
				builder.setComment(holder.commentView.getText().toString());
				builder.build().startTask();
			}
		});

		//キャンセルボタン
		holder.editCancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel goes to the my-page function without sending anything, so the edits are
				// discarded.
				gotoFunction(Function.MYPAGE);
			}
		});
		return view;
	}

	@Override
	public void onFragmentTranstionComplete() {
		// The profile is requested only once the transition has completed, and its values
		// overwrite whatever the fields held before.
		new GetMyInfoTask(getMainActivity()).startTask();
	}

	@Override
	public void onApiResult(ApiTask task) {
		if (task instanceof GetMyInfoTask) {
			GetMyInfoTask mTask = (GetMyInfoTask) task;
			holder.nicknameView.setText(mTask.getNickname());
			holder.genderView.setText("" + mTask.getGender());
			// Codes map to labels in the same way the edit button maps them back. 1 and 2 become
			// the two gender labels, and any other value, for example 0, shows the unset label.
			if (mTask.getGender() == 1) {
				holder.genderView.setText("男性");
			} else if (mTask.getGender() == 2) {
				holder.genderView.setText("女性");
			} else {
				holder.genderView.setText("未設定");
			}
			holder.ageView.setText(mTask.getAge());
			holder.commentView.setText(mTask.getComment());

			// 画像表示の設定
			if (mTask.getImage() != null && !mTask.getImage().isEmpty()) {
				// Picasso loads the returned image, passes it through ImageTransformer, and places
				// the result in the profile image view.
				ImageTransformer transformer = new ImageTransformer(getMainActivity(), 0.6);
				Picasso.with(getMainActivity())
						.load(mTask.getImage())
						.transform(transformer)
						.into(holder.mImageView);
			} else {
				holder.mImageView.setImageResource(R.drawable.mypage_noimage);
			}
		} else if (task instanceof SetMyInfoTask) {
			SetMyInfoTask mTask = (SetMyInfoTask) task;

			// ニックネームエラー
			if (mTask.getNicknameErrorFlag().equals("1")) {
				holder.nicknamelayout.setError(mTask.getNicknameErrorMessage());
			}

			// エラーチェック
			if (mTask.getErrorFlag().equals("1")) {
				new OkDialog(getMainActivity())
						.setTitleVisibility(false)
						.setContent(getString(R.string.signup_failed))
						.setButton("OK")
						.show();
			} else {
				// On success the check-mark dialog's button returns to the my-page function.
				new CheckMarkDialog(getMainActivity())
						.setText(getString(R.string.login_register))
						.setButton(new CheckMarkDialog.OnClickListener() {
							@Override
							public void onClick() {
								gotoFunction(Function.MYPAGE);
							}
						}).show();
			}
		}
	}

	/**
	 * Caches the view lookups from the inflated layout. Each cast throws if the view in the layout
	 * has a different type.
	 */
	private static class ViewHolder {

		public final ImageView mImageView;
		public final TextInputLayout nicknamelayout;
		public final ScrollView mypage_nested_scroll_view;
		public final EditText nicknameView;
		public final EditText genderView;
		public final EditText ageView;
		public final EditText commentView;
		public final View editCancel_button;
		public final View mypage_edit_button;

		public ViewHolder(View root) {
			nicknamelayout = (TextInputLayout) root.findViewById(R.id.nicknameTextInputLayout);
			mypage_nested_scroll_view = (ScrollView) root.findViewById(R.id.mypage_nested_scroll_view);
			mImageView = (ImageView) root.findViewById(R.id.mypage_userImage);
			editCancel_button = root.findViewById(R.id.mypage_edit_cancel_button);
			mypage_edit_button = root.findViewById(R.id.mypage_edit_button);
			nicknameView = (EditText) root.findViewById(R.id.nicknameText);
			genderView = (EditText) root.findViewById(R.id.genderText);
			ageView = (EditText) root.findViewById(R.id.ageText);
			commentView = (EditText) root.findViewById(R.id.commentText);
		}
	}
}
