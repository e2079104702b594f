/*
 * Edits profile fields through services/mypage/set_edit. The private constructor only sets the
 * path, so instances come from the nested Builder, which collects the fields and adds them as
 * parameters in build(). The response getters return the error flag, the nickname error flag and
 * the nickname message, all as strings.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.fenneno.util.Util;

public class SetMyInfoTask extends JSONTask {
    private static final String SET_EDIT = "set_edit";
    private SetMyInfoTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("mypage");
        segment(SET_EDIT);

    }

    public String getErrorFlag() {
        return getString("error_flag");
    }

    public String getNicknameErrorFlag() {
        return getString("error_nick_name_flag");
    }

    public String getNicknameErrorMessage() {
        return getString("error_nick_name");
    }

    @Override
    protected void mainProcess() throws Exception {}

    public static class Builder {
        private ApiListener listener;
        private String nickName;
        /**
         * Defaults to 0 when setGender is never called, and build() still sends that 0.
         */
        private int gender;
        private String age;
        private String comment;

        public Builder(ApiListener listener) {
            this.listener = listener;
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setAge(String age) {
            this.age = age;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public SetMyInfoTask build() {
            SetMyInfoTask task = new SetMyInfoTask(listener);
            // nick_name is added only when Util.isNulEmp reports it as not set. Gender, age and
            // comment below are added without any check, so unset fields go out with their default
            // values.
            if(!Util.isNulEmp(nickName)) {
                task.param("nick_name", nickName);
            }
            task.param("gender", gender);
            task.param("age", age);
            task.param("comment", comment);
            return task;
        }
    }


}
