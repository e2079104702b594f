package com.fenneno.task;

/**
 * ページャーの子ページが結果を直接受け取るためのリスナー。
 */
public interface ChildApiListener extends ApiListener {
}
