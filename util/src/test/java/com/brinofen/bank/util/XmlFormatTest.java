/*
 * Runs FormatXMLMsg and ParseXML2ETF on a fresh message for each test and checks the ETF fields
 * they write. Formats are looked up by fmtName in the config stored as CONFIGDECLARE BatFormat. An
 * unknown format or config throws HiException, while XML that fails to parse returns -1.
 */
package com.brinofen.bank.util;

import static com.brinofen.bank.util.ParseFileLineTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiException;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

/** FormatXMLMsg and ParseXML2ETF, with the example's format config loaded as the host loads it. */
public class XmlFormatTest {
	private static final String ORDER = "<Order><Id>7</Id><Amount>0.10</Amount></Order>";

	private HiMessageContext ctx = new HiMessageContext();
	private HiETF body;

	@Before
	public void setUp() throws Exception {
		ctx.setCurrentMsg(new HiMessage());
		// The config is stored under type CONFIGDECLARE and name BatFormat, where the components
		// look for their formats. The relative path resolves from the working directory.
		ctx.setProperty("CONFIGDECLARE", "BatFormat", new HiDelegate("../example/BatFormat.xml"));
		body = ctx.getCurrentMsg().getETFBody();
	}

	@Test
	public void formatsFieldsIntoXml() throws Exception {
		body.setChildValue("ORDER_ID", "7");
		body.setChildValue("AMOUNT", "0.10");
		// Without fmtMsgName, the text goes to FMTMSG, indented by two spaces and with no XML
		// declaration.
		assertEquals(0, new FormatXMLMsg().execute(args("fmtName", "ORDER"), ctx));
		assertEquals("\n  <Order>\n    <Id>7</Id>\n    <Amount>0.10</Amount>\n  </Order>\n",
				body.getChildNode("FMTMSG").getValue());
		// needHead Y puts the GB2312 declaration in front of the same text, written this time to
		// OUT.
		new FormatXMLMsg().execute(args("fmtName", "ORDER", "fmtMsgName", "OUT", "needHead", "Y"), ctx);
		assertEquals("<?xml version=\"1.0\" encoding=\"GB2312\"?>" + body.getChildNode("FMTMSG").getValue(),
				body.getChildNode("OUT").getValue());
		assertThrows(HiException.class, () -> new FormatXMLMsg().execute(args("fmtName", "NONE"), ctx));
	}

	@Test
	public void parsesXmlDirectlyOrThroughAFormat() throws Exception {
		// An empty fmtName copies the XML as a tree under XMLDATA, with the root element Order as
		// a child.
		assertEquals(0, new ParseXML2ETF().execute(args("fmtName", "", "xmlMessage", ORDER), ctx));
		assertEquals("7", body.getChildNode("XMLDATA").getChildNode("Order").getChildNode("Id").getValue());
		// encodeFlg Y makes the component decode the Base64 message first, and xmlDataName moves
		// the tree to D.
		String base64 = Base64.getMimeEncoder().encodeToString(ORDER.getBytes());
		new ParseXML2ETF().execute(args("fmtName", "", "xmlMessage", base64, "encodeFlg", "Y", "xmlDataName", "D"), ctx);
		assertEquals("0.10", body.getChildNode("D").getChildNode("Order").getChildNode("Amount").getValue());
		// The NOTICE format maps the order's Id and Amount to ORDER_ID and AMOUNT.
		assertEquals(0, new ParseXML2ETF().execute(args("fmtName", "NOTICE", "xmlMessage", ORDER), ctx));
		assertEquals("7", body.getChildNode("ORDER_ID").getValue());
		assertEquals("0.10", body.getChildNode("AMOUNT").getValue());
	}

	@Test
	public void rejectsBadXmlFormatsAndConfigs() throws Exception {
		assertEquals(-1, new ParseXML2ETF().execute(args("fmtName", "NOTICE", "xmlMessage", "<Order>"), ctx));
		assertThrows(HiException.class, () -> new ParseXML2ETF().execute(args("fmtName", "NONE", "xmlMessage", ORDER), ctx));
		assertThrows(HiException.class,
				() -> new ParseXML2ETF().execute(args("fmtName", "NOTICE", "configName", "NONE", "xmlMessage", ORDER), ctx));
	}
}
