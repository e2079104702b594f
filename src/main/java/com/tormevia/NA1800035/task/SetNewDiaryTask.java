/*
 * Posts a diary entry to services/diary/set_new with up to four image slots. The private
 * constructor adds nothing. Builder.build() adds the path segments, title, text, each slot's
 * image, type and path, then the publish type, share flag and insert flag, and registers error
 * code 306 with addIgnoreErrorCode. The response getters read the success state and the per-field
 * error flags and messages; any non-zero flag counts as set.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetNewDiaryTask extends JSONTask {
    private SetNewDiaryTask(ApiListener listener) {
        super(listener);
    }

    public boolean isSuccess() {
        // True only when the error code equals CODE_OK and success_flag is also non-zero.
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

        /**
         * These are the slot 1 fields. Slots 2 to 4 below follow the same pattern with a number
         * suffix, and build() maps slot n to image{n}, image{n}_type and image{n}_path.
         */
        private String imageBase64;
        private String imagePath;
        private String imageType;

        private String imageBase642;
        private String imagePath2;
        private String imageType2;

        private String imageBase643;
        private String imagePath3;
        private String imageType3;

        private String imageBase644;
        private String imagePath4;
        private String imageType4;

        /**
         * An int that defaults to 0. build() always sends it, so 0 goes out when setPublish_type
         * is never called.
         */
        private int publish_type;
        /**
         * Defaults to false, which gives share_button_display "0" unless setEnableShare(true) is
         * called.
         */
        private boolean isEnableShare;
        /**
         * Defaults to true, so insert_flag "1" is sent unless setInsert(false) is called.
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

        public Builder setImageBase642(String imageBase642) {
            this.imageBase642 = imageBase642;
            return this;
        }

        /**
         * The parameter name differs from the field, but this sets slot 3's image string. The slot
         * 4 setter below does the same for slot 4.
         */
        public Builder setImageBase643(String imageBase64) {
            this.imageBase643 = imageBase64;
            return this;
        }


        public Builder setImageBase644(String imageBase64) {
            this.imageBase644 = imageBase64;
            return this;
        }

        public Builder setImageType2(String imageType) {
            this.imageType2 = imageType;
            return this;
        }

        public Builder setImageType3(String imageType) {
            this.imageType3 = imageType;
            return this;
        }

        public Builder setImageType4(String imageType) {
            this.imageType4 = imageType;
            return this;
        }


        public Builder setImagePath2(String imagePath2) {
            this.imagePath2 = imagePath2;
            return this;
        }

        public Builder setImagePath3(String imagePath) {
            this.imagePath3 = imagePath;
            return this;
        }
        public Builder setImagePath4(String imagePath) {
            this.imagePath4 = imagePath;
            return this;
        }



        /**
         * The value is sent unchanged as publish_type. No range of values is checked here.
         */
        public Builder setPublish_type(int publish_type) {
            this.publish_type = publish_type;
            return this;
        }

        public Builder setEnableShare(boolean isShare) {
            this.isEnableShare = isShare;
            return this;
        }

        public SetNewDiaryTask build() {
            SetNewDiaryTask task = new SetNewDiaryTask(listener);

            task.segment("services");
            task.segment("diary");
            task.segment("set_new");

            // Title and text are added without any check; only the image fields are conditional.
            task.param("title", title);
            task.param("text", text);

            //image系はなくても行ける
            if (imageBase64 != null && !imageBase64.isEmpty()) {
                task.param("image1", imageBase64);
                // When the image is present but its type is null or empty, "jpg" is sent as
                // image1_type. A type with no image is dropped, because this check sits inside the
                // image branch.
                if (imageType != null && !imageType.isEmpty()) {
                    task.param("image1_type", imageType);
                } else {
                    task.param("image1_type", "jpg");
                }
            }

            //image系はなくても行ける
            if (imagePath != null && !imagePath.isEmpty()) {
                // The path is checked apart from the image, so a slot can send a path alone, an
                // image alone, both or neither.
                task.param("image1_path", imagePath);
            }

           //image系はなくても行ける
           if (imageBase642 != null && !imageBase642.isEmpty()) {
               // Slot 2 repeats slot 1's rules with image2 keys, and slots 3 and 4 below do the
               // same. The "jpg" default and the separate path check hold for every slot.
               task.param("image2", imageBase642);
               if (imageType2 != null && !imageType2.isEmpty()) {
                   task.param("image2_type", imageType2);
               } else {
                   task.param("image2_type", "jpg");
               }
           }

           //image系はなくても行ける
           if (imagePath2 != null && !imagePath2.isEmpty()) {
               task.param("image2_path", imagePath2);
           }





            //image系はなくても行ける
            if (imageBase643 != null && !imageBase643.isEmpty()) {
                task.param("image3", imageBase643);
                if (imageType3 != null && !imageType3.isEmpty()) {
                    task.param("image3_type", imageType3);
                } else {
                    task.param("image3_type", "jpg");
                }
            }

            //image系はなくても行ける
            if (imagePath3 != null && !imagePath3.isEmpty()) {
                task.param("image3_path", imagePath3);
            }

            //image系はなくても行ける
            if (imageBase644 != null && !imageBase644.isEmpty()) {
                task.param("image4", imageBase644);
                if (imageType4 != null && !imageType4.isEmpty()) {
                    task.param("image4_type", imageType4);
                } else {
                    task.param("image4_type", "jpg");
                }
            }

            //image系はなくても行ける
            if (imagePath4 != null && !imagePath4.isEmpty()) {
                task.param("image4_path", imagePath4);
            }



            task.param("publish_type", publish_type);
            // Both flags go out as the strings "1" or "0", while publish_type above is passed as
            // an int.
            task.param("share_button_display", isEnableShare ? "1" : "0");
            task.param("insert_flag", isInsert ? "1" : "0");

            // Every built task gets error code 306 registered with addIgnoreErrorCode after all
            // parameters are added.
            task.addIgnoreErrorCode("306");

            return task;
        }
    }
}
