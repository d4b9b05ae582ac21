/*
 * Draws the playing field every frame and turns touches into throws. The constructor decodes every
 * bitmap once. During a game, onTouchEvent adds a new projectile sprite; otherwise it asks
 * mainActivity to start a game. onDraw paints the two background strips, then Kim, then each
 * projectile, dropping projectiles that have left the top, and then schedules the next frame.
 * MainActivity.onCreate sets mainActivity, and it must be set before the first touch arrives.
 */
package com.veldarex.praythegayaway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * The playing field: background strips, Kim and the thrown applications, redrawn every frame.
 */
public class GameView extends View
{
	public KimSprite kimSprite;
	public MainActivity mainActivity;
	Sprite bgTop;
	Sprite bgBottom;
	/**
	 * Live projectiles: onTouchEvent adds them and onDraw removes them while iterating, both on
	 * the UI thread.
	 */
	ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	private Bitmap applicationBmp;
	private Random rand = new Random();

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bgTop = new Sprite(context, this, BitmapFactory.decodeResource(getResources(), R.drawable.bg_top), true, false);
		bgBottom = new Sprite(context, this, BitmapFactory.decodeResource(getResources(), R.drawable.bg_bottom), false, true);
		kimSprite = new KimSprite(BitmapFactory.decodeResource(getResources(), R.drawable.kim));
		applicationBmp = BitmapFactory.decodeResource(getResources(), R.drawable.application);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(mainActivity.inGame)
			{
				Sprite sprite = new Sprite(getContext(), this, applicationBmp, applicationBmp.getWidth(), applicationBmp.getHeight());
				// nextInt(10) gives 0 to 9, so only one value in ten makes a crit, a 10% chance.
				sprite.isCrit = rand.nextInt(10) == 0;
				sprites.add(sprite);
			}
			else
				mainActivity.startGame();
		}
		// Returning true keeps the rest of the gesture coming to this view, but only ACTION_DOWN
		// acts, so moves and ups do nothing.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		bgTop.onDraw(canvas);
		bgBottom.onDraw(canvas);
		kimSprite.onDraw(canvas, getWidth(), getHeight());
		// Removing through the iterator lets the list shrink mid-loop without a
		// ConcurrentModificationException.
		for(Iterator<Sprite> it = sprites.iterator(); it.hasNext();)
		{
			Sprite sprite = it.next();
			sprite.onDraw(canvas);
			// Dropped once wholly above the view.
			if(sprite.y + sprite.bmp.getHeight() < 0)
				it.remove();
		}
		// Invalidating from inside onDraw requests another draw, which keeps frames coming with no
		// separate thread or timer.
		invalidate();
	}
}
