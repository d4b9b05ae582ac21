/*
 * Checks Objective against the shared "prefs" file: how completion raises each type's threshold at
 * a given level, the divorce title, prettifySupporters at its unit boundaries, and the round trip
 * between types and numbers. complete builds a fresh Objective for every call, so each check reads
 * the threshold that the previous completion saved.
 */
package com.veldarex.praythegayaway.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectiveTest
{
	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = context.getSharedPreferences("prefs", 0);

	boolean complete(Objective.TYPE type, int amount)
	{
		return new Objective(context, type).didCompleteObjective(context, amount, 0);
	}

	@Test
	public void completionsRaiseEachTypesThreshold()
	{
		// The raised thresholds expected below depend on the saved level, so the level is written
		// before the completions it governs.
		prefs.edit().putInt("level", 4).commit();
		assertFalse(complete(Objective.TYPE.applications, 9));
		assertTrue(complete(Objective.TYPE.applications, 10));
		assertEquals(40, prefs.getInt("applicationsNeeded", 0));
		// At level 31 the same completion raises applicationsNeeded from 40 to 300, far more than
		// at level 4.
		prefs.edit().putInt("level", 31).commit();
		assertTrue(complete(Objective.TYPE.applications, 40));
		assertEquals(300, prefs.getInt("applicationsNeeded", 0));

		// gameSupporters rises by one per completion here: 5, then 6, then 7.
		assertTrue(complete(Objective.TYPE.gameSupporters, 5));
		assertEquals(6, prefs.getInt("gameSupportersNeeded", 0));
		assertTrue(complete(Objective.TYPE.gameSupporters, 6));
		assertEquals(7, prefs.getInt("gameSupportersNeeded", 0));

		assertFalse(complete(Objective.TYPE.totalSupporters, 9));
		assertTrue(complete(Objective.TYPE.totalSupporters, 10));
		assertEquals(20, prefs.getInt("totalSupportersNeeded", 0));
		// The powerup objective ignores amount; a fresh Objective without the flag set does not
		// complete.
		assertFalse(complete(Objective.TYPE.powerup, 0));
	}

	@Test
	public void divorceObjectiveNeedsWhatItsTitleSays()
	{
		Objective divorce = new Objective(context, Objective.TYPE.divorce);
		assertEquals("Get 1 Divorces in a game.", divorce.title);
		assertTrue(divorce.didCompleteObjective(context, 1, 0));
	}

	@Test
	public void prettifySupportersAtItsBoundaries()
	{
		Objective objective = new Objective(context, Objective.TYPE.powerup);
		// Each unit starts at exactly 1000 times the one before. A negative count gives an empty
		// string, and Integer.MAX_VALUE gives "Infinity".
		assertEquals("", objective.prettifySupporters(-1));
		assertEquals("999", objective.prettifySupporters(999));
		assertEquals("1.000K", objective.prettifySupporters(1000));
		assertEquals("1.000M", objective.prettifySupporters(1000000));
		assertEquals("1.000B", objective.prettifySupporters(1000000000));
		assertEquals("Infinity", objective.prettifySupporters(Integer.MAX_VALUE));
	}

	@Test
	public void typeNumbersRoundTrip()
	{
		for(Objective.TYPE type : Objective.TYPE.values())
			assertEquals(type, Objective.getObjectiveTypeFromInt(new Objective(context, type).getObjectiveTypeNumber()));
		// Numbers outside the range of type numbers, such as 6 and -1, map to null rather than
		// throwing.
		assertNull(Objective.getObjectiveTypeFromInt(6));
		assertNull(Objective.getObjectiveTypeFromInt(-1));
	}
}
