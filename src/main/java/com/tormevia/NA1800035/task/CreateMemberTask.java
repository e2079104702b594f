/*
 * Registers a member: a Builder collects the form fields and builds a task aimed at
 * services/member/create_member, with each field as a parameter. When the response is processed,
 * mainProcess copies the shop, gender and generation arrays, if present, into parallel string
 * lists. The remaining getters read single string keys from the response: an error flag and
 * message for each form field, display and required flags, field values and the new member id.
 * Callers must go through the Builder because the constructor is private.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Outside code can get an instance only from Builder.build, which sets the path and all parameters
 * before returning it.
 */
public class CreateMemberTask extends JSONTask {

	private static final String CREATE_MEMBER = "create_member";

	/**
	 * Name and id lists are filled in step, so index i in one matches index i in the other; the
	 * gender and age pairs follow the same rule.
	 */
	private List<String> shopNameList = new ArrayList<String>();
	private List<String> shopIdList = new ArrayList<String>();
	private List<String> genderKeyList = new ArrayList<String>();
	private List<String> genderValueList = new ArrayList<String>();
	private List<String> ageKeyList = new ArrayList<String>();
	private List<String> ageValueList = new ArrayList<String>();

	/**
	 * Private, so outside code gets an instance only via Builder.build.
	 */
	private CreateMemberTask(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void mainProcess() throws Exception {
		// Each array is optional: a missing key leaves its two lists empty, unlike
		// DisplayCreateMemberTask, which reads all three arrays without checking.
		if (has("shop_list")) {
			JSONArray shop_list = getDataObject().getJSONArray("shop_list");
			for (int i = 0; i < shop_list.length(); i++) {
				// get(...).toString() turns any JSON value into text, so a numeric id such as 5 is
				// stored as "5"; an entry missing either key throws, because JSONObject.get
				// requires the key.
				shopNameList.add(shop_list.getJSONObject(i).get("shop_name").toString());
				shopIdList.add(shop_list.getJSONObject(i).get("id").toString());
			}
		}

		if (has("gender_list")) {
			JSONArray gender_list = getDataObject().getJSONArray("gender_list");
			// For a gender_list of [{"key":"1","value":"male"}], genderKeyList becomes ["1"] and
			// genderValueList becomes ["male"].
			for (int i = 0; i < gender_list.length(); i++) {
				genderKeyList.add(gender_list.getJSONObject(i).get("key").toString());
				genderValueList.add(gender_list.getJSONObject(i).get("value").toString());
			}
		}
		// Generation entries go into the age lists, matching the Builder's age field, which is
		// sent as generation.
		if (has("generation_list")) {
			JSONArray generation_list = getDataObject().getJSONArray("generation_list");
			for (int i = 0; i < generation_list.length(); i++) {
				ageKeyList.add(generation_list.getJSONObject(i).get("key").toString());
				ageValueList.add(generation_list.getJSONObject(i).get("value").toString());
			}
		}
	}

	/**
	 * The getters from here to getJobErrorFlag each read one error flag per form field and return
	 * the raw string, leaving the caller to interpret its value.
	 */
	public String getErrorFlag() {
		return getString("error_flag");
	}

	public String getMailErrorFlag() {
		return getString("error_mail_flag");
	}

	public String getPasswordErrorFlag() {
		return getString("error_password_flag");
	}

	public String getNicknameErrorFlag() {
		return getString("error_nick_name_flag");
	}

	public String getShopErrorFlag() {
		return getString("error_shop_flag");
	}

	public String getCouponCodeErrorFlag() {
		return getString("error_coupon_code_flag");
	}

	public String getName1ErrorFlag() {
		return getString("error_name1_flag");
	}

	public String getName2ErrorFlag() {
		return getString("error_name2_flag");
	}

	/**
	 * Hurigana getters read furigana keys and age getters read generation keys, so the Java names
	 * and the JSON names differ.
	 */
	public String getHurigana1ErrorFlag() {
		return getString("error_furigana1_flag");
	}

	public String getHurigana2ErrorFlag() {
		return getString("error_furigana2_flag");
	}

	public String getZipcodeErrorFlag() {
		return getString("error_zipcode_flag");
	}

	public String getAddressErrorFlag() {
		return getString("error_address_flag");
	}

	public String getTelErrorFlag() {
		return getString("error_tel_flag");
	}

	public String getBirthdayErrorFlag() {
		return getString("error_birthday_flag");
	}

	public String getAgeErrorFlag() {
		return getString("error_generation_flag");
	}

	public String getGenderErrorFlag() {
		return getString("error_gender_flag");
	}

	public String getJobErrorFlag() {
		return getString("error_job_flag");
	}

	/**
	 * These error messages pair with the flags above and are read under the same field names
	 * without the _flag suffix.
	 */
	public String getMailError() {
		return getString("error_mail");
	}

	public String getPasswordError() {
		return getString("error_password");
	}

	public String getNicknameError() {
		return getString("error_nick_name");
	}

	public String getShopError() {
		return getString("error_shop");
	}

	public String getCouponCodeError() {
		return getString("error_coupon_code");
	}

	public String getName1Error() {
		return getString("error_name1");
	}

	public String getName2Error() {
		return getString("error_name2");
	}

	public String getHurigana1Error() {
		return getString("error_furigana1");
	}

	public String getHurigana2Error() {
		return getString("error_furigana2");
	}

	public String getZipcodeError() {
		return getString("error_zipcode");
	}

	public String getAddressError() {
		return getString("error_address");
	}

	public String getTelError() {
		return getString("error_tel");
	}

	public String getBirthdayError() {
		return getString("error_birthday");
	}

	public String getAgeError() {
		return getString("error_generation");
	}

	public String getGenderError() {
		return getString("error_gender");
	}

	public String getJobError() {
		return getString("error_job");
	}

	/**
	 * Display and required flags for the form, plus the option lists filled by mainProcess; they
	 * mirror the getters of DisplayCreateMemberTask.
	 */
	public String getDisplayFlag() {
		return getString("display_flag");
	}

	public String getShopDisplayFlag() {
		return getString("shop_display_flag");
	}

	/**
	 * The task's own list is returned rather than a copy, so changes made by the caller reach the
	 * task.
	 */
	public List<String> getShopNameList() {
		return shopNameList;
	}

	/**
	 * Ids are strings even when the server sends numbers, because mainProcess stores each one
	 * through toString.
	 */
	public List<String> getShopIdList() {
		return shopIdList;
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

	/**
	 * Field values read from the response under the *_value keys, one per form field, including
	 * the password and its confirmation.
	 */
	public String getMailValue() {
		return getString("mail_value");
	}

	public String getPasswordValue() {
		return getString("password_value");
	}

	public String getPasswordConfirmValue() {
		return getString("password_confirm_value");
	}

	public String getNicknameValue() {
		return getString("nick_name_value");
	}

	public String getShopValue() {
		return getString("shop_value");
	}

	public String getName1Value() {
		return getString("name1_value");
	}

	public String getName2Value() {
		return getString("name2_value");
	}

	public String getHurigana1Value() {
		return getString("furigana1_value");
	}

	public String getHurigana2Value() {
		return getString("furigana2_value");
	}

	public String getZipcodeValue() {
		return getString("zipcode_value");
	}

	public String getAddressValue() {
		return getString("address_value");
	}

	public String getTelValue() {
		return getString("tel_value");
	}

	public String getBirthdayValue() {
		return getString("birthday_value");
	}

	public String getAgeValue() {
		return getString("generation_value");
	}

	public String getGenderValue() {
		return getString("gender_value");
	}

	public String getJobValue() {
		return getString("job_value");
	}

	/**
	 * The new id comes back as a string read from app_member_id, not as an int.
	 */
	public String getResultMemberNo() {
		return getString("app_member_id");
	}

	/**
	 * Collects form fields through chained setters that each return this, and hands them to a new
	 * task in build; it can build several tasks from the same values.
	 */
	public static class Builder {
		
		private BaseActivity activity;

		private String mail;
		private String password;
		private String passwordConfirm;
		private String nickname;
		private String shop;
		private String couponCode;
		private String name1;
		private String name2;
		private String hurigana1;
		private String hurigana2;
		private String zipcode;
		private String address;
		private String tel;
		private String birthday;
		private String gender;
		private String job;
		private String age;
		/**
		 * Because this is an int, an unset prefecture is sent as 0, while unset string fields stay
		 * null.
		 */
		private int prefecture;
		
		/**
		 * Only the activity is required up front; every other field can be set in any order, or
		 * not at all.
		 */
		public Builder(BaseActivity activity) {
			this.activity = activity;
		}

		public Builder setMail(String mail) {
			this.mail = mail;
			return this;
		}

		public Builder setPassword(String password) {
			this.password = password;
			return this;
		}

		public Builder setPasswordConfirm(String confirm) {
			this.passwordConfirm = confirm;
			return this;
		}

		public Builder setNickname(String nickname) {
			this.nickname = nickname;
			return this;
		}

		public Builder setShop(String shop) {
			this.shop = shop;
			return this;
		}

		public Builder setCouponCode(String couponCode) {
			this.couponCode = couponCode;
			return this;
		}

		public Builder setName1(String name1) {
			this.name1 = name1;
			return this;
		}

		public Builder setName2(String name2) {
			this.name2 = name2;
			return this;
		}

		public Builder setHurigana1(String hurigana1) {
			this.hurigana1 = hurigana1;
			return this;
		}

		public Builder setHurigana2(String hurigana2) {
			this.hurigana2 = hurigana2;
			return this;
		}

		public Builder setZipcode(String zipcode) {
			this.zipcode = zipcode;
			return this;
		}

		public Builder setAddress(String address) {
			this.address = address;
			return this;
		}

		public Builder setTel(String tel) {
			this.tel = tel;
			return this;
		}

		public Builder setBirthday(String birthday) {
			this.birthday = birthday;
			return this;
		}

		public Builder setGender(String gender) {
			this.gender = gender;
			return this;
		}

		public Builder setAge(String age) {
			this.age = age;
			return this;
		}

		public Builder setJob(String job) {
			this.job = job;
			return this;
		}

		public Builder setPrefecture(int prefecture) {
			this.prefecture = prefecture;
			return this;
		}

		/**
		 * Sets the three path segments in order, then adds all eighteen fields whether or not
		 * their setter was called.
		 */
		public CreateMemberTask build() {
			CreateMemberTask task = new CreateMemberTask(activity);
			task.segment("services");
			task.segment("member");
			task.segment(CREATE_MEMBER);

			task.param("mail", mail);
			task.param("password", password);
			task.param("password_confirm", passwordConfirm);
			task.param("nick_name", nickname);
			task.param("shop", shop);
			task.param("coupon_code", couponCode);
			task.param("name1", name1);
			task.param("name2", name2);
			// Hurigana fields go out under furigana keys and age under generation, the same key
			// names the response getters read.
			task.param("furigana1", hurigana1);
			task.param("furigana2", hurigana2);
			task.param("zipcode", zipcode);
			task.param("address", address);
			task.param("tel", tel);
			task.param("birthday", birthday);
			task.param("gender", gender);
			task.param("generation", age);
			task.param("job", job);
			// Prefecture is the only numeric parameter; the others are strings and may be null.
			task.param("prefecture", prefecture);
			
			return task;
		}
	}
}
