// Stand-in for BOCOM's NetSignServer: signs the plain text with a loaded merchant key
// (SHA256withRSA through java.security.Signature) and gives the signature as Base64 text.
package com.bocom.netpay.b2cAPI;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class NetSignServer {
	/** Merchant keys that BOCOMB2CClient.initialize loaded, by their certificate's subject DN. */
	static Map<String, PrivateKey> keys = new HashMap<String, PrivateKey>();

	private byte[] plainText;
	private int lastErrnum;

	public void NSSetPlainText(byte[] plainText) {
		this.plainText = plainText;
	}

	/** The Base64 signature; null, with a negative getLastErrnum, when there is no plain text, no key or signing fails. */
	public byte[] NSDetachedSign(String dn) {
		PrivateKey key = keys.get(dn);
		if (plainText == null || key == null) {
			lastErrnum = plainText == null ? -1 : -2;
			return null;
		}
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			signature.update(plainText);
			lastErrnum = 0;
			return Base64.getEncoder().encode(signature.sign());
		} catch (GeneralSecurityException e) {
			lastErrnum = -3;
			return null;
		}
	}

	public int getLastErrnum() {
		return lastErrnum;
	}
}
