/*
 * Shows the user's own talk QR code and scans other users' codes to open a talk room. The camera
 * view decodes continuously from view creation. A numeric code, whether from the camera or from a
 * picked image, goes to GetTalkRoomIDTask, and its result opens the talk room with the member id,
 * room id and name. The user's own QR image, URL and share text come from GetMyQRCodeTask and are
 * cached in fields for the show and share buttons. Scanning is stopped while a dialog, the picker
 * or the share sheet is up, and restarted from each dialog's dismiss listener or after a cancelled
 * pick.
 */
package com.tormevia.NA1800035.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.util.CustomLuminanceSource;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.task.GetMyQRCodeTask;
import com.tormevia.NA1800035.task.GetTalkRoomIDTask;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  マイQRコードの表示・スキャン画面
 */
public class TalkQRFragment extends OnMainFragment{

    /**
     * Request code for the document picker, checked in onActivityResult.
     */
    private static final int RESULT_PICK_IMAGEFILE = 100;
    /**
     * Request code for the share chooser; any return with this code shows the shared dialog.
     */
    private static final int SNS_SHARE = 200;

    //画面の定義
    private ViewHolder holder;

    //マイQRURL
    private String qrURL;

    //マイQR画像
    private Bitmap qrBitmap;

    //マイQR共有文
    private String shareText;

    //読み取りQRコード文字列
    private String readQrString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talk_qr, container, false);
        holder = new ViewHolder(view);

        //ギャラリーから読み取り
        holder.library_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
            }
        });

        //マイQR画像表示
        holder.myqr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning stops while the image dialog is open and restarts when it is dismissed.
                // qrBitmap stays null until GetMyQRCodeTask has returned.
                holder.barcode_view.stopDecoding();
                showImageDialog(qrBitmap, new  DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startDecoding();
                    }
                });
            }
        });

        //マイQR画像共有
        holder.add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.barcode_view.stopDecoding();
                try {
                    // The QR image is written as a quality-100 JPEG to images/Qrcode.jpg under the
                    // app's files directory, replacing the previous copy. It is shared through a
                    // FileProvider whose authority is the package name plus ".provider", so a
                    // provider must be declared for that authority and path.
                    File imagesDir = new File(getContext().getFilesDir(), "images");
                    imagesDir.mkdirs();
                    File file = new File(imagesDir, "Qrcode.jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    Uri imageUri = FileProvider.getUriForFile(getContext(),getContext().getPackageName() + ".provider", file);
                    ShareCompat.IntentBuilder sharebuilder = ShareCompat.IntentBuilder.from(getBaseActivity());
                    sharebuilder.setChooserTitle("マイQRコード")
                            .setSubject("マイQRコード")
                            .setText(shareText)
                            .setStream(imageUri)
                            .setType("image/jpeg");
                    // The read-URI grant lets the chosen app open the file; if no activity
                    // resolves the intent, nothing is started.
                    Intent intent = sharebuilder.createChooserIntent()
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                        startActivityForResult(intent, SNS_SHARE);
                    }
                } catch(Exception e) {
                    // Any failure, such as a null qrBitmap or an undeclared provider, shows the
                    // send-failed dialog, which restarts scanning when closed.
                    showOkDialog("QRコードの送信に失敗しました", new  DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startDecoding();
                        }
                    });
                }
            }
        });

        startDecoding();
        return view;
    }

    @Override

    public void onFragmentTranstionComplete() {
        // A code read from a picked image waits in readQrString and is handled here: the room
        // lookup starts and the field is cleared, so the next transition returns to camera mode.
        // Otherwise isGrantedPermission is called for CAMERA, the user's own QR is fetched while
        // qrURL is still empty, and the camera preview is resumed.
        if (readQrString != null && !readQrString.isEmpty()){
            GetTalkRoomIDTask task = new GetTalkRoomIDTask.Builder(getBaseActivity()).setQrString(readQrString).build();
            task.startTask();
            readQrString = null;
        } else{
            isGrantedPermission(Manifest.permission.CAMERA);
            if (qrURL == null || qrURL.isEmpty()) {
                new GetMyQRCodeTask(getBaseActivity()).startTask();
            }
            holder.barcode_view.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the camera; onFragmentTranstionComplete resumes it.
        holder.barcode_view.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Live scanning is stopped on any return from the picker, before the result code is
        // checked. A cancelled pick, or one with no picture, starts it again at once.
        if (requestCode == RESULT_PICK_IMAGEFILE) {
            holder.barcode_view.stopDecoding();
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                startDecoding();
            }
        }
        if (requestCode == RESULT_PICK_IMAGEFILE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getData() != null) {
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    Uri uri = data.getData();
                    parcelFileDescriptor = getMainActivity().getContentResolver().openFileDescriptor(uri, "r");
                    if (parcelFileDescriptor != null) {
                        final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        parcelFileDescriptor.close();
                        // If the file is not a decodable image, BitmapFactory returns null,
                        // getWidth throws, and the outer catch shows the load-failure dialog.
                        int w = image.getWidth();
                        int h = image.getHeight();
                        BigDecimal w1 = BigDecimal.valueOf(w);
                        BigDecimal h1 = BigDecimal.valueOf(h);
                        BigDecimal newW = BigDecimal.valueOf(300);
                        // The image is scaled to 300 px wide, keeping its aspect ratio: the height
                        // is 300 × h / w rounded to whole pixels. For example, w=1200 and h=1600
                        // give 400, and w=700 and h=900 give 386.
                        BigDecimal newH = newW.multiply(h1).divide(w1, 0, BigDecimal.ROUND_HALF_UP);
                        Log.d("debug", String.format("w= %d", w));
                        Log.d("debug", String.format("h= %d", h));
                        Log.d("debug1", String.format("h= %d", newH.intValue()));
                        Bitmap scaledImage = Bitmap.createScaledBitmap(image, newW.intValue(), newH.intValue(), true);
                        // The scaled bitmap passes through CustomLuminanceSource and
                        // HybridBinarizer. PURE_BARCODE tells ZXing the image holds only the code,
                        // and TRY_HARDER favours accuracy over speed.
                        CustomLuminanceSource luminance = new CustomLuminanceSource(scaledImage);
                        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(luminance));
                        MultiFormatReader multiFormatReader = new MultiFormatReader();
                        Map<DecodeHintType, Object> hints = new HashMap<>();
                        hints.put(DecodeHintType.PURE_BARCODE, true);
                        hints.put(DecodeHintType.TRY_HARDER, true);
                        multiFormatReader.setHints(hints);
                        Result result = null;
                        try {
                            // Only text that parses as a long is stored in readQrString. A
                            // NumberFormatException is not caught by the inner handler but by the
                            // outer one, so non-numeric text shows the load-failure dialog rather
                            // than the invalid-code one. After a good read, scanning stays stopped
                            // until the stored code is handled.
                            result = multiFormatReader.decode(bitmap);
                            // 数値でなければ NumberFormatException
                            long chk = Long.valueOf(result.getText());
                            readQrString = result.getText();
                        } catch (NotFoundException e) {
                            showOkDialog("無効なQRコードです", new  DialogInterface.OnDismissListener(){
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    startDecoding();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showOkDialog("画像の読み込みに失敗しました", new  DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startDecoding();
                        }
                    });
                } finally {
                    // Closes the descriptor on every exit, including those before the close above;
                    // any error from closing is only printed.
                    try {
                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == SNS_SHARE) {
            // The result code is not checked, so this dialog appears even when sharing was
            // cancelled; closing it restarts scanning.
            showOkDialog("シェアしました", new  DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startDecoding();
                }
            });
        }
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof GetTalkRoomIDTask) {
            GetTalkRoomIDTask apiTask = (GetTalkRoomIDTask)task;

            // The talk room screen receives member_id, room_id and the member's name as its title.
            Bundle queryData = new Bundle();
            queryData.putInt("member_id", apiTask.getTalkMemberID());
            queryData.putInt("room_id", apiTask.getRoomId());
            queryData.putString("title", apiTask.getTalkMemberName());
            gotoFunction(Function.TORMEVIA_TALK_ROOM, queryData);
        } else if (task instanceof GetMyQRCodeTask) {
            GetMyQRCodeTask apiTask = (GetMyQRCodeTask)task;
            // Cached for the show and share buttons; once qrURL is set,
            // onFragmentTranstionComplete does not fetch it again.
            qrURL = apiTask.getQRCodeURL();
            qrBitmap = apiTask.getQRCodeBitmap();
            shareText = apiTask.getShareMessage();
        }
    }

    /**
     * QRコードの読み取り開始処理
     */
    private void startDecoding(){
        // Each callback with non-empty text stops decoding first, so one code is handled only
        // once. Text that parses as a long is sent as a room lookup; anything else shows the
        // invalid-code dialog, which restarts scanning on dismiss.
        holder.barcode_view.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String readCode = result.getText();
                if(readCode != null && !readCode.isEmpty()){
                    holder.barcode_view.stopDecoding();
                    try {
                        // For example, "12345" is sent, while a URL, "12a" or digits beyond the
                        // long range throw NumberFormatException.
                        long chk = Long.valueOf(readCode);
                        GetTalkRoomIDTask task = new GetTalkRoomIDTask.Builder(getBaseActivity()).setQrString(readCode).build();
                        task.startTask();
                    } catch (NumberFormatException e) {
                        showOkDialog("無効なQRコードです", new  DialogInterface.OnDismissListener(){
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                startDecoding();
                            }
                        });

                    }
                }
            }
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
    }

    /**
     * findViewById returns a generic type here, so each id must name a view of the field's type or
     * a ClassCastException follows.
     */
    private class ViewHolder {
        final BarcodeView barcode_view;
        final ImageButton library_button;
        final ImageButton myqr_button;
        final Button add_button;

        public ViewHolder(View view) {
            barcode_view = view.findViewById(R.id.barcode_view);
            library_button = view.findViewById(R.id.library_button);
            myqr_button = view.findViewById(R.id.myqr_button);
            add_button = view.findViewById(R.id.add_button);
        }
    }
}
