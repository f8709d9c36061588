/*
 * Checks how PacketUtil builds request packets and how DefaultRequestCallBack reads the replies,
 * under Robolectric with a freshly set-up Activity as the context. The first test stores a user
 * id, role and school id in the user preferences, then confirms the packet carries them next to
 * the pack number, the data object and a token. The second test posts two log-in packets through
 * xUtils, one with a correct and one with a wrong password. For each, it waits until the
 * callback's onFinish has run, then reads the code, data and message the callback parsed.
 */
package com.evvodex.edutohome.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvodex.edutohome.Harness;
import com.evvodex.edutohome.WithBackend;
import com.evvodex.edutohome.backend.Backend;
import com.evvodex.edutohome.constants.Constants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PacketUtilTest extends WithBackend {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void packetCarriesTheCurrentUserAndASignedToken() throws Exception {
		PreferencesUtil.putString(Constants.Preferences.User, activity, "cur_user_id", "u7");
		PreferencesUtil.putString(Constants.Preferences.User, activity, "cur_user_role", "4");
		PreferencesUtil.putString(Constants.Preferences.User, activity, "cur_school_id", "s1");
		JSONObject packet = new JSONObject(PacketUtil.getRequestPacket(activity, "900213", "", "{\"classid\":\"c1\"}"));
		assertEquals("900213", packet.getString("pack_no"));
		assertEquals("u7", packet.getString("user_id"));
		assertEquals("4", packet.getString("role"));
		assertEquals("s1", packet.getString("schoolid"));
		assertEquals("c1", packet.getJSONObject("data").getString("classid"));
		// The token is the MD5 of pack_no, user_id and the packet's own date, so the expected
		// value is built from the date read back out of the packet.
		assertEquals(Backend.md5("900213u7" + packet.getString("date")), packet.getString("token"));
	}

	/** Posts a log-in packet as the screens do; returns the finished callback. */
	private DefaultRequestCallBack logIn(String password) {
		// A one-element array lets the anonymous callback set the flag that Harness.waitFor polls.
		final boolean[] finished = { false };
		DefaultRequestCallBack callBack = new DefaultRequestCallBack(activity) {
			@Override
			protected void onFinish() {
				finished[0] = true;
			}
		};
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(activity, "900109", "teacher",
				"{\"username\":\"teacher\",\"password\":\"" + MD5keyBean.newInstance().getkeyBeanofStr(password) + "\"}"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/home/getresult.do", params, callBack);
		Harness.waitFor("the reply", () -> finished[0]);
		return callBack;
	}

	@Test
	public void successGivesTheDataAndAnotherCodeShowsTheMessage() {
		DefaultRequestCallBack ok = logIn("123456");
		assertEquals("000", ok.getCode());
		assertTrue(ok.isResponseSuccess());
		assertEquals("王老师", ok.getDataObject().optString("realname"));

		DefaultRequestCallBack wrong = logIn("bad");
		assertFalse(wrong.isResponseSuccess());
		assertFalse("000".equals(wrong.getCode()));
		// A code other than "000" must also raise a toast whose text is the reply's message.
		assertEquals(wrong.getMessage(), ShadowToast.getTextOfLatestToast());
	}
}
