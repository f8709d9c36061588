/*
 * Runs a one-to-one chat screen that merges three sources into one list, datas, shown through a
 * single ChatAdapter. On creation it reads the peer from the intent, then a handler message loads
 * a page of stored records from the local database and asks the server for records newer than a
 * saved last_update_time. Fetched records are saved, the list is cleared and then rebuilt from the
 * database. Messages sent here and pushed messages from the current peer are appended in memory.
 * The offset field pages backward through stored history on pull-down and becomes -1 once the
 * oldest page has been read.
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
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.evvodex.edutohome.adapter.ChatAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IPushType;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.entity.ContactEntity;
import com.evvodex.edutohome.entity.UserData;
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

/**
 * 功能：聊天内容
 */
public class ChatContentActivity extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Passed to the base constructor together with false, and used as the log tag in the push
     * callback.
     */
    public final static String TAG = ChatContentActivity.class.getSimpleName();

    @ViewInject(R.id.lv_chat_list)
    PullToRefreshListView mResultLv;                 //列表
    @ViewInject(R.id.et_chat_content)
    EditText mEditEmojicon;//聊天内容
    @ViewInject(R.id.btn_chat_send)
    Button btn_send;//发送

    /**
     * Built lazily by whichever path first has records to show: the push handler, the local load
     * or a successful send.
     */
    private ChatAdapter chatAdapter;
    /**
     * Kept in chronological order, oldest first: older pages are inserted at index 0, and new or
     * pushed messages are added at the end.
     */
    private List<ChatRecordData> datas;

    private EmojiconsFragment mExpressionKeyboard;
    @ViewInject(R.id.iv_expression)
    private ImageView mIvExpression;//表情键盘切换
    /**
     * Used to filter incoming pushes, to build the local query and as memberid in the server
     * request, so it must be set by initTitle before any load runs.
     */
    private String userid = "";//要聊天的人的ID
    String username = "";//要聊天的人的名字，登陆名
    String userrealname = "";//要聊天的人的名字，显示名字
    String myuserid = "";//自己的ID
    String myuserrealname = "";//自己的姓名
    /**
     * "0" means the intent extras carry the peer as separate strings; any other value means they
     * carry a serialized ContactEntity under result_data.
     */
    private String from = "0";
    String role = "";
    String pic_url = "";
    String mypic_url = "";
    /**
     * Number of stored rows already read, newest first. With pagesize 20, a full first page moves
     * it to 20; if the next page holds only 7 rows it becomes -1, which stops any further local
     * loading until a server sync resets it to 0.
     */
    private int offset = 0;
    private int pagesize = 20;

    /**
     * A request goes out only when the network is connected and the input is not blank; otherwise
     * a toast explains which check failed.
     */
    private View.OnClickListener send_onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtil.isConnect(mContext)) {
                if (!StringUtil.isBlank(mEditEmojicon.getText().toString())) {
                    sendChatInfo();
                } else {
                    ToastUtil.showToast(mContext, "消息内容为空");// 显示内容为空
                }
            } else {
                ToastUtil.showToast(mContext, "网络未连接");//显示网络未连接
            }
        }
    };

    /**
     * 接收推送消息回调
     */
    OnPushListener chatPushListener = new OnPushListener() {
        // Handles only CHATINTERACT packets whose sender is the current peer; anything else
        // returns false, which leaves the packet marked as not processed. The list change is
        // followed by message 0, so the adapter refresh runs on the handler's thread.
        @Override
        public boolean onMessageArrived(int packetType, Object data) {
            boolean isProcessed = false;
            Log.w(TAG, "chat received");
            switch (packetType) {
                case IPushType.CHATINTERACT:
                    ChatRecordData record = (ChatRecordData) data;
                    if (userid.equals(record.getFromuserid())) {
                        if (datas == null) {
                            datas = new ArrayList<ChatRecordData>();
                        }
                        datas.add(record);
                        handler.sendEmptyMessage(0);
                        isProcessed = true;
                    }
                    break;
            }
            return isProcessed;
        }
    };

    public ChatContentActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_chat_content);
        ViewUtils.inject(this);
        NotificationCenter.register(chatPushListener);
        // initTitle must run before init, since it fills userid, role and both picture URLs that
        // the queries and the adapter depend on.
        initTitle();
        addListener();//添加监听
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops push callbacks from touching this screen's list and views after
        // it is destroyed.
        NotificationCenter.unregister(chatPushListener);
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        // The emoji panel is a fragment declared in the layout; it starts hidden so the text input
        // is shown first.
        mExpressionKeyboard = (EmojiconsFragment) getSupportFragmentManager().findFragmentById(R.id.expression_keyboard);
        mExpressionKeyboard.getView().setVisibility(View.GONE);

        // A click, a gain of focus or a touch on the input field each hide the emoji panel and
        // restore the face icon, so the panel and the typing state stay in step.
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
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });
        // Toggles between the emoji panel and the soft keyboard: it closes one at once and opens
        // the other after 300 ms, and the icon switches between face and keyboard to show what a
        // tap will open next.
        mIvExpression.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mExpressionKeyboard.isVisible()) {
                    mExpressionKeyboard.getView().setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showKeyboard(ChatContentActivity.this);
                            mIvExpression.setImageResource(R.drawable.ic_face);
                        }
                    }, 300);
                } else {
                    hiddenKeyboard(ChatContentActivity.this);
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

    /**
     * 添加上拉下拉监听事件
     */
    private void addPullListView() {
        // BOTH mode: pull-down reads the next older page from the local database, and pull-up asks
        // the server for new records.
        mResultLv.setMode(PullToRefreshBase.Mode.BOTH);
        // Set a listener to be invoked when the list should be refreshed.
        mResultLv.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2() {
        	@Override
        	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        		// When offset is -1 nothing more is read, but the delayed STOP_REFRESH still ends
        		// the pull animation, because getLocalData does not end it itself.
        		if (offset >= 0) {
        			getLocalData();
        		}
        		handler.sendEmptyMessageDelayed(STOP_REFRESH, 300);
        	}
        	
        	@Override
        	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        		// Completion of this pull is handled in the request's onFinish, which calls
        		// onRefreshComplete while the list is still refreshing.
        		getRecordData();
        	}
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTvRight.setVisibility(View.INVISIBLE);
        Bundle bundle = getIntent().getExtras();
        // The extras bundle is read without a null check, so every caller must supply it together
        // with a from value.
        from = bundle.getString("from");
        String title = "";
        if ("0".equals(from)) {
            userid = bundle.getString("userid");//要聊天的人的ID
            username = bundle.getString("username");//要聊天的人的名字，登陆名
            userrealname = bundle.getString("realname");//要聊天的人的名字，显示名字
            role = bundle.getString("role");
            title = userrealname;
            // A role suffix is added only for parent or teacher; any other role leaves the title
            // as the bare real name.
            if (IRole.PARENT.equals(role)){
                title = title + " " +  getString(R.string.parent);
            } else if (IRole.TEACHER.equals(role)) {
                title = title + " " +  getString(R.string.teacher);
            }
            pic_url = bundle.getString("pic");
        } else {
            // This path does not set username, so it keeps its empty default and is sent empty in
            // sendChatInfo.
            contactEntity = (ContactEntity) bundle.getSerializable("result_data");
            userid = contactEntity.getUser_id();
            userrealname = contactEntity.getRealname();
            title = userrealname;
            role = contactEntity.getRole();
            pic_url = contactEntity.getUserpic();
        }

        mTtitle.setText(title);

        // The user's own avatar comes from the first UserData row in the local database.
        UserData user = (UserData) DatabaseManager.getInstance(mContext).findFirst(UserData.class);
        mypic_url = user.getIconUrl();
    }

    private ContactEntity contactEntity;

    /**
     * Handler codes: 0 refreshes the list after a push, 1 loads locally and then from the server,
     * 2 reloads locally only, and 3 ends the pull-to-refresh animation.
     */
    private static final int GET_CHAT_CONTENT = 1;
    private static final int GET_CHAT_CONTENT_LOCAL = 2;
    private static final int STOP_REFRESH = 3;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The first push can arrive before any records are loaded, so the adapter may
                    // be created here; each case then scrolls to the last row.
                    if (null == chatAdapter) {
                        chatAdapter = new ChatAdapter(ChatContentActivity.this,
                                datas, pic_url, mypic_url);
                        mResultLv.getRefreshableView().setAdapter(chatAdapter);//列表显示数据
                    }
                    chatAdapter.notifyDataSetChanged();
                    mResultLv.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
                    break;
                case GET_CHAT_CONTENT:
                    // Local data is shown first, so stored history appears at once while the
                    // server request is still running.
                    getLocalData();
                    getRecordData();
                    break;
                case GET_CHAT_CONTENT_LOCAL:
                    getLocalData();
                    break;
                case STOP_REFRESH:
                    if (mResultLv != null) {
                        mResultLv.onRefreshComplete();
                    }
                    break;
            }

        }
    };

    private void init() {
        // getData only posts a message, so the first load runs after onCreate returns, once the
        // pull listener and send button are already set up.
        getData();
        addPullListView();
        btn_send.setOnClickListener(send_onclicklistener);
    }

    private void getData() {
        handler.sendEmptyMessage(GET_CHAT_CONTENT);
    }

    private void getLocalData() {
        if (offset >= 0) {
            // Selects messages in both directions between the peer and the logged-in user
            // (mUserId), ordered by addtime descending, so each page holds the newest rows not yet
            // read.
            Selector selector = Selector.from(ChatRecordData.class).where(
                    WhereBuilder.b("fromuserid", "=", userid).and("touserid",
                            "=", mUserId)).or(
                    WhereBuilder.b("fromuserid", "=", mUserId).and("touserid", "=", userid))
                    .orderBy("addtime", true).limit(pagesize).offset(offset);
            List<ChatRecordData> list = (List<ChatRecordData>) DatabaseManager.getInstance(mContext)
                    .findAll(selector);
            if (null != list && list.size() > 0) {
                // At offset 0 the first row is the newest stored message, and its addtime becomes
                // the last_update_time for the next server request; if the database holds nothing
                // at offset 0, the time is cleared, so the server request then sends an empty
                // string.
                if (offset == 0) {
                    PreferencesUtil.putString(Constants.Preferences.ChatRecord,
                            mContext, "last_update_time", list.get(0).getAddtime());
                }
                if (list.size() == pagesize) {
                    offset = offset + pagesize;
                } else {
                    offset = -1;
                }
                // Reversal makes the page chronological. Example: a page read as times 20..11
                // becomes 11..20 and is inserted before existing rows 21..30, so older history
                // appears above.
                Collections.reverse(list);
                if (datas == null) {
                    datas = new ArrayList<ChatRecordData>();
                }
                datas.addAll(0, list);
                if (null == chatAdapter) {
                    chatAdapter = new ChatAdapter(ChatContentActivity.this,
                            datas, pic_url, mypic_url);
                    mResultLv.getRefreshableView().setAdapter(chatAdapter);//列表显示数据
                }
                chatAdapter.notifyDataSetChanged();
                // The selection moves to the last row after every load, including a pull-down that
                // adds older rows at the top.
                mResultLv.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
            } else if (offset == 0) {
                PreferencesUtil.putString(Constants.Preferences.ChatRecord,
                        mContext, "last_update_time", "");
            }
        }
    }

    /**
     * Posts the saved last_update_time and the peer id, wrapped by PacketUtil with request code
     * 900243, as the requestData query parameter, and merges any returned chats into the local
     * database.
     */
    public void getRecordData() {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            String last_update_time = PreferencesUtil.getString(Constants.Preferences.ChatRecord,
                    mContext, "last_update_time", "");
            data.put("last_update_time", last_update_time);
            data.put("memberid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900243", null, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
        		new DefaultRequestCallBack(mContext) {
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
		                dismissProgressDialog();
		            }
		
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                super.onSuccess(responseInfo);
		                if (isResponseSuccess()) {
		                    JSONObject dataObject = getDataObject();
		                    if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
		                        // The server's last_update_time is stored even when the chats
		                        // array is empty, so the next request asks only for later records.
		                        String last_update_time = dataObject.optString("last_update_time");
		                        PreferencesUtil.putString(Constants.Preferences.ChatRecord,
		                                mContext, "last_update_time", last_update_time);
		                        List<ChatRecordData> fetched = new ArrayList<ChatRecordData>();
		                        JSONArray array = dataObject.optJSONArray("chats");
		                        if (StringUtil.isJSONArrayNotEmpty(array)) {
		                            for (int i = 0; i < array.length(); i++) {
		                                JSONObject obj = array.optJSONObject(i);
		                                ChatRecordData chatRecordData = new ChatRecordData();
		                                chatRecordData.setChatId(obj.optString("id"));
		                                chatRecordData.setFromusername(obj.optString("fromusername"));
		                                chatRecordData.setFromuserid(obj.optString("fromuserid"));
		                                chatRecordData.setFromrealname(obj.optString("fromrealname"));
		                                chatRecordData.setContent(obj.optString(
		                                        "content"));
		                                chatRecordData.setAddtime(obj.optString(
		                                        "addtime"));
		                                chatRecordData.setTorealname(obj.optString("torealname"));
		                                chatRecordData.setTouserid(obj.optString(
		                                        "touserid"));
		                                chatRecordData.setTousername(obj.optString(
		                                        "tousername"));
		                                chatRecordData.setUserpic(obj.optString("userpic"));
		                                fetched.add(chatRecordData);
		                            }
		
		                            if (fetched.size() > 0) {
		                                // New records are saved first; then offset goes back to 0
		                                // and the list is emptied, so message 2 rebuilds the first
		                                // page from the database. That reload also replaces
		                                // last_update_time with the newest stored addtime.
		                                DatabaseManager.getInstance(mContext).saveAll(fetched);
		                                offset = 0;
		                                if (null != datas) {
		                                    datas.clear();
		                                }
		                                handler.sendEmptyMessage(GET_CHAT_CONTENT_LOCAL);
		                            }
		                        }
		                    }
		                }
		            }
		        });
    }

    /**
     * 发送聊天消息
     */
    private void sendChatInfo() {
        // Reads the user's own id and name from preferences into fields that onSuccess reads
        // again, then posts the message with request code 900205.
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            myuserid = PreferencesUtil.getString(
                    Constants.Preferences.User, this,
                    "cur_user_id", "");
            myuserrealname = PreferencesUtil.getString(
                    Constants.Preferences.User, this,
                    "cur_realname", "");
            data.put("fromuserid", myuserid);
            data.put("fromrealname", myuserrealname);
            data.put("fromusername", "");
            data.put("content", mEditEmojicon.getText().toString());
            data.put("user_id", userid);
            data.put("username", username);
            data.put("realname", userrealname);
            data.put("roleid", role);
            // The sender's role comes from the inherited mRole, the receiver's from the role set
            // in initTitle.
            data.put("fromroleid", mRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addQueryStringParameter("requestData", PacketUtil.
                getRequestPacket(mContext, "900205", null, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
        		new DefaultRequestCallBack(mContext) {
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
		                // Builds the sent record from the server-returned id and last_update_time
		                // plus the values held on this screen, and adds it to the in-memory list
		                // only; it is not written to the database here.
		                super.onSuccess(responseInfo);
		                if (isResponseSuccess()) {
		                    if (null == datas) {
		                        datas = new ArrayList<ChatRecordData>();
		                    }
		                    JSONObject dataObject = getDataObject();
		                    if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
		                        String last_update_time = dataObject.optString("last_update_time");
		                        String id = dataObject.optString("id");
		                        ChatRecordData chatRecordData = new ChatRecordData();
		                        chatRecordData.setChatId(id);
		                        chatRecordData.setFromusername("");
		                        chatRecordData.setFromuserid(myuserid);
		                        chatRecordData.setFromrealname(myuserrealname);
		                        // The content is read again from the input box, so it holds the
		                        // text as it is when the response arrives.
		                        chatRecordData.setContent(mEditEmojicon.getText().toString());
		                        chatRecordData.setAddtime(last_update_time);
		                        chatRecordData.setTorealname(userrealname);
		                        chatRecordData.setTouserid(userid);
		                        chatRecordData.setTousername(username);
		                        chatRecordData.setToroleid(role);
		                        chatRecordData.setFromroleid(mRole);
		                        chatRecordData.setUserpic("");
		                        datas.add(chatRecordData);
		                    }
		                    // If nothing was shown yet, creating the adapter displays the list;
		                    // otherwise notifying it shows the appended record.
		                    if (null == chatAdapter) {
		                        chatAdapter = new ChatAdapter(ChatContentActivity.this,
		                                datas, pic_url, mypic_url);
		                        mResultLv.getRefreshableView().setAdapter(chatAdapter);//列表显示数据
		                    } else {
		                        chatAdapter.notifyDataSetChanged();
		                    }
		                    mResultLv.invalidate();
		                    // The input is cleared only after the record has read its text, and
		                    // only on a successful response, so a failed send keeps the typed
		                    // message.
		                    mEditEmojicon.setText("");
		                    mResultLv.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
		                }
		            }
		        }
        );
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the input field through the library's helper.
        EmojiconsFragment.input(mEditEmojicon, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The emoji panel's backspace deletes from the same input field.
        EmojiconsFragment.backspace(mEditEmojicon);
    }
}
