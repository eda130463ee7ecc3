/*
 * Draws its drawable as a circle cropped to fill the shorter side of the padded area, with an
 * optional ring over the edge. onDraw gets a bitmap through getBitmap and paints it with a scaled,
 * centred BitmapShader.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圓形頭像：圖片裁成置中的圓（center crop），外圈畫 borderWidth 寬的邊框（預設 0，即沒有邊框）
 */
public class CircularImageView extends ImageView
{
	/**
	 * In pixels; the ring takes this much from the radius, so a width of at least half the shorter
	 * side leaves only the ring.
	 */
	private int borderWidth = 0;
	private int borderColor = Color.WHITE;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircularImageView(Context context)
	{
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setBorderWidth(int borderWidth)
	{
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor)
	{
		this.borderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if(bitmap == null || width <= 0 || height <= 0)
		{
			return;
		}

		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - borderWidth;

		if(imageRadius > 0)
		{
			// center crop the bitmap onto the inner circle
			float size = imageRadius * 2f;
			// Example: a 100x80 area with border 4 gives radius 40, imageRadius 36 and size 72. A
			// 200x100 bitmap then scales by max(0.36, 0.72) = 0.72 to 144x72 and shifts by -22 and
			// 4, so it is centred on (50, 40) with its sides cropped.
			float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
			shaderMatrix.reset();
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(centerX, centerY, imageRadius, bitmapPaint);
		}

		if(borderWidth > 0)
		{
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// inside: with radius 40 and width 4 it spans 36 to 40.
			canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
		}
	}

	//任何 Drawable 轉成 Bitmap
	private Bitmap getBitmap(Drawable drawable)
	{
		if(drawable == null)
		{
			return null;
		}
		if(drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain colour, are drawn at the view's
		// size.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if(width <= 0 || height <= 0)
		{
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
