/*
 * Static helpers for the plug-in's UI and images: a short toast, a result dialog, PNG encoding of
 * a bitmap, reading a bitmap from assets, and a two-pass decode that fits an image file to a box.
 * The dialog sits in one static field that every caller shares, so dismissDialog can only reach
 * the dialog shown most recently.
 */
package com.solberen.pocketidom;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
	/**
	 * Holds only the latest dialog; showing a new one replaces the reference without closing the
	 * old one.
	 */
	private static AlertDialog mDialog = null;
	
	public static void toastMessage(final Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void showResultDialog(final Context context, final String result, final String title) {
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(result)
				.setPositiveButton(android.R.string.ok, null).show();
	}
	
	/**
	 * Closes the dialog that showResultDialog opened last, if it is still showing.
	 */
	public static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was already gone, so a second call does nothing.
		mDialog = null;
	}
	
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect; the bytes are in output before
		// any recycle.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
	
	/**
	 * Returns null when the asset cannot be read.
	 */
	public static Bitmap getImageFromAssetsFile(final Context context, final String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			return image;
		} catch (IOException e) {
			Debug.Log("getImageFromAssetsFile " + e.toString());
			return null;
		}
	}
	
	/**
	 * Decodes the image file scaled to fit width x height, or, with crop, to cover it and cut to
	 * exactly that size. Returns null when the file is no image.
	 */
	public static Bitmap extractThumbNail(final String path, final int height, final int width, final boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		final int fileWidth = options.outWidth;
		final int fileHeight = options.outHeight;
		double ratioWidth = fileWidth / (double) width;
		double ratioHeight = fileHeight / (double) height;
		// Example: a 400x300 file and a 100x100 box give ratios 4 and 3; fitting takes the larger,
		// 4, for 100x75, and cropping takes the smaller, 3, for 133x100, which is then cut to
		// 100x100.
		double ratio = crop ? Math.min(ratioWidth, ratioHeight) : Math.max(ratioWidth, ratioHeight);
		
		options.inJustDecodeBounds = false;
		// The truncated ratio only makes the decoder subsample coarsely to save memory; the exact
		// size comes from the scale step below.
		options.inSampleSize = Math.max(1, (int) ratio);
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		// Sizes come from the file's dimensions, not the subsampled bitmap, so they do not depend
		// on how far the decoder subsampled; the floor of 1 keeps a very thin image from getting a
		// zero side.
		int newWidth = Math.max(1, (int) Math.round(fileWidth / ratio));
		int newHeight = Math.max(1, (int) Math.round(fileHeight / ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
		// createScaledBitmap can return the same bitmap when the size is unchanged, and recycling
		// it then would destroy the result.
		if (scaled != bm) {
			bm.recycle();
		}
		if (crop && (newWidth > width || newHeight > height)) {
			// In the 133x100 example, the cut starts at x = 16, y = 0 and is 100x100, which keeps
			// the centre.
			Bitmap cropped = Bitmap.createBitmap(scaled, (newWidth - width) / 2, (newHeight - height) / 2,
					Math.min(width, newWidth), Math.min(height, newHeight));
			scaled.recycle();
			return cropped;
		}
		return scaled;
	}
}
