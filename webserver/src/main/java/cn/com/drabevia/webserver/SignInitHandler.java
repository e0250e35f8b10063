/*
 * Serves the sign-setup page over Jetty. handle reads the "json" request parameter into a
 * CommunicationVo, dispatches on its trade code to validateSign or getDnList, and writes back a
 * JSON answer with HTTP 200, so the outcome is carried only in the answer's code. Both operations
 * go through the ISignFactory field, so setFactory must be called before requests arrive.
 */
package cn.com.drabevia.webserver;

import cn.com.drabevia.server.util.StringTool;
import cn.com.drabevia.sign.AbstractSign;
import cn.com.drabevia.sign.ISign;
import cn.com.drabevia.sign.ISignFactory;
import cn.com.brivotia.keytool.KeyToolAPI;
import cn.com.pingan.b2bic.web.vo.CommunicationVo;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * 实现功能只有两个 1 签名方式验证 2 获取DN列表等信息。
 * 
 * 
 */
public class SignInitHandler extends AbstractHandler {

	private static final Log logger = LogFactory.getLog(SignInitHandler.class);

	/**
	 * This is shared by every request and stays null until setFactory; sign and findCerts use it
	 * without a check.
	 */
	private ISignFactory factory;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jetty.server.Handler#handle(java.lang.String,
	 * org.eclipse.jetty.server.Request, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		String recvJson = request.getParameter("json");

		if (logger.isDebugEnabled()) {
			// The raw request may carry the PFX password, so it is logged only after maskPassword.
			logger.debug("接收请求:" + maskPassword(recvJson));
		}

		CommunicationVo recvVo = CommunicationVo.getInstancefromJson(recvJson);

		String tradeCode = recvVo.getTradeCode();

		String respJson = null;

		try {

			// "000001" checks a sign setup and "000002" lists certificate DNs. Any other code gets
			// "9998", and an exception escaping either branch gets "9999".
			if ("000001".equals(tradeCode)) {
				respJson = validateSign(recvVo);
			} else if ("000002".equals(tradeCode)) {
				respJson = getDnList(recvVo);// 获取DN列表；
			} else {
				respJson = new CommunicationVo("9998", "没有找到指定的交易").toJson();
			}
		} catch (Exception e) {
			logger.error(StringTool.getErrorStack(e));
			respJson = new CommunicationVo("9999", "执行交易失败-" + e.getMessage()).toJson();
		}

		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		baseRequest.setHandled(true);

		response.getWriter().print(respJson);
		if (logger.isDebugEnabled()) {
			logger.debug("返回报文:" + respJson);
		}

	}

	/**
	 * 日志输出前隐藏请求中的证书密码；
	 */
	private static String maskPassword(String json) {
		if (json == null) {
			return null;
		}
		// Group 1 keeps the key and the opening quote, and the value, escaped quotes included,
		// becomes asterisks: {"pfxPwd":"a\"b"} becomes {"pfxPwd":"******"}.
		return json.replaceAll("(\"pfxPwd\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*\"", "$1******\"");
	}

	/**
	 * 获取Dn列表；
	 * 
	 * @param recvVo
	 * @return
	 */
	private String getDnList(CommunicationVo recvVo) {
		String resp = null;
		try {
			// RSA_SOFT and SM2_SOFT take a certificate file with a path and password, so they
			// offer no DN list; the test checks whether signMode is a substring of the joined
			// name.
			String signMode = recvVo.getParam("signMode");

			// 这两种都不需要做成获取DN列表
			if ("RSA_SOFTSM2_SOFT".indexOf(signMode) > -1) {
				return new CommunicationVo("0002", "此签名方式不支持获取证书DN列表,请配置证书路径和证书密码!").toJson();
			}

			// Failures here, factory errors included, become a "0002" answer rather than reaching
			// handle.
			List dnList = findCerts(signMode);
			CommunicationVo sendVo = new CommunicationVo("0000", "获取证书DN列表成功");

			sendVo.putListParam("dnList", dnList);
			resp = sendVo.toJson();
		} catch (Exception e) {
			logger.error("获取证书DN列表失败:" + StringTool.getErrorStack(e));
			resp = new CommunicationVo("0002", "获取证书DN列表失败 " + e.getMessage()).toJson();
		}

		return resp;
	}

	/**
	 * 组装签名所需的信息并验证签名是否可行；
	 * 
	 * @param recvVo
	 * @return
	 */
	private String validateSign(CommunicationVo recvVo) {
		String signMode = recvVo.getParam("signMode");
		String certDn = recvVo.getParam("certDn");
		try {
			Map param = new HashMap();
			String pfxPath = null;
			String pfxPwd = null;

			pfxPwd = recvVo.getParam("pfxPwd");

			// File-certificate modes need both pfxPath and pfxPwd, so "0001" is returned before
			// any signing is tried.
			if ("RSA_SOFTSM2_SOFT".indexOf(signMode) > -1) {
				pfxPath = recvVo.getParam("pfxPath");

				if (pfxPath == null || pfxPwd == null) {
					return new CommunicationVo("0001", "验证签名失败，文件证书必须设置证书路径和密码。").toJson();
				}

				param.put("pfxPath", pfxPath);
				param.put("pfxPwd", pfxPwd);

			}
			/*
			 * 以下为 SM2_SOFT 文件签名需要自动获取对应的证书；
			 */
			if ("SM2_SOFT".indexOf(signMode) > -1) {
				// For SM2_SOFT, a DN under three characters counts as absent, and the subject DN
				// of the signing certificate in the PFX is used instead.
				if (certDn == null || certDn.length() < 3) {

					X509Certificate cert = KeyToolAPI.getSignCertInPFX(pfxPath, pfxPwd);
					logger.debug("证书主题:" + cert.getSubjectDN().getName());
					certDn = cert.getSubjectDN().getName();

				}
			}

			if (certDn != null && certDn.trim().length() > 2) {
				param.put("certDn", certDn);

				// The O= part of the DN must fit the mode: SM2_SOFT requires it to contain "SM2",
				// and RSA_SOFT requires it not to. For example, O=orgSM2 passes under SM2_SOFT and
				// is refused under RSA_SOFT.
				if ("SM2_SOFT".indexOf(signMode) > -1) {
					if (AbstractSign.getPartInfoFromDN(certDn, "o=").indexOf("SM2") == -1) {
						return new CommunicationVo("0001", "验证签名失败，certDN非正确的国密证书[" + certDn + "]，请选择RSA_SOFT签名方式").toJson();
					}
				}
				if ("RSA_SOFT".indexOf(signMode) > -1) {
					if (AbstractSign.getPartInfoFromDN(certDn, "o=").indexOf("SM2") > -1) {
						return new CommunicationVo("0001", "验证签名失败，certDN非RSA证书[" + certDn + "]，请选择SM2_SOFT签名方式").toJson();
					}
				}
			}
			param.put("pfxPwd", pfxPwd);

			// Only a successful trial sign reaches the "0000" answer; any exception becomes "0001"
			// with its message.
			this.sign(signMode, param);// 此处只是作签名测试

		} catch (Exception e) {
			logger.error("验证签名失败:" + StringTool.getErrorStack(e));
			return new CommunicationVo("0001", "验证签名失败 " + e.getMessage()).toJson();
		}

		return new CommunicationVo("0000", "验证签名成功 ").toJson();
	}

	/**
	 * CN=userA,OU=deptA,O=orgRSA,C=CN
	 * O=orgSM2,OU=deptB,CN=userB,C=CN
	 * @param dn
	 * @param part
	 * @return
	 */
	public static String getPartInfoFromDN(String dn, String part) {
		String partInfo = null;

		int pLength = part.length();

		String[] aList = dn.split(",");
		for (int i = 0; i < aList.length; i++) {
			String sd = aList[i].trim();
			// This matches case-insensitively anywhere in each comma-separated element and cuts
			// off part's length from the front, or returns null if none matches. With "o=", the
			// first sample skips CN=userA and OU=deptA and yields "orgRSA".
			if (sd.toLowerCase().indexOf(part.toLowerCase()) > -1) {
				partInfo = sd.substring(pLength);
				break;
			}
		}

		return partInfo;
	}

	/**
	 * test.
	 * 
	 * @param signMode
	 * @param param
	 * @throws Exception
	 */
	public void sign(String signMode, Map param) throws Exception {
		// A fixed string is signed only to exercise the key, and the signature is discarded.
		String simple = "abcd1234";
		try {
			ISign sign = factory.createSignTool(signMode, param);
			sign.sign(simple.getBytes());
		} catch (Exception e) {
			// An exception with no message gets advice to save the settings and restart instead of
			// a cause.
			if (e.getMessage() == null) {
				throw new Exception("签名测试异常(若为文件证书请检查证书路径和证书访问密码是否正确), 请先保存本页设置，重启b2bic后再做签名测试。 ");
			}
			throw new Exception("签名测试异常(若为文件证书请检查证书路径和证书访问密码是否正确) " + e.getMessage());
		}

	}

	public List findCerts(String signMode) throws Exception {
		return factory.findCerts(signMode);
	}

	public ISignFactory getFactory() {
		return factory;
	}

	public void setFactory(ISignFactory factory) {
		this.factory = factory;
	}
}
