/*
 * Shows the page named by the "url" intent extra in an embedded WebView with JavaScript on, under
 * a toolbar titled with the "browser_type" extra. Footer buttons go back, go forward, open the
 * current URL in another app, and reload. The back and forward icons switch to their on images
 * after each page finishes loading, according to the WebView history. Links with file, http or
 * https schemes load in place, and any other scheme is handed out as an ACTION_VIEW intent. Every
 * listener shares the webView field, which onDestroy destroys and sets to null.
 */
package com.tormevia.NA1800035.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.activity.BaseActivity;
import com.tormevia.NA1800035.R;

public class WebViewActivity extends BaseActivity{

	private String mUrl;
	private WebView webView;
    private ImageView backButton;
    private ImageView nextButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.h_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                doBack();
            }
        });

        backButton = (ImageView) findViewById(R.id.footerBack);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Does nothing when there is no history; the icon state set in onPageFinished only
                // shows whether a tap will work.
                if(webView != null && webView.canGoBack()){
					//操作をCrashlyticsに記録
                    Crashlytics.log(getLocalClassName() + " : backButton");
                    webView.goBack();
                }
            }
        });

        nextButton = (ImageView) findViewById(R.id.footerNext);
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(webView != null && webView.canGoForward()){
					//操作をCrashlyticsに記録
                    Crashlytics.log(getLocalClassName() + " : nextButton");
                    webView.goForward();
                }
            }
        });

        findViewById(R.id.footerBrouse).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // getUrl() is null before any page has loaded, so the button does nothing until
                // then.
                if(webView != null && webView.getUrl() != null){
					//操作をCrashlyticsに記録
                    Crashlytics.log(getLocalClassName() + " : footerBrouse");
                    Uri uri = Uri.parse(webView.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        findViewById(R.id.footerUpdate).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(webView != null){
					//操作をCrashlyticsに記録
                    Crashlytics.log(getLocalClassName() + " : footerUpdate");
                    webView.reload();
                }
            }
        });

		//URL情報
        Intent intent = getIntent();
		// mUrl is used only for the first load at the end of onCreate.
		mUrl = intent.getStringExtra("url");

		//ブラウザタイプ
		String browserType = intent.getStringExtra("browser_type");
		// A null or empty extra gives an empty title.
		if(browserType == null || (browserType != null && browserType.isEmpty()))browserType = "";

		//上記をタイトルに当て込む
		TextView titleTxt = (TextView)findViewById(R.id.toolbarTitle);
        titleTxt.setText(browserType);

		//ブラウザ処理
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){
                // Icons are refreshed only when a page finishes, so they show the history as of
                // the last completed load.
                if(webView.canGoForward()){
                    nextButton.setImageResource(R.drawable.webview_btn_next_on);
                }else{
                    nextButton.setImageResource(R.drawable.webview_btn_next);
                }

                if(webView.canGoBack()){
                    backButton.setImageResource(R.drawable.webview_btn_back_on);
                }else{
                    backButton.setImageResource(R.drawable.webview_btn_back);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //urlがfile, https, httpで始まる場合はWebViewで処理
                if(url.startsWith("file:") || url.startsWith("http:") || url.startsWith("https:")){
                    // The default WebViewClient returns false here, which lets the WebView load
                    // the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                //それ以外のURLはWebViewで処理しない
                else{
                    // Stops any load in progress before the intent is sent.
                    webView.stopLoading();
                    //Activity遷移
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app takes this scheme; the page stays as it is.
                    }
                    // Returning true keeps the WebView from trying to load a scheme it was not
                    // meant to handle.
                    return true;
                }
            }

        });

        webView.loadUrl(mUrl);
    }

	// 端末の戻るボタンのイベント処理
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event){

		// The back key never walks the page history; it goes straight to doBack. Only the footer
		// button calls goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
            return false;
		}
		//操作をCrashlyticsに記録
        Crashlytics.log(getLocalClassName() + " : KeyEvent(" + keyCode + ")");
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView is resumed and paused along with the activity, so the page pauses while the
		// screen is not in front.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
    public void onDestroy() {

		// WebViewの破棄
		if(webView != null){
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
