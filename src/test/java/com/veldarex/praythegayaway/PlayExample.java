/*
 * Plays MainActivity frame by frame from system properties and saves the final screen as a PNG.
 * The buy property optionally clicks a store row before play. The taps property lists the frame
 * numbers on which to tap the centre of GameView, and frames sets how many 33 ms frames run.
 * Afterwards the HUD, the objectives and the latest toast print to standard output.
 */
package com.veldarex.praythegayaway;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays MainActivity as the host would, run with
 * mvn -B test -Dtest=PlayExample -Dtaps=0,5,40 -Dframes=120 [-Dbuy=1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayExample
{
	@Test
	public void play() throws Exception
	{
		// The host draws each frame itself, so the choreographer's own frames must not move the clock.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// The purchase comes before any tap, so its seconds go to the game that the first tap
		// starts.
		if(System.getProperty("buy") != null)
		{
			ListView store = (ListView) activity.findViewById(R.id.store);
			store.getChildAt(Integer.parseInt(System.getProperty("buy"))).findViewById(R.id.price).performClick();
		}
		// An empty taps property splits to a single empty string, which matches no frame number,
		// so no taps happen.
		List<String> taps = Arrays.asList(System.getProperty("taps", "").split(","));
		int frames = Integer.parseInt(System.getProperty("frames", "30"));
		GameView game = activity.gameView;
		for(int frame = 0; frame < frames; frame++)
		{
			// The first listed tap starts the game and later ones throw; with taps=0,5,40, frame 0
			// starts the game and frames 5 and 40 throw.
			if(taps.contains(String.valueOf(frame)))
				game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, game.getWidth() / 2, game.getHeight() / 2, 0));
			window.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
		System.out.println("HUD: " + activity.hud.getText());
		System.out.println("Objectives:\n" + activity.objectivesText.getText());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		// A last draw makes the PNG show the state after the final frame's looper step.
		window.draw(canvas);
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
}
