/*
 * Deletes talk in a room through services/talk/delete_message, either one message or all of them.
 * Only the Builder can create the task, and it turns the room id, the message id and the
 * all-delete flag into parameters.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class DeleteTalkTask extends JSONTask {

    /**
     * コンストラクタ
     *
     */
    private DeleteTalkTask(ApiListener listener) {
        super(listener);
    }

    @Override
    protected void mainProcess() throws Exception {}

    public boolean isSuccess() {
        return getInt("success") != 0;
    }

    public static class Builder {

        private ApiListener listener;

        private int roomId;
        private int messageId;

        private boolean isAllDelete;

        public Builder(ApiListener listener, int room_id) {
            this.listener = listener;
            this.roomId = room_id;
        }

        public Builder setMessageId(int message_id) {
            this.messageId = message_id;
            return this;
        }

        /**
         * ルームのトークを全て削除
         *
         * @param flag
         */
        public Builder isAllDelete(boolean flag) {
            this.isAllDelete = flag;
            return this;
        }

        public DeleteTalkTask build() {
            DeleteTalkTask task = new DeleteTalkTask(this.listener);

            task.segment("services");
            task.segment("talk");
            task.segment("delete_message");

            task.param("room_id", this.roomId);
            // With all-delete set, all_flag 1 and message_id 0 are sent and any message id that
            // was set is ignored. Otherwise only message_id is sent, and it is 0 if setMessageId
            // was never called. For example, room 7 with message 12 sends room_id 7 and message_id
            // 12.
            if (this.isAllDelete) {
                task.param("all_flag", 1);
                task.param("message_id", 0);
            } else {
                task.param("message_id", this.messageId);
            }

            return task;
        }
    }

}
