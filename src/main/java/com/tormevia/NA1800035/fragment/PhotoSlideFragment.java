/*
 * Shows one slide of an image pager. The Image_Top passed to newInstance is stored in the
 * arguments, read back in onCreate and drawn with Picasso, together with its description when
 * there is one. Tapping the slide opens the slide's url either on the app's own web screen or in
 * an external browser, chosen by is_url_open.
 */
package com.tormevia.NA1800035.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.enums.Function;
import com.fenneno.fragment.BaseFragment;
import com.fenneno.model.Image_Top;
import com.tormevia.NA1800035.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class PhotoSlideFragment extends BaseFragment {

    private Activity mActivity;
    private ImageView mImageView;
    private Image_Top mImageTop;
    private int position;
    private LinearLayout contents;
    private TextView descriptionView;

    public PhotoSlideFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PhotoSlideFragment.
     */
    public static PhotoSlideFragment newInstance(int position, int imageNumber, Image_Top image) {
        PhotoSlideFragment fragment = new PhotoSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", image);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Reading the image from the arguments lets it survive the system recreating the fragment,
        // because arguments are restored with it.
        mImageTop = getArguments().getParcelable("image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_view_pager, null);

        contents = (LinearLayout) rootView.findViewById(R.id.contents);
        mImageView = (ImageView) rootView.findViewById(R.id.viewPagerImage);
        descriptionView = (TextView) rootView.findViewById(R.id.description);

        if (mImageTop != null) {
            // With both memory policies, Picasso neither reads this image from its memory cache
            // nor keeps it there, so every view creation loads it again.
            Picasso.with(mActivity).load(mImageTop.image).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mImageView);

            String description = mImageTop.description;
            // Null, empty and the literal text "null" all count as no description; in that case
            // the text view stays untouched and the background is set to clear.
            if (description != null && !description.isEmpty() && !description.equals("null")) {
                descriptionView.setText(mImageTop.description);
                descriptionView.setVisibility(View.VISIBLE);
                contents.setBackgroundResource(R.drawable.top_image_description_background);
            } else {
                contents.setBackgroundResource(R.color.clear);
            }
        }


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = mImageTop.url;
                Log.d("mImageTopurl", "url:" + url);

                // An is_url_open of 0 selects the in-app web screen; any other value opens the
                // external browser.
                boolean inner_browser = mImageTop.is_url_open == 0;

                // A null or empty url makes the tap do nothing.
                if (url != null && !url.isEmpty()) {

                    if (inner_browser) {
                        // アプリ内ブラウザの場合

                        Crashlytics.log("PhotoSlideFragment : PhotoSlide(inner_browser)");

                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        // The url travels under the "url" key in a Bundle to the WEB_SITE
                        // function.
                        gotoFunction(Function.WEB_SITE, bundle);

                    } else {
                        // 外部ブラウザの場合

                        Crashlytics.log("PhotoSlideFragment : PhotoSlide(outer_browser)");

                        Uri uri = Uri.parse(url);
                        // ACTION_VIEW with the parsed Uri lets the system pick an app to open the
                        // link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }


                }
            }
        });

        return rootView;

    }

}
