/*
 * Shows the signed-in user's profile and lets them replace or delete their profile picture. After
 * each screen transition, GetMyInfoTask fetches the profile, unless the fragment is returning from
 * an activity result. The camera button opens a four-row dialog that starts the camera or picker,
 * deletes the image, or cancels. Camera and picker results come back through onApiResult as
 * CameraResultTask or OpenImageTask. Each one stores its Base64 text in mBase64, previews the
 * bitmap and uploads it through setMyImage. Every view update goes through the ViewHolder built in
 * onCreateView.
 */
package com.tormevia.NA1800035.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CameraResultTask;
import com.fenneno.task.OpenImageTask;
import com.fenneno.util.ImageTransformer;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.DeleteMyImageTask;
import com.tormevia.NA1800035.task.GetMyInfoTask;
import com.tormevia.NA1800035.task.SetMyImageTask;
import com.tormevia.NA1800035.view.SpinnerDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MypageFragment extends OnMainFragment {

    public static final String ARG_SHOWCOMPLETEDIALOG = "ARG_SHOWCOMPLETEDIALOG";

    private static final int REQUEST_CODE = 1;
    private static final int RESULT_PICK_IMAGEFILE = 2;
    private static final int RESULT_CAMERA = 3;

    /**
     * Assigned in onCreateView; onApiResult writes through it without a null check, so results
     * must arrive after the view has been inflated.
     */
    private ViewHolder holder;

    public MypageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Base64 text of the image last shot or picked. setMyImage uploads whatever this holds, and a
     * successful delete resets it to an empty string.
     */
    private String mBase64;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mypage, container, false);
        holder = new ViewHolder(view);

        // onApiResult may later detach this listener when the bookmark flag is "0", after which
        // tapping does nothing.
        holder.bookmarkbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoFunction(Function.TORMEVIA_BOOKMARK);
            }
        });

        holder.editbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoFunction(Function.MYPAGE_EDIT);
            }
        });

        holder.camera_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Crashlytics.log("MypageFragment : camera_button");
                // The switch below picks a row by its position, so the order of these four adds
                // must match its cases 0 to 3.
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.common_camera_button_shot));
                list.add(getString(R.string.common_camera_button_select));
                list.add(getString(R.string.common_camera_button_del));
                list.add(getString(R.string.common_camera_button_cancel));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getMainActivity(), android.R.layout.simple_list_item_1, list);
                new SpinnerDialog(getMainActivity()).setTitle(null).setContentVisibility(false).setListView(adapter).setOnClickListener(new SpinnerDialog.OnClickListener() {
                    @Override
                    public void onClick(Object obj, int which) {
                        switch (which) {
                            //0:カメラ
                            case 0:
                                // The result does not return here; it reaches onApiResult as a
                                // CameraResultTask, or as an OpenImageTask for the picker in case
                                // 1.
                                getActivityLauncher().startActivityCamera(300);
                                break;

                            //1：ファイルから選択
                            case 1:
                                getActivityLauncher().startActivityOpenImage(300);
                                break;

                            //2:画像削除
                            case 2:
                                Crashlytics.log("MypageFragment : camera_button(" + getString(R.string.common_camera_button_del) + ")");
                                // The picture is cleared on screen only when this task later
                                // reports a nonzero success flag.
                                new DeleteMyImageTask(getMainActivity()).startTask();
                                break;

                            //3:キャンセル
                            case 3:
                                Crashlytics.log("MypageFragment : camera_button(" + getString(R.string.common_camera_button_cancel) + ")");
                                break;
                        }
                    }
                }).show();
            }
        });

        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // Coming back from the camera or picker, the profile is not refetched; every other
        // completed transition loads it again.
        if (!isOnActivityResult()) {
            new GetMyInfoTask(getMainActivity()).startTask();
        }
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetMyInfoTask) {

            GetMyInfoTask myInfoTask = (GetMyInfoTask) task;
            holder.nicknameView.setText(myInfoTask.getNickname());
            holder.ageView.setText(myInfoTask.getAge());
            holder.commentView.setText(myInfoTask.getComment());
            // The nickname fills both the editable field and the header name above the picture.
            holder.usernameView.setText(myInfoTask.getNickname());
            holder.genderView.setText(myInfoTask.getGender() + "");

            // Gender codes: 1 gives the male label, 2 the female label, and anything else, such as
            // 0, the not-set label. This replaces the raw number written just above.
            if (myInfoTask.getGender() == 1) {
                holder.genderView.setText("男性");
            } else if (myInfoTask.getGender() == 2) {
                holder.genderView.setText("女性");
            } else {
                holder.genderView.setText("未設定");
            }

            // Both null and empty image URLs fall back to the bundled placeholder, so Picasso
            // never receives an empty path.
            if (myInfoTask.getImage() != null && !myInfoTask.getImage().isEmpty()) {
                ImageTransformer transformer = new ImageTransformer(getMainActivity(), 0.6);
                Picasso.with(getMainActivity())
                        .load(myInfoTask.getImage())
                        .transform(transformer)
                        .into(holder.mImageView);
            } else {
                holder.mImageView.setImageResource(R.drawable.mypage_noimage);
            }
            // Comparing on the literal means a null flag leaves the button active; only exactly
            // "0" removes its listener.
            if ("0".equals(myInfoTask.getBookmarkActiveFlag())) holder.bookmarkbutton.setOnClickListener(null);

        } else if (task instanceof SetMyImageTask) {

        } else if (task instanceof DeleteMyImageTask) {
            DeleteMyImageTask deleteTask = (DeleteMyImageTask) task;
            // Any nonzero flag counts as success; 0 leaves both the picture and mBase64 as they
            // were.
            if (deleteTask.getSuccessFlag() != 0) {
                holder.mImageView.setImageResource(R.drawable.mypage_noimage);
                mBase64 = "";
            }

        } else if (task instanceof CameraResultTask) {
            CameraResultTask cameraTask = (CameraResultTask) task;
            // mBase64 must be assigned before setMyImage runs, because the upload reads the field.
            // The preview is shown before the upload finishes.
            mBase64 = cameraTask.getBase64();
            holder.mImageView.setImageBitmap(cameraTask.getBitmap());
            setMyImage();

        } else if (task instanceof OpenImageTask) {
            OpenImageTask openImageTask = (OpenImageTask) task;
            // Same order as the camera branch: store the Base64 text, preview the bitmap, then
            // upload.
            mBase64 = openImageTask.getBase64();
            holder.mImageView.setImageBitmap(openImageTask.getBitmap());
            setMyImage();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and returns it as Base64 with the
     * DEFAULT flags, which wrap the output into lines.
     */
    private String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Sends the current mBase64 as a "jpg" image. Callers must set mBase64 first, and its value is
     * passed as it is, even when empty.
     */
    protected void setMyImage() {
        new SetMyImageTask(getMainActivity(), mBase64, "jpg").startTask();
    }


    /**
     * Looks up each widget once per inflated view, so the handlers reuse the references. The casts
     * assume the layout's widget types match.
     */
    private static class ViewHolder {

        public final TextInputLayout nicknamelayout;
        public final ScrollView mypage_nested_scroll_view;
        public final View bookmarkbutton;
        public final TextView usernameView;
        public final ImageView mImageView;
        public final ImageView camera_button;
        public final View editbutton;

        public final EditText nicknameView;
        public final EditText genderView;
        public final EditText ageView;
        public final EditText commentView;

        public ViewHolder(View view) {
            nicknamelayout = (TextInputLayout) view.findViewById(R.id.nicknameTextInputLayout);
            mypage_nested_scroll_view = (ScrollView) view.findViewById(R.id.mypage_nested_scroll_view);
            bookmarkbutton = view.findViewById(R.id.fav_link);
            usernameView = (TextView) view.findViewById(R.id.top_mypage_name);
            mImageView = (ImageView) view.findViewById(R.id.mypage_userImage);
            camera_button = (ImageView) view.findViewById(R.id.camera_button);
            editbutton = view.findViewById(R.id.profile_edit_button);

            nicknameView = (EditText)view.findViewById(R.id.nicknameText);
            genderView = (EditText)view.findViewById(R.id.genderText);
            ageView = (EditText)view.findViewById(R.id.ageText);
            commentView = (EditText)view.findViewById(R.id.commentText);

        }
    }
}
