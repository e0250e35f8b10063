package cn.com.pingan.b2bic.web.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The JSON of the sign-setup service. A request: {"tradeCode":"000001","params":{"signMode":...}};
 * an answer: {"code":"0000","message":"...","listParams":{"dnList":[...]}}.
 */
public class CommunicationVo {

	// the page shows the answer as it comes: "=" in a DN stays "="
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private String tradeCode;
	private String code;
	private String message;
	private Map<String, String> params;
	private Map<String, List> listParams;

	public CommunicationVo(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public static CommunicationVo getInstancefromJson(String json) {
		return GSON.fromJson(json, CommunicationVo.class);
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public String getParam(String name) {
		return params == null ? null : params.get(name);
	}

	public void putListParam(String name, List list) {
		if (listParams == null)
			listParams = new HashMap<String, List>();
		listParams.put(name, list);
	}

	public String toJson() {
		return GSON.toJson(this);
	}
}
