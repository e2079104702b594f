/*
 * Fetches the talk member list from services/talk/member_list, ordered by order_type and
 * optionally filtered by secret_type. mainProcess reads the member_list array from the response
 * data into TalkMember objects with Gson. debugProcess instead fills the same field with four
 * fixed members and makes no use of the response. Either way, getTalkMemberList returns the
 * result.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.model.TalkMember;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetTalkMemberListTask extends JSONTask {
    private ArrayList<TalkMember> memberList;

    public GetTalkMemberListTask(ApiListener apiListener, int order_type, int secret_type) {
        super(apiListener);

        segment("services");
        segment("talk");
        segment("member_list");
        // order_type is always sent, while a secret_type of 0 sends no secret_type parameter at
        // all.
        param("order_type", order_type);

        if(secret_type != 0) {
            param("secret_type", secret_type);
        }
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<TalkMember>>(){}.getType();
        // A response without member_list makes getJSONArray throw, which ends mainProcess with
        // memberList still null.
        memberList = gson.fromJson(getDataObject().getJSONArray("member_list").toString(), listType);
    }

    @Override
    protected void debugProcess() {
        // Replaces the list with a new one each time, so repeated debug runs do not pile up
        // entries.
        memberList = new ArrayList<>();

        // The fixed members have distinct member and room ids and unread counts of 0, 1 and 10,
        // covering no, one and many unread messages; the first has no image set.
        TalkMember member = new TalkMember();
        member.member_id = 1;
        member.name = "龍太郎";
        member.unread_count = 0;
        member.room_id = 1;
        memberList.add(member);

        TalkMember member2 = new TalkMember();
        member2.member_id = 2;
        member2.name = "龍子";
        member2.image = "https://upload.wikimedia.org/wikipedia/commons/thumb/9/95/Bomb_icon.svg/220px-Bomb_icon.svg.png";
        member2.unread_count = 1;
        member2.room_id = 2;
        memberList.add(member2);

        TalkMember member3 = new TalkMember();
        member3.member_id = 3;
        member3.name = "りゅうたろう";
        member3.image = "https://i.ytimg.com/vi/BLxjkclMbyU/maxresdefault.jpg";
        member3.unread_count = 10;
        member3.room_id = 3;
        memberList.add(member3);

        TalkMember member4 = new TalkMember();
        member4.member_id = 4;
        member4.name  = "りゅうぼう";
        member4.image = "https://www.google.com/imgres?imgurl=http%3A%2F%2Fwww.appbank.net%2Fwp-content%2Fuploads%2F2016%2F10%2Fbombbomb.jpg&imgrefurl=http%3A%2F%2Fwww.appbank.net%2F2016%2F10%2F19%2Fiphone-application%2F1266173.php&docid=LE8bUPoslkNacM&tbnid=nL83i3sJOQ7oMM%3A&vet=12ahUKEwiT66fIjuHjAhUJzIsBHXuFD0g4ZBAzKCMwI3oECAEQJA..i&w=379&h=213&bih=895&biw=1531&q=%E7%88%86%E5%BC%BE%20%E7%94%BB%E5%83%8F&ved=2ahUKEwiT66fIjuHjAhUJzIsBHXuFD0g4ZBAzKCMwI3oECAEQJA&iact=mrc&uact=8";
        member4.room_id = 4;
        memberList.add(member4);
    }

    public ArrayList<TalkMember> getTalkMemberList() {
        return memberList;
    }
}
