/*
 * Requests one notice by id and, in mainProcess, copies the response data fields into this task
 * for the listener to read in onApiResult.
 */
package com.fenneno.task;

import com.fenneno.activity.BaseActivity;

/**
 * お知らせ詳細 (services/message/get_detail)。送信: id。
 * 受信 data: {title, content, url, url_open_type(int), image, sent_at}
 */
public class GetMessageDetailTask extends JSONTask {

    /**
     * The "" and 0 defaults last only until mainProcess assigns; the listener is called only after
     * mainProcess succeeds, so it reads the response values.
     */
    private String title = "";
    private String content = "";
    private String url = "";
    private int urlOpenType;
    private String imageUrl = "";
    private String date = "";

    public GetMessageDetailTask(BaseActivity activity, int id) {
        super(activity);
        segment("services");
        segment("message");
        segment("get_detail");
        param("id", id);
    }

    @Override
    protected void mainProcess() throws Exception {
        title = getString("title");
        content = getString("content");
        url = getString("url");
        urlOpenType = getInt("url_open_type");
        imageUrl = getString("image");
        date = getString("sent_at");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getURL() {
        return url;
    }

    /**
     * 1: アプリ内で開く、それ以外: 外部ブラウザ
     */
    public int getURLOpenType() {
        return urlOpenType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }
}
