/*
 * Loads an XML string, optionally Base64-encoded, into the current message's body, either raw
 * under one tag or mapped through a configured format node. execute decodes and logs the input,
 * then either wraps it in a single element and combines it into the body, or parses it with dom4j
 * and hands the document to doImportXmlData. That method exposes the document's root as the
 * PlainText head item of a temporary copy of the message, makes the copy current, and runs the
 * data node found by findFormatNode. It then restores the original message. The log field is
 * assigned in execute, so doImportXmlData relies on execute having run first.
 */
package com.brinofen.bank.util;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiAppException;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;

import java.io.StringReader;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 功能描述：该类用于解析XML文件
 */
public class ParseXML2ETF {
	private static final String DEFAULT_CONFIG_NAME = "BatFormat";
	private static final String DEFAULT_XML_NODE_NAME = "XMLDATA";

	private static final String ARG_CONFIG_NAME = "configName";
	private static final String ARG_FMT_NAME = "fmtName";
	private static final String ARG_XML_MESSAGE = "xmlMessage";
	private static final String ARG_XML_DATA_NAME = "xmlDataName";
	private static final String ARG_MSG_ENCODE = "encodeFlg";
	
	private Logger log = null;

	public int execute(HiATLParam args, HiMessageContext ctx)
			throws HiException {
		// 获取XML格式化报文中对应的标签名
		String fmtName = HiArgUtils.getStringNotNull(args, ARG_FMT_NAME);
		// 获取XML报文数据信息
		String xmlMsg = HiArgUtils.getStringNotNull(args, ARG_XML_MESSAGE);
		//判断XML报文数据信息是在什么场景（BASE64加密 或者 ?）
		String xmlEncode= args.get(ARG_MSG_ENCODE);
		
		HiMessage msg = ctx.getCurrentMsg();

		log =HiLog.getLogger("BNK_UTIL.trc");
		log.info("B_"+ARG_MSG_ENCODE+"="+xmlEncode+" --> xmlMsg="+xmlMsg);
		
		// Any non-blank encodeFlg value turns on Base64 decoding; a decoding failure makes execute
		// return -1 with the body unchanged.
		if (!StringUtils.isBlank(xmlEncode)){
			xmlMsg = ParseXML2ETF.getPlainByteFromBASE64(xmlMsg);
			if (null == xmlMsg) {
				return -1;
			}
		}
		log.info("A_"+ARG_MSG_ENCODE+"="+xmlEncode+" --> xmlMsg="+xmlMsg);
		
		// 如果没有指定XML文件信息格式化配置文件信息，则直接将XML数据放入ETF中
		if (fmtName == null || "".equals(fmtName)) { 
			
			// 获取放入ETF的标签名
			String nodeName = args.get(ARG_XML_DATA_NAME);
			if (null == nodeName) {
				nodeName = DEFAULT_XML_NODE_NAME;
			}
			// 将XML数据放入ETF
			HiETF resEtf = HiETFFactory.createETF("<" + nodeName + ">"
					+ xmlMsg + "</" + nodeName + ">");
			HiETF etf = msg.getETFBody();
			etf.combineAll(resEtf);
		}
		else {
			// 解析XML数据文件
			Document xmlDoc = null;

			try {
				// 禁止加载外部实体和外部DTD
				SAXReader reader = new SAXReader();
				// External general entities, external parameter entities and external DTD loading
				// are switched off before parsing, so the reader does not fetch outside resources
				// named in the input.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				xmlDoc = reader.read(new StringReader(xmlMsg));
			}
			catch (DocumentException | SAXException e) {
				// Malformed XML, or a reader that rejects one of the features, is logged and
				// reported as -1 rather than thrown.
				log.error("XML_PARSE_ERROR",e);
				return -1;
			}

			// 获取格式化配置文件标识
			String configName = args.get(ARG_CONFIG_NAME);
			if (StringUtils.isBlank(configName)) {
				// 使用默认的配置文件标识
				configName = DEFAULT_CONFIG_NAME;
			}
			
			// 将XML文件解析入ETF中
			doImportXmlData(ctx, xmlDoc, configName, fmtName);
		}

		return 0;
	}

	/**
	 * 功能描述：将XML文件数据解析入ETF
	 * 
	 * @param ctx
	 * @param xmlDoc
	 * @param configName
	 * @param formatName
	 * @throws HiException
	 */
	private void doImportXmlData(HiMessageContext ctx, Document xmlDoc,
			String configName, String formatName) throws HiException {

		// 保存当前报文
		HiMessage msg = ctx.getCurrentMsg();

		if (log.isDebugEnabled()) {
			log.debug("importXml start");
		}

		if (xmlDoc == null) {
			return;
		}

		// 将原报文的报文头存入新的报文中
		HiMessage newMsg = new HiMessage(msg);
		newMsg.setHeadItem("PlainText", new HiXmlETF(xmlDoc.getRootElement()));
		// 切换当前报文为格式化后的报文
		ctx.setCurrentMsg(newMsg);

		// The finally restores the original message even when the lookup or the processing throws.
		try {
			// 获取对应格式化节点
			HiBatchProcess batchProcess = findFormatNode(configName, formatName,
					ctx);
			// 将解析出的XML数据放入ETF中
			batchProcess.getDataNode().process(ctx);
		} finally {
			ctx.setCurrentMsg(msg);
		}

		if (log.isDebugEnabled()) {
			log.debug("importXml end");
		}
	}

	private static HiBatchProcess findFormatNode(String configName,
			String formatName, HiMessageContext ctx) throws HiException {
	
		// doImportXmlData calls this after switching messages, so FRSP_CD is set on the temporary
		// copy that is current at that point.
		if (StringUtils.isEmpty(formatName)) {
			ctx.getCurrentMsg().getETFBody()
					.setChildValue("FRSP_CD", "341796");
			throw new HiAppException(-1, "220033", "");
		}
	
		HiDelegate rootObj = (HiDelegate) ctx
				.getProperty("CONFIGDECLARE", configName);
		if (rootObj == null) {
			throw new HiException("220204", formatName);
		}
	
		HiBatchProcess pro = (HiBatchProcess) rootObj.getChildsMap().get(
				formatName);
		if (pro == null) {
			throw new HiException("220204", formatName);
		}
	
		return pro;
	}
	
	//-----------------------------工具类--------------------------------------
    /**
     * 功能描述：BASE64解密
     *
     *@param base64Crypt
     *@return
     */
    private static String getPlainByteFromBASE64(String base64Crypt) {
        if (base64Crypt == null) {
            return null;
        }

        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet. The
        // decoded bytes become a String in the platform default charset, and malformed input
        // yields null.
        java.util.Base64.Decoder decoder = java.util.Base64.getMimeDecoder();
        try {
            return new String(decoder.decode(base64Crypt));
        } catch (Exception e) {
			e.printStackTrace();
			return null;
        }
    }
}
