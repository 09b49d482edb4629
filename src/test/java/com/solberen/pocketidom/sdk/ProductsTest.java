/*
 * A plain JUnit test without Robolectric, so building Products needs no Android.
 */
package com.solberen.pocketidom.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class ProductsTest {
	
	@Test
	public void everyCallGivesTheSevenPacksSmallestFirst() {
		Products products = new Products();
		// Called twice to show that a second call does not append to the list: there are still
		// seven packs.
		products.retrieveProductInfo();
		ArrayList<Products.ProductDetail> packs = products.retrieveProductInfo();
		
		// Subjects and prices pair by index, smallest pack first.
		String[] subjects = {"100钻石", "300钻石", "500钻石", "1200钻石", "2500钻石", "6500钻石", "14000钻石"};
		String[] prices = {"6", "18", "30", "68", "128", "328", "648"};
		assertEquals(7, packs.size());
		for (int i = 0; i < 7; i++) {
			assertEquals(subjects[i], packs.get(i).subject);
			assertEquals(prices[i], packs.get(i).price);
		}
	}
}
