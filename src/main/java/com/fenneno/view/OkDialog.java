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
 * Message dialog with a title, a text and one button that closes it.
 */
public class OkDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final Button button;

    public OkDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(M.layout.fenneno_dialog_ok);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = (TextView) findViewById(M.id.fenneno_dialog_title);
        contentView = (TextView) findViewById(M.id.fenneno_dialog_content);
        button = (Button) findViewById(M.id.fenneno_dialog_ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public OkDialog setTitleVisibility(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public OkDialog setContent(String text) {
        contentView.setText(text);
        return this;
    }

    /**
     * @param gravity e.g. Gravity.START for long texts
     */
    public OkDialog setContentGravity(int gravity) {
        contentView.setGravity(gravity);
        return this;
    }

    public OkDialog setButton(String label) {
        button.setText(label);
        return this;
    }
}
