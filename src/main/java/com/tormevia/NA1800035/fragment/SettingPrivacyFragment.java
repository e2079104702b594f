/*
 * Shows the privacy policy text fetched from the server in the content view of the agreement
 * layout. The request starts only after the fragment transition completes, and only when a network
 * connection is available. With no connection the content is left as the layout defines it, and
 * nothing retries later. The fetched text goes into the content view unchanged when the
 * GetPrivacyPolicy result arrives.
 */
package com.tormevia.NA1800035.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.task.GetPrivacyPolicy;

/**
 * プライバシーポリシー画面
 */
public class SettingPrivacyFragment extends OnMainFragment {

    private Activity mActivity;
    private TextView content;

    private String privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_agreement, container, false);
        content = (TextView) view.findViewById(R.id.content);

        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // Returns without requesting, so the content stays unfilled until the screen is opened
        // again with a connection.
        if (Checker.isNetworkDisconnected(mActivity)) {
            return;
        }
        getPrivacy();
    }

    /**
     * APIから帰ってきたときの処理
     */
    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetPrivacyPolicy) {
            GetPrivacyPolicy gTask = (GetPrivacyPolicy                                                                                                                                                                                                                                                                                     ) task;
            // Kept in a field and shown without any formatting.
            privacy = gTask.getPrivacyPolicy();
            content.setText(privacy);
        }
    }

    /**
     * プライバシーポリシーを取得
     */
    protected void getPrivacy() {
        new GetPrivacyPolicy(getMainActivity()).startTask();
    }

}
