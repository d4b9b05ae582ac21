/*
 * Drives MainActivity under Robolectric through real touch events and drawn frames, advancing the
 * paused main looper by hand. tap sends an ACTION_DOWN at a fixed point. throwAt freezes Kim at a
 * chosen x, throws, and draws twelve 33 ms frames while moving the looper clock, so the flight,
 * the hit and tick all run in step. Tests seed the shared "prefs" file before startup to force
 * known objectives and thresholds.
 */
package com.veldarex.praythegayaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.veldarex.praythegayaway.billing.BillingService;
import com.veldarex.praythegayaway.inappbilling.Objective;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	MainActivity activity;
	/**
	 * Uses the same file name as MainActivity, so the test reads what the activity writes and can
	 * seed values before it starts.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);

	void tap()
	{
		// (160, 235) is the centre of the 320 × 470 field that throwAt draws into.
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
	}

	void idle(int millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Throws with Kim held at kimX and runs until the projectile is dropped; true if Kim showed hit.
	boolean throwAt(int kimX, boolean crit)
	{
		KimSprite kim = activity.gameView.kimSprite;
		// A speed of 0 makes KimSprite.onDraw leave x where it is set, so every frame targets the
		// same spot.
		kim.xSpeed = 0;
		kim.x = kimX;
		// The test draws each frame itself, so the choreographer's own frames must not move the clock.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		tap();
		// Setting isCrit after the tap overrides the random one-in-ten roll from onTouchEvent.
		activity.gameView.sprites.get(0).isCrit = crit;
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		boolean shownHit = false;
		// Twelve frames of 33 ms each, 396 ms in all, must be enough for the projectile to hit or
		// leave, as the assertion below requires.
		for(int frame = 0; frame < 12; frame++)
		{
			activity.getWindow().getDecorView().draw(canvas);
			idle(33);
			// hitFrames runs down once per draw after a hit, so it is sampled after every frame to
			// catch the tint.
			shownHit |= kim.hitFrames > 0;
		}
		assertTrue(activity.gameView.sprites.isEmpty());
		return shownHit;
	}

	void startGame()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
		tap();
	}

	@Test
	public void startShowsGameHudAndPanelAndTapStartsGame()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(470, activity.gameView.getHeight());
		assertEquals("Time 30 Damage 0 Supporters 0 Misses 0", activity.hud.getText().toString());
		assertEquals(3, activity.objectivesText.getText().toString().split("\n").length);
		assertEquals(2, ((ListView) activity.findViewById(R.id.store)).getChildCount());
		tap();
		assertEquals(View.GONE, activity.panel.getVisibility());
		assertTrue(activity.gameView.sprites.isEmpty());
	}

	@Test
	public void hitsCountOnceWithTimeAndDamage()
	{
		startGame();
		assertTrue(throwAt(110, false));
		// The clock reads 31 rather than 30 because a hit adds a second, and the 396 ms spent is
		// less than one tick.
		assertEquals("Time 31 Damage 100 Supporters 1 Misses 0", activity.hud.getText().toString());
		assertTrue(throwAt(110, true));
		assertEquals("Time 32 Damage 300 Supporters 2 Misses 0", activity.hud.getText().toString());
		assertEquals(1, activity.divorces);
		assertEquals(2, activity.applications);
	}

	@Test
	public void missCountsOnceAndScoresNothing()
	{
		startGame();
		// With Kim at the left edge, the projectile misses him: one miss, one application, no
		// score.
		assertFalse(throwAt(0, false));
		assertEquals("Time 30 Damage 0 Supporters 0 Misses 1", activity.hud.getText().toString());
		assertEquals(1, activity.applications);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void backgroundStripsSpanTheScreenTopAndBottom()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
		Sprite top = activity.gameView.bgTop;
		Sprite bottom = activity.gameView.bgBottom;
		assertEquals(480, top.bmp.getWidth());
		assertEquals(120, top.bmp.getHeight());
		assertEquals(0, top.y);
		assertEquals(800, bottom.y + bottom.bmp.getHeight());
	}

	@Test
	public void gameEndsByClockAndNextTapStartsFresh()
	{
		startGame();
		throwAt(110, false);
		// 31 s covers the 30 s clock plus the second the hit added. Each tick removes one second,
		// so endGame runs within that span.
		idle(31000);
		assertFalse(activity.inGame);
		assertEquals(View.VISIBLE, activity.panel.getVisibility());
		assertEquals("Time 0 Damage 100 Supporters 1 Misses 0", activity.hud.getText().toString());
		assertEquals(1, prefs.getInt("totalSupporters", 0));
		// The tap now starts a fresh game, and startGame resets every counter and the clock.
		tap();
		assertTrue(activity.gameView.sprites.isEmpty());
		assertEquals("Time 30 Damage 0 Supporters 0 Misses 0", activity.hud.getText().toString());
	}

	@Test
	public void objectivesSurviveRestart()
	{
		// A first activity is set up and destroyed so that prefs hold its objective types. The
		// second instance must reload the same titles and rebuild usedTypes to exactly three
		// entries.
		String titles = Robolectric.buildActivity(MainActivity.class).setup().destroy().get().objectivesText.getText().toString();
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(titles, activity.objectivesText.getText().toString());
		assertEquals(3, Objective.usedTypes.size());
	}

	@Test
	public void metObjectiveCompletesRaisesAndIsReplaced()
	{
		// Fixed types and a damage threshold of 100 let one plain 100-damage hit complete only the
		// first objective.
		prefs.edit().putInt("objective0type", 0).putInt("objective1type", 5).putInt("objective2type", 3).putInt("gameDamageNeeded", 100).commit();
		startGame();
		throwAt(110, false);
		idle(31000);
		assertEquals(2, prefs.getInt("level", 1));
		assertEquals(1000, prefs.getInt("gameDamageNeeded", 0));
		assertNotEquals(Objective.TYPE.damage, activity.objectives[0].type);
		assertEquals(activity.objectives[0].getObjectiveTypeNumber(), prefs.getInt("objective0type", -1));
		assertEquals(Objective.TYPE.applications, activity.objectives[1].type);
		String text = activity.objectivesText.getText().toString();
		// Passing the text as the message shows the whole objectives text when startsWith fails.
		assertTrue(text, text.startsWith("Done: Deal 100 Damage in a game.\n" + activity.objectives[0].title));
	}

	@Test
	public void unpaidPurchaseGrantsNothing()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
		((ListView) activity.findViewById(R.id.store)).getChildAt(1).findViewById(R.id.price).performClick();
		assertEquals("Purchase of +30 s did not go through.", ShadowToast.getTextOfLatestToast());
		tap();
		// A clock of 30 shows that bonusSeconds stayed 0 after the unpaid click.
		assertEquals(30, activity.time);
		assertFalse(activity.powerupUsed);
	}

	@Test
	public void paidPurchaseAddsTimeAndCompletesPowerup()
	{
		prefs.edit().putInt("objective0type", 4).putInt("objective1type", 5).putInt("objective2type", 2).commit();
		// The paid flag is static in BillingService, so the finally block resets it; otherwise
		// later tests would see paid purchases.
		BillingService.setPaid(true);
		try
		{
			activity = Robolectric.setupActivity(MainActivity.class);
			((ListView) activity.findViewById(R.id.store)).getChildAt(1).findViewById(R.id.price).performClick();
		}
		finally
		{
			BillingService.setPaid(false);
		}
		tap();
		assertEquals(60, activity.time);
		// 61 s covers the 30 s clock plus the 30 bought seconds, so endGame has run when the text
		// is checked.
		idle(61000);
		assertTrue(activity.objectivesText.getText().toString().startsWith("Done: Use a pre-game powerup."));
	}

	@Test
	public void storeAdapterRowsReportTheirLastBoundPosition()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.store);
		StoreAdapter adapter = (StoreAdapter) list.getAdapter();
		// Position 2 lies past the two store items, and the adapter answers null rather than
		// throwing.
		assertNull(adapter.getItem(2));
		// The row built for position 1 is recycled for position 0. Its click must buy the +10 s
		// item, so a recycled row acts on the position it was last bound to.
		View row = adapter.getView(0, adapter.getView(1, null, list), list);
		row.findViewById(R.id.price).performClick();
		assertEquals("Purchase of +10 s did not go through.", ShadowToast.getTextOfLatestToast());
	}
}
