/*
 * Friend list screen with a friend-search panel. onCreateView wires a switch that turns search on
 * or off on the server, fills the gender and age pickers, and makes the search button start a
 * search with the selected keys. After the screen transition the search setting is fetched first,
 * and only a successful answer goes on to load friend requests and friends; a failed answer leaves
 * the screen. Every task result comes back through onApiResult, which updates sections, shows
 * toasts and reloads, or opens the talk room or the search results screen.
 */
package com.tormevia.NA1800035.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.model.SpinnerItem;
import com.fenneno.task.ApiTask;
import com.fenneno.view.MisepuriSpinnerView;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.FriendMemberListAdapter;
import com.tormevia.NA1800035.adapter.FriendRequestListAdapter;
import com.tormevia.NA1800035.task.DeleteFriendTask;
import com.tormevia.NA1800035.task.FriendSearchTask;
import com.tormevia.NA1800035.task.GetEnableSearchTask;
import com.tormevia.NA1800035.task.GetFriendMemberListTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;
import com.tormevia.NA1800035.task.ResponseFriendRequestTask;
import com.tormevia.NA1800035.task.SetEnableSearchTask;

import java.util.ArrayList;

/**
 * 友達一覧画面
 */
public class FriendMamberListFragment extends OnMainFragment{

    /**
     * Created in onCreateView and used by every result handler and listener.
     */
    private ViewHolder holder;

    /**
         * {@inheritDoc}
         */
        @Nullable
        @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_friend_list, container, false);
        holder = new ViewHolder(ret);

        // Every checked change sends the new value to the server, including changes made in code
        // by setChecked in onApiResult.
        holder.search_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                new SetEnableSearchTask(getBaseActivity(), isChecked).startTask();
            }
        });

        ArrayList<SpinnerItem> genderItems = new ArrayList<>();

        // An empty key stands for not set; the gender keys are 1 and 2.
        genderItems.add(new SpinnerItem("", "未設定"));
        genderItems.add(new SpinnerItem("1", "男性"));
        genderItems.add(new SpinnerItem("2", "女性"));
        // The second argument is the same empty key as the not-set entry.
        holder.search_gender_spinner.setItems(genderItems, "");

        ArrayList<SpinnerItem> ageItems = new ArrayList<>();

        ageItems.add(new SpinnerItem("", "未設定"));
        // Age keys count decades, from 0 for under ten up to 10 for a hundred or older, so people
        // in their 30s are key 3.
        ageItems.add(new SpinnerItem("0","１０歳未満"));
        ageItems.add(new SpinnerItem("1","１０代"));
        ageItems.add(new SpinnerItem("2","２０代"));
        ageItems.add(new SpinnerItem("3","３０代"));
        ageItems.add(new SpinnerItem("4","４０代"));
        ageItems.add(new SpinnerItem("5","５０代"));
        ageItems.add(new SpinnerItem("6","６０代"));
        ageItems.add(new SpinnerItem("7","７０代"));
        ageItems.add(new SpinnerItem("8","８０代"));
        ageItems.add(new SpinnerItem("9","９０代"));
        ageItems.add(new SpinnerItem("10","１００歳以上"));
        holder.search_age_spinner.setItems(ageItems, "");

        holder.search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever keys are selected, which are empty strings when a picker is left
                // at not set.
                new FriendSearchTask(
                        getBaseActivity()
                        ,holder.search_gender_spinner.getSelectedKey()
                        ,holder.search_age_spinner.getSelectedKey()
                ).startTask();
            }
        });
        return ret;
    }

    /**
     * 画面が変わった後に呼ばれる画面の中で承認各リクエストを送りたい場合はここに処理を描く
     */
    @Override
    public void onFragmentTranstionComplete() {
        // 検索設定の取得
        new GetEnableSearchTask(getBaseActivity()).startTask();
    }

    /**
     * ApiTaskがコールバックされてくる
     * @param task APIタスクオブジェクト
     */
    @Override
    public void onApiResult(ApiTask task) {
        // The search setting result decides the next step; it must succeed before the member lists
        // are requested.
        if(task instanceof GetEnableSearchTask) {
            GetEnableSearchTask enableTask = (GetEnableSearchTask)task;
            if(!enableTask.isSuccess()) {
                // Without a setting, the screen is left and no lists are loaded.
                this.doBack();
                return;
            }
            if(enableTask.isEnable()) {
                // If this changes the switch state, the change listener fires and sends the same
                // value back to the server.
                holder.search_switch.setChecked(true);
                holder.search_main_layout.setVisibility(View.VISIBLE);
            }else{
                holder.search_switch.setChecked(false);
                holder.search_main_layout.setVisibility(View.GONE);
            }

            // コンテンツを読み込む
            new GetFriendMemberListTask(getBaseActivity(),getState().secret_type).startTask();

        }else if(task instanceof SetEnableSearchTask) {
            SetEnableSearchTask enableTask = (SetEnableSearchTask)task;
            if(!enableTask.isSuccess()) {
                // A failed change is taken to mean gender or age is missing, so the user is told
                // to set them on My Page. The switch is then turned back off, which fires the
                // change listener again if it was on.
                showOkDialog("マイページより性別・年齢を設定して下さい");
                holder.search_switch.setChecked(false);
            }else{
                if(enableTask.isEnable()) {
                    holder.search_switch.setChecked(true);
                    holder.search_main_layout.setVisibility(View.VISIBLE);
                }else{
                    holder.search_switch.setChecked(false);
                    holder.search_main_layout.setVisibility(View.GONE);
                }
            }
        }else if(task instanceof GetFriendMemberListTask) {
            GetFriendMemberListTask memberlisttask = (GetFriendMemberListTask) task;
            // Requests and friends are separate sections; each is hidden when its list is empty
            // and otherwise gets a new adapter holding this fragment.
            if(memberlisttask.getRequestList().size() == 0) {
                holder.request_layout.setVisibility(View.GONE);
            }else{
                // リストを表示する
                FriendRequestListAdapter adapter = new FriendRequestListAdapter(memberlisttask.getRequestList(), this);
                holder.request_list.setAdapter(adapter);
                holder.request_layout.setVisibility(View.VISIBLE);
            }
            if(memberlisttask.getMemberList().size() == 0) {
                holder.member_layout.setVisibility(View.GONE);
            }else{
                // リストを表示する
                FriendMemberListAdapter adapter = new FriendMemberListAdapter(memberlisttask.getMemberList(), this);
                holder.member_list.setAdapter(adapter);
                holder.member_layout.setVisibility(View.VISIBLE);
            }
        }else if(task instanceof ResponseFriendRequestTask) {
            ResponseFriendRequestTask responseTask = (ResponseFriendRequestTask) task;

            // A toast appears only on success, but the screen reloads either way.
            if(responseTask.isSuccess()) {
                // isOk tells an accepted request from a removed one.
                if(responseTask.isOk()) {
                    Toast.makeText(getBaseActivity(), "友達申請を承認しました", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getBaseActivity(), "友達申請を削除しました", Toast.LENGTH_SHORT).show();
                }
            }
            reloadFragment();

        }
        else if(task instanceof DeleteFriendTask) {
            DeleteFriendTask deleteTask = (DeleteFriendTask) task;

            if(deleteTask.isSuccess()) {
                Toast.makeText(getBaseActivity(), "友達解除しました", Toast.LENGTH_SHORT).show();
            }
            // Reloads whether or not the delete succeeded.
            reloadFragment();

        }
        else if(task instanceof GetTalkRoomIDTask) {
            GetTalkRoomIDTask roomTask = (GetTalkRoomIDTask) task;

            // Passes the partner id, the room id and the partner name, which becomes the screen
            // title, to the talk room screen.
            Bundle args = new Bundle();
            args.putInt("member_id", roomTask.getTalkMemberID());
            args.putInt("room_id",roomTask.getRoomId());
            args.putString("title", roomTask.getTalkMemberName());

            // トークルームへ遷移
            gotoFunction(Function.TORMEVIA_TALK_ROOM,args);
        }
        else if(task instanceof FriendSearchTask) {
            FriendSearchTask searchTask = (FriendSearchTask) task;

            Bundle args = new Bundle();
            // The found members travel as a parcelable list to the search results screen, even
            // when that list is empty.
            args.putParcelableArrayList("members", searchTask.getSearchList());

            // 友達検索
            gotoFunction(Function.TORMEVIA_FRIEND_SEARCH,args);
        }
    }

    /**
     * 画面アイテム群を抱えるクラス
     */
    private static class ViewHolder{

        /**
         * Wrapper of the request list, hidden when there are no requests.
         */
        public final View request_layout;
        /**
         * リクエスト一覧表示リスト
         */
        public final RecyclerView request_list;

        /**
         * Wrapper of the friend list, hidden when there are no friends.
         */
        public final View member_layout;
        /**
         * 友達一覧表示リスト
         */
        public final RecyclerView member_list;

        /**
         * メンバー無しの時に表示する文言
         */
        public final TextView disable_text;

        /**
         * 「友達を探す」レイアウト
         */
        public final View search_layout;

        public final Switch search_switch;

        /**
         * Panel holding the pickers and the search button; it is visible only while search is on.
         */
        public final View search_main_layout;

        public final MisepuriSpinnerView search_gender_spinner;

        public final MisepuriSpinnerView search_age_spinner;

        public final ImageView search_button;

        /**
         * コンストラクタ
         * @param root ルートView
         */
        public ViewHolder(View root) {
            // Views are looked up once here so that listeners and result handlers can reuse them.
            request_layout = root.findViewById(R.id.request_layout);
            request_list = (RecyclerView) root.findViewById(R.id.request_list);
            member_layout = root.findViewById(R.id.member_layout);
            member_list = (RecyclerView) root.findViewById(R.id.member_list);
            disable_text = (TextView) root.findViewById(R.id.disable_text);
            search_layout = root.findViewById(R.id.search_layout);
            search_switch = (Switch) root.findViewById(R.id.search_switch);
            search_main_layout = root.findViewById(R.id.search_main_layout);
            search_gender_spinner = (MisepuriSpinnerView)root.findViewById(R.id.search_gender_spinner);
            search_age_spinner = (MisepuriSpinnerView)root.findViewById(R.id.search_age_spinner);
            search_button = (ImageView)root.findViewById(R.id.search_button);
        }
    }
}
