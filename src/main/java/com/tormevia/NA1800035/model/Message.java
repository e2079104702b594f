/*
 * Holds one entry of a chat list, built through the nested Builder. The type chosen in the Builder
 * constructor is fixed, and the user image, text, bitmap, date, image URL and id are optional
 * chained calls. build copies the Builder's values into a new Message, and Message itself offers
 * getters only.
 */
package com.tormevia.NA1800035.model;

import android.graphics.Bitmap;

public class Message {
    /**
     * Codes 0 to 4 are distinct, though TYPE_MESSAGE_OPPONENT is 3 even though it is declared
     * second.
     */
    public final static int TYPE_MESSAGE = 0;
    public final static int TYPE_MESSAGE_OPPONENT = 3;
    public final static int TYPE_LOG = 1;
    public final static int TYPE_ACTION = 2;
    public final static int TYPE_DATE = 4;

    private int mType;

    private String mUserImage;
    private String mMessage;
    /**
     * A decoded Bitmap held in memory, unlike mUserImage and mApiImage, which are Strings.
     */
    private Bitmap mImage;
    private String mDate;
    private String mApiImage;
    private int id;

    public int getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public Bitmap getmImage() {
        return mImage;
    }

    public String getmUserImage() {
        return mUserImage;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmApiImage() {
        return mApiImage;
    }

    public int getMessageId() {
        return id;
    }


    /**
     * Each setter returns this for chaining, e.g. new Builder(TYPE_DATE).date(d).build(); anything
     * left unset stays null or 0 in the built Message.
     */
    public static class Builder {
        private final int mType;

        private String mUserImage;
        private String mMessage;
        private Bitmap mImage;
        private String mDate;
        private String mApiImage;
        private int id;

        /**
         * The type is required and final, so every Message that is built has one.
         */
        public Builder(int type) {
            mType = type;
        }

        public Builder userimage(String userimage) {
            mUserImage = userimage;
            return this;
        }

        public Builder message(String message) {
            mMessage = message;
            return this;
        }

        public Builder image(Bitmap image) {
            mImage = image;
            return this;
        }

        public Builder date(String date) {
            mDate = date;
            return this;
        }

        public Builder apiimage(String apiimage) {
            mApiImage = apiimage;
            return this;
        }

        public Builder id(int meid) {
            id = meid;
            return this;
        }

        /**
         * Makes a new Message on each call, so one Builder can produce several with the same
         * values.
         */
        public Message build() {
            Message message = new Message();
            message.mType = mType;
            message.mUserImage = mUserImage;
            message.mMessage = mMessage;
            message.mImage = mImage;
            message.mDate = mDate;
            message.mApiImage = mApiImage;
            message.id = id;
            return message;
        }
    }
}
