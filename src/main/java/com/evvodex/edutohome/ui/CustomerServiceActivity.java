/*
 * Shows a customer-service message thread backed by a local database and a server. The local
 * database is paged newest-first, and each page is reversed and put at the front of the shared
 * datas list. A server request fetches messages and replies newer than a stored last_update_time
 * and saves them. The Handler ties these steps together: message 1 loads the first local page and
 * then asks the server, 2 reloads local data after a server save, 0 redraws the list after a
 * pushed reply, and 3 ends the pull-to-refresh animation.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.evvodex.edutohome.adapter.CustomerServiceAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IPushType;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.interf.OnPushListener;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.NotificationCenter;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	public static final String TAG = CustomerServiceActivity.class.getSimpleName();

	public CustomerServiceActivity() {
		super(TAG, false);
	}

	/**
	 * Returning false means this screen asks for no edge-swipe back gesture.
	 */
	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@ViewInject(R.id.lv_chat_list)
	PullToRefreshListView mResultLv;

	@ViewInject(R.id.et_chat_content)
	EditText mEditEmojicon;
	
	@ViewInject(R.id.iv_expression)
	ImageView mIvExpression;
	private EmojiconsFragment mExpressionKeyboard;

	@ViewInject(R.id.btn_chat_send)
	Button btn_send;

	private CustomerServiceAdapter customerServiceAdapter;
	/**
	 * Backing list for the adapter, kept oldest first; getLocalData prepends to it, while the push
	 * listener and sendChatInfo append to it.
	 */
	private List<CustomerDataEntity> datas = new ArrayList<CustomerDataEntity>();
	/**
	 * Row offset of the next local page: 0 starts from the newest row, and -1 means every page has
	 * been read, so further local loads do nothing.
	 */
	private int offset = 0;
	private int pagesize = 20;
	/**
	 * Checks the connection first and then that the text is not blank; only when both pass is the
	 * message sent.
	 */
	private View.OnClickListener send_onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetworkUtil.isConnect(mContext)) {
				if (!StringUtil.isBlank(mEditEmojicon.getText().toString())) {
					sendChatInfo();
				} else {
					ToastUtil.showToast(mContext, "消息内容为空");
				}

			} else {
				ToastUtil.showToast(mContext, "网络未连接");
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy; only MSGREPLY pushes are handled, and
	 * the listener returns true only for that type.
	 */
	OnPushListener chatPushListener = new OnPushListener() {

		@Override
		public boolean onMessageArrived(int what, Object extras) {
			Log.w(CustomerServiceActivity.TAG, "chat received");

			switch (what) {
			case IPushType.MSGREPLY:// customer-service reply
				CustomerDataEntity entity = (CustomerDataEntity) extras;
				if (datas == null)
					datas = new ArrayList<CustomerDataEntity>();
				datas.add(entity);
				// The adapter is not touched here; the update goes through the handler, so the
				// list is redrawn in handleMessage on the handler's looper.
				handler.sendEmptyMessage(0);
				return true;

			default:
				return false;
			}
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Builds the adapter lazily if none exists yet, so a push that arrives before
				// setup still has something to show.
				if (customerServiceAdapter == null) {
					customerServiceAdapter = new CustomerServiceAdapter(CustomerServiceActivity.this, datas, mUserId);
                                        mResultLv.getRefreshableView().setAdapter(customerServiceAdapter);
				}
				customerServiceAdapter.notifyDataSetChanged();
                                // Scrolls to the last row so the newest message is visible.
                                mResultLv.getRefreshableView().setSelection(customerServiceAdapter.getCount() - 1);
				break;
			case 1:
				// The local load runs first because at offset 0 it saves the newest local addtime
				// as last_update_time, which getRecordData then sends.
				getLocalData();
				getRecordData();
				break;
			case 2:
				getLocalData();
				break;
			case 3:
				if(mResultLv!=null){
					mResultLv.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_common_chat_content);
		ViewUtils.inject(this);

		// Registering before init lets replies pushed during the first load still reach datas.
		NotificationCenter.register(chatPushListener);
		initTitle();
		init();
		addListener();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		NotificationCenter.unregister(chatPushListener);
	}
	
	private void addListener() {
		
		// The emoji keyboard is a fragment in the layout, so getView must not be null here; it
		// starts hidden.
		mExpressionKeyboard = (EmojiconsFragment) getSupportFragmentManager().findFragmentById(R.id.expression_keyboard);
		mExpressionKeyboard.getView().setVisibility(View.GONE);

		// The click, focus and touch listeners all hide the emoji panel and restore the face icon
		// whenever the text field is used.
		mEditEmojicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpressionKeyboard.getView().setVisibility(View.GONE);
				mIvExpression.setImageResource(R.drawable.ic_face);
			}
		});

		mEditEmojicon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mExpressionKeyboard.getView().setVisibility(View.GONE);
					mIvExpression.setImageResource(R.drawable.ic_face);
				}
			}
		});

		mEditEmojicon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mExpressionKeyboard.getView().setVisibility(View.GONE);
				mIvExpression.setImageResource(R.drawable.ic_face);
				// Returning false lets the EditText still handle the touch for focus, cursor and
				// soft keyboard.
				return false;
			}
		});

		mIvExpression.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the emoji panel and the soft keyboard; the 300 ms delays let one
				// close before the other opens.
				if (mExpressionKeyboard.isVisible()) {
					mExpressionKeyboard.getView().setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showKeyboard(CustomerServiceActivity.this);
							mIvExpression.setImageResource(R.drawable.ic_face);
						}
					}, 300);

				} else {
					hiddenKeyboard(CustomerServiceActivity.this);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mExpressionKeyboard.getView().setVisibility(View.VISIBLE);
							mIvExpression.setImageResource(R.drawable.keyboard);
						}
					}, 300);
				}
			}
		});
	}
	
	private void addPullListView() {
		// Pulling down loads the next older local page; pulling up asks the server for new
		// records.
		mResultLv.setMode(PullToRefreshBase.Mode.BOTH);
		mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// When offset is -1 nothing more is loaded and only the spinner is stopped.
				if(offset>=0){
					getLocalData();
				}
				// getLocalData runs synchronously, so the refresh is ended by a delayed message 3
				// instead of a callback.
				handler.sendEmptyMessageDelayed(3, 300);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                            // getRecordData's onFinish ends this refresh.
                            getRecordData();
			}

		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mImgvLeft.setSelected(true);
		mTvRight.setVisibility(View.INVISIBLE);

		customerServiceAdapter = new CustomerServiceAdapter(this, datas, mUserId);

		mTtitle.setText("客服留言");
	}

	private void init() {
		// Posts message 1 instead of loading directly, so the load runs after init has set the
		// adapter on the list.
		getData();
		addPullListView();
		customerServiceAdapter = new CustomerServiceAdapter(mContext, datas, mUserId);
                mResultLv.setAdapter(customerServiceAdapter);
		btn_send.setOnClickListener(send_onclicklistener);
	}


	private void getData() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * With pagesize 20 and 45 stored rows, the first call takes the 20 newest and sets offset to
	 * 20, the second sets it to 40, and the third gets 5 rows and sets it to -1.
	 */
	private void getLocalData() {
		if (offset >= 0) {
			// Passing true to orderBy requests descending addtime, so newest rows come first.
			Selector selector = Selector.from(CustomerDataEntity.class).orderBy("addtime", true)// 按时间排序
					.limit(pagesize).offset(offset);
			List<CustomerDataEntity> list = (List<CustomerDataEntity>) DatabaseManager.getInstance(mContext).findAll(selector);
			if (list != null && list.size() > 0) {
				if (offset == 0) {

                                    // The newest local row's addtime becomes the cursor for the
                                    // next server fetch.
                                    PreferencesUtil.putString(Constants.Preferences.ChatRecord, mContext, "last_update_time", list.get(0).getAddtime());
				}
				// A full page means more may remain. If the row count is an exact multiple of
				// pagesize, a later empty query finds the end and leaves offset unchanged.
				if (list.size() == pagesize) {
					offset = offset + pagesize;
				} else {
					offset = -1;
				}
				// The page is reversed to oldest-first and then inserted at index 0, so each older
				// page ends up above the rows already shown.
				Collections.reverse(list);
				if (datas == null) {
					datas = new ArrayList<CustomerDataEntity>();
				}
				datas.addAll(0, list);
				customerServiceAdapter.notifyDataSetChanged();
                                mResultLv.getRefreshableView().setSelection(customerServiceAdapter.getCount() - 1);
			} else if (offset == 0) {
				// An empty database on the first page clears the cursor, so the next getRecordData
				// sends an empty last_update_time.
				PreferencesUtil.putString(Constants.Preferences.ChatRecord, mContext, "last_update_time", "");
			}

		}
	}

	public void getRecordData() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			String last_update_time = PreferencesUtil.getString(Constants.Preferences.ChatRecord, mContext, "last_update_time", "");

			data.put("last_update_time", last_update_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// PacketUtil wraps the JSON with a request code into the single requestData parameter.
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900117", null, data.toString()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.obtain);
			}

			@Override
			protected void onFinish() {
				dismissProgressDialog();
				// Ends a pull-up refresh if one is in progress.
				if (mResultLv.isRefreshing()) {
					mResultLv.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				if (isResponseSuccess()) {
					JSONObject dataObject = getDataObject();

					if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
						// 保存服务器最后更新时间
						String last_update_time = dataObject.optString("last_update_time");
						// Stores the server's time as the new cursor even when no rows came back.
						PreferencesUtil.putString(Constants.Preferences.ChatRecord, mContext, "last_update_time", last_update_time);
						// 保存数据库
						List<CustomerDataEntity> fetched = new ArrayList<CustomerDataEntity>();
						// 客服消息
						JSONArray array = dataObject.optJSONArray("msgs");
						if (StringUtil.isJSONArrayNotEmpty(array)) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								CustomerDataEntity customerDataEntity = new CustomerDataEntity();
								customerDataEntity.setAddtime(obj.optString("addtime"));
								customerDataEntity.setContent(obj.optString("content"));
								customerDataEntity.setMsgid(obj.optString("id"));
								// Plain messages take their id from "id" and are marked as not
								// replies; replies below take "msgid" and are marked true.
								customerDataEntity.setIsReply(false);
								fetched.add(customerDataEntity);
							}
						}
						// 客服回复消息
						JSONArray array_reply = dataObject.optJSONArray("replies");
						if (StringUtil.isJSONArrayNotEmpty(array_reply)) {
							for (int i = 0; i < array_reply.length(); i++) {
								JSONObject obj = array_reply.optJSONObject(i);
								CustomerDataEntity customerDataEntity = new CustomerDataEntity();
								customerDataEntity.setAddtime(obj.optString("addtime"));
								customerDataEntity.setContent(obj.optString("content"));
								customerDataEntity.setMsgid(obj.optString("msgid"));
								customerDataEntity.setIsReply(true);
								fetched.add(customerDataEntity);
							}
						}

						// Nothing is saved or reloaded when both arrays are empty.
						if(fetched.size()>0){
							DatabaseManager.getInstance(mContext).saveAll(fetched);
							// Paging is reset and the list cleared, so message 2 rebuilds the
							// thread from the database in time order. That reload at offset 0 also
							// replaces the cursor saved above with the newest local addtime.
							offset = 0;
							if (datas != null) {
								datas.clear();
							}
							handler.sendEmptyMessage(2);
						}
					}
				}
			}
		});
	}
	private void sendChatInfo() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("msg", mEditEmojicon.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900115", null, data.toString()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.obtain);
			}

			@Override
			protected void onFinish() {
				dismissProgressDialog();
				if (mResultLv.isRefreshing()) {
					mResultLv.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				if (isResponseSuccess()) {
					JSONObject dataObject = getDataObject();
					if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
						// The sent message is added to the list without an addtime and is not
						// written to the database here.
						CustomerDataEntity customerDataEntity = new CustomerDataEntity();
						String msgid = dataObject.optString("msgid");
						customerDataEntity.setMsgid(msgid);
						customerDataEntity.setIsReply(false);
						customerDataEntity.setContent(mEditEmojicon.getText().toString());
						datas.add(customerDataEntity);
					}
					// After any success response the list is redrawn and the input cleared,
					// whether or not an entry was added.
					customerServiceAdapter.notifyDataSetChanged();
					mResultLv.invalidate();
					mEditEmojicon.setText("");
                                        mResultLv.getRefreshableView().setSelection(customerServiceAdapter.getCount() - 1);
				}
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.getId();
	}

	
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the message field.
		EmojiconsFragment.input(mEditEmojicon, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes backwards in the message field, as the emoji keyboard's backspace key.
		EmojiconsFragment.backspace(mEditEmojicon);
	}

}
