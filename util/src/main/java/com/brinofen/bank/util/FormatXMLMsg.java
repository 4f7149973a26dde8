/*
 * Runs a configured format node against an empty XML tree and stores the pretty-printed result as
 * a string in the current message's body. execute reads its arguments and fills in defaults, then
 * looks up the named batch-process node in the configuration registered under CONFIGDECLARE. It
 * runs that node's data node while a copy of the current message is temporarily current, with the
 * empty tree as the copy's PlainText head item. The tree is then serialized in the chosen
 * encoding, stripped of its declaration and any ROOT wrapper, given the declaration back if
 * requested, and written under the result tag.
 */
package com.brinofen.bank.util;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 功能描述：格式化XML文件
 */
public class FormatXMLMsg {

	private static final String DEFAULT_CONFIG_NAME = "BatFormat";

	private static final String DEFAULT_FMT_RESULT_NAME = "FMTMSG";

	private static final String DEFAULT_ENCODING = "GB2312";

	private static final String ARG_FMT_NAME = "fmtName";

	private static final String ARG_CONFIG_NAME = "configName";

	private static final String ARG_FMT_RESULT_NAME = "fmtMsgName";

	private static final String ARG_ENCODING = "encoding";
	
	private static final String ARG_NEED_HEAD = "needHead";

	private Logger log = HiLog.getLogger("BNK_UTIL.trc");

	public int execute(HiATLParam args, HiMessageContext ctx)
			throws HiException {
		// 获取XML文件格式化中XML文件所需的XML格式化报文中对应的标签名
		String fmtName = HiArgUtils.getStringNotNull(args, ARG_FMT_NAME);

		// 获取格式化配置文件标识
		String configName = args.get(ARG_CONFIG_NAME);
		// Only the config name falls back on blank input; resultName and encoding below fall back
		// only on null, so an empty string is kept as given.
		if (null == configName || configName.trim().length() <= 0) {
			// 使用默认的配置文件标识
			configName = DEFAULT_CONFIG_NAME;
		}

		// 获取格式化后的报文放入ETF中的标签名
		String resultName = args.get(ARG_FMT_RESULT_NAME);
		if (null == resultName) {
			resultName = DEFAULT_FMT_RESULT_NAME;
		}

		// 获取格式化后的XML文件编码
		String encoding = args.get(ARG_ENCODING);
		if (null == encoding) {
			encoding = DEFAULT_ENCODING;
		}
		
		// 获取格式化后的报文是否需要XML头部信息
		String needHead = args.get(ARG_NEED_HEAD);
		// Normalized to exactly "Y" or "N"; only "Y" after trimming turns the header on, so "y" or
		// "yes" gives "N".
		if (null == needHead) {
			needHead = "N";
		}
		else {
			if ("Y".equals(needHead.trim())) {
				needHead = "Y";
			}
			else {
				needHead = "N";
			}
		}
		
		// 取得需要格式化的报文
		HiMessage msg = ctx.getCurrentMsg();

		// 获取格式化配置文件
		HiDelegate rootObj = (HiDelegate) ctx
				.getProperty("CONFIGDECLARE", configName);
		if (rootObj == null) {
			throw new HiException("220204", fmtName);
		}

		// 获取对应的格式化节点
		HiBatchProcess pro = (HiBatchProcess) rootObj.getChildsMap().get(
				fmtName);
		if (pro == null) {
			throw new HiException("220204", fmtName);
		}

		// 将原报文的报文头存入新的报文中
		HiMessage newMsg = new HiMessage(msg);
		// The format node fills this tree through the PlainText head item, and the tree is read
		// again after processing to build the output.
		HiXmlETF xmlRoot = new HiXmlETF();

		// 将格式化后的数据放入xmlETF中
		newMsg.setHeadItem("PlainText", xmlRoot);
		// 切换当前报文为格式化后的报文
		ctx.setCurrentMsg(newMsg);
		// The finally puts the original message back even if processing throws, so the result
		// written later goes into the original message's body.
		try {
			pro.getDataNode().process(ctx);
		} finally {
			ctx.setCurrentMsg(msg);
		}

		// 报文格式化
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);

		String fmtMsg = null;
		ByteArrayOutputStream output = null;
		XMLWriter writer = null;
		try {
			output = new ByteArrayOutputStream();
			writer = new XMLWriter(output, format);

			writer.write(xmlRoot.getNode().getDocument());
			fmtMsg = output.toString(encoding);
		} catch (Exception e) {
			throw new HiException(e);
		} finally {
			if (null != output) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 获取格式化后的报文
		String head = fmtMsg.substring(0, fmtMsg.indexOf(">") + ">".length());
		if (fmtMsg.contains("<ROOT>")) {
			fmtMsg = fmtMsg.substring(
					fmtMsg.indexOf("<ROOT>") + "<ROOT>".length(),
					fmtMsg.indexOf("</ROOT>"));
		}
		else {
			// Without a ROOT element, the whole remainder after the declaration is kept, root
			// element included.
			fmtMsg = fmtMsg.substring(fmtMsg.indexOf(">") + ">".length());
		}

		// 是否需要报文头信息
		StringBuffer sb = new StringBuffer();
		if ("Y".equals(needHead)) {
			sb.append(head);
		}
		sb.append(fmtMsg);
		
		if (log.isInfoEnabled()) {
			log.info("格式化后报文信息：" + sb.toString());
		}

		// 将格式化后的XML文件放入ETF中
		msg.getETFBody().setChildValue(resultName, sb.toString());

		return 0;
	}
	
	public static void main(String[] args) {
		String abc = "abcafajflag";
		System.out.println(abc.substring(abc.indexOf("abc") + "abc".length(), abc.indexOf("lag")));
	}
}
