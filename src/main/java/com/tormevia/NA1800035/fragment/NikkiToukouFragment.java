/*
 * Builds the new-diary posting screen: a title and body, four photo slots, a visibility spinner
 * and a share toggle, all sent together as one SetNewDiaryTask. Each photo slot's click handler
 * records its slot number in num before offering the camera or the library. When the
 * CameraResultTask or OpenImageTask result later reaches onApiResult, num decides which Base64
 * field and thumbnail receive it. The submit handler reads those Base64 fields, so a slot's photo
 * is sent only if its result arrived before the button is pressed. The post result either returns
 * to the previous screen after an OK dialog or marks the title and body fields with the task's
 * error messages.
 */
package com.tormevia.NA1800035.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.model.SpinnerItem;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CameraResultTask;
import com.fenneno.task.OpenImageTask;
import com.fenneno.view.MisepuriSpinnerView;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.SetNewDiaryTask;

import java.util.ArrayList;

public class NikkiToukouFragment extends OnMainFragment {

    private static final int RESULT_PICK_IMAGEFILE = 100;
    /**
     * Photo slot (1 to 4) that the most recent picker was opened for; onApiResult routes the next
     * camera or library result by it, and while it is still 0 no case matches and the result is
     * dropped.
     */
    private int num;
    /**
     * Share flag sent with the post; it starts off and is flipped only by share_button, which
     * changes the on/off icon at the same time.
     */
    private boolean isEnableShare = false;

    @Nullable
    @Override

    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // The holder is rebuilt each time the view is created, and every listener below is
        // attached to this new holder's views.
        View view = inflater.inflate(R.layout.fragment_nikki_toukou, container, false);
        holder = new ViewHolder(view);

        holder.image_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the dialog opens so the image result that comes back later lands in
                // slot 1; opening another slot's dialog before it returns sends the result to that
                // slot instead.
                num = 1;
                // The two listeners are given in the same order as the two labels (take a photo,
                // choose a photo); neither receives the image itself, which arrives later as a
                // task result in onApiResult.
                showSelectDialog(
                        new String[]{"写真を撮影", "写真を選択"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // カメラで写真を撮影します。
                                getActivityLauncher().startActivityCamera(640);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ライブラリから写真を選択します。
                                getActivityLauncher().startActivityOpenImage(640);
                            }
                        }
                );
            }
        });

        holder.image_button_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 2 follows the same flow as slot 1; only the recorded slot number differs.
                num = 2;
                showSelectDialog(
                        new String[]{"写真を撮影", "写真を選択"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // カメラで写真を撮影します。
                                getActivityLauncher().startActivityCamera(640);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ライブラリから写真を選択します。
                                getActivityLauncher().startActivityOpenImage(640);
                            }
                        }
                );
            }
        });

        holder.image_button_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 3, same flow as slot 1.
                num = 3;
                showSelectDialog(
                        new String[]{"写真を撮影", "写真を選択"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // カメラで写真を撮影します。
                                getActivityLauncher().startActivityCamera(640);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ライブラリから写真を選択します。
                                getActivityLauncher().startActivityOpenImage(640);
                            }
                        }
                );
            }
        });

        holder.image_button_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 4, same flow as slot 1.
                num = 4;
                showSelectDialog(
                        new String[]{"写真を撮影", "写真を選択"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // カメラで写真を撮影します。
                                getActivityLauncher().startActivityCamera(640);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ライブラリから写真を選択します。
                                getActivityLauncher().startActivityOpenImage(640);
                            }
                        }
                );
            }
        });

        // スピナーに要素を設定します。
        ArrayList<SpinnerItem> list = new ArrayList<>();
        // Each key must stay a numeric string, because submission parses the selected key with
        // Integer.valueOf, which throws on anything else.
        list.add(new SpinnerItem("1", "全体に公開"));
        list.add(new SpinnerItem("2", "友達に公開"));
        list.add(new SpinnerItem("3", "公開しない"));
        // Preselects key "1", the public-to-everyone option, so a post made without touching the
        // spinner is sent with publish type 1.
        holder.public_type.setItems(list, "1");

        holder.share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableShare) {
                    holder.share.setImageResource(R.drawable.off);
                    isEnableShare = false;
                } else {
                    holder.share.setImageResource(R.drawable.on);
                    isEnableShare = true;
                }
            }
        });

        holder.touroku_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from an earlier failed attempt are cleared first, so only the errors from
                // this submission's result are shown.
                holder.title_input.setError(null);
                holder.maintext_input.setError(null);

                // Title and body are sent as typed, empty strings included; nothing is checked
                // here, and any field errors come back in the task result.
                SetNewDiaryTask.Builder builder = (new SetNewDiaryTask.Builder(getBaseActivity()))
                        .setTitle(holder.title_input.getText().toString())
                        .setText(holder.maintext_input.getText().toString());


                // Each image is attached only if its slot received a picture; null or empty slots
                // are left off the builder, so a photo in slot 2 with slot 1 empty is still sent
                // through the slot 2 setter.
                if (mBase64 != null && !mBase64.isEmpty()) {
                    builder.setImageBase64(mBase64);
                }

                if (mBase642 != null && !mBase642.isEmpty()) {
                    builder.setImageBase642(mBase642);
                }

                if (mBase643 != null && !mBase643.isEmpty()) {
                    builder.setImageBase643(mBase643);
                }

                if (mBase644 != null && !mBase644.isEmpty()) {
                    builder.setImageBase644(mBase644);
                }

                // Example: the third spinner item has key "3", so choosing it sends publish type
                // 3.
                builder.setPublish_type(Integer.valueOf(holder.public_type.getSelectedKey()));
                builder.setEnableShare(isEnableShare);

                // The outcome is not handled here; it is delivered later to onApiResult as this
                // SetNewDiaryTask.
                builder.build().startTask();
            }
        });

        return view;
    }

    @Override
    public void onApiResult(ApiTask task) {

        // One callback serves three kinds of task, told apart by instanceof; any other task type
        // is ignored.
        if (task instanceof SetNewDiaryTask) {
            SetNewDiaryTask t = (SetNewDiaryTask) task;

            if (t.isSuccess()) {
                // On success the screen is left only once the user closes the dialog, through
                // doBack in the dismiss listener.
                showOkDialog("投稿が完了しました", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        doBack();
                    }
                });
            } else {
                // The failure dialog is always shown, and field errors are set only for the fields
                // the task flags; a failure with no field errors leaves both fields clear, since
                // they were reset on submit.
                showOkDialog("投稿に失敗しました");
                if (t.isTitleError()) {
                    holder.title_input.setError(t.getTitleErrorMessage());
                }

                if (t.isTextError()) {
                    holder.maintext_input.setError(t.getTextErrorMessage());
                }
            }
        } else if (task instanceof CameraResultTask) {
            CameraResultTask t = (CameraResultTask) task;

            // Stores the photo's Base64 for submission, shows its bitmap and hides the slot's
            // no-image text; choosing again for the same slot replaces both the data and the
            // picture.
            switch (num) {
                case 1:
                    mBase64 = t.getBase64();
                    holder.thumbnail.setImageBitmap(t.getBitmap());
                    holder.noimage_text.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    mBase642 = t.getBase64();
                    holder.thumbnail2.setImageBitmap(t.getBitmap());
                    holder.noimage_text2.setVisibility(View.GONE);
                    holder.thumbnail2.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    mBase643 = t.getBase64();
                    holder.thumbnail3.setImageBitmap(t.getBitmap());
                    holder.noimage_text3.setVisibility(View.GONE);
                    holder.thumbnail3.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    mBase644 = t.getBase64();
                    holder.thumbnail4.setImageBitmap(t.getBitmap());
                    holder.noimage_text4.setVisibility(View.GONE);
                    holder.thumbnail4.setVisibility(View.VISIBLE);
                    break;
            }

        } else if (task instanceof OpenImageTask) {
            OpenImageTask t = (OpenImageTask) task;

            // Library picks are handled exactly like camera shots, so both sources fill the same
            // slot fields.
            switch (num) {
                case 1:
                    mBase64 = t.getBase64();
                    holder.thumbnail.setImageBitmap(t.getBitmap());
                    holder.noimage_text.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    mBase642 = t.getBase64();
                    holder.thumbnail2.setImageBitmap(t.getBitmap());
                    holder.noimage_text2.setVisibility(View.GONE);
                    holder.thumbnail2.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    mBase643 = t.getBase64();
                    holder.thumbnail3.setImageBitmap(t.getBitmap());
                    holder.noimage_text3.setVisibility(View.GONE);
                    holder.thumbnail3.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    mBase644 = t.getBase64();
                    holder.thumbnail4.setImageBitmap(t.getBitmap());
                    holder.noimage_text4.setVisibility(View.GONE);
                    holder.thumbnail4.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Views of the current layout, assigned in onCreateView and used afterwards by the listeners
     * and by onApiResult.
     */
    private ViewHolder holder;
    /**
     * Base64 image data for slots 1 to 4, null until a picture arrives for that slot; these are
     * the values the submit handler sends.
     */
    private String mBase64;
    private String mBase642;
    private String mBase643;
    private String mBase644;

    /**
     * Looks up each view once so the handlers never repeat findViewById; the casts assume each id
     * maps to the stated widget type, and a mismatch fails here with ClassCastException.
     */
    private class ViewHolder {

        final EditText title_input;
        final EditText maintext_input;
        final View image_button_layout;
        final View image_button_layout2;
        final View image_button_layout3;
        final View image_button_layout4;
        final ImageView thumbnail;
        final ImageView thumbnail2;
        final ImageView thumbnail3;
        final ImageView thumbnail4;
        final TextView noimage_text;
        final TextView noimage_text2;
        final TextView noimage_text3;
        final TextView noimage_text4;
        final Button touroku_button;
        final MisepuriSpinnerView public_type;
        final View share_button;
        final ImageView share;

        public ViewHolder(View v) {
            title_input = (EditText)v.findViewById(R.id.title_input);
            maintext_input =(EditText)v.findViewById(R.id.maintext_input);
            image_button_layout = v.findViewById(R.id.image_button_layout);
            image_button_layout2 = v.findViewById(R.id.image_button_layout2);
            image_button_layout3 = v.findViewById(R.id.image_button_layout3);
            image_button_layout4 = v.findViewById(R.id.image_button_layout4);
            noimage_text = (TextView)v.findViewById(R.id.noimage_text);
            noimage_text2 = (TextView)v.findViewById(R.id.noimage_text2);
            noimage_text3 = (TextView)v.findViewById(R.id.noimage_text3);
            noimage_text4 = (TextView)v.findViewById(R.id.noimage_text4);
            thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
            thumbnail2 = (ImageView)v.findViewById(R.id.thumbnail2);
            thumbnail3 = (ImageView)v.findViewById(R.id.thumbnail3);
            thumbnail4 = (ImageView)v.findViewById(R.id.thumbnail4);
            touroku_button = (Button)v.findViewById(R.id.touroku_button);
            public_type = (MisepuriSpinnerView)v.findViewById(R.id.public_type);
            share = (ImageView)v.findViewById(R.id.share);
            share_button = v.findViewById(R.id.share_button);
        }
    }
}
