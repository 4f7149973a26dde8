// Stand-in for BOCOM's B2C merchant API: the settings that BOCOMB2CClient.initialize loaded.
package com.bocom.netpay.b2cAPI;

public class BOCOMSetting {
	public static String MerchantID;
	public static String OrderURL;
	/** Subject DN of the merchant's certificate, RFC 2253 form. */
	public static String MerchantCertDN;
}
