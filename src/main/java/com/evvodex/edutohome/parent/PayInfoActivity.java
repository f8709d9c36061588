/*
 * Shows a parent the renewal status for the current student and lets them pay for a plan through
 * Alipay. onCreate starts measuring the plan menu's anchor width and calls getPayInfo. That
 * response fills the plan list, the payment history and either the paid-period block or the
 * description block, then posts message 0 so mHandler builds the drop-down on the main thread.
 * Picking a plan stores it in mEntity; the confirm button turns it into a Product, AlipayMent asks
 * the server for an order string, and tradeAlipay hands that string to PayTask on a worker thread
 * whose result comes back through mHandler as RQF_PAY.
 */
package com.evvodex.edutohome.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.PayInfoAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.Result;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChargeList;
import com.evvodex.edutohome.entity.PayHistoryInfo;
import com.evvodex.edutohome.entity.Product;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoActivity extends BaseActivity
{
    private static final String TAG = PayInfoActivity.class.getSimpleName();

    /**
     * The what value that marks a payment result in mHandler; message 0 is the menu-ready signal,
     * so this value must stay distinct from 0.
     */
    private static final int RQF_PAY = 1;

    @ViewInject(R.id.layout_free_user)
    LinearLayout mLayout1;

    @ViewInject(R.id.layoutcontent)
    LinearLayout mLayoucontent;

    @ViewInject(R.id.layout_list)
    LinearLayout mLayout2;

    @ViewInject(R.id.tv_start_time)
    TextView mTvStrartTime;

    @ViewInject(R.id.tv_days)
    TextView mTvDays;

    @ViewInject(R.id.tv_end_time)
    TextView mTvEndTime;

    @ViewInject(R.id.tv_desc)
    TextView mTvDesc;

    @ViewInject(R.id.tv_pay_menu)
    TextView mTvPayMenu;

    /**
     * Filled by getPayInfo and passed to PayInfoAdapter when the menu is built, so the menu lists
     * the entries appended before initDropDownMenu ran.
     */
    private ArrayList<ChargeList> mChargeLists = new ArrayList<ChargeList>();

    /**
     * The currently chosen plan; it starts as a fresh ChargeList and is replaced only by a
     * drop-down pick, and the confirm button reads it.
     */
    ChargeList mEntity = new ChargeList();

    /**
     * Stays null unless the response holds at least one non-empty pay_his_info entry.
     */
    private ArrayList<PayHistoryInfo> mPayHistoryInfo = null;

    /**
     * Null until the plan data has arrived, so taps on the menu anchor are ignored before then.
     */
    private DropDownMenu menu = null;

    /**
     * The global-layout listener stays registered, so this flag keeps only the width from its
     * first callback.
     */
    private boolean condition = true;

    private PayInfoAdapter mAdapter = null;

    /**
     * The measured width of mTvPayMenu, used as the drop-down width; it is 0 until the first
     * layout callback.
     */
    int menuWidth = 0;

    public PayInfoActivity()
    {
        super(TAG, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_parent_payinfo);
        ViewUtils.inject(this);
        initTitle();
        // Registered before the request starts, because initDropDownMenu reads menuWidth, which
        // stays 0 until the listener's first callback.
        initTvPayInfoMenuWidth();
        getPayInfo();
    }

    @Override
    public boolean isInteractivePopGestureRecognizer()
    {
        return false;
    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.xufeixinxi));
        mTvRight.setVisibility(View.INVISIBLE);
    }

    private void initTvPayInfoMenuWidth()
    {
        ViewTreeObserver vto = mTvPayMenu.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Global layout fires on every layout pass; the flag keeps only the first measured
                // width.
                if (condition)
                {
                    menuWidth = mTvPayMenu.getMeasuredWidth();
                    condition = false;
                }
            }
        });
    }

    private void initDropDownMenu()
    {
        // Built from mChargeLists only after getPayInfo has finished appending to it.
        mAdapter = new PayInfoAdapter(mContext, mChargeLists);
        menu = new DropDownMenu(mContext, mAdapter, menuWidth)
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the entry through the list's own adapter, marks that position as current
                // and shows its label on the anchor before closing the popup.
                mEntity = ((PayInfoAdapter) parent.getAdapter()).getItem(position);
                ((PayInfoAdapter) parent.getAdapter()).setCurSelPos(position);
                mTvPayMenu.setText(mEntity.getSingleText(mContext));
                dismiss();
            }
        };

    }

    @OnClick(value = {R.id.tv_pay_menu, R.id.btn_result_ok})
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_pay_menu:
                if (menu != null)
                {
                    menu.showAsDropDown(v);
                }
                break;

            case R.id.btn_result_ok:
                // When the selected entity's price is null, nothing is sent.
                if (mEntity.getPrice() == null)
                {
                    break;
                }
                Product product = new Product();
                // The student id comes from the parent preferences under cur_stu_id, the same key
                // getPayInfo uses, so the payment targets the student whose plans were listed; an
                // empty string is used if none is stored.
                String StudentId = PreferencesUtil.getString(Constants.Preferences.Parent, mContext, "cur_stu_id", "");
                product.setStudentid(StudentId);
                product.setTotalfee(mEntity.getPrice());
                product.setType(mEntity.getPricetype());
                AlipayMent(product);
                break;

            default:
                break;
        }
    }

    private void getPayInfo()
    {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        String mStudentId = PreferencesUtil.getString(Constants.Preferences.Parent, mContext, "cur_stu_id", "");
        try
        {
            data.put("studentid", mStudentId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The student id is wrapped by PacketUtil together with this screen's request code and
        // sent as the single requestData query parameter.
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900103", null, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext)
        {
            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onStart()
            {
                super.onStart();
                // Shown here and removed in onFinish.
                showProgressDialog(R.string.obtain);
            }

            @Override
            protected void onFinish()
            {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException exception, String message)
            {
                super.onFailure(exception, message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                super.onSuccess(responseInfo);
                // The screen changes only for a successful response with a non-empty data object;
                // otherwise the layouts stay as inflated.
                if (isResponseSuccess())
                {
                    JSONObject dataObject = getDataObject();
                    LogUtil.log(TAG, "=====dataObject=======" + dataObject.toString());
                    if (StringUtil.isJSONObjectNotEmpty(dataObject))
                    {
                        JSONArray array = dataObject.optJSONArray("chargelist");
                        if (StringUtil.isJSONArrayNotEmpty(array))
                        {
                            JSONObject obj = null;
                            // Empty or non-object entries are skipped; optString returns an empty
                            // string for a missing field, so a plan entry missing a field still
                            // gets added.
                            for (int i = 0; i < array.length(); i++)
                            {
                                obj = array.optJSONObject(i);
                                if (StringUtil.isJSONObjectNotEmpty(obj))
                                {
                                    ChargeList entity = new ChargeList();
                                    entity.setPrice(obj.optString("price"));
                                    entity.setPricetype(obj.optString("pricetype"));
                                    entity.setTitle(obj.optString("title"));
                                    mChargeLists.add(entity);
                                }
                            }
                        }

                        JSONArray array2 = dataObject.optJSONArray("pay_his_info");
                        if (StringUtil.isJSONArrayNotEmpty(array2))
                        {
                            JSONObject obj = null;
                            for (int i = 0; i < array2.length(); i++)
                            {
                                obj = array2.optJSONObject(i);
                                if (StringUtil.isJSONObjectNotEmpty(obj))
                                {
                                    if (mPayHistoryInfo == null)
                                    {
                                        mPayHistoryInfo = new ArrayList<PayHistoryInfo>();
                                    }
                                    PayHistoryInfo entity = new PayHistoryInfo();
                                    entity.setMoney(obj.optString("money"));
                                    entity.setType(obj.optString("type"));
                                    entity.setAddtime(obj.optString("addtime"));
                                    mPayHistoryInfo.add(entity);
                                }
                            }
                        }

                        // All five fields use optString, so a missing key reads as an empty
                        // string; a missing chargetype therefore takes the description branch.
                        String days = dataObject.optString("days");
                        String chargetype = dataObject.optString("chargetype");
                        String startTime = dataObject.optString("starttime");
                        String endTime = dataObject.optString("endtime");
                        String desc = dataObject.optString("desc");

                        // A chargetype of 1 hides the free-user block and fills the start, days
                        // and end lines; any other value shows desc and hides the list block.
                        if (chargetype.equals("1"))
                        {
                            mLayout1.setVisibility(View.GONE);
                            mTvStrartTime.setText(String.format(getString(R.string.pay_start), startTime));
                            String str = String.format(getString(R.string.pay_days), days);
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            // Colours from index 5 to the end of the string red; for example, if
                            // the formatted days line is 12 characters long, indices 5 through 11
                            // turn red.
                            style.setSpan(new ForegroundColorSpan(Color.RED), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvDays.setText(style);
                            mTvEndTime.setText(String.format(getString(R.string.pay_end), endTime));
                        } else
                        {
                            mTvDesc.setText(desc);
                            mLayout2.setVisibility(View.GONE);
                        }

                        // The content block is revealed only after one of the two branches has set
                        // its views.
                        mLayoucontent.setVisibility(View.VISIBLE);
                        // Message 0 delays menu creation until the charge list is complete;
                        // mHandler runs it on the main thread.
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * 初始化订单信息
     */
    private void AlipayMent(Product product)
    {
        // With no connection the user gets a toast and no order is requested.
        if (!NetworkUtil.isConnect(mContext))
        {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        } else
        {
            RequestParams params = new RequestParams();
            HttpUtils http = new HttpUtils();
            // These are sent as form body fields, unlike getPayInfo's packed query parameter.
            params.addBodyParameter("totalfee", product.getTotalfee());
            params.addBodyParameter("studentid", product.getStudentid());
            params.addBodyParameter("type", product.getType());
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getalipaypayno.do", params, new RequestCallBack<String>()
            {

                @Override
                public void onFailure(HttpException exception, String message)
                {
                    LogUtil.log(TAG, "=========Exception========" + exception.getMessage());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    try
                    {
                        // Only the info string of the data object is used; a missing or empty data
                        // object ends the flow with no message, and malformed JSON is only
                        // printed.
                        JSONObject data = new JSONObject(responseInfo.result).optJSONObject("data");
                        if (StringUtil.isJSONObjectNotEmpty(data))
                        {
                            final String info = data.optString("info");
                            tradeAlipay(info);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 订单信息
     */
    public void tradeAlipay(final String orderInfo)
    {
        try
        {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and the
            // result string returns to the main thread through mHandler.
            new Thread()
            {
                @Override
                public void run()
                {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(PayInfoActivity.this);
                    // 调用支付接口
                    String result = alipay.pay(orderInfo);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }

            }.start();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            ToastUtil.showToast(mContext, R.string.remote_call_failed);
        }
    }

    /**
     * Handles both the menu-ready signal and payment results; it is created with the activity on
     * the main thread, so its callbacks may update views.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Result result = new Result((String) msg.obj);
            LogUtil.log(TAG, "===result.resultStatus===" + result.resultStatus);
            switch (msg.what)
            {
                case 0:
                    initDropDownMenu();
                    break;
                case RQF_PAY:
                    // Only a resultStatus equal to the string 9000 returns RESULT_OK with the
                    // launching intent and closes the screen; any other status leaves the user on
                    // this page.
                    if ("9000".equals(result.resultStatus))
                    {
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                    break;
            }
        }
    };

}
