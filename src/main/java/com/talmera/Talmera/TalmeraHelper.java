/*
 * Holds stateless static helpers shared by the screens. They convert units to pixels, build
 * display names with CJK ordering, measure the height of wrapped text, copy a JSONArray into a
 * list and draw a bitmap with rounded corners. None of them keeps state, so they can be called in
 * any order.
 */
package com.talmera.Talmera;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 共用的小工具：dp/sp 換算、顯示名稱、文字高度、JSON 陣列轉換、圓角圖片
 */
public class TalmeraHelper
{

	/**
	 * dp to px, rounded: 80 dp gives 240 px at density 3.
	 */
	public static int dipToPx(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 13 dp at
		// density 1.5 is 19.5, and adding 0.5 gives 20.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * sp to px, unrounded; callers cast to int where they need whole pixels.
	 */
	public static float spToPx(Context context, float sp)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Display name from the two parts, never null. A null part counts as "". When one part is
	 * empty the other is the name. A name written in CJK characters reads last name first with
	 * no space (王 + 小明 = 王小明); any other reads first name, a space, then last name
	 * (Smith + Anna = "Anna Smith").
	 */
	public static String checkName(Context context, String nameLast, String nameFirst)
	{
		String last = (nameLast == null) ? "" : nameLast.trim();
		String first = (nameFirst == null) ? "" : nameFirst.trim();

		// Emptiness is tested after trimming, so a part made only of spaces counts as missing.
		if(last.length() == 0)
		{
			return first;
		}
		if(first.length() == 0)
		{
			return last;
		}
		// One CJK character in either part is enough to use the CJK order.
		if(isCJK(last) || isCJK(first))
		{
			return last + first;
		}
		return first + " " + last;
	}

	//名字裡有中日韓文字
	private static boolean isCJK(String text)
	{
		for(int i = 0; i < text.length(); i++)
		{
			// Each char is checked on its own, so a character outside the Basic Multilingual Plane
			// is seen as two surrogate halves and never counts.
			Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
			if(block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| block == Character.UnicodeBlock.HIRAGANA
					|| block == Character.UnicodeBlock.KATAKANA
					|| block == Character.UnicodeBlock.HANGUL_SYLLABLES)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Height in px that the text takes when wrapped at widthPx with a text size of textSizePx.
	 * A null text is measured as "".
	 */
	public static int getHeight(Context context, String text, int textSizePx, int widthPx)
	{
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSizePx);
		// A spacing multiplier of 1.0, no extra spacing and no font padding make the height the
		// sum of the line heights. A negative width is clamped to 0 because StaticLayout rejects
		// it.
		StaticLayout staticLayout = new StaticLayout(text == null ? "" : text, textPaint, Math.max(widthPx, 0), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		return staticLayout.getHeight();
	}

	/**
	 * The array's elements, in order and as they are (JSONObject stays JSONObject).
	 */
	public static ArrayList<Object> jsonArrayToArrayList(JSONArray jsonArray) throws JSONException
	{
		ArrayList<Object> arrayList = new ArrayList<Object>();
		for(int i = 0; i < jsonArray.length(); i++)
		{
			arrayList.add(jsonArray.get(i));
		}
		return arrayList;
	}

	/**
	 * A copy of the bitmap with its corners rounded by radiusPx; outside the corners is transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radiusPx)
	{
		// ARGB_8888 gives the output the alpha channel that the transparent corners need; the
		// source bitmap is not changed.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Only the alpha of this opaque rounded rectangle matters: it is the mask that the next
		// draw is cut to.
		canvas.drawRoundRect(rectF, radiusPx, radiusPx, paint);

		// SRC_IN keeps source pixels only where the canvas already has alpha, so the image shows
		// inside the rounded rectangle and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
}
