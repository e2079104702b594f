/*
 * Shows a borderless dialog that cannot be cancelled and closes either on a tap of its content
 * view or one second after construction, running an optional callback at most once. The tap
 * handler and the timer task share the flag: a tap sets it before calling back, and the timer
 * calls back only while it is still false.
 */
package com.tormevia.NA1800035.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevia.NA1800035.R;

public class CheckMarkDialog extends Dialog {
    // タップ済みかどうかを判定するフラグ
    private boolean flag = false;
    // コールバック
    public interface OnClickListener {
        void onClick();
    }

    // ウィジットたち
    private View checkmarkView;
    private ImageView check_mark;
    private TextView textView;

    // タップしたときに実行するもの
    private OnClickListener positiveListener = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public CheckMarkDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkmark);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        checkmarkView = findViewById(R.id.checkmark_view);
        check_mark = (ImageView) findViewById(R.id.checkmark);
        textView = (TextView) findViewById(R.id.checkmark_text);

        checkmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    // Set before the callback so the timer task skips its own call; it stays false
                    // when no listener is set.
                    flag = true;
                    positiveListener.onClick();
                }
                dismiss();
            }
        });

        // The back key and outside touches are ignored, so only a tap or the timer closes the
        // dialog.
        setCancelable(false);

        // タイマースタート
        Handler handler = new Handler();
        // The countdown starts here in the constructor, not at show, and the no-argument Handler
        // binds to the calling thread's Looper.
        handler.postDelayed(new timeHandler(), 1000);
    }

    /**
     * ダイアログに表示するテキスト
     */
    public CheckMarkDialog setText(String text) {
        textView.setText(text);
        return this;
    }

    /**
     * テキストの表示・非表示を設定する.
     */

    public CheckMarkDialog setTextVisibility(boolean b){
        if(b == true) textView.setVisibility(View.VISIBLE);
        else  textView.setVisibility(View.GONE);
        return this;

    }

    /**
     * タップをしたときのコールバック.
     */
    public CheckMarkDialog setButton(OnClickListener listener) {
        // Set the listener before the one-second timer fires, or the timeout path finds no
        // listener and only dismisses.
        positiveListener = listener;
        return this;
    }

    /**
     * 一定時間後に、未タップならコールバックを実行してダイアログを閉じる
     */
    class timeHandler implements Runnable{

        @Override
        public void run() {
            if (positiveListener != null && !flag) {
                positiveListener.onClick();
            }
            dismiss();
        }
    }
}
