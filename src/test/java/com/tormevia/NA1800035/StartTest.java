/*
 * Checks the first, logged-out start: home shows under the registration activity, with home
 * content texts and all five tab labels visible.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneno.activity.MainActivity;
import com.tormevia.NA1800035.activity.RegisterActivity;
import com.tormevia.NA1800035.fragment.TabHomeFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsHomeWithStandInDataUnderTheRegisterScreen() throws Exception {
        // The cast picks the String overload of startApp, and null means no one is logged in.
        MainActivity main = startApp((String) null);

        assertTrue(screen() instanceof TabHomeFragment);
        assertTrue("register screen over home on the first start", top() instanceof RegisterActivity);
        java.util.List<String> home = stub.launch.Phone.visibleTexts(main.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("忘年会コースのご案内"));
        assertTrue(home.toString(), home.contains("利用規約を改定しました"));
        for (String tab : new String[]{"ホーム", "トーク", "掲示板", "お気に入り", "スタンプ"}) {
            assertTrue(tab, home.contains(tab));
        }
    }
}
