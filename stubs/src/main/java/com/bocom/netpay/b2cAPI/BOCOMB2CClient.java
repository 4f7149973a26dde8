// Stand-in for BOCOM's B2C merchant API client: reads the merchant settings file and its key store.
// The settings file: <B2CMerchant><MerchantID/><OrderURL/><KeyStore/><KeyStorePass/></B2CMerchant>,
// KeyStore being a PKCS#12 file whose path is relative to the settings file.
package com.bocom.netpay.b2cAPI;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class BOCOMB2CClient {
	private String lastErr = "";

	/** 0 when the settings and the merchant's key are loaded; otherwise -1, and getLastErr says why. */
	public int initialize(String merchantXmlFile) {
		try {
			File file = new File(merchantXmlFile).getAbsoluteFile();
			Element root = new SAXReader().read(file).getRootElement();
			String merchantID = entry(root, "MerchantID");
			String orderURL = entry(root, "OrderURL");
			char[] password = entry(root, "KeyStorePass").toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(new File(file.getParentFile(), entry(root, "KeyStore")));
			try {
				keyStore.load(in, password);
			} finally {
				in.close();
			}
			String alias = keyStore.aliases().nextElement();
			X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
			BOCOMSetting.MerchantID = merchantID;
			BOCOMSetting.OrderURL = orderURL;
			BOCOMSetting.MerchantCertDN = cert.getSubjectX500Principal().getName();
			NetSignServer.keys.put(BOCOMSetting.MerchantCertDN, (PrivateKey) keyStore.getKey(alias, password));
			return 0;
		} catch (Exception e) {
			lastErr = e.toString();
			return -1;
		}
	}

	public String getLastErr() {
		return lastErr;
	}

	private static String entry(Element root, String name) throws Exception {
		String value = root.elementTextTrim(name);
		if (value == null || value.length() == 0) {
			throw new Exception("the entry " + name + " is missing");
		}
		return value;
	}
}
