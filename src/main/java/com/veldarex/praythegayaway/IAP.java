package com.veldarex.praythegayaway;

import android.graphics.Bitmap;

/**
 * A store item: a pre-game powerup that adds seconds to the next game's clock.
 */
public class IAP
{
	String productId;
	int seconds;
	private Bitmap name;
	private Bitmap price;

	public IAP(String productId, int seconds, Bitmap name, Bitmap price)
	{
		this.productId = productId;
		this.seconds = seconds;
		this.name = name;
		this.price = price;
	}

	public Bitmap getName()
	{
		return name;
	}

	public Bitmap getPrice()
	{
		return price;
	}
}
