/*
 * Runs the timed game around GameView and keeps score and objectives in SharedPreferences.
 * onCreate restores or draws three objectives and fills the store list. A tap in GameView calls
 * startGame, which hides the panel and posts tick once a second. tick counts down and calls
 * endGame at zero; endGame adds to the saved supporter total, checks each objective against its
 * matching counter and replaces the ones completed. Purchases only bank bonusSeconds, which the
 * next startGame spends.
 */
package com.veldarex.praythegayaway;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarex.praythegayaway.billing.BillingService;
import com.veldarex.praythegayaway.inappbilling.Objective;

import java.util.ArrayList;

/**
 * The one screen: runs the timed game, keeps the score, checks the objectives at its end and
 * sells pre-game powerups from the panel.
 */
public class MainActivity extends Activity
{
	static final int GAME_SECONDS = 30;
	GameView gameView;
	TextView hud;
	TextView objectivesText;
	View panel;
	SharedPreferences prefs;
	/**
	 * Three slots whose types are kept distinct through the static Objective.usedTypes set.
	 */
	Objective[] objectives = new Objective[3];
	ArrayList<IAP> items = new ArrayList<IAP>();
	boolean inGame = false;
	boolean powerupUsed = false;
	/**
	 * Seconds bought between games; startGame adds them to the clock and then zeroes them.
	 */
	int bonusSeconds = 0;
	int time = GAME_SECONDS;
	int damage, supporters, misses, applications, divorces;
	private Handler handler = new Handler();
	/**
	 * Reposts itself each second while time stays above zero. When time goes from 1 to 0, it calls
	 * endGame instead of reposting, so the loop stops. updateTime raises time, so hits stretch the
	 * game.
	 */
	private Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			time--;
			if(time <= 0)
				endGame();
			else
			{
				updateHud();
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gameView = (GameView) findViewById(R.id.gameview);
		gameView.mainActivity = this;
		hud = (TextView) findViewById(R.id.hud);
		objectivesText = (TextView) findViewById(R.id.objectives);
		panel = findViewById(R.id.panel);
		prefs = getSharedPreferences("prefs", MODE_PRIVATE);

		// usedTypes is static and outlives this activity, so it is cleared before reloading; stale
		// types from an earlier instance would otherwise block choices in newObjective.
		Objective.usedTypes.clear();
		for(int i = 0; i < objectives.length; i++)
		{
			// -1 marks a slot never saved, as on first launch, so a fresh type is drawn for it.
			int saved = prefs.getInt("objective" + i + "type", -1);
			if(saved < 0)
				newObjective(i);
			else
			{
				objectives[i] = new Objective(this, Objective.getObjectiveTypeFromInt(saved));
				Objective.usedTypes.add(objectives[i].type);
			}
		}
		showObjectives("");

		Bitmap buy = BitmapFactory.decodeResource(getResources(), R.drawable.buy);
		items.add(new IAP("time10", 10, BitmapFactory.decodeResource(getResources(), R.drawable.store_10s), buy));
		items.add(new IAP("time30", 30, BitmapFactory.decodeResource(getResources(), R.drawable.store_30s), buy));
		((ListView) findViewById(R.id.store)).setAdapter(new StoreAdapter(this, items, 0));
		updateHud();
	}

	//Replaces objective i with one of a type not in use, and saves its type
	void newObjective(int i)
	{
		Objective.TYPE type = Objective.getRandomType();
		// Redraws until an unused type comes up. The slot's old type is still in usedTypes during
		// the loop, so a replacement always differs from the objective it replaces.
		while(Objective.usedTypes.contains(type))
			type = Objective.getRandomType();
		if(objectives[i] != null)
			Objective.usedTypes.remove(objectives[i].type);
		Objective.usedTypes.add(type);
		objectives[i] = new Objective(this, type);
		prefs.edit().putInt("objective" + i + "type", objectives[i].getObjectiveTypeNumber()).apply();
	}

	void showObjectives(String completed)
	{
		StringBuilder text = new StringBuilder(completed);
		for(Objective objective : objectives)
			text.append(objective.title).append('\n');
		// Trimming drops the newline left after the last title.
		objectivesText.setText(text.toString().trim());
	}

	void updateHud()
	{
		hud.setText(getString(R.string.hud, time, damage, supporters, misses));
	}

	void startGame()
	{
		inGame = true;
		time = GAME_SECONDS + bonusSeconds;
		// A powerup counts as used only when bought seconds are carried into this game.
		powerupUsed = bonusSeconds > 0;
		bonusSeconds = 0;
		damage = supporters = misses = applications = divorces = 0;
		panel.setVisibility(View.GONE);
		updateHud();
		// The first tick comes after one second, so the HUD shows the full clock until then.
		handler.postDelayed(tick, 1000);
	}

	void endGame()
	{
		inGame = false;
		// This game's supporters are added to the saved total before the objectives are checked,
		// so a totalSupporters objective sees them at once.
		int totalSupporters = prefs.getInt("totalSupporters", 0) + supporters;
		prefs.edit().putInt("totalSupporters", totalSupporters).apply();

		String completed = "";
		for(int i = 0; i < objectives.length; i++)
		{
			int amount = 0;
			switch(objectives[i].type)
			{
				case damage: amount = damage; break;
				case gameSupporters: amount = supporters; break;
				case totalSupporters: amount = totalSupporters; break;
				case applications: amount = applications; break;
				case divorce: amount = divorces; break;
				// The powerup objective is judged on the flag, and amount stays 0 for it.
				case powerup: objectives[i].powerupUsed = powerupUsed; break;
			}
			if(objectives[i].didCompleteObjective(this, amount, i))
			{
				// Each objective completed raises the saved level by one, so several can be
				// completed in one endGame.
				prefs.edit().putInt("level", prefs.getInt("level", 1) + 1).apply();
				completed += getString(R.string.done, objectives[i].title) + "\n";
				newObjective(i);
			}
		}
		showObjectives(completed);
		panel.setVisibility(View.VISIBLE);
		updateHud();
	}

	public void updateTime()
	{
		time++;
		updateHud();
	}

	public void addMiss()
	{
		misses++;
		updateHud();
	}

	public void addScore(Sprite sprite)
	{
		addScore(sprite, false);
	}

	public void addScore(Sprite sprite, boolean crit)
	{
		// Every throw that reports here counts as an application, hit or not; only hits add damage
		// and supporters.
		applications++;
		if(sprite.didHit)
		{
			// A crit hit deals double damage. For example, a plain hit followed by a crit hit
			// gives 100 + 200 = 300 damage, 2 supporters and 1 divorce.
			damage += crit ? 200 : 100;
			supporters++;
			if(crit)
				divorces++;
		}
		updateHud();
	}

	public void storeButtonClicked(int position)
	{
		IAP item = items.get(position);
		// Seconds are banked only when the purchase succeeds; otherwise a toast reports the
		// failure and nothing changes.
		if(BillingService.purchase(item.productId))
			bonusSeconds += item.seconds;
		else
			Toast.makeText(this, getString(R.string.unpaid, item.seconds), Toast.LENGTH_LONG).show();
	}
}
