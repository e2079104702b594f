package com.tormevia.NA1800035.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows text plus "(count)"; when the last line is ellipsized, trims the text so the count stays
 * visible.
 */
public class CountTextView extends AppCompatTextView {

    private int count = 0;
    String originalText = "";

    public CountTextView(Context context) {
        super(context);
    }

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 現在の状態が省略無しだったら終わり
        int ellipsisCount = getLayout().getEllipsisCount(getMaxLines()-1);
        if (ellipsisCount == 0)  return;

        // 省略記号表示時の処理
        int 表示域_横幅 = getWidth();
        float テキスト_横幅 = getPaint().measureText(getNameAndSignAndCount());
        // 削る文字が無くなったら終了する
        while(テキスト_横幅 > 表示域_横幅 && originalText.length() > 0){
            removeLastCharFromName();
            テキスト_横幅 = getPaint().measureText(getNameAndSignAndCount());
        }
        setText(getNameAndSignAndCount());
    }

    // テキストと数を設定
    public final void setTextWithCount(CharSequence text, int count) {
        this.count = count;
        setText(text + "　(" + count + ")");
        // Stored untrimmed; onLayout trims this copy, not the displayed text.
        originalText = text.toString();
    }

    // テキスト+countを生成する処理
    private String getNameAndSignAndCount(){
        return originalText + "…　(" + count + ")";
    }

    // フィールドから1文字を削除する処理
    private void removeLastCharFromName(){
        // 1文字より多いか判定
        if (originalText.length() > 1) {
            originalText = originalText.substring(0, originalText.length() - 1);
        }
        // 1文字しかないときは空文字列にする
        else if (originalText.length() == 1) originalText = "";
    }
}
