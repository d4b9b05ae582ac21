/*
 * Defines one of six goal kinds and keeps its threshold in the private SharedPreferences file
 * "prefs", so goals carry over between app runs. The constructor reads the current threshold for
 * its type and builds a display title. didCompleteObjective stores the player's amount, compares
 * it with the threshold and, on success, writes the next threshold for a later Objective of the
 * same type to read. getObjectiveTypeNumber and getObjectiveTypeFromInt convert a type to a number
 * from 0 to 5 and back.
 */
package com.veldarex.praythegayaway.inappbilling;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class Objective {
	public enum TYPE {damage, gameSupporters, totalSupporters, applications, powerup, divorce };
	
	//How many TYPES?
	public static int NUM_TYPES = 6;
	
	public static ArrayList<Object> usedTypes = new ArrayList<Object>();
	String desc;
	public String title;
	public TYPE type;
	/**
	 * Picks uniformly from the list below, so NUM_TYPES must equal its size; the list order
	 * differs from the numbering in getObjectiveTypeNumber.
	 */
	public static TYPE getRandomType(){
		Random r = new Random();
		int typeNum = r.nextInt(NUM_TYPES);
		
		//Add new TYPES here
		ArrayList<TYPE> types = new ArrayList<TYPE>();
		types.add(TYPE.damage);
		types.add(TYPE.gameSupporters);
		types.add(TYPE.totalSupporters);
		types.add(TYPE.applications);
		types.add(TYPE.powerup);
		types.add(TYPE.divorce);
		
		return types.get(typeNum);
	}
	
	public boolean powerupUsed = false;
	public boolean completed = false;
	/**
	 * Read from the "level" key once in the constructor and used to scale the next thresholds.
	 */
	int level = 1;
	int damageMin;
	int supporterGameMin;
	int supporterTotalMin;
	int minApplications;
	int divorceMin;
	
	//First try and load from SharedPrefs to see between app runs
	//Then we set the levels and min values
	public Objective(Context c, TYPE type){		
		SharedPreferences prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		level = prefs.getInt("level",1);
		this.type = type;
		
		switch(this.type)
		{
			case applications:
				//Get saved minimum applications or default
				minApplications = prefs.getInt("applicationsNeeded",10);
				title = "Throw " + prettifySupporters(minApplications) + " applications in a game.";
				break;
			case damage:
				//Get saved minimum damage or default
				damageMin = prefs.getInt("gameDamageNeeded",1000);
				title = "Deal " + prettifySupporters(damageMin) + " Damage in a game.";
				break;
			case gameSupporters:
				//Get saved minimum supporters required or default
				supporterGameMin = prefs.getInt("gameSupportersNeeded", 5);
				title = "Gain " + prettifySupporters(supporterGameMin) + " Supporters in a game.";
				break;
			case totalSupporters:
				//Get saved minimum supporters required or default
				supporterTotalMin = prefs.getInt("totalSupportersNeeded", 10);
				title = "Gain " + prettifySupporters(supporterTotalMin) + " total Supporters.";
				break;
			// The divorce default follows the level, so at level 4 an unsaved goal asks for 4.
			case divorce:
				//Get saved minimum divorces or default
				divorceMin = prefs.getInt("divorcesNeeded", level);
				title = "Get " + prettifySupporters(divorceMin) + " Divorces in a game.";
				break;
			// Powerup has no stored threshold; it completes only through powerupUsed.
			case powerup:
				title = "Use a pre-game powerup.";
				break;
		}
		
	}
	
	/**
	 * Shortens a count for titles: below 1000 it is printed as is, then scaled to K, M or B with
	 * three decimals, e.g. 1500 gives 1.500K and 2500000 gives 2.500M, with the default locale's
	 * decimal mark. Negative input returns an empty string and exactly Integer.MAX_VALUE returns
	 * Infinity.
	 */
	public String prettifySupporters(int num){
		String returnString = "";
		DecimalFormat threeZeroes = new DecimalFormat("#0.000");

		if(num >= 0)
			returnString = num + "";
		if(num >= 1000){
			float smallNum = (num / 1000f);
			returnString = threeZeroes.format(smallNum) + "K";
		}
		if(num >= 1000000){
			float smallNum = (num / 1000000f);
			returnString = threeZeroes.format(smallNum) + "M";
		}
		if(num >= 1000000000){
			float smallNum = (num / 1000000000f);
			returnString = threeZeroes.format(smallNum) + "B";
		}
		if(num >= Integer.MAX_VALUE)
			returnString = "Infinity";
		
		return returnString;
	}
	
	//This returns if the objective is completed or not and does any necessary updating to SharedPrefs
	public boolean didCompleteObjective(Context c, int amt, int objectiveNum)
	{
		SharedPreferences prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		//Save the progress for this objective
		prefs.edit().putInt("objective" + objectiveNum + "progress", amt).apply();
		
		// Progress is saved before the check, so failed attempts are stored too.
		switch(type)
		{
			case applications:
				minApplications = prefs.getInt("applicationsNeeded",10);
				
				if(amt >= minApplications){
					completed = true;
					// Next goal is level times 10, capped at 300; level 5 gives 50.
					prefs.edit().putInt("applicationsNeeded", level * 10 <= 300 ? level * 10 : 300).apply();
				}
				break;
			case damage:
				damageMin = prefs.getInt("gameDamageNeeded",1000);
				
				if(amt >= damageMin){
					completed = true;
					// Stores level times 1000 while level squared times 1000 stays under
					// 999999999, otherwise the cap; level 3 compares 9000 and stores 3000.
					prefs.edit().putInt("gameDamageNeeded", level * (level * 1000) < 999999999 ? level * 1000 : 999999999).apply();
				}
				break;
			case divorce:
				divorceMin = prefs.getInt("divorcesNeeded", level);
				if(amt >= divorceMin){
					completed = true;
					// The next divorce goal equals the current level.
					prefs.edit().putInt("divorcesNeeded", level).apply();
				}
				break;
			case gameSupporters:
				supporterGameMin = prefs.getInt("gameSupportersNeeded", 5);
				
				if(amt >= supporterGameMin){
					completed = true;
					// Grows by a fifth, truncated: 5 becomes 6, then 7, then 8.
					prefs.edit().putInt("gameSupportersNeeded", (int)(supporterGameMin * 1.2f)).apply();
				}
				break;
			case totalSupporters:
				supporterTotalMin = prefs.getInt("totalSupportersNeeded", 10);
				
				if(amt >= supporterTotalMin){
					completed = true;
					// Doubles the total goal: 10, then 20, then 40.
					prefs.edit().putInt("totalSupportersNeeded", supporterTotalMin * 2).apply();
				}
				break;
			case powerup:
				if(powerupUsed)
					completed = true;
				break;
		}
		
		// completed is never reset here, so once true every later call returns true.
		return completed;
	} 
	
	public int getObjectiveTypeNumber()
	{
		int typeNumber = -1;
		
		switch(type)
		{
			case applications:
				typeNumber = 5;
				break;
			case damage:
				typeNumber = 0;
				break;
			case divorce:
				typeNumber = 3;
				break;
			case gameSupporters:
				typeNumber = 1;
				break;
			case powerup:
				typeNumber = 4;
				break;
			case totalSupporters:
				typeNumber = 2;
				break;
		}
		
		return typeNumber;
	}
	
	public static TYPE getObjectiveTypeFromInt(int number){
		// Inverse of getObjectiveTypeNumber; numbers outside 0 to 5 return null.
		TYPE type = null;
		
		switch(number)
		{
			case 0:
				type = TYPE.damage;
				break;
			case 1:
				type = TYPE.gameSupporters;
				break;
			case 2:
				type = TYPE.totalSupporters;
				break;
			case 3:
				type = TYPE.divorce;
				break;
			case 4:
				type = TYPE.powerup;
				break;
			case 5:
				type = TYPE.applications;
				break;
		}
		
		return type;
	}
}
