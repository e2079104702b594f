/*
 * Requests the block list from services/talk/block_list and exposes it as TalkMember objects.
 * mainProcess reads member_list from the response data and falls back to an empty list when the
 * key is absent. debugProcess instead fills the list with four fixed sample members. Either path
 * leaves memberList non-null; before both, it is null.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.model.TalkMember;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

import java.util.ArrayList;

public class GetBlockMemberListTask extends JSONTask{
    public GetBlockMemberListTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("talk");
        segment("block_list");
    }
    /**
     * Set only by mainProcess or debugProcess, and getBlockMemberList returns it as is.
     */
    private ArrayList<TalkMember> memberList;

    public ArrayList<TalkMember>getBlockMemberList(){ return memberList; }

    @Override
    protected void mainProcess() throws Exception{
        Gson gson = new Gson();
        // The has check keeps a response without member_list from reaching getJSONArray, so the
        // result is an empty list rather than null.
        if( has("member_list")){
            memberList = gson.fromJson(getDataObject().getJSONArray("member_list").toString(), new TypeToken<ArrayList<TalkMember>>(){}.getType());
        }else{
            memberList = new ArrayList<>();
        }
    }

    @Override
    protected void debugProcess() {
        // A fresh list is built on each call, so repeated calls never accumulate members. The
        // first sample has no image set and the fourth has no unread_count set, so those fields
        // keep TalkMember's defaults.
        memberList = new ArrayList<>();
        TalkMember talkMember;
        talkMember = new TalkMember();
        talkMember.member_id = 1;
        talkMember.name = "龍太郎";
        talkMember.unread_count = 0;
        talkMember.room_id = 1;
        memberList.add( talkMember );
        talkMember = new TalkMember();
        talkMember.member_id = 2;
        talkMember.name = "龍子";
        talkMember.image = "https://upload.wikimedia.org/wikipedia/commons/thumb/9/95/Bomb_icon.svg/220px-Bomb_icon.svg.png";
        talkMember.unread_count = 1;
        talkMember.room_id = 2;
        memberList.add( talkMember );
        talkMember = new TalkMember();
        talkMember.member_id = 3;
        talkMember.name = "りゅうたろう";
        talkMember.image = "https://i.ytimg.com/vi/BLxjkclMbyU/maxresdefault.jpg";
        talkMember.unread_count = 10;
        talkMember.room_id = 3;
        memberList.add( talkMember );
        talkMember = new TalkMember();
        talkMember.member_id = 4;
        talkMember.name = "りゅうぼう";
        talkMember.image = "https://www.google.com/imgres?imgurl=http%3A%2F%2Fwww.appbank.net%2Fwp-content%2Fuploads%2F2016%2F10%2Fbombbomb.jpg&imgrefurl=http%3A%2F%2Fwww.appbank.net%2F2016%2F10%2F19%2Fiphone-application%2F1266173.php&docid=LE8bUPoslkNacM&tbnid=nL83i3sJOQ7oMM%3A&vet=12ahUKEwiT66fIjuHjAhUJzIsBHXuFD0g4ZBAzKCMwI3oECAEQJA..i&w=379&h=213&bih=895&biw=1531&q=%E7%88%86%E5%BC%BE%20%E7%94%BB%E5%83%8F&ved=2ahUKEwiT66fIjuHjAhUJzIsBHXuFD0g4ZBAzKCMwI3oECAEQJA&iact=mrc&uact=8";
        talkMember.room_id = 4;
        memberList.add( talkMember );
    }
}
