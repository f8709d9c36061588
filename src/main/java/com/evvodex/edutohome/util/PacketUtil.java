/*
 * Builds the JSON request envelope that callers send as "requestData". It fills in a missing user
 * id from the stored settings, builds a token from the packet number, user id and timestamp using
 * MD5keyBean, and adds the app version, role, school id and student id from settings along with
 * the caller's data parsed as JSON. The envelope text goes through ChangeCharset.toUTF_8 before it
 * is returned.
 */
package com.evvodex.edutohome.util;

import android.content.Context;
import android.util.Log;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.framwork.AppContext;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketUtil {

	public static final String TAG = PacketUtil.class.getSimpleName();

	public static String getRequestPacket(Context context, String pPacketNo, String userid, String data) {
		// Stays empty when any step below throws, so callers receive "" instead of an exception.
		String result = "";
		JSONObject rows = new JSONObject();// 用于存放整个请求报文
		try {
			// 未传用户id时取当前用户id
			if (StringUtil.isEmpty(userid)) {
				userid = PreferencesUtil.getString(Constants.Preferences.User, context, "cur_user_id", "");// 用户id
			}
			// The same timestamp goes into the token and into "date", so the two always match.
			String date = System.currentTimeMillis() + "";// 时间戳
			// Plain concatenation with no separator; for example, "900247", user "u1" and time
			// 1000 give "900247u11000".
			String token = pPacketNo + userid + date;

			Log.i("main", "==========加密前==========：" + token);

			token = MD5keyBean.newInstance().getkeyBeanofStr(token);
			Log.i("main", "==========加密后==========：" + token);

			rows.put("token", token);
			rows.put("req_code", "2");
			rows.put("pack_no", pPacketNo);// 报文号
			rows.put("date", date);// 当前时间戳
			rows.put("app_ver", AppContext.getVersionName(context));// 版本号

			rows.put("user_id", userid);// 用户id

			String curUserRole = PreferencesUtil.getString(Constants.Preferences.User, context, "cur_user_role", "");
			rows.put("role", curUserRole);// 当前用户角色

			String School_id = PreferencesUtil.getString(Constants.Preferences.User, context, "cur_school_id", "");// 当前用户所选的学校id
			rows.put("schoolid", School_id);

			String student_id = PreferencesUtil.getString(Constants.Preferences.Parent, context, "cur_stu_id", "");
			rows.put("studentid", student_id);// 当前选中的孩子id
			// Null data becomes an empty object; a string that is not valid JSON throws
			// JSONException, and the whole packet becomes "".
			rows.put("data", (data == null) ? new JSONObject() : new JSONObject(data));// data数据
			LogUtil.log(TAG, "getRequestPacket", "请求报文:" + rows.toString());
			result = ChangeCharset.toUTF_8(rows.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

}
