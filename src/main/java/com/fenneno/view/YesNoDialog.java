/*
 * Builds a two-button confirmation dialog from a fixed layout, configured through chained setters
 * that each return the same instance. The constructor inflates the layout and looks up the title,
 * content and both buttons. It then gives each button a handler that only dismisses.
 * setPositiveButton and setNegativeButton replace that handler with one from dismissThen, which
 * dismisses first and then calls the caller's listener. The setters change the views directly.
 */
package com.fenneno.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenneno.m.M;

/**
 * Confirmation dialog with a title, a text and two buttons. Each button closes the dialog and then
 * runs its listener (if any).
 */
public class YesNoDialog extends Dialog {

    /**
     * Button listener.
     */
    public interface OnClickListener {
        void onClick();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private final Button negativeButton;

    public YesNoDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content, otherwise
        // the window rejects it; the visible title is the layout's own TextView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(M.layout.fenneno_dialog_yes_no);
        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the layout's own drawing is visible, not
            // the default dialog window background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = (TextView) findViewById(M.id.fenneno_dialog_title);
        contentView = (TextView) findViewById(M.id.fenneno_dialog_content);
        positiveButton = (Button) findViewById(M.id.fenneno_dialog_yes_button);
        negativeButton = (Button) findViewById(M.id.fenneno_dialog_no_button);
        // These default handlers make each button close the dialog even when the caller never sets
        // a listener for it.
        positiveButton.setOnClickListener(dismissThen(null));
        negativeButton.setOnClickListener(dismissThen(null));
    }

    private View.OnClickListener dismissThen(final OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means a listener that opens another dialog
                // or screen does so after this one is gone.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        };
    }

    public YesNoDialog setTitle(String title) {
        titleView.setText(title);
        // Setting a title also makes it visible, which undoes an earlier
        // setTitleVisibility(false).
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public YesNoDialog setTitleVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden title or content takes no space in the dialog.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public YesNoDialog setContent(String text) {
        contentView.setText(text);
        return this;
    }

    public YesNoDialog setContentVisibility(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public YesNoDialog setPositiveButton(String label, OnClickListener listener) {
        positiveButton.setText(label);
        positiveButton.setOnClickListener(dismissThen(listener));
        return this;
    }

    public YesNoDialog setNegativeButton(String label, OnClickListener listener) {
        negativeButton.setText(label);
        negativeButton.setOnClickListener(dismissThen(listener));
        return this;
    }
}
