/*
 * Builds a pipe-joined order message from step arguments, signs it with the merchant certificate
 * and writes the signature and the bank's order URL into the current message body. execute reads
 * the arguments, initializes a B2C client from a merchant XML file, joins twenty fields in a fixed
 * order, and signs their GBK bytes with a detached signature. Results go back through the ETF tree
 * rather than the return value, which only reports success (0) or failure (-1). main repeats the
 * initialize-and-sign sequence on a fixed sample message for a manual check.
 */
package com.brinofen.bank.component;

import com.bocom.netpay.b2cAPI.BOCOMB2CClient;
import com.bocom.netpay.b2cAPI.BOCOMSetting;
import com.bocom.netpay.b2cAPI.NetSignServer;
import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

public class BCOMSignature
{
    /**
     * Each PARAMS_ constant is a key looked up in the step arguments, not a field value itself.
     */
    public static String PARAMS_B2CMerchantXMLFile = "B2CMerchantXMLFile";
    public static String PARAMS_interfaceVersion = "interfaceVersion";
    public static String PARAMS_merID = "merID";
    public static String PARAMS_orderid = "orderid";
    public static String PARAMS_orderDate = "orderDate";
    public static String PARAMS_orderTime = "orderTime";
    public static String PARAMS_tranType = "tranType";
	public static String PARAMS_amount = "amount";
    public static String PARAMS_curType = "curType";
    public static String PARAMS_orderContent = "orderContent";
    public static String PARAMS_orderMono = "orderMono";
    public static String PARAMS_phdFlag = "phdFlag";
    public static String PARAMS_notifyType = "notifyType";
    public static String PARAMS_merURL = "merURL";
    public static String PARAMS_goodsURL = "goodsURL";
    public static String PARAMS_jumpSeconds = "jumpSeconds";
	public static String PARAMS_payBatchNo = "payBatchNo";    
	public static String PARAMS_proxyMerName = "proxyMerName";    
	public static String PARAMS_proxyMerType = "proxyMerType";
	public static String PARAMS_proxyMerCredentials = "proxyMerCredentials";
    public static String PARAMS_netType = "netType";
    public static String PARAMS_merSignMsgETF = "merSignMsgETF";

    /**
     * execute returns one of these two codes; failure details go only to the log.
     */
    public static int RETURNCODE_FAILURE_N1 = -1;
    public static int RETURNCODE_SUCCESS_0 = 0;


    /**
     * Returns 0 after setting the signature and URL nodes, or -1 if initialization, signing or any
     * step throws, so callers must check the code rather than expect an exception.
     */
    public int execute(HiATLParam args, HiMessageContext ctx) throws HiException
    {
        HiMessage msg = ctx.getCurrentMsg();
        Logger log = HiLog.getLogger(msg);
        HiETF rootEtf = msg.getETFBody();
        try
        {
            // Required arguments are read with getStringNotNull; optional ones default to the
            // empty string, so an absent field still occupies its slot in the joined message as an
            // empty segment between two pipes.
            String b2cMerchantXMLFile = HiArgUtils.getStringNotNull(args, PARAMS_B2CMerchantXMLFile);
            String interfaceVersion = HiArgUtils.getStringNotNull(args, PARAMS_interfaceVersion);
            String merID = args.getOrDefault(PARAMS_merID, "");
            String orderid = HiArgUtils.getStringNotNull(args, PARAMS_orderid);
            String orderDate = HiArgUtils.getStringNotNull(args, PARAMS_orderDate);
            String orderTime = HiArgUtils.getStringNotNull(args, PARAMS_orderTime);
            String tranType = HiArgUtils.getStringNotNull(args, PARAMS_tranType);
			String amount = HiArgUtils.getStringNotNull(args, PARAMS_amount);
            String curType = HiArgUtils.getStringNotNull(args, PARAMS_curType);
            String orderContent = args.getOrDefault(PARAMS_orderContent, "");
            String orderMono = args.getOrDefault(PARAMS_orderMono, "");
            String phdFlag = HiArgUtils.getStringNotNull(args, PARAMS_phdFlag);
            String notifyType = HiArgUtils.getStringNotNull(args, PARAMS_notifyType);
            String merURL = args.getOrDefault(PARAMS_merURL, "");
            String goodsURL = args.getOrDefault(PARAMS_goodsURL, "");
            String jumpSeconds = args.getOrDefault(PARAMS_jumpSeconds, "");
            String payBatchNo = args.getOrDefault(PARAMS_payBatchNo, "");
            String proxyMerName = args.getOrDefault(PARAMS_proxyMerName, "");
            String proxyMerType = args.getOrDefault(PARAMS_proxyMerType, "");
            String proxyMerCredentials = args.getOrDefault(PARAMS_proxyMerCredentials, "");
            String netType = args.getOrDefault(PARAMS_netType, "");
            // merSignMsgETF and orderURL hold names of ETF child nodes to write, not the values
            // themselves; orderURL uses a literal key with no matching constant.
            String merSignMsgETF = HiArgUtils.getStringNotNull(args, PARAMS_merSignMsgETF);
            String orderURL = HiArgUtils.getStringNotNull(args, "orderURL");

            // A fresh client is created and initialized on every call; a nonzero result stops the
            // step before any signing, and getLastErr supplies the text logged.
            BOCOMB2CClient b2cClient = new BOCOMB2CClient();
            int ret = b2cClient.initialize(b2cMerchantXMLFile);
            if (ret != 0)
            {
                if (log.isErrorEnabled())
                {
                    log.error("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u02a7\ufffd\ufffd:\ufffd\ufffd\u02bc\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2:"+b2cClient.getLastErr());
                }
                return RETURNCODE_FAILURE_N1;
            }
            //    订单信息
            String sourceMsg = interfaceVersion + "|" +
                               merID + "|" +
                               orderid + "|" +
                               orderDate + "|" +
                               orderTime + "|" +
                               tranType + "|" +
							   amount + "|" +
                               curType + "|" +
                               orderContent + "|" +
                               orderMono + "|" +
                               phdFlag + "|" +
                               notifyType + "|" +
                               merURL + "|" +
                               goodsURL + "|" +
                               jumpSeconds + "|" +
                               payBatchNo + "|" +
                               proxyMerName + "|" +
                               proxyMerType + "|" +
                               proxyMerCredentials + "|" +
					 		   netType ;

            // sourceMsg joins exactly twenty fields with nineteen separators and no trailing pipe,
            // in a fixed order; for example, with every optional field empty, the segment after
            // curType reads "||" for orderContent and orderMono. Changing the order or count
            // changes what is signed.
            if (log.isInfoEnabled())
            {
                log.info("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u052d\ufffd\ufffd:"+ sourceMsg);
            }
		   NetSignServer nss = new NetSignServer();
            // The certificate DN is taken from the static BOCOMSetting, read after the client has
            // been initialized.
            String merchantDN = BOCOMSetting.MerchantCertDN;

			//取得待签名数据信息
			nss.NSSetPlainText(sourceMsg.getBytes("GBK"));
			// NSDetachedSign reports failure through getLastErrnum, not by throwing, so the
			// negative check below is the only guard before bSignMsg is used.
			byte[] bSignMsg = nss.NSDetachedSign(merchantDN);
			if (nss.getLastErrnum() < 0)
			{
                if (log.isErrorEnabled())
                {
                    log.error("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u02a7\ufffd\ufffd:\ufffd\u033b\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u02a7\ufffd\ufffd");
                }
				return RETURNCODE_FAILURE_N1;
			}
			// The signature bytes are turned into a String with the same GBK charset used to
			// encode the plain text.
			String signMsg = new String(bSignMsg,"GBK");
  
            // The signature is stored under the node whose name came from the merSignMsgETF
            // argument.
            rootEtf.setChildValue(merSignMsgETF, signMsg);
            
            // The order URL comes from BOCOMSetting, not from the arguments; only its target node
            // name is caller-supplied.
            rootEtf.setChildValue(orderURL, BOCOMSetting.OrderURL);

            if (log.isInfoEnabled())
            {
                log.info("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+ signMsg);
            }
            return RETURNCODE_SUCCESS_0;

        }
        catch (Exception ex)
        {
            // Any exception, including an unsupported charset from getBytes or new String, ends
            // here; the trace goes to standard error, the logger also records it, and -1 is
            // returned.
            ex.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u02a7\ufffd\ufffd:", ex);
            }
            return RETURNCODE_FAILURE_N1;
        }
    }
    


    /**
     * Runs the same initialize and sign sequence outside any message context, printing results to
     * standard output instead of writing ETF nodes.
     */
    public static void main(String[] args)
    {
    	BOCOMB2CClient b2cClient = new BOCOMB2CClient();
        int ret = b2cClient.initialize("D:\\bocommjava\\B2CMerchant.xml");
        if (ret != 0)
        {
            System.out.println("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u02a7\ufffd\ufffd:\ufffd\ufffd\u02bc\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2:"+b2cClient.getLastErr());
            return;
        }
        // These prints read BOCOMSetting after a successful initialize, which shows the merchant
        // settings the signing will use.
        System.out.println("\ufffd\u033b\ufffd\ufffd\ufffd\u0163\ufffd"+BOCOMSetting.MerchantID);
        System.out.println("\u013f\ufffd\ufffd\ufffd\u05b7\ufffd\ufffd"+BOCOMSetting.OrderURL);
        try
        {

            //CCBA测试
            String sourceMsgCCBA = "1.0.0.0|MERCHANT_ID|17050200015467000000|20100205|160250|0|0.10|CNY|"   
	        +"||0|1|http://shop.example:9002/ips/OBCOM203200.dow|http://shop.example:9002/ips/OBCOM203200.dow|1|"
	        +"|||0";

            String sourceMsgMPAY = 	"1.0.0.0|MERCHANT_ID|17050200015467000000|20100205|160250|0|0.10|CNY|"   
	        +"||0|1|http://shop.example:9002/ips/OBCOM203200.dow|http://shop.example:9002/ips/OBCOM203200.dow|1|"
	         +"|||0";

	        // Prints one of two messages depending on whether the two sample strings are equal,
	        // before only the first is signed.
	        if (sourceMsgCCBA.equals(sourceMsgMPAY))
	        	System.out.println("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd=");
	        else
	        	System.out.println("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd!=");

			NetSignServer nss = new NetSignServer();
            String merchantDN = BOCOMSetting.MerchantCertDN;

			//取得待签名数据信息
			nss.NSSetPlainText(sourceMsgCCBA.getBytes("GBK"));
			byte[] bSignMsg = nss.NSDetachedSign(merchantDN);
			// A negative error number ends main without printing anything, unlike execute, which
			// logs the failure.
			if (nss.getLastErrnum() < 0)
			{
				return;
			}
			String signMsg = new String(bSignMsg,"GBK");
            // The printed signature is the GBK-decoded detached signature, the same form execute
            // stores in the message body.
            System.out.println("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\ufffd\ufffd:"+ signMsg);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
