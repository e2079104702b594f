/*
 * Shows a single image in a frameless dialog with a close button, scaled to the full display width
 * with its aspect ratio kept. setImage uses a supplied bitmap directly; otherwise it loads the URL
 * with Picasso and applies ImageTransformation, which does the same width-based scaling on the
 * downloaded bitmap. The display size is read again on each call, so the scaling follows the
 * current display width.
 */
package com.tormevia.NA1800035.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tormevia.NA1800035.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.math.BigDecimal;

public class TalkImageDialog extends Dialog {

	private Activity mActivity;

	private ImageView talk_image;
	private ImageView close;

	public TalkImageDialog(Activity activity) {
		super(activity);

		mActivity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_talk_image);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		talk_image = (ImageView)findViewById(R.id.talk_image_view);
		close = (ImageView)findViewById(R.id.close);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public TalkImageDialog setImage(Activity activity, String imageUrl, Bitmap bitmap) {

		if (bitmap != null) {

			// 表示する最大のサイズを元に画像をリサイズする
			Point size = getDisplaySize(activity);
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			BigDecimal baseFractionalWidth = BigDecimal.valueOf(bitmapWidth);
			BigDecimal baseFractionalHeight = BigDecimal.valueOf(bitmapHeight);

			BigDecimal screenWidth = BigDecimal.valueOf(size.x);
			// The scale factor is display width divided by bitmap width, rounded to two decimals
			// with mode 4 (HALF_UP). For example, a 1080 display and a 720x480 bitmap give 1.50,
			// and the bitmap becomes 1080x720. A zero-width bitmap makes this division throw
			// ArithmeticException.
			screenWidth = screenWidth.divide(baseFractionalWidth, 2, 4);
			BigDecimal screenHeight = screenWidth.multiply(baseFractionalHeight);

			// intValue drops any fraction of the scaled height.
			int height = screenHeight.intValue();
			Bitmap calcBitmap = Bitmap.createScaledBitmap(bitmap, size.x, height, true);
			talk_image.setImageBitmap(calcBitmap);

		} else {

			// Picasso loads asynchronously and runs the transformation on the decoded bitmap
			// before placing the result in the view.
			Transformation transformation = new ImageTransformation(mActivity);
			Picasso.with(mActivity)
					.load(imageUrl)
					.transform(transformation)
					.into(talk_image);
		}

		return this;
	}

	/*
	 * 	ディスプレイサイズを取得する
	 *  View に PicassoImage を設定する際に、取得したサイズを元に画像をリサイズする
	 */
	public static Point getDisplaySize(Activity activity) {

		// getSize fills the point with the display's width (x) and height (y) in pixels.
		Display disp = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();

		disp.getSize(point);
		return point;
	}

	/*
	 * PicassoImage の設定時に、画像をリサイズする Transformation の実装例
	 */
	public class ImageTransformation implements Transformation {

		private Activity mActivity;

		public ImageTransformation(Activity activity) {
			this.mActivity = activity;
		}

		@Override
		public Bitmap transform(Bitmap source) {

			Display disp = mActivity.getWindowManager().getDefaultDisplay();
			Point point = new Point();
			disp.getSize(point);

			int bitmapWidth = source.getWidth();
			int bitmapHeight = source.getHeight();

			BigDecimal baseFractionalWidth = BigDecimal.valueOf(bitmapWidth);
			BigDecimal baseFractionalHeight = BigDecimal.valueOf(bitmapHeight);

			BigDecimal screenWidth = BigDecimal.valueOf(point.x);
			screenWidth = screenWidth.divide(baseFractionalWidth, 2, 4);
			BigDecimal screenHeight = screenWidth.multiply(baseFractionalHeight);

			int height = screenHeight.intValue();
			Bitmap calcBitmap = Bitmap.createScaledBitmap(source, point.x, height, true);

			// Picasso requires a transformation to recycle its source when it returns a different
			// bitmap. createScaledBitmap can return the same instance when no resize is needed,
			// and that instance must not be recycled.
			if (calcBitmap != source) {
				source.recycle();
			}
			return calcBitmap;
		}

		@Override
		public String key() {
			// Picasso includes this key in its cache key, so results are cached under the same key
			// whatever the display width was.
			return "transform";
		}
	}
}
