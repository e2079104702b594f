/*
 * Posts a bulletin-board entry to services/bbs/set_new. The private constructor adds nothing, and
 * Builder.build() adds the path segments, title, text, optional image fields and insert flag, then
 * registers error code 306 with addIgnoreErrorCode. The response getters treat any non-zero flag
 * field as set and return the matching error messages.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetNewBBSTask extends JSONTask {
    private SetNewBBSTask(ApiListener listener) {
        super(listener);
    }

    public boolean isSuccess() {
        // Success needs two things: the base error code equals CODE_OK and success_flag is
        // non-zero. A response with success_flag 1 but a different error code still gives false.
        return getErrorCode().equals(CODE_OK) && getInt("success_flag") != 0;
    }

    public boolean isTitleError() {
        return getInt("error_title_flag") != 0;
    }

    public boolean isTextError() {
        return getInt("error_text_flag") != 0;
    }

    public boolean isImageError() {
        return getInt("error_image_flag") != 0;
    }

    public String getTitleErrorMessage() {
        return getString("error_title");
    }


    public String getTextErrorMessage() {
        return getString("error_text");
    }


    public String getImageErrorMessage() {
        return getString("error_image");
    }

    @Override
    protected void mainProcess() throws Exception {}

    public static class Builder {
        private String title;
        private String text;

        private String imageBase64;
        private String imagePath;
        private String imageType;

        /**
         * Defaults to true, so build() sends insert_flag "1" unless setInsert(false) is called.
         */
        private boolean isInsert = true;

        private ApiListener listener;

        public Builder(ApiListener listener) {
            this.listener = listener;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
            return this;
        }

        public Builder setImageType(String imageType) {
            this.imageType = imageType;
            return this;
        }


        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setInsert(boolean isInsert) {
            this.isInsert = isInsert;
            return this;
        }

        public SetNewBBSTask build() {
            SetNewBBSTask task = new SetNewBBSTask(listener);

            task.segment("services");
            task.segment("bbs");
            task.segment("set_new");

            task.param("title", title);
            task.param("text", text);

            //image系はなくても行ける
            if (imageBase64 != null && !imageBase64.isEmpty()) {
                task.param("image", imageBase64);
                // An image without a type falls back to "jpg". A type set without an image is
                // never sent, because this check sits inside the image branch.
                if (imageType != null && !imageType.isEmpty()) {
                    task.param("image_type", imageType);
                } else {
                    task.param("image_type", "jpg");
                }
            }

            //image系はなくても行ける
            if (imagePath != null && !imagePath.isEmpty()) {
                // The path is checked apart from the image, so a post can send either one, both or
                // neither.
                task.param("image_path", imagePath);
            }

            task.param("insert_flag", isInsert ? "1" : "0");

            task.addIgnoreErrorCode("306");

            return task;
        }
    }
}
