/*
 * Dialog with a title, a message, a single text field and two buttons, set up by chained setters.
 * Each button dismisses the dialog first. Then, if a listener was given for that button, it passes
 * the tag from setTag and the field's current text to that listener. Both the positive and the
 * negative paths therefore see what was typed.
 */
package com.tormevia.NA1800035.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevia.NA1800035.R;

public class EditTextDialog extends Dialog {
    private TextView title, content, positive, negative;
    private EditText mEditText;
    private OnClickListener positiveListener, negativeListener;
    private Object mTag;

    public EditTextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        mEditText = (EditText) findViewById(R.id.editText);
        positive = (TextView) findViewById(R.id.positive);
        negative = (TextView) findViewById(R.id.negative);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (positiveListener != null) {
                    // The text is read after dismiss; the field keeps its contents, so the
                    // listener still gets what was typed.
                    String value = mEditText.getText().toString();
                    positiveListener.onClick(mTag, value);
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (negativeListener != null) {
                    // The negative listener receives the same tag and text as the positive path.
                    String value = mEditText.getText().toString();
                    negativeListener.onClick(mTag, value);
                }
            }
        });
    }

    public EditTextDialog setTag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes to the layout's title view.
     * Because the window title feature is off, a CharSequence that is not a String resolves to
     * Dialog.setTitle and does not show.
     */
    public EditTextDialog setTitle(String string) {
        title.setText(string);
        return this;
    }

    public EditTextDialog setTitleVisibility(boolean isVisible) {
        if (isVisible) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        return this;
    }

    public EditTextDialog setContent(String string) {
        content.setText(string);
        return this;
    }

    public EditTextDialog setContentVisibility(boolean isVisible) {
        if (isVisible) {
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
        return this;
    }

    public EditTextDialog setDefaultValueForEditText(String defaultValueForEditText) {
        // Null or empty leaves the field as it is, so this cannot clear text set earlier.
        if (defaultValueForEditText != null && !defaultValueForEditText.isEmpty()) {
            mEditText.setText(defaultValueForEditText);
        }
        return this;
    }

    public EditTextDialog setInputType(int inputType) {
        mEditText.setInputType(inputType);
        return this;
    }

    /**
     * Replaces the field's existing filters rather than adding to them.
     */
    public EditTextDialog setFilter(InputFilter[] inputFilters) {
        mEditText.setFilters(inputFilters);
        return this;
    }

    public EditTextDialog setHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    /**
     * With a null listener the button still shows this label and only dismisses.
     */
    public EditTextDialog setPositiveButton(String string, OnClickListener listener) {
        positive.setText(string);
        positiveListener = listener;
        return this;

    }

    public EditTextDialog setNegativeButton(String string, OnClickListener listener) {
        negative.setText(string);
        negativeListener = listener;
        return this;
    }

    /**
     * Inside this class the name hides DialogInterface.OnClickListener. Callers outside refer to
     * it as EditTextDialog.OnClickListener.
     */
    public interface OnClickListener {
        void onClick(Object tag, String text);
    }
}
