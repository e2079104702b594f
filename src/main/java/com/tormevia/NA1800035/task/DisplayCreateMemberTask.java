/*
 * Loads what the member sign-up form needs from services/member/display_create_member, sending no
 * parameters. mainProcess turns the shop, gender and generation arrays in the response into
 * parallel string lists. The other getters read the display and required flags for each form
 * field. The lists and flags match those of CreateMemberTask, plus a share code display flag.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DisplayCreateMemberTask extends JSONTask {

    private static final String DISPLAY_CREATE_MEMBER = "display_create_member";

    /**
     * Filled in step by mainProcess: index i of the name list and of the id list come from the
     * same shop entry, and the same holds for the gender and age pairs.
     */
    private List<String> shopNameList = new ArrayList<String>();
    private List<String> shopIdList = new ArrayList<String>();
    private List<String> genderKeyList = new ArrayList<String>();
    private List<String> genderValueList = new ArrayList<String>();
    private List<String> ageKeyList = new ArrayList<String>();
    private List<String> ageValueList = new ArrayList<String>();

    /**
     * Only the path is set here; no parameters are added.
     */
    public DisplayCreateMemberTask(BaseActivity baseActivity) {
        super(baseActivity);

        this.segment("services");
        this.segment("member");
        this.segment(DISPLAY_CREATE_MEMBER);

    }

    @Override
    protected void mainProcess() throws Exception {
        // There is no has() check here, so all three arrays must be in the response; a missing one
        // ends parsing with an exception, and any lists already filled keep their entries.
        JSONArray shop_list = getDataObject().getJSONArray("shop_list");
        for (int i = 0; i < shop_list.length(); i++) {
            // Each value passes through toString, so an id of 3 becomes "3"; an entry lacking
            // shop_name or id throws, because JSONObject.get requires the key.
            shopNameList.add(shop_list.getJSONObject(i).get("shop_name").toString());
            shopIdList.add(shop_list.getJSONObject(i).get("id").toString());
        }

        JSONArray gender_list = getDataObject().getJSONArray("gender_list");
        for (int i = 0; i < gender_list.length(); i++) {
            genderKeyList.add(gender_list.getJSONObject(i).get("key").toString());
            genderValueList.add(gender_list.getJSONObject(i).get("value").toString());
        }

        // For a generation_list of [{"key":"2","value":"20s"}], ageKeyList becomes ["2"] and
        // ageValueList becomes ["20s"].
        JSONArray generation_list = getDataObject().getJSONArray("generation_list");
        for (int i = 0; i < generation_list.length(); i++) {
            ageKeyList.add(generation_list.getJSONObject(i).get("key").toString());
            ageValueList.add(generation_list.getJSONObject(i).get("value").toString());
        }

    }

    /**
     * Flags come back as raw strings from the response, and the caller decides what each value
     * means.
     */
    public String getDisplayFlag() {
        return getString("display_flag");
    }

    public String getShopDisplayFlag() {
        return getString("shop_display_flag");
    }

    public List<String> getShopNameList() {
        return this.shopNameList;
    }

    public List<String> getShopIdList() {
        return this.shopIdList;
    }

    /**
     * The share code flag is read only here; CreateMemberTask has no such getter.
     */
    public String getShareCodeDisplayFlag() {
        return getString("share_code_display_flag");
    }

    public String getNameDisplayFlag() {
        return getString("name_display_flag");
    }

    public String getNameRequiredFlag() {
        return getString("name_required_flag");
    }

    public String getHuriganaDisplayFlag() {
        return getString("furigana_display_flag");
    }

    public String getHuriganaRequiredFlag() {
        return getString("furigana_required_flag");
    }

    public String getZipcodeDisplayFlag() {
        return getString("zipcode_display_flag");
    }

    public String getZipcodeRequiredFlag() {
        return getString("zipcode_required_flag");
    }

    public String getAddressDisplayFlag() {
        return getString("address_display_flag");
    }

    public String getAddressRequiredFlag() {
        return getString("address_required_flag");
    }

    public String getTelDisplayFlag() {
        return getString("tel_display_flag");
    }

    public String getTelRequiredFlag() {
        return getString("tel_required_flag");
    }

    public String getBirthdayDisplayFlag() {
        return getString("birthday_display_flag");
    }

    public String getBirthdayRequiredFlag() {
        return getString("birthday_required_flag");
    }

    public String getGenderDisplayFlag() {
        return getString("gender_display_flag");
    }

    public String getGenderRequiredFlag() {
        return getString("gender_required_flag");
    }

    /**
     * The task's own list is returned rather than a copy, so changes made by the caller reach the
     * task's list.
     */
    public List<String> getGenderKeyList() {
        return genderKeyList;
    }

    public List<String> getGenderValueList() {
        return genderValueList;
    }

    public String getAgeDisplayFlag() {
        return getString("generation_display_flag");
    }

    public String getAgeRequiredFlag() {
        return getString("generation_required_flag");
    }

    public List<String> getAgeKeyList() {
        return ageKeyList;
    }

    public List<String> getAgeValueList() {
        return ageValueList;
    }

    public String getJobDisplayFlag() {
        return getString("job_display_flag");
    }

    public String getJobRequiredFlag() {
        return getString("job_required_flag");
    }
}
