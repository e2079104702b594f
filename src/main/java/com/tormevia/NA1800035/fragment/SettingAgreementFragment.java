/*
 * Shows the terms of service text. The view and its text field are set up in onCreateView, the
 * fetch starts when the fragment transition completes, and onApiResult copies the returned text
 * into the field.
 */
package com.tormevia.NA1800035.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.GetTermsOfServiceTask;

public class SettingAgreementFragment extends OnMainFragment {

    private TextView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_agreement, container, false);
        content = (TextView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // This is the only place the text is requested, so the field stays empty until this task
        // reports back.
        new GetTermsOfServiceTask(getMainActivity()).startTask();
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetTermsOfServiceTask) {
            GetTermsOfServiceTask _task = ((GetTermsOfServiceTask) task);
            // This replaces whatever the layout showed with the text the task returned.
            content.setText(_task.getTermsOfService());
        }
    }

}
