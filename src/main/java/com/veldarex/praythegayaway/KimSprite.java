package com.veldarex.praythegayaway;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Kim moves side to side a third of the way down the view, bouncing at its edges, and is tinted
 * for a few frames after a hit.
 */
public class KimSprite
{
	public Bitmap bmp;
	int x=0;
	int y=0;
	int xSpeed=8;
	int hitFrames=0;
	private Paint hitPaint=new Paint();

	public KimSprite(Bitmap bmp)
	{
		this.bmp = bmp;
		hitPaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
	}

	public void setHit(boolean hit)
	{
		hitFrames = hit ? 10 : 0;
	}

	public void onDraw(Canvas canvas, int width, int height)
	{
		y = height / 3;
		x += xSpeed;
		if(x < 0 || x + bmp.getWidth() > width)
		{
			xSpeed = -xSpeed;
			x = Math.max(0, Math.min(x, width - bmp.getWidth()));
		}
		canvas.drawBitmap(bmp, x, y, hitFrames > 0 ? hitPaint : null);
		if(hitFrames > 0)
			hitFrames--;
	}
}
