/*
 * Holds one recharge item's data: the item id, channel name, props id, amount, description, extra
 * info, title and game name, each read and written through plain getters and setters. The parse
 * and build methods of JsonParseInterface leave the fields alone, so values reach this object only
 * through its setters.
 */
package com.obvifen.sdk.feature.pay;

import org.json.JSONObject;

/**
 * 充值项目
 */
public class ChargeListsResult implements JsonParseInterface {

	/**充值项目id*/
	private int paymentId;
	/**渠道名*/
	private String paymentName;
	/**
	 * Kept as a String, while the item id and the amount are ints.
	 */
	private String propsId;
	/**支付金额*/
	private int money;
	/**充值项目名*/
	private String item_desc;
	/**附加信息*/
	private String ext;
	private String title;
	/**
	 * The game name, stored and returned unchanged by its getter and setter.
	 */
	private String gameName;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getPropsId() {
		return propsId;
	}

	public void setPropsId(String propsId) {
		this.propsId = propsId;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
	
	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void parseJson(JSONObject jsonObj) {
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		// Returns the constant "chargeLists" whatever the field values are.
		return "chargeLists";
	}

	@Override
	public String toString() {
		return "";
	}
}
