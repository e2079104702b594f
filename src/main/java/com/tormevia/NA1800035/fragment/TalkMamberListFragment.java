/*
 * Shows the users the signed-in user has talked with in a RecyclerView, in the order stored in the
 * "order_type" preference, which is set through a sort spinner in the host activity. Loading
 * starts in onFragmentTranstionComplete. A signed-in user triggers GetTalkMemberListTask, and its
 * result arrives in onApiResult, which either fills the list or shows the empty-state panel; a
 * signed-out user sees a login panel instead. ChangeSecretTask results reach the same onApiResult,
 * show a dialog and fetch the list again. The sort bar belongs to the activity, so it is shown on
 * transition and hidden again in onPause.
 */
package com.tormevia.NA1800035.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.model.SpinnerItem;
import com.fenneno.task.ApiTask;
import com.fenneno.view.MisepuriSpinnerView;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.TalkMemberListAdapter;
import com.tormevia.NA1800035.task.ChangeSecretTask;
import com.tormevia.NA1800035.task.GetTalkMemberListTask;

import java.util.ArrayList;

public class TalkMamberListFragment extends OnMainFragment{
    /**
     * Built in onCreateView, so onFragmentTranstionComplete and onApiResult both assume the view
     * already exists.
     */
    private ViewHolder holder;

    /**
     * Set from the contents of a completed scan in onActivityResult.
     */
    private String qrcodeString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is never invoked and the menu_talk
        // items do not appear.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_talk, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are told apart by their order value from the menu resource, not by id. Order 100
        // opens the block list, order 400 is consumed with no further action, and any other item
        // returns false so the event passes on.
        if (item.getOrder() == 100) {
            gotoFunction(Function.TORMEVIA_BLOCKLIST);
            return true;
        } else if (item.getOrder() == 400) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talk_list, container, false);

        holder = new ViewHolder(view);

        holder.qr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFunction(Function.TORMEVIA_TALK_QR);
            }
        });
        holder.disable_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFunction(Function.LOGIN);
            }
        });

        //ソート
        ArrayList<SpinnerItem> itemArray = new ArrayList<>();
                itemArray.add(new SpinnerItem("0", "新着順"));
                itemArray.add(new SpinnerItem("1", "ニックネーム順"));
        // The spinner is looked up in the activity, not in this fragment's view, so it must be in
        // the activity's layout. Key 0 is newest first and key 1 is nickname order.
        MisepuriSpinnerView sortview = (MisepuriSpinnerView) getMainActivity().findViewById(R.id.sort);
        // The stored int becomes a string to match a SpinnerItem key; for example, 1 preselects
        // nickname order.
        sortview.setItems(itemArray, String.valueOf(getBaseApplication().getPreferenceInt("order_type")));
        sortview.setOnChangeMisepuriSpinner(new MisepuriSpinnerView.OnChangeMisepuriSpinner() {
            @Override
            public void onChangeSpinner(String key, String label, String oldKey, int position) {
                // The key is parsed as an int; a non-numeric key throws NumberFormatException. The
                // reload then fetches the list again in the new order.
                getBaseApplication().putPreferenceInt("order_type", Integer.valueOf(key));
                reloadFragment();
            }
        });

        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // Shows the activity's sort bar, which onPause hides again, turns the back button on and
        // turns the side menu and my page buttons off.
        getMainActivity().findViewById(R.id.sort_layout).setVisibility(View.VISIBLE);
        getMainActivity().setEnableSidemenuButton(false);
        getMainActivity().setEnableMypageButton(false);
        getMainActivity().setEnableBackButton(true);
        getMainActivity().setEnableToolbarMargin(false);
        // The request passes the sort order and the shared state's secret_type. Signed-out users
        // get the disabled panel with a login button in place of both the list and the QR button.
        if (isLogin()) {
            new GetTalkMemberListTask(getBaseActivity(), getBaseApplication().getPreferenceInt("order_type"), getState().secret_type).startTask();
        } else {
            holder.list.setVisibility(View.GONE);
            holder.qr_button.setVisibility(View.GONE);
            holder.disable.setVisibility(View.VISIBLE);
            holder.disable_text.setText("ログインが必要な機能です。");
            holder.disable_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means the activity result did not come from a scan, and null contents
        // means the scan was cancelled; in both cases qrcodeString keeps its old value.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result == null) {
            Log.d("TAG", "Weird");
            super.onActivityResult(requestCode, resultCode, data);
            return;
        } else if(result.getContents() == null) {
            Log.d("TAG", "Cancelled Scan");
            return;
        }
        qrcodeString = result.getContents();
        Log.d("TAG", "Scanned! " + result.getContents());
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetTalkMemberListTask) {
            GetTalkMemberListTask apiTask = (GetTalkMemberListTask)task;

            // With no talk history the empty message is shown, the QR button stays visible and the
            // login button is hidden.
            if (apiTask.getTalkMemberList().size() == 0) {
                holder.list.setVisibility(View.GONE);
                holder.qr_button.setVisibility(View.VISIBLE);
                holder.disable.setVisibility(View.VISIBLE);
                holder.disable_text.setText("トークした事のあるユーザーがいません");
                holder.disable_login.setVisibility(View.GONE);
                return;
            }

            // A new adapter is built for each result, with this fragment passed in. Every panel is
            // set explicitly because an earlier load may have left the empty or login state on
            // screen.
            TalkMemberListAdapter adapter = new TalkMemberListAdapter(apiTask.getTalkMemberList(), this);
            holder.list.setAdapter(adapter);
            holder.list.setVisibility(View.VISIBLE);
            holder.qr_button.setVisibility(View.VISIBLE);
            holder.disable.setVisibility(View.GONE);
            holder.disable_text.setText("");
            holder.disable_login.setVisibility(View.GONE);
        } else if (task instanceof ChangeSecretTask) {
            ChangeSecretTask apiTask = (ChangeSecretTask)task;
            // On success a dialog says whether the user was added to or removed from the secret
            // list, and the list is fetched again with the same order and secret_type. A failed
            // result changes nothing here.
            if (apiTask.isSuccess()) {
                if (apiTask.isSecret()) {
                    showOkDialog("シークレットリストに追加しました");
                } else {
                    showOkDialog("シークレットリストから削除しました");
                }
                new GetTalkMemberListTask(getBaseActivity(), getBaseApplication().getPreferenceInt("order_type"), getState().secret_type).startTask();
            }
        }
    }

    @Override
    public boolean isEnableMypageButton() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the shared sort bar so it does not stay on screen after this fragment leaves.
        getMainActivity().findViewById(R.id.sort_layout).setVisibility(View.GONE);
    }

    /**
     * Looks up the layout's views once; the casts require list to be a RecyclerView and
     * disable_text to be a TextView.
     */
    private static class ViewHolder {
        public final RecyclerView list;
        public final View qr_button;
        public final View disable;
        public final TextView disable_text;
        public final View disable_login;

        public ViewHolder(View view) {
            list = (RecyclerView)view.findViewById(R.id.list);
            qr_button = view.findViewById(R.id.qr_button);
            disable = view.findViewById(R.id.disable);
            disable_text = (TextView)view.findViewById(R.id.disable_text);
            disable_login = view.findViewById(R.id.disable_login);
        }
    }
}
