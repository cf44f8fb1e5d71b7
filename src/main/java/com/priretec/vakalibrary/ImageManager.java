/*
 * Resizes, rotates, mirrors and stacks Android bitmaps, mostly by building new bitmaps through a
 * transformation Matrix or a Canvas. scaleBitmap works out a width ratio and a height ratio from
 * the caller's bitmap and picks one uniform scale from them according to a ScaleOption. It then
 * gets its source from createBitmap, which decodes tempPath when that is set and otherwise hands
 * back the caller's bitmap, scales it, and crops the result to the target size. The rotate, flip
 * and combine methods do not use that path and do not depend on each other.
 */
package com.priretec.vakalibrary;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ImageManager {
	/**
	 * File path that createBitmap tries to decode first. It is none, so the caller's bitmap is
	 * used.
	 */
	private static final String tempPath = null;
	
	/**
	 * Chooses how scaleBitmap fits the target. The two CUT options scale the image to cover the
	 * target and crop the overflow, either from the top-left corner or from the centre.
	 * KEEP_ASPECT scales the image to fit inside the target and never crops.
	 */
	public enum ScaleOption {
		CUT_EXTRA_CENTER,
		CUT_EXTRA_TOP,
		KEEP_ASPECT
	}

	/**
	 * Returns a bitmap for a target of input_width by input_height. The option must be one of the
	 * three values: with null, resultBitmap stays null and the final log line dereferences it.
	 * Example: a 200x100 bitmap with a 100x100 target gives width_scale 0.5 and height_scale 1.0.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, float input_width, float input_height, ScaleOption option) {
		Bitmap tempBitmap, resultBitmap = null;
		float width, height;
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		int cut_from_width, cut_from_height, cut_to_width, cut_to_height;
		float scale, width_scale, height_scale;
		width_scale = (input_width * 1f) / bitmap.getWidth();
		height_scale = ((input_height * 1f) / bitmap.getHeight());
		
		// The larger ratio makes the scaled image cover the target on both axes. In the example,
		// 1.0 gives a 200x100 image, which is at least 100x100.
		scale = Math.max(width_scale, height_scale);
		LogManager.d("scaleBitmap", "width_scale:" + width_scale + ", height_scale:" + height_scale + ", apply_scale:" + scale);

		if (option == ScaleOption.CUT_EXTRA_TOP) {
			// A bitmap already at the target size is returned as the same instance, not a copy.
			if (height == input_height && width == input_width) {
				LogManager.d("scaleBitmap", "input bitmap w,h are same as config");
				return bitmap;
			}

			Matrix matrix = new Matrix();
			LogManager.i("scaleBitmap", "scale= " + scale);
			// Ties count as width-driven. When both ratios are equal, as for 400x200 to 200x100 at
			// 0.5, the aspect ratios match and the equal-size branch leaves nothing to crop.
			if (scale == width_scale) { // 只調整寬度
				if (bitmap.getHeight() * scale < input_height) {
					LogManager.i("scaleBitmap", "change scale according height, cut width");
					cut_to_width = (int) input_width;
					cut_to_height = (int)(bitmap.getHeight()*height_scale);
					scale = height_scale;
				} else if (bitmap.getHeight() * scale > input_height) {
					LogManager.i("scaleBitmap", "cut height");
					cut_to_width = (int) input_width;
					cut_to_height = (int) input_height;
				} else {
					LogManager.i("scaleBitmap", "bitmap.getHeight()*scale == output_height");
					LogManager.i("scaleBitmap", input_width + ", " + input_height);
					cut_to_width = (int) input_width;
					cut_to_height = (int) input_height;
				}
			} else { // 只調整高度
				if (bitmap.getWidth() * scale < input_width) {
					LogManager.i("scaleBitmap", "change scale according width, cut height");
					cut_to_width = (int)(bitmap.getWidth()*width_scale);
					cut_to_height = (int) input_height;
					scale = width_scale;
				} else if (bitmap.getWidth() * scale > input_width) {
					LogManager.i("scaleBitmap", "cut width");
					cut_to_width = (int) input_width;
					cut_to_height = (int) input_height;
				} else {
					LogManager.i("scaleBitmap", "bitmap.getHeight()*scale == output_height");
					LogManager.i("scaleBitmap", input_width + ", " + input_height);
					cut_to_width = (int) input_width;
					cut_to_height = (int) input_height;
				}

			}
			
			// The scale comes from the caller's bitmap, and it is applied to that bitmap, which
			// createBitmap returns.
			tempBitmap = createBitmap(tempPath, bitmap, getBOptions());
			// A uniform scale on both axes keeps the aspect ratio, and the filter flag in the next
			// call smooths the resampling.
			matrix.postScale(scale, scale);
			LogManager.d("scaleBitmap", "preBitmap.height()=" + tempBitmap.getHeight() + ", cutToHeight=" + cut_to_height);
			LogManager.d("scaleBitmap", "preBitmap.width()=" + tempBitmap.getWidth() + ", cutToWidth=" + cut_to_width);
			resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
			// Cropping happens only when the scaled size differs from the target, which avoids an
			// extra copy. The cut sizes come from truncating int casts, and this crop always
			// starts at the top-left corner.
			if (cut_to_width != resultBitmap.getWidth() || cut_to_height != resultBitmap.getHeight()) {
				LogManager.d("scaleBitmap", "cutting image resultBitmap.height:" + resultBitmap.getHeight() + "," + cut_to_height);
				resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, cut_to_width, cut_to_height, null, true);
			}

		} else if (option == ScaleOption.CUT_EXTRA_CENTER) {
			if (height == input_height && width == input_width) {
				LogManager.d("scaleBitmap", "input bitmap w,h are same as config");
				return bitmap;
			}
			Matrix matrix = new Matrix();
			LogManager.i("scaleBitmap", "scale= " + scale);
			// Both offsets start at 0, so only the axis chosen below is shifted and the other
			// stays aligned to its edge.
			cut_from_width =0; cut_from_height =0;
			if (scale == width_scale) { // 只調整寬度
				if (bitmap.getHeight() * scale < input_height) {
					LogManager.i("scaleBitmap", "change scale according height, center adjust horizontally");
					cut_from_width = (int) ((bitmap.getWidth() * height_scale - input_width) / (float) (2.0));
					cut_to_width = (int) input_width;
					cut_to_height = (int)(bitmap.getHeight()*height_scale);
					scale = height_scale;
				} else if (bitmap.getHeight() * scale > input_height) {
					LogManager.i("scaleBitmap", "center adjust vertically ");
					// Half the overflow is skipped at the top. A 100x300 bitmap with a 100x100
					// target scales by 1.0 and starts at y (300-100)/2 = 100.
					cut_from_height = (int) ((bitmap.getHeight() * scale - input_height) / (float) (2.0));
					cut_to_height = (int) input_height;
					cut_to_width = (int) input_width;
				} else {
					LogManager.i("scaleBitmap", "bitmap.getHeight()*scale == output_height");
					LogManager.i("scaleBitmap", input_width + ", " + input_height);
					cut_to_height = (int) input_height;
					cut_to_width = (int) input_width;
				}

			} else { // 只調整高度
				if (bitmap.getWidth() * scale < input_width) {
					LogManager.i("scaleBitmap", "change scale according width, center adjust vertically");
					cut_from_height = (int) ((bitmap.getHeight() * width_scale - input_height) / (float) (2.0));
					
					cut_to_width = (int)(bitmap.getWidth()*width_scale);
					cut_to_height = (int) input_height;
					scale = width_scale;
				} else if (bitmap.getWidth() * scale > input_width) {
					LogManager.i("scaleBitmap", "center adjust horizontally ");
					// The same centring on x: 200x100 with a 100x100 target scales by 1.0 and
					// starts at x (200-100)/2 = 50, keeping columns 50 to 149.
					cut_from_width = (int) ((bitmap.getWidth() * scale - input_width) / (float) (2.0));
					cut_to_height = (int) input_height;
					cut_to_width = (int) input_width;
				} else {
					LogManager.i("scaleBitmap", "bitmap.getHeight()*scale == output_height");
					LogManager.i("scaleBitmap", input_width + ", " + input_height);
					cut_to_height = (int) input_height;
					cut_to_width = (int) input_width;
				}

			}
			LogManager.d("scaleBitmap", "cut_from_width:" + cut_from_width + ", cut_from_height:" + cut_from_height);
			LogManager.d("scaleBitmap", "cut_to_width:" + cut_to_width + ", cut_to_height:" + cut_to_height);
			tempBitmap = createBitmap(tempPath, bitmap, getBOptions());
			matrix.postScale(scale, scale);
			resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
			LogManager.d("scaleBitmap", "resultBitmap.getHeight:" + resultBitmap.getHeight() + ", " + "resultBitmap.getWidth:" + resultBitmap.getWidth());
			LogManager.d("scaleBitmap", "preBitmap.getHeight:" + tempBitmap.getHeight() + ", " + "preBitmap.getWidth:" + tempBitmap.getWidth());
			if (cut_to_width != resultBitmap.getWidth() || cut_to_height != resultBitmap.getHeight()) {

				// Unlike the top mode, this crop starts at the centred offsets worked out above.
				resultBitmap = Bitmap.createBitmap(resultBitmap, cut_from_width, cut_from_height, cut_to_width, cut_to_height, null, true);
			}
		} else if (option == ScaleOption.KEEP_ASPECT) {
			// The smaller ratio fits the whole image inside the target and leaves one side
			// shorter. 200x100 into 100x100 uses 0.5 and gives 100x50, with no crop.
			scale = Math.min(width_scale, height_scale);
			tempBitmap = createBitmap(tempPath, bitmap, getBOptions());
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
		}
		LogManager.i("scaleBitmap", "return resultBitmap: " + resultBitmap.getWidth() + ", " + resultBitmap.getHeight());
		return resultBitmap;
	}

	// Decodes the file at path; falls back to the given bitmap if that fails.
	private Bitmap createBitmap(String path, Bitmap bitmap, Options option) {
		Bitmap result = null;
		// A null path skips decoding. A failed decode also falls back to the caller's bitmap, so
		// the result is null only when bitmap is null and no file was decoded.
		if (path != null) {
			result = BitmapFactory.decodeFile(path, option);
			if (result != null)
				return result;
		}
		return bitmap;
	}

	/**
	 * These options apply only when a file is decoded. inSampleSize 4 decodes at a quarter of the
	 * width and height, and inTempStorage gives the decoder a 16 KB work buffer.
	 */
	private Options getBOptions() {
		Options option = new Options();
		option.inJustDecodeBounds = false;
		option.inSampleSize = 4;
		option.inTempStorage = new byte[16 * 1024];
		return option;
	}

	/**
	 * postRotate turns the image by the given number of degrees. createBitmap sizes the output to
	 * the rotated bounds, so a 90 or 270 degree turn swaps width and height.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Mirrors the image left to right. createBitmap shifts the negative x scale back into the
	 * positive range, so the size does not change.
	 */
	public Bitmap flipBitmapHorizontal(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(-1f, 1f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Mirrors the image top to bottom in the same way, keeping its width and height.
	 */
	public Bitmap flipBitmapVertical(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(1f, -1f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

    /**
     * Stacks bitmap1 above bitmap2 on a new ARGB_8888 bitmap that is as wide as the wider input
     * and as tall as both together. The narrower input is centred, and the area beside it is not
     * drawn on.
     */
    public Bitmap combineBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        int w1 = bitmap1.getWidth();
        int h1 = bitmap1.getHeight();
        int w2 = bitmap2.getWidth();
        int h2 = bitmap2.getHeight();
        int p1x = 0;
        int p2x = 0;
        // Only the narrower bitmap gets an offset, which is half the width difference rounded
        // down: widths 101 and 60 give p2x 20.
        if (w2 > w1) {
            p1x = (w2 - w1) / 2;
        } else if (w2 < w1) {
            p2x = (w1 - w2) / 2;
        }
        Bitmap combined = Bitmap.createBitmap(Math.max(w1, w2), (h2 + h1),
                Config.ARGB_8888);

        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(bitmap1, p1x, 0, null);
        // bitmap2 starts at y h1, directly under bitmap1.
        canvas.drawBitmap(bitmap2, p2x, h1, null);
        return combined;
    }
	}
