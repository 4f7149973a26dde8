/*
 * Checks BCOMSignature against the stub merchant settings under ../stubs/merchant, whose paths
 * resolve from the working directory. The first test runs execute, then rebuilds the expected
 * plain text itself by joining the order values with "|". It verifies the Base64 signature left in
 * the ETF body against the merchant certificate. The second test checks that an unreadable
 * settings file and a missing order argument each return -1.
 */
package com.brinofen.bank.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class BCOMSignatureTest
{
    // the order fields, in the order that BCOMSignature joins them
    private static final String[] ORDER = { "interfaceVersion", "1.0.0.0", "merID", "301310063009501",
        "orderid", "20261211001", "orderDate", "20261211", "orderTime", "101500", "tranType", "0",
        "amount", "0.10", "curType", "CNY", "orderContent", "", "orderMono", "", "phdFlag", "0",
        "notifyType", "1", "merURL", "http://localhost/notify", "goodsURL", "http://localhost/goods",
        "jumpSeconds", "1", "payBatchNo", "", "proxyMerName", "", "proxyMerType", "",
        "proxyMerCredentials", "", "netType", "0" };

    /**
     * JUnit makes a new instance for each test, so each test starts with its own context.
     */
    private HiMessageContext ctx = new HiMessageContext();

    private HiATLParam args(String merchantXmlFile)
    {
        HiATLParam args = new HiATLParam();
        // ORDER holds name, value pairs, so the loop steps by two.
        for (int i = 0; i < ORDER.length; i += 2)
        {
            args.put(ORDER[i], ORDER[i + 1]);
        }
        // These host-level arguments name the settings file to load and the ETF fields under which
        // the order URL and the signature are written back.
        args.put("B2CMerchantXMLFile", merchantXmlFile);
        args.put("merSignMsgETF", "MER_SIGN_MSG");
        args.put("orderURL", "ORDER_URL");
        // Each call gets a fresh message, so each execute writes into an empty body.
        ctx.setCurrentMsg(new HiMessage());
        return args;
    }

    @Test
    public void signsTheOrder() throws Exception
    {
        HiATLParam args = args("../stubs/merchant/B2CMerchant.xml");
        args.values().removeIf(String::isEmpty); // optional fields that are not set sign as empty
        assertEquals(0, new BCOMSignature().execute(args, ctx));
        HiETF body = ctx.getCurrentMsg().getETFBody();
        assertEquals("http://localhost/netpay/MerPayB2C", body.getChildNode("ORDER_URL").getValue());

        StringBuilder plainText = new StringBuilder();
        // Starting at index 1 takes only the values. Unset fields add nothing between their
        // separators, as in "0.10|CNY|||0|1" for amount through notifyType.
        for (int i = 1; i < ORDER.length; i += 2)
        {
            plainText.append(i > 1 ? "|" : "").append(ORDER[i]);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("../stubs/merchant/merchant.p12"), "sample-pass".toCharArray());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(keyStore.getCertificate("merchant"));
        signature.update(plainText.toString().getBytes("GBK"));
        assertTrue(signature.verify(Base64.getDecoder().decode(body.getChildNode("MER_SIGN_MSG").getValue())));
    }

    @Test
    public void failsWithoutMerchantOrArgument() throws Exception
    {
        assertEquals(-1, new BCOMSignature().execute(args("../stubs/merchant/none.xml"), ctx));
        HiATLParam args = args("../stubs/merchant/B2CMerchant.xml");
        args.remove("amount");
        // BCOMSignature's own catch turns the missing argument's HiException into -1
        assertEquals(-1, new BCOMSignature().execute(args, ctx));
        // The second args call reset the current message, so this checks that the failing call
        // without amount wrote no signature.
        assertNull(ctx.getCurrentMsg().getETFBody().getChildNode("MER_SIGN_MSG"));
    }
}
