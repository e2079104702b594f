/*
 * Uploads an image string and its extension as the image and image_type parameters to
 * services/mypage/set_my_image; no method here reads the response.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class SetMyImageTask extends JSONTask {
    private static final String SET_MY_IMAGE = "set_my_image";

    public SetMyImageTask(BaseActivity activity, String imageBase64, String imageExtension) {
        super(activity);
        segment("services");
        segment("mypage");
        segment(SET_MY_IMAGE);

        param("image", imageBase64);
        param("image_type", imageExtension);
    }

    @Override
    protected void mainProcess() throws Exception {}
}
