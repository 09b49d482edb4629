/*
 * Supplies a fixed catalogue of seven diamond packs. retrieveProductInfo clears and refills one
 * shared list, then returns that same list object, so a caller holding an earlier result sees it
 * rebuilt by later calls.
 */
package com.solberen.pocketidom.sdk;

import java.util.ArrayList;

public final class Products {
	/**
	 * Non-static inner class, so each ProductDetail is tied to a Products instance; its fields are
	 * package-private and price is held as a string.
	 */
	public class ProductDetail {
		String subject;
		String body;
		String price;
		int resId;
	}

	/**
	 * Reused across calls rather than replaced.
	 */
	ArrayList<ProductDetail> mProductlist = new ArrayList<ProductDetail>();

	/**
	 * Each call refills the list with the seven packs and returns it. Packs are added from
	 * smallest to largest.
	 */
	public ArrayList<ProductDetail> retrieveProductInfo() {
		// Clearing first keeps the list at seven entries however many times this runs.
		mProductlist.clear();
		ProductDetail pa1 = new ProductDetail();
		pa1.subject = "100钻石";
		pa1.body = "钻石可用于购买金币和道具";
		pa1.price = "6";
		pa1.resId = 1;
		mProductlist.add(pa1);

		ProductDetail pa2 = new ProductDetail();
		pa2.subject = "300钻石";
		pa2.body = "钻石可用于购买金币和道具";
		pa2.price = "18";
		pa2.resId = 1;
		mProductlist.add(pa2);

		ProductDetail pa3 = new ProductDetail();
		pa3.subject = "500钻石";
		pa3.body = "钻石可用于购买金币和道具";
		pa3.price = "30";
		pa3.resId = 1;
		mProductlist.add(pa3);

		ProductDetail pa4 = new ProductDetail();
		pa4.subject = "1200钻石";
		pa4.body = "钻石可用于购买金币和道具";
		pa4.price = "68";
		pa4.resId = 1;
		mProductlist.add(pa4);

		ProductDetail pa5 = new ProductDetail();
		pa5.subject = "2500钻石";
		pa5.body = "钻石可用于购买金币和道具";
		pa5.price = "128";
		pa5.resId = 1;
		mProductlist.add(pa5);
		
		ProductDetail pa6 = new ProductDetail();
		pa6.subject = "6500钻石";
		pa6.body = "钻石可用于购买金币和道具";
		pa6.price = "328";
		pa6.resId = 1;
		mProductlist.add(pa6);

		ProductDetail pa7 = new ProductDetail();
		pa7.subject = "14000钻石";
		pa7.body = "钻石可用于购买金币和道具";
		pa7.price = "648";
		pa7.resId = 1;
		mProductlist.add(pa7);

		return mProductlist;
	}

}
