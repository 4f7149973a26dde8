package com.brinofen.bank.util;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.atc.common.HiFile;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiETFFactory;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：提供各种格式的文件的每一行的解析功能
 */
public class ParseFileLine {
	private static final String ARG_OBJ_NM = "ObjectName";

	private static final String ARG_FMT = "format";

	private static final String ARG_ETF_OBJ = "etfName";

	private static final String ARG_SEP_ASC = "separate";

	private static final String DEFAULT_OBJ_NM = "PUB_FILEPOINTER";

	private static final String DEFAULT_SEP_ASC = "124";

	private Logger log = null;

	public int execute(HiATLParam args, HiMessageContext ctx)
			throws HiException {
		HiMessage msg = ctx.getCurrentMsg();

		log = HiLog.getLogger(msg);

		String fmt = HiArgUtils.getStringNotNull(args, ARG_FMT);
		log.info("Parse format : " + fmt);

		String objName = args.get(ARG_OBJ_NM);
		if (null == objName || objName.length() == 0) {
			objName = DEFAULT_OBJ_NM;
		}

		String etfObj = args.get(ARG_ETF_OBJ);
		if (null == etfObj) {
			etfObj = "";
		}

		String sep = args.get(ARG_SEP_ASC);
		if (null == sep || sep.length() == 0) {
			sep = DEFAULT_SEP_ASC;
		}
		// The separator argument is a decimal character code, so the default 124 yields '|'; a
		// non-numeric value throws NumberFormatException.
		String sepFlag = String.valueOf((char) Integer.parseInt(sep.trim()));
		log.info("Parse separate : " + sepFlag);

		HiFile file = (HiFile) ctx.getBaseSource(objName);
		if (null == file) {
			log.error("SPDBWDCParseFileLine execute failure, "
					+ "the file object[" + objName + "] is not found!");

			return -1;
		}

		// Each call consumes one line of the shared file object; 1 means no line was left, -1 a
		// missing object or a field count mismatch.
		String line = file.readLine();
		if (null == line) {
			// 文件当中没有数据
			return 1;
		}
		log.info("Parse content : " + line);

		List<String> etfNames = split(fmt, sepFlag, false);

		List<String> lines = split(line, sepFlag, true);

		// 检查当前行的内容与格式字符串长度是否相同
		if (lines.size() != etfNames.size()) {
			log.error("SPDBWDCParseFileLine execute failure, "
					+ "the format[" + fmt + "] size is not equal line["
					+ line + "] size!");

			return -1;
		}

		// 取得内容
		HiETF rec = null;
		if (null != etfObj && etfObj.length() != 0) {
			rec = msg.getETFBody().getChildNode(etfObj);
			if (null == rec || rec.isNullNode()) {
				rec = HiETFFactory.createETF(etfObj, "");
			}
			for (int i = 0; i < etfNames.size(); i++) {
				rec.setChildValue(etfNames.get(i), lines.get(i));
			}

			// 移除原有的ETF节点
			msg.getETFBody().removeChildNode(etfObj);

			// 将新的ETF节点信息设置入ETF根节点中
			msg.getETFBody().appendNode(rec);
		} else {
			for (int i = 0; i < etfNames.size(); i++) {
				msg.getETFBody().setChildValue(etfNames.get(i), lines.get(i));
			}
		}

		return 0;
	}

	private List<String> split(String line, String separator,
			boolean nullable) throws HiException {
		// Appending a final separator lets the loop collect the last field. A line already ending
		// in the separator gets none added, so "1|2|" gives two fields, not three.
		if (!line.endsWith(separator)) {
			line += separator;
		}

		List<String> lines = new ArrayList<String>();
		int begin = 0;
		int end = 0;

		end = line.indexOf(separator);
		String value = null;
		int i = 0;
		while (end != -1) {
			// With the one-character separator used here this ends at end, so "1||3" gives "1", ""
			// and "3".
			value = line.substring(begin, end + separator.length() - 1);

			// Empty items are refused for format names but kept for line values.
			if (!nullable && (null == value || value.length() == 0)) {
				throw new HiException("The split line[" + line
						+ "] can't have null item!");
			}

			lines.add(value);
			log.info("parse item[" + (++i) + "] : " + value);

			begin = end + separator.length();
			end = line.indexOf(separator, begin);
		}

		return lines;
	}
	
	public static void main(String[] args) throws HiException {
		HiETF root = HiETFFactory.createETF("a", "");
		
		System.out.println(root.isNullNode());
		root.setChildValue("b", "1");
		System.out.println(root);
	}
}
