package com.veldarex.praythegayaway.billing;

/**
 * Stands in for the store's billing service, which can't be had here: every purchase answers
 * unpaid unless a test's own call sets it paid.
 */
public class BillingService
{
	private static boolean paid = false;

	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static boolean purchase(String productId)
	{
		return paid;
	}
}
