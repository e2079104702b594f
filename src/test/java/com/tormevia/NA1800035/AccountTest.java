/*
 * Drives the app through the AppTestBase helpers: every test starts the app with a member number
 * or null, types into and taps views by id, then checks the screen, dialog texts and shared
 * preferences, and reads the saved record back with standInObject to prove what the server now
 * holds. Tests of refused input pair the error shown with a check that the stored value is
 * unchanged. The helpers at the end find rows of list dialogs and side-menu entries by their
 * visible label and build the JPEG used for the photo upload.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.support.design.widget.TextInputLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenneno.m.M;
import com.fenneno.model.Sidemenu;
import com.fenneno.view.OkDialog;
import com.google.gson.JsonObject;
import com.tormevia.NA1800035.activity.LoginActivity;
import com.tormevia.NA1800035.activity.NewPassWordActivity;
import com.tormevia.NA1800035.activity.RegisterActivity;
import com.tormevia.NA1800035.fragment.MypageEditFragment;
import com.tormevia.NA1800035.fragment.MypageFragment;
import com.tormevia.NA1800035.fragment.SettingAgreementFragment;
import com.tormevia.NA1800035.fragment.SettingFragment;
import com.tormevia.NA1800035.fragment.SettingMailAddressFragment;
import com.tormevia.NA1800035.fragment.SettingPasswordFragment;
import com.tormevia.NA1800035.fragment.SettingPrivacyFragment;
import com.tormevia.NA1800035.fragment.TabHomeFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.List;

/** Account and access: register, log in, reset the password, log out, my page and the settings screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

    // ------------------------------------------------------------------ register, log in, log out

    @Test
    public void registerANewMemberFromTheFirstStartScreen() throws Exception {
        // With no member number the first screen the app shows is registration.
        startApp((String) null);
        assertTrue(top() instanceof RegisterActivity);

        type(R.id.sign_up_mailInputText, "saburo@example.com");
        type(R.id.sign_up_passInputText, "secret77");
        type(R.id.sign_up_pass2InputText, "secret77");
        type(R.id.nicknameInputText, "さぶろう");
        click(R.id.prefecture);
        pickFromDialogList("東京都");
        click(R.id.sign_up_button);
        // The confirmation must quote the mail exactly as typed before anything is sent.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("以下のメールアドレスで登録します。よろしいですか？ saburo@example.com"));
        click(R.id.fenneno_dialog_yes_button);

        assertTrue(dialogTexts().toString(), dialogTexts().contains("登録しました"));
        String memberNo = prefs().getString(M.share.MEMBER_NO, "");
        assertFalse("logged in after registering", memberNo.isEmpty());
        // Logging in with the new credentials must give back the same member number the app
        // stored, tying the saved number to the new account.
        JsonObject login = standInObject("member/login", "mail", "saburo@example.com", "password", "secret77");
        assertEquals(memberNo, login.get("member_no").getAsString());
        // The prefecture picked from the dialog list must be saved on the record, here as 13.
        assertEquals(13, standInObject("mypage/get_my_info", "member_no", memberNo).get("prefecture").getAsInt());

        click(R.id.checkmark_view);
        // Closing the completion dialog returns to the main activity with home on screen.
        assertTrue("back on home", top() == main() && screen() instanceof TabHomeFragment);
    }

    @Test
    public void registerRefusesEmptyFieldsAndAnAlreadyRegisteredMail() throws Exception {
        startApp((String) null);

        // With every field empty no confirmation is shown; instead a summary text and a per-field
        // "必須項目です" appear.
        click(R.id.sign_up_button);
        assertNull("no confirmation with empty fields", dialogTexts());
        assertTrue(texts().contains("未入力の項目があります"));
        assertEquals("必須項目です", error(R.id.sign_up_mailInputLayout));
        assertEquals("必須項目です", error(R.id.nicknameInputLayout));

        type(R.id.sign_up_mailInputText, "taro@example.com");
        type(R.id.sign_up_passInputText, "secret77");
        type(R.id.sign_up_pass2InputText, "secret78");
        // The mismatch error is checked right after typing, with no tap, so the form validates as
        // the field changes.
        assertEquals("パスワードが一致しません", error(R.id.sign_up_pass2InputLayout));
        type(R.id.sign_up_pass2InputText, "secret77");
        type(R.id.nicknameInputText, "にせたろう");
        click(R.id.sign_up_button);
        // taro's mail already belongs to member 1, so the server refuses it and the error lands on
        // the mail field.
        click(R.id.fenneno_dialog_yes_button);

        assertTrue(dialogTexts().toString(), dialogTexts().contains("登録に失敗しました"));
        assertEquals("このメールアドレスは既に登録されています", error(R.id.sign_up_mailInputLayout));
        assertTrue(texts().contains("入力内容にエラーがあります"));
        assertEquals("", prefs().getString(M.share.MEMBER_NO, ""));
    }

    @Test
    public void logInWithMailAndPasswordFromTheRegisterScreen() throws Exception {
        startApp((String) null);
        click(R.id.goto_login);
        assertTrue(top() instanceof LoginActivity);

        type(R.id.mailInputText, "hanako@example.com");
        type(R.id.passInputText, "password2");
        // Cleared first so the not-null check below proves the login itself fetched the list.
        M.constant.notPushSet = null;
        click(R.id.log_in_button);

        // hanako's account is member 2.
        assertEquals("2", prefs().getString(M.share.MEMBER_NO, ""));
        assertNotNull("not-push list fetched", M.constant.notPushSet);
        assertTrue("login screen closed, home shows", top() == main() && screen() instanceof TabHomeFragment);
    }

    @Test
    public void logInRefusesAWrongPassword() throws Exception {
        startApp((String) null);
        click(R.id.goto_login);

        type(R.id.mailInputText, "hanako@example.com");
        click(R.id.log_in_button);
        // An empty password stops the login with a field error before the wrong-password case is
        // tried.
        assertEquals("必須項目です", error(R.id.passInputLayout));

        type(R.id.passInputText, "password3");
        click(R.id.log_in_button);

        // A refused login leaves the login screen up and stores no member number.
        assertTrue(top() instanceof LoginActivity);
        assertTrue(texts().toString(), texts().contains("メールアドレスまたはパスワードが正しくありません"));
        assertEquals("", prefs().getString(M.share.MEMBER_NO, ""));
    }

    @Test
    public void resetAForgottenPasswordByMail() throws Exception {
        startApp((String) null);
        click(R.id.goto_login);
        click(R.id.login_password_reminder);
        assertTrue(top() instanceof NewPassWordActivity);

        // An unknown mail is refused on screen; the second attempt uses jiro's registered mail.
        type(R.id.new_passmailInputText, "nobody@example.com");
        click(R.id.new_pass_button);
        assertTrue(texts().toString(), texts().contains("登録されていないメールアドレスです"));

        type(R.id.new_passmailInputText, "jiro@example.com");
        click(R.id.new_pass_button);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("パスワード再発行メールを送信しました"));
        click(R.id.fenneno_dialog_ok_button);
        // Dismissing the sent dialog closes the reminder screen.
        assertTrue("back on the login screen", top() instanceof LoginActivity);
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        startApp("1");
        sideMenu("設定");
        assertTrue(screen() instanceof SettingFragment);

        click(R.id.logoutButton);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("ログアウトしますか？"));
        click(R.id.fenneno_dialog_yes_button);

        // Logging out clears the stored member number and shows home.
        assertEquals("", prefs().getString(M.share.MEMBER_NO, ""));
        assertTrue(screen() instanceof TabHomeFragment);
    }

    // ------------------------------------------------------------------ my page

    @Test
    public void viewMyPage() throws Exception {
        startApp("1");
        click(R.id.fenneno_mypage_button);

        assertTrue(screen() instanceof MypageFragment);
        List<String> texts = texts();
        // Member 1's profile as the server holds it: nickname, gender label, age and comment.
        for (String s : new String[]{"たろう", "男性", "30", "コーヒーが好きです。"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
    }

    @Test
    public void setAndDeleteMyProfilePhoto() throws Exception {
        startApp("3");
        click(R.id.fenneno_mypage_button);
        // Member 3 starts with no photo, so the later checks prove the upload and the delete.
        assertEquals("", standInObject("mypage/get_my_info", "member_no", "3").get("image").getAsString());

        click(R.id.camera_button);
        pickFromDialogList("ライブラリから選択");
        // Choosing the library starts an ACTION_GET_CONTENT request; the test answers it with a
        // content URI whose stream serves the generated JPEG.
        ShadowActivity.IntentForResult pick = shadowOf(main()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        final byte[] jpeg = jpeg(640, 480);
        shadowOf(main().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        shadowOf(main()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        settle();

        String image = standInObject("mypage/get_my_info", "member_no", "3").get("image").getAsString();
        // The saved image name must end in .jpg whatever the app names the upload.
        assertTrue(image, image.endsWith(".jpg"));
        ImageView shown = view(R.id.mypage_userImage);
        // The 640 × 480 picture must be shown 300 px wide, so the check proves the shown image was
        // resized and not the raw pick.
        assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        click(R.id.camera_button);
        pickFromDialogList("画像を削除");
        settle();
        assertEquals("", standInObject("mypage/get_my_info", "member_no", "3").get("image").getAsString());
        // After deleting, the record is empty again and the view falls back to the mypage_noimage
        // drawable.
        assertEquals(R.drawable.mypage_noimage, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editMyProfile() throws Exception {
        startApp("3");
        click(R.id.fenneno_mypage_button);
        click(R.id.profile_edit_button);
        assertTrue(screen() instanceof MypageEditFragment);
        // The edit screen opens filled with the current nickname.
        assertEquals("じろう", this.<TextView>view(R.id.nicknameText).getText().toString());

        type(R.id.nicknameText, "じろきち");
        click(R.id.genderText);
        pickFromDialogList("女性");
        type(R.id.ageText, "42");
        type(R.id.commentText, "釣りが趣味です。");
        click(R.id.mypage_edit_button);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("登録しました"));
        click(R.id.checkmark_view);

        assertTrue(screen() instanceof MypageFragment);
        List<String> texts = texts();
        for (String s : new String[]{"じろきち", "女性", "42", "釣りが趣味です。"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // The 女性 pick must be saved on the record as gender 2.
        assertEquals(2, standInObject("mypage/get_my_info", "member_no", "3").get("gender").getAsInt());
    }

    @Test
    public void editProfileRefusesATooLongNickname() throws Exception {
        startApp("3");
        click(R.id.fenneno_mypage_button);
        click(R.id.profile_edit_button);

        // じろう seven times is 21 characters, one over the 20-character limit.
        type(R.id.nicknameText, "じろうじろうじろうじろうじろうじろうじろう");
        click(R.id.mypage_edit_button);

        assertTrue(dialogTexts().toString(), dialogTexts().contains("登録に失敗しました"));
        assertEquals("ニックネームは20文字以内で入力してください", error(R.id.nicknameTextInputLayout));
        assertTrue(screen() instanceof MypageEditFragment);
        // The refused edit leaves the saved nickname as it was.
        assertEquals("じろう", standInObject("mypage/get_my_info", "member_no", "3").get("nick_name").getAsString());
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void changePushSettingsAndSeeTheAppVersion() throws Exception {
        startApp("3"); // jiro: talk pushes on, news pushes off
        sideMenu("設定");
        Switch talk = view(R.id.talkNotification);
        Switch news = view(R.id.newsNotification);
        assertTrue(talk.isChecked());
        assertFalse(news.isChecked());
        // The settings screen also shows the app version, "1.0".
        assertTrue(texts().toString(), texts().contains("1.0"));

        click(R.id.newsNotification);

        // Switching news on must set push_send_ad to 1 and leave push_send_talk at 1, and the
        // local preference and the switch must agree.
        JsonObject setting = standInObject("other/get_setting", "member_no", "3");
        assertEquals(1, setting.get("push_send_ad").getAsInt());
        assertEquals(1, setting.get("push_send_talk").getAsInt());
        assertTrue(prefs().getBoolean("news_notification", false));
        assertTrue(news.isChecked());
    }

    @Test
    public void changeMyMailAddress() throws Exception {
        startApp("1");
        sideMenu("設定");
        click(R.id.user_mail);
        assertTrue(screen() instanceof SettingMailAddressFragment);
        // The current mail is shown before editing.
        assertTrue(texts().toString(), texts().contains("taro@example.com"));

        type(R.id.setting_mailInputText, "taro.new@example.com");
        type(R.id.setting_newmailInputText, "taro.new@example.com");
        click(R.id.setting_mailchg_button);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("変更しました"));
        click(R.id.checkmark_view);

        assertTrue(screen() instanceof SettingFragment);
        // The old password now logs in with the new mail and still gives member 1.
        assertEquals("1", standInObject("member/login", "mail", "taro.new@example.com", "password", "password1").get("member_no").getAsString());
    }

    @Test
    public void changeMailRefusesAnAddressInUse() throws Exception {
        startApp("1");
        sideMenu("設定");
        click(R.id.user_mail);

        type(R.id.setting_mailInputText, "hanako@example.com");
        // ".con" differs from the first field, so the mismatch error shows before the real address
        // is typed again.
        type(R.id.setting_newmailInputText, "hanako@example.con");
        assertEquals("メールアドレスが一致しません", error(R.id.setting_newmailInputLayout));
        type(R.id.setting_newmailInputText, "hanako@example.com");
        click(R.id.setting_mailchg_button);

        assertTrue(texts().toString(), texts().contains("このメールアドレスは既に登録されています"));
        // The refused change leaves member 1's mail unchanged.
        assertEquals("taro@example.com", standInObject("mypage/get_mail", "member_no", "1").get("mail").getAsString());
    }

    @Test
    public void changeMyPassword() throws Exception {
        startApp("2");
        sideMenu("設定");
        click(R.id.user_pass);
        assertTrue(screen() instanceof SettingPasswordFragment);

        type(R.id.now_passInputText, "password2");
        type(R.id.new_passInputText, "hanako22");
        type(R.id.new_pass2InputText, "hanako22");
        click(R.id.passwordchg_button);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("変更しました"));
        click(R.id.checkmark_view);

        assertTrue(screen() instanceof SettingFragment);
        // Both password tests read login_error_flag "0" for the password that must still work:
        // here the new one.
        assertEquals("0", standInObject("member/login", "mail", "hanako@example.com", "password", "hanako22").get("login_error_flag").getAsString());
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPassword() throws Exception {
        startApp("2");
        sideMenu("設定");
        click(R.id.user_pass);

        type(R.id.now_passInputText, "password1");
        type(R.id.new_passInputText, "hanako22");
        type(R.id.new_pass2InputText, "hanako22");
        click(R.id.passwordchg_button);

        assertTrue(texts().toString(), texts().contains("現在のパスワードが正しくありません"));
        // After the refusal the old password still logs in the same way.
        assertEquals("0", standInObject("member/login", "mail", "hanako@example.com", "password", "password2").get("login_error_flag").getAsString());
    }

    @Test
    public void readTheTermsOfServiceAndThePrivacyPolicy() throws Exception {
        startApp((String) null);
        top().finish(); // the user closes the first-start register screen
        settle();
        sideMenu("設定");

        click(R.id.agreement);
        assertTrue(screen() instanceof SettingAgreementFragment);
        // The terms screen must show real text, checked by its first article heading.
        assertTrue(this.<TextView>view(R.id.content).getText().toString().contains("第1条（適用）"));

        // Back returns to settings so the privacy button can be reached.
        main().onBackPressed();
        settle();
        click(R.id.privacyButton);
        assertTrue(screen() instanceof SettingPrivacyFragment);
        assertTrue(this.<TextView>view(R.id.content).getText().toString().contains("1. 取得する情報"));
    }

    // ------------------------------------------------------------------ errors from the server

    @Test
    public void anErrorCodeFromTheServerShowsItsMessageAndNotTheScreen() throws Exception {
        startApp((String) null);
        top().finish(); // the user closes the first-start register screen
        settle();

        click(R.id.fenneno_mypage_button); // logged out: get_my_info answers 401
        assertTrue(screen() instanceof MypageFragment);

        // The most recent dialog must be an OkDialog that is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof OkDialog && dialog.isShowing());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("ログインしてください"));
        // MypageFragment's handler always writes a gender label (未設定 at least): not called, the field stays empty
        assertEquals("", this.<TextView>view(R.id.genderText).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private String error(int inputLayoutId) {
        // Null when the layout has no error, so callers can tell "no error" from an empty message.
        CharSequence e = this.<TextInputLayout>view(inputLayoutId).getError();
        return e == null ? null : e.toString();
    }

    /** Taps the row with this label in the list dialog on top. */
    private void pickFromDialogList(String label) throws InterruptedException {
        // Looks first for the custom dialog's R.id.listView and falls back to an AlertDialog's
        // list; a dialog of neither kind fails on the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        if (list == null) list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by toString of the adapter item, so the label must equal that text
            // exactly.
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                // No row view is passed; the position is used as the id as well.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // No matching row fails the test with the label that was looked for.
        throw new AssertionError("no row " + label);
    }

    private static byte[] jpeg(int width, int height) {
        // A single solid colour gives a decodable JPEG of known size; quality 90 is only for
        // encoding.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the side-menu entry with this label. */
    private void sideMenu(String label) throws InterruptedException {
        ListView list = (ListView) main().findViewById(R.id.fenneno_sidemenu);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Entries are matched by the Sidemenu label text, and settle() runs after the tap so
            // the new screen is up when the helper returns.
            if (label.equals(((Sidemenu) adapter.getItem(i)).getText())) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // A missing entry fails the test with the label that was looked for.
        throw new AssertionError("no side menu entry " + label);
    }


    /**
     * nameValues alternate name and value, as in "member_no", "3"; the answer must be a JSON
     * object or getAsJsonObject throws.
     */
    private JsonObject standInObject(String path, String... nameValues) throws Exception {
        return standIn(path, nameValues).getAsJsonObject();
    }
}
