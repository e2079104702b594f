package com.fenneno.interfaces;

import com.fenneno.model.SocketFromServer;

/**
 * チャット画面が実装する。開いているルームへのメッセージを受け取る。
 */
public interface ChatListener {

    /** 開いているルームのコード (未取得なら null) */
    String getRoomCode();

    /** このルーム宛てのメッセージ。ソケットのスレッドから呼ばれる。 */
    void onMessageReceive(SocketFromServer data);
}
