package com.fenneno.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.fenneno.model.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down choice: shows the label of the selected SpinnerItem and, on tap, a list of all labels.
 * The listener is told only about choices the user made, never about setItems / selectKey.
 */
public class MisepuriSpinnerView extends AppCompatTextView {

    /**
     * Told when the user picks an item.
     */
    public interface OnChangeMisepuriSpinner {
        /**
         * @param key      SpinnerItem.key of the picked item
         * @param label    SpinnerItem.value (the label) of the picked item
         * @param oldKey   key of the item selected before
         * @param position position of the picked item
         */
        void onChangeSpinner(String key, String label, String oldKey, int position);
    }

    private final List<SpinnerItem> items = new ArrayList<>();
    private int selectedPosition = -1;
    private OnChangeMisepuriSpinner onChangeListener;

    public MisepuriSpinnerView(Context context) {
        this(context, null);
    }

    public MisepuriSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    /**
     * Sets the choices and selects the first one.
     */
    public void setItems(List<SpinnerItem> items) {
        setItems(items, null);
    }

    /**
     * Sets the choices and selects the one whose key is selectedKey (the first one when none is).
     */
    public void setItems(List<SpinnerItem> items, String selectedKey) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        int position = indexOfKey(selectedKey);
        select(position >= 0 ? position : (this.items.isEmpty() ? -1 : 0));
    }

    /**
     * Selects the item whose key is key (nothing changes when there is none).
     */
    public void selectKey(String key) {
        int position = indexOfKey(key);
        if (position >= 0) {
            select(position);
        }
    }

    /**
     * @return the key of the selected item, null when nothing is selected
     */
    public String getSelectedKey() {
        return selectedPosition >= 0 ? items.get(selectedPosition).key : null;
    }

    public void setOnChangeMisepuriSpinner(OnChangeMisepuriSpinner listener) {
        onChangeListener = listener;
    }

    private int indexOfKey(String key) {
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (key.equals(items.get(i).key)) {
                return i;
            }
        }
        return -1;
    }

    private void select(int position) {
        selectedPosition = position;
        setText(position >= 0 ? items.get(position).value : "");
    }

    private void showChoices() {
        if (items.isEmpty()) {
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).value;
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(labels, selectedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == selectedPosition) {
                            return;
                        }
                        String oldKey = getSelectedKey();
                        select(which);
                        if (onChangeListener != null) {
                            SpinnerItem item = items.get(which);
                            onChangeListener.onChangeSpinner(item.key, item.value, oldKey, which);
                        }
                    }
                })
                .show();
    }
}
