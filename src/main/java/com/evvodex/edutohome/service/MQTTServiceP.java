/*
 * Keeps one MQTT client per service instance. onStartCommand builds it once from the user id in
 * the static preferences and connects on a worker thread. messageArrived parses each payload on
 * the client's thread and posts it to the main looper. deliver turns chat and reply pushes into
 * entities, hands every push to NotificationCenter, then decides on a system notification, and
 * onDestroy closes and clears the client.
 */
package com.evvodex.edutohome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition;
import com.evvodex.edutohome.constants.InterfaceDefinition.IPushType;
import com.evvodex.edutohome.constants.InterfaceDefinition.ITopic;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.NotificationCenter;
import com.evvodex.edutohome.util.NotificationUtil;
import com.evvodex.edutohome.util.PreferencesUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Push service: subscribes to the current user's topics ({@link ITopic} + "/" + user id) and hands each message
 * ({"type":n,"data":{...}}) to {@link NotificationCenter} on the main thread, with a notification where allowed.
 * The broker is the JVM setting mqtt.broker.host / mqtt.broker.port, by default InterfaceDefinition's broker.
 */
public class MQTTServiceP extends Service implements MqttCallback {

	public static final String TAG = MQTTServiceP.class.getSimpleName();

	/**
	 * Each prefix is subscribed as prefix + "/" + user id, e.g. user "42" gets six topics ending
	 * in "/42".
	 */
	private static final String[] TOPICS = { ITopic.ATTENDANCE, ITopic.CHAT, ITopic.HOMEWORK, ITopic.NOTIFICATION,
			ITopic.PERFORMANCE, ITopic.REVIEWS };

	/**
	 * Static, so preferences set by initSharedPreferences outlive one service instance;
	 * onStartCommand fills it only while still null.
	 */
	private static SharedPreferences mPrefs;

	/**
	 * Bound to the main looper, so deliver, NotificationCenter and notifications run on the main
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MqttClient mClient;

	/** Keeps the current user's preferences for the push client. */
	public static void initSharedPreferences(Context context) {
		mPrefs = PreferencesUtil.getDefaultSharedPreferences(Constants.Preferences.User, context);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts reuse the existing client; only a first start, a start after onDestroy,
		// or one after a failed creation builds another.
		if (mClient == null) {
			if (mPrefs == null) {
				initSharedPreferences(this);
			}
			final String userId = mPrefs.getString("cur_user_id", "");
			final String broker = "tcp://" + System.getProperty("mqtt.broker.host", InterfaceDefinition.BROKER_HOST_NAME)
					+ ":" + Integer.getInteger("mqtt.broker.port", InterfaceDefinition.BROKER_PORT_NUMBER);
			try {
				// nanoTime makes each client id distinct, so two clients of the same user do not
				// take over each other's session at the broker.
				mClient = new MqttClient(broker, "edutohome-" + userId + "-" + System.nanoTime(), new MemoryPersistence());
			} catch (MqttException e) {
				LogUtil.log(TAG, "onStartCommand", e.toString());
				// mClient stays null here, so the next start command tries again.
				return START_STICKY;
			}
			// Set before connecting so no arriving message finds the client without a callback.
			mClient.setCallback(this);
			// connect and subscribe block on the network, so they run off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					connect(userId);
				}
			}, TAG).start();
		}
		return START_STICKY;
	}

	private void connect(String userId) {
		MqttConnectOptions options = new MqttConnectOptions();
		options.setAutomaticReconnect(true);
		options.setCleanSession(true);
		try {
			mClient.connect(options);
			for (String topic : TOPICS) {
				// QoS 1 delivers at least once, so a push may arrive twice.
				mClient.subscribe(topic + "/" + userId, 1);
			}
		} catch (MqttException e) {
			LogUtil.log(TAG, "connect", e.toString());
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		JSONObject push = new JSONObject(new String(message.getPayload(), "UTF-8"));
		// optInt gives 0 when type is missing or not a number.
		final int type = push.optInt(IPushType.TYPE);
		final JSONObject data = push.optJSONObject("data");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A missing data object becomes an empty one, so deliver never gets null.
				deliver(type, data == null ? new JSONObject() : data);
			}
		});
	}

	private void deliver(int type, JSONObject data) {
		// Other push types pass on the raw JSON; the two types below are turned into entities
		// first.
		Object payload = data;
		if (type == IPushType.CHATINTERACT) {
			ChatRecordData record = new ChatRecordData();
			record.setChatId(data.optString("id"));
			record.setAddtime(data.optString("addtime"));
			record.setContent(data.optString("content"));
			record.setFromrealname(data.optString("fromrealname"));
			record.setFromroleid(data.optString("fromroleid"));
			record.setFromuserid(data.optString("fromuserid"));
			record.setFromusername(data.optString("fromusername"));
			record.setTorealname(data.optString("torealname"));
			record.setToroleid(data.optString("toroleid"));
			record.setTouserid(data.optString("touserid"));
			record.setTousername(data.optString("tousername"));
			record.setUserpic(data.optString("userpic"));
			payload = record;
		} else if (type == IPushType.MSGREPLY) {
			CustomerDataEntity reply = new CustomerDataEntity();
			reply.setMsgid(data.optString("msgid"));
			reply.setAddtime(data.optString("addtime"));
			reply.setContent(data.optString("content"));
			reply.setIsReply(true);
			payload = reply;
		}
		// Every push reaches NotificationCenter before the notification test, which uses reference
		// inequality to spot the converted chat and reply payloads and checks only isNewsAlert for
		// them; any other push notifies if the parent switch for its studentid or the teacher
		// switch is on.
		NotificationCenter.handleMessage(type, payload);

		// a chat or a reply concerns no pupil: only the alert switch keeps it back
		if (payload != data ? NotificationUtil.isNewsAlert(this)
				: NotificationUtil.isPushParentEnabled(this, data.optString("studentid"))
						|| NotificationUtil.isPushTeacherEnabled(this)) {
			// Falls back to desc when there is no content, and to "" when neither is present.
			String content = data.optString("content", data.optString("desc"));
			NotificationUtil.sendNotification(this, getString(R.string.app_name), content, type);
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Only logged; reconnecting is left to the automatic reconnect option set in connect.
		LogUtil.log(TAG, "connectionLost", String.valueOf(cause));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mClient != null) {
			try {
				// Disconnects only a connected client, then closes it either way to release its
				// resources.
				if (mClient.isConnected()) {
					mClient.disconnect();
				}
				mClient.close();
			} catch (MqttException e) {
				LogUtil.log(TAG, "onDestroy", e.toString());
			}
			// Cleared so a later onStartCommand builds a fresh client.
			mClient = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs through start commands.
		return null;
	}
}
