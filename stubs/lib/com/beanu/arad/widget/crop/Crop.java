// Stand-in for the Arad framework's picture cropper: picks from the camera or the gallery and crops into an ImageView.
package com.beanu.arad.widget.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Crop {
	public static final int REQUEST_CAMERA = 0x3A01;
	public static final int REQUEST_GALLERY = 0x3A02;
	private static final int SIZE = 200;

	private final Activity activity;
	private ImageView imageView;
	private boolean keepRatio;

	public Crop(Activity activity) {
		this.activity = activity;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	/** Offers camera or gallery. keepRatio false cuts the centred square, true keeps the picture's proportions. */
	public void showDialog(boolean keepRatio) {
		this.keepRatio = keepRatio;
		new AlertDialog.Builder(activity).setTitle("选择图片").setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						else
							activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The host activity hands its results on here. The picture is the returned content Uri (gallery) or the
	 * "data" Bitmap extra (camera). Returns true when a cropped picture was put into the ImageView.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK
				|| data == null || imageView == null)
			return false;
		Bitmap src = null;
		try {
			if (data.getData() != null) {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				src = BitmapFactory.decodeStream(in);
				in.close();
			} else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
				src = (Bitmap) data.getExtras().get("data");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (src == null)
			return false;
		int w = src.getWidth(), h = src.getHeight(), s = Math.min(w, h);
		if (keepRatio) {
			float f = (float) SIZE / Math.max(w, h);
			imageView.setImageBitmap(Bitmap.createScaledBitmap(src, Math.max(1, (int) (w * f)), Math.max(1, (int) (h * f)), true));
		} else {
			imageView.setImageBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (w - s) / 2, (h - s) / 2, s, s), SIZE, SIZE, true));
		}
		return true;
	}
}
