/*
 * Shows a web page whose start address comes from the fragment arguments under "url", with a
 * footer of back, forward, open-elsewhere and reload buttons. onCreateView inflates the layout,
 * wires the four buttons, turns JavaScript on, installs a WebViewClient and then loads the
 * address. The client refreshes the back and forward images after every page finishes and passes
 * any link whose scheme is not file, http or https to another app through an ACTION_VIEW intent.
 * The webView field is shared by the listeners, the client and the lifecycle methods, and
 * onDestroy destroys it and sets it to null.
 */
package com.tormevia.NA1800035.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenneno.fragment.OnMainFragment;
import com.tormevia.NA1800035.R;

/**
 * ブラウザ
 */
public class WebviewFragment extends OnMainFragment {


    /**
     * Kept as fields so onPageFinished can swap the back and forward images between the plain and
     * "_on" drawables.
     */
    private ImageView backButton;
    private ImageView nextButton;
    /**
     * Shared by every listener and lifecycle method below; null before onCreateView assigns it and
     * again after onDestroy.
     */
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //レイアウト
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        backButton = (ImageView)view.findViewById(R.id.footerBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set before webView is assigned further down, and onDestroy nulls
                // it again, so each tap checks for null first.
                if (webView != null) {
                    // goBack runs only when history exists, so a tap on the first page does
                    // nothing.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            }
        });

        nextButton = (ImageView)view.findViewById(R.id.footerNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            }
        });

        // Sends the address of the current page to whatever app handles ACTION_VIEW for that URI.
        view.findViewById(R.id.footerBrouse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    Uri uri = Uri.parse(webView.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.footerUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });


        //WebView
        webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript is enabled for every page this WebView loads.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each load, so the images follow history reached through links as well
                // as through the footer; e.g. with history A then B, going back to A turns forward
                // on and back off.
                if (webView.canGoForward()) {
                    nextButton.setImageResource(R.drawable.webview_btn_next_on);
                } else {
                    nextButton.setImageResource(R.drawable.webview_btn_next);
                }
                if (webView.canGoBack()) {
                    backButton.setImageResource(R.drawable.webview_btn_back_on);
                } else {
                    backButton.setImageResource(R.drawable.webview_btn_back);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //file/http/https以外のスキームはWebView内で開かない
                if (url.startsWith("file:") || url.startsWith("http:") || url.startsWith("https:")) {
                    // The default WebViewClient result is false, so the WebView loads these links
                    // itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Any other scheme, such as mailto: or tel:, stops the current load and is handed
                // out as an ACTION_VIEW intent.
                webView.stopLoading();
                //ブラウザに投げる

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app takes this scheme; the page stays as it is.
                }
                // True tells the WebView not to load the link, whether or not an app accepted the
                // intent.
                return true;
            }

        });

        // The caller must put the start address in the arguments Bundle under the key "url".
        String url = getArguments().getString("url");

        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onFragmentTranstionComplete()
    {
        // Resumes the WebView that onPause paused.
        webView.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pauses the WebView's work whenever the fragment pauses.
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Releases the WebView; the null that follows makes the footer handlers skip any later
            // tap.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
