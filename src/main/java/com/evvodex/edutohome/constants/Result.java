package com.evvodex.edutohome.constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Alipay PayTask.pay() result: resultStatus={9000};memo={...};result={...}
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	// raw is null for handler messages that are not a payment result
	public Result(String raw) {
		if (raw != null) {
			resultStatus = value(raw, "resultStatus");
			memo = value(raw, "memo");
			result = value(raw, "result");
		}
	}

	private static String value(String raw, String key) {
		Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(raw);
		return m.find() ? m.group(1) : null;
	}
}
