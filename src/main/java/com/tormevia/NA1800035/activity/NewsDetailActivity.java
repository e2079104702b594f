/*
 * One news item is shown here, and its id comes from the "id" intent extra (0 when absent). On
 * every resume with a network connection, the screen shows a progress dialog and requests the item
 * with GetMessageDetailTask. The result fills the title, date, body and optional image, and
 * reveals the link button when a URL exists. The button opens that URL in the in-app web screen
 * when open_type is 1, and in an external app otherwise.
 */
package com.tormevia.NA1800035.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.activity.BaseActivity;
import com.fenneno.enums.Function;
import com.fenneno.task.ApiTask;
import com.fenneno.task.GetMessageDetailTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.common.Common;
import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends BaseActivity{

    private View webButton;

    private String url;
    private String imageUrl;
    private TextView title_view, date_view, content;
    private ImageView closeButton, imageView;
    private String mMemberNo;
    private String contentText;
    private SharedPreferences mPreferences;
    /**
     * Set from the task result; 1 selects the in-app web screen, and every other value selects the
     * external app.
     */
    private int open_type;

    private int newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_news_detail  );
        mPreferences = getSharedPreferences(this);
        newsId = getIntent().getIntExtra("id",0);

        title_view = (TextView) findViewById(R.id.title);
        date_view = (TextView) findViewById(R.id.updated_at);
        imageView = (ImageView) findViewById(R.id.NewsImage);
        closeButton = (ImageView) findViewById(R.id.close_news);
        content = (TextView) findViewById(R.id.contents);
        webButton = findViewById(R.id.web_link_button);

        // Line spacing is changed only when this resource string is exactly "1".
        if (getResources().getString(R.string.BetweenTheLines).equals("1")) {
            Common.BetweenTheLines_vertical(content, 0, 1.3f);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBack();
            }
        });

        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open_type == 1) {
                    Crashlytics.log(getLocalClassName() + " : " + "webButton(inner_browser)" );
                    changeWebViewActivity(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Crashlytics.log(getLocalClassName() + " : " + "webButton(outer_browser)" );
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the external viewer out of the back stack once the user
                    // leaves it, and NEW_TASK starts it in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public void onResume(){

        super.onResume();
        // When offline, nothing is requested and no progress dialog appears.
        if(Checker.isNetworkDisconnected(this)){

        }
        else{
            // Runs on every resume, so coming back from the web link reloads the item.
            showProgressDialog();
            LoadNews();
        }


    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onStart(){
        super.onStart();


    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    private void changeWebViewActivity(String web_url) {
        // A null or empty URL does nothing, so the web screen never opens with a blank address.
        if (web_url == null || web_url.isEmpty()) {
            return;
        }
        // The title passed along with the URL is empty.
        Bundle bundle = getWebInfoBundle(web_url,"");
        gotoFunction(Function.WEB_SITE,bundle);

    }

    protected void LoadNews(){
        new GetMessageDetailTask(this, newsId).startTask();
    }
    @Override
    protected void onApiResultMain(ApiTask apiTask) {
        // The base class handles the result first, before this screen reads it.
        super.onApiResultMain(apiTask);
        if( apiTask instanceof  GetMessageDetailTask){

            GetMessageDetailTask task = (GetMessageDetailTask)apiTask;
            contentText = task.getContent();
            url = task.getURL();
            open_type = task.getURLOpenType();
            imageUrl = task.getImageUrl();
            title_view.setText(task.getTitle());
            date_view.setText(task.getDate());

            // The button is only made visible here; when there is no URL it keeps the visibility
            // set in the layout.
            if (url != null && !url.isEmpty()) {
                webButton.setVisibility(View.VISIBLE);
            }
            // The dialog closes before the body is set, and Picasso loads the image
            // asynchronously, so the image may appear after the text.
            dismissProgressDialog();
            content.setText(contentText);
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Picasso.with(getApplicationContext()).load(imageUrl).into(imageView);
            }
        }
    }
}
