// Small working replacement for the StackBlur library (not served by the registries here): blurs
// a copy of the given bitmap. process(radius) runs a box blur of that radius twice, horizontally
// and vertically (each pixel becomes the mean of the pixels within radius of it, edges repeated),
// which approaches the weighted stack blur; returnBlurredImage() gives the result.

package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager {

	private final Bitmap mImage;
	private Bitmap mResult;

	public StackBlurManager(Bitmap image) {
		mImage = image;
		mResult = image;
	}

	/**
	 * Blurs on the calling thread with box passes, while the library's stack blur splits the rows
	 * and columns over a thread pool.
	 */
	public Bitmap process(int radius) {
		int width = mImage.getWidth();
		int height = mImage.getHeight();
		int[] pixels = new int[width * height];
		mImage.getPixels(pixels, 0, width, 0, 0, width, height);
		if (radius > 0) {
			int[] buffer = new int[pixels.length];
			for (int pass = 0; pass < 2; pass++) {
				blurLines(pixels, buffer, width, height, 1, width, radius);
				blurLines(buffer, pixels, height, width, width, 1, radius);
			}
		}
		Bitmap.Config config = mImage.getConfig() != null ? mImage.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap result = Bitmap.createBitmap(width, height, config);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		mResult = result;
		return mResult;
	}

	public Bitmap returnBlurredImage() {
		return mResult;
	}

	/**
	 * Box blur along lines: there are lineCount lines of length pixels each; step is the index
	 * distance between neighbours in a line and lineStep the distance between line starts.
	 */
	private static void blurLines(int[] in, int[] out, int length, int lineCount, int step, int lineStep, int radius) {
		int window = radius * 2 + 1;
		for (int line = 0; line < lineCount; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			// Window around index 0, with the edge pixel repeated beyond the ends.
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
