/*
 * Screen listing blocked talk members. When the screen transition finishes, it requests the block
 * list. onApiResult receives each finished task and either fills a RecyclerView or shows a
 * no-members text. The adapter is given this fragment, and an unblock outcome arrives here as a
 * SetTalkBlockTask result, which ends in a toast and, on success, a reload.
 */
package com.tormevia.NA1800035.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.TalkBlockListAdapter;
import com.tormevia.NA1800035.task.GetBlockMemberListTask;
import com.tormevia.NA1800035.task.SetTalkBlockTask;

/**
 * トークブロック一覧画面
 */
public class BlockMamberListFragment extends OnMainFragment{

    /**
     * Set in onCreateView and used by the result handler, so results must arrive after the view
     * exists.
     */
    private ViewHolder holder;

    /**
         * {@inheritDoc}
         */
        @Nullable
        @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_block_list, container, false);
        holder = new ViewHolder(ret);
        return ret;
    }

    /**
     * 画面が変わった後に呼ばれる画面の中で承認各リクエストを送りたい場合はここに処理を描く
     */
    @Override
    public void onFragmentTranstionComplete() {
        // ブロックメンバー一覧の取得
        new GetBlockMemberListTask(getBaseActivity()).startTask();
    }

    /**
     * ApiTaskがコールバックされてくる
     * @param task APIタスクオブジェクト
     */
    @Override
    public void onApiResult(ApiTask task) {
        if(task instanceof GetBlockMemberListTask) {
            GetBlockMemberListTask memberlisttask = (GetBlockMemberListTask) task;
            // For an empty list, hide the list and show the placeholder text instead; the list
            // itself must not be null.
            if(memberlisttask.getBlockMemberList().size() == 0) {
                holder.list.setVisibility(View.GONE);
                holder.disable_text.setVisibility(View.VISIBLE);
            }else{
                // リストを表示する
                TalkBlockListAdapter adapter = new TalkBlockListAdapter(memberlisttask.getBlockMemberList(), this);
                holder.list.setAdapter(adapter);
                // Both visibilities are set each time, because an earlier empty result may have
                // hidden the list.
                holder.list.setVisibility(View.VISIBLE);
                holder.disable_text.setVisibility(View.GONE);
            }
        }else if(task instanceof SetTalkBlockTask) {
            SetTalkBlockTask blocktask = (SetTalkBlockTask)task;
            // If isBlocked is still true, the unblock did not take effect, so only a failure toast
            // is shown and the list stays as it is.
            if(blocktask.isBlocked()) {
                Toast.makeText(getBaseActivity(), "ブロック解除できませんでした", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getBaseActivity(), "ブロックを解除しました", Toast.LENGTH_SHORT).show();
                // Reload the screen after a successful unblock.
                reloadFragment();
            }
        }
    }

    /**
     * 画面アイテム群を抱えるクラス
     */
    private static class ViewHolder{

        /**
         * ブロック一覧表示リスト
         */
        public final RecyclerView list;

        /**
         * メンバー無しの時に表示する文言
         */
        public final TextView disable_text;

        /**
         * コンストラクタ
         * @param root ルートView
         */
        public ViewHolder(View root) {
            list = (RecyclerView) root.findViewById(R.id.list);
            disable_text = (TextView) root.findViewById(R.id.disable_text);
        }
    }
}
