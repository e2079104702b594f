package com.tormevia.NA1800035.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生年月日入力ダイアログ
 *
 *
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private String date;
	private EditText editText ;

	/**
	 * Years subtracted from today for the initial date. 0 opens on today.
	 */
	private int yearminus = 0;
	/**
	 * @param savedInstanceState
	 * @return DatePickerDialog(ピッ
	 *         カー付きカレンダー)インスタンスを返します
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Example: yearminus 20 opens twenty years before today, on the same month and day.
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) ;
		int month = calendar.get(Calendar.MONTH) ;
		int day = calendar.get(Calendar.DAY_OF_MONTH) ;

		// 設定する変数から、年をひく
		year -= yearminus;

		// DatePickerDialogをインスタンス化してインスタンスを返す
		return new DatePickerDialog(
				getActivity(),
				this,
				year,
				month,
				day
				);
	}

	/**
	 * カレンダで選択された時に呼び出されます。 EditTextView に選択された日日付を表示します
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// The picker's month is 0-based, hence +1. Month and day are zero-padded. Example: 1990,
		// month 0, day 5 gives "1990-01-05".
		date = year + "-" +
				String.format(Locale.JAPAN, "%1$02d", (month+1)) + "-" +
				String.format(Locale.JAPAN, "%1$02d", day);

		// setView must have been called before a date is picked. After the dialog is recreated
		// (rotation), the field is found again by the id setView kept.
		if (editText == null) editText = (EditText) getActivity().findViewById(getArguments().getInt("view_id"));
		editText.setText(date);
		Log.d("onDateSet",""+year+month+day);
		Log.d("onDateSet:date",""+date);
	}

	public void setYearminus(int yearminus){
		this.yearminus = yearminus;
	}

	public void setView(EditText editText){
		this.editText = editText ;
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		args.putInt("view_id", editText.getId());
		setArguments(args);
	}
}
