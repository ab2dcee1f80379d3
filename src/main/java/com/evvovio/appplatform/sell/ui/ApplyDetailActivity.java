/*
 * Shows the detail of a refund or return request for one order passed in the launching intent.
 * onCreate sets the layout and calls initViews, which binds the views, reads the order and picks
 * the refund or return branch from its shipping status. It then posts one request and records its
 * kind in requestType. The answer comes back through onResponse, which casts by requestType, fills
 * the shared header fields, lists the goods and sets the status icon and text through
 * setRegoodsStatus; a failure goes to onErrorResponse instead. A non-empty virtuallist on the
 * order hides the logistics and return-account sections and sets the quantity shown for a returned
 * item.
 */
package com.evvovio.appplatform.sell.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.ui.BaseActivity;
import com.evvovio.appplatform.common.ui.ViewHolder;
import com.evvovio.appplatform.common.utils.ResourceUtil;
import com.evvovio.appplatform.common.utils.Utils;
import com.evvovio.appplatform.sell.bean.ApplyDetail;
import com.evvovio.appplatform.sell.bean.ApplyGoodInfo;
import com.evvovio.appplatform.sell.bean.ApplyOrderGoodDetail;
import com.evvovio.appplatform.sell.bean.OrderDetail;
import com.evvovio.appplatform.sell.bean.RefundDetailRespone;
import com.evvovio.appplatform.sell.bean.ReturnGoodsDetailRespone;
import com.evvovio.appplatform.sell.bean.VirtualExpensing;
import com.evvovio.framework.cachefoundation.http.VolleyHttpClient;
import com.evvovio.framework.volley.Response;
import com.evvovio.framework.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请详情页面
 */
public class ApplyDetailActivity extends BaseActivity implements
        View.OnClickListener, Response.Listener<Object>, Response.CacheListener<Object>,
        Response.ErrorListener {

    /**
     * Values stored in requestType; onResponse compares against REFUND only, so any other value is
     * handled as a return-goods response.
     */
    private static final int REFUND = 1;
    private static final int RETURN_GOODS = 2;
    /**
     * Set to this activity in onCreate and used as the context for every ResourceUtil name lookup,
     * so it must be assigned before initViews runs.
     */
    private Context context;
    private ImageLoader imageLoader;
    private VolleyHttpClient volleyHttpClient;

    private TextView orderNO;
    private LinearLayout applyNameLayout, applyLayout, applyRefundLayout,
            applyRegoodsLayout;
    private LinearLayout refundAccountLayout,regoodsAccountLayout;
    private TextView applyName, applyPhone, applyTime;
    private TextView refundMoney, refundAccount;
    private TextView regoodsMoney,regoodsAccount;
    private TextView regoodsAccountTV,refundAccountTV;
    private EditText refundReason,regoodsReason;
    private LinearLayout regoodsLayout, refundGoodsDetail;
    private ImageView regoodsWaitIv;
    private TextView regoodsWaitTv;

    private LinearLayout applyGoodsLayout;
    private TextView regoodsLogisticsId;
    private TextView regoodsLogisticsCompany;
    private TextView logisterTittleTV;
    private LinearLayout logisterLayout;

    private int requestType;

    /**
     * 异常结果时显示
     */
    protected FrameLayout unexpected;

    /**
     * Read from the "order" intent extra in initViews; its order id goes into both requests and
     * its shipping status chooses the branch.
     */
    private OrderDetail order;
    /**
     * Taken from the order once in initViews and read again by paddingReturnGoodsDetail and
     * regoodsNum, so all of them see the same list.
     */
    private List<VirtualExpensing> virtuallist;
    private ScrollView rootLayout;
    /**
     * Always two decimals with no grouping, e.g. 5 gives "5.00" and 1234.5 gives "1234.50".
     */
    private DecimalFormat format = new DecimalFormat("##0.00");

    /**
     * Cached answers are ignored, so the screen is only filled from the network result or the
     * error callback.
     */
    @Override
    public void onCacheResponse(Object response) {
        // do nothing
    }

    // 退货详情
    private void getGoodsApplyDetail() {
        // Both request builders send the session token from the application object plus the order
        // id; this activity is passed as the listeners, so results arrive in onResponse,
        // onCacheResponse or onErrorResponse.
        showProgress();
        // Set before posting so onResponse casts the answer to ReturnGoodsDetailRespone.
        requestType = RETURN_GOODS;
        String url = Utils.createServerUrl("/index.php?g=Api&m=Usercenter&a=getGoodApplyDetail");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", BaseApplication.getInstance().getmToken());

        params.put("orderid", order.getOrder_id());
        volleyHttpClient.post(url, ReturnGoodsDetailRespone.class, null,
                params, this, this, this, false);
    }

    // 退款详情
    private void getOrderApplyDetail() {
        showProgress();
        // Set before posting so onResponse casts the answer to RefundDetailRespone.
        requestType = REFUND;
        String url = Utils.createServerUrl("/index.php?g=Api&m=Usercenter&a=getOrderApplyDetail");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", BaseApplication.getInstance().getmToken());

        params.put("orderid", order.getOrder_id());
        volleyHttpClient.post(url, RefundDetailRespone.class, null, params,
                this, this, this, false);
    }

    @SuppressLint("NewApi")
    private void initViews() {
        super.setLeftButton();
        volleyHttpClient = BaseApplication.getInstance().getVolleyHttpClient();
        imageLoader = BaseApplication.getInstance().getImageLoader();

        // Every view is looked up by resource name through ResourceUtil rather than by generated
        // id constant.
        rootLayout = (ScrollView) $(ResourceUtil.getId(context, "root_layout"));

        orderNO = (TextView) $(ResourceUtil.getId(context, "apply_regoods_id"));
        applyNameLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "apply_name_layout"));
        applyName = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_name"));
        applyPhone = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_phone"));
        applyTime = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_time"));
        applyLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "apply_layout"));

        applyRefundLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "apply_refund_layout"));
        refundMoney = (TextView) $(ResourceUtil.getId(context,
                "apply_refund_money"));
        refundAccount = (TextView) $(ResourceUtil.getId(context,
                "apply_refund_account"));
        refundAccountTV = (TextView) $(ResourceUtil.getId(context,
                "refund_account_tv"));
        refundAccountLayout =(LinearLayout) $(ResourceUtil.getId(context,
                "refund_account_layout"));

        refundReason = (EditText) $(ResourceUtil.getId(context,
                "apply_refund_reason"));

        regoodsLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "apply_regoods_statelayout"));
        refundGoodsDetail = (LinearLayout) $(ResourceUtil.getId(context,
                "refund_goods_detail"));
        regoodsWaitIv = (ImageView) $(ResourceUtil.getId(context,
                "apply_regoods_waitiv"));
        regoodsWaitTv = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_waittv"));

        applyGoodsLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "apply_goods_detail"));
        unexpected = (FrameLayout) $(ResourceUtil.getId(context,
                "empty_result"));
        applyRegoodsLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "apply_regoods_layout"));
        regoodsMoney = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_money"));

        regoodsAccount = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_account"));
        regoodsAccountTV= (TextView) $(ResourceUtil.getId(context,
                "regoods_account_tv"));
        regoodsAccountLayout= (LinearLayout) $(ResourceUtil.getId(context,
                "regoods_account_layout"));
        // Hidden from the start; only the refund branch of onResponse shows an account row, and it
        // shows the refund one.
        regoodsAccountLayout.setVisibility(View.GONE);
       

        regoodsLogisticsId = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_logisticsid"));
        regoodsLogisticsCompany = (TextView) $(ResourceUtil.getId(context,
                "apply_regoods_logisticscompany"));
        regoodsReason = (EditText) $(ResourceUtil.getId(context,
                "apply_regoods_reason"));
        
        logisterTittleTV = (TextView) $(ResourceUtil.getId(context,
                "logister_tittle_tv"));
        logisterLayout = (LinearLayout) $(ResourceUtil.getId(context,
                "logister_tittle_layout"));

        applyLayout.setVisibility(View.GONE);

        // 得到数据
        order = (OrderDetail) getIntent().getSerializableExtra("order");
        // The order extra is used without a null check, so the activity must be started with an
        // "order" extra.
        virtuallist= order.getVirtuallist();
        
        // A non-empty virtuallist hides the logistics title and block; null or empty shows them.
        if(virtuallist!=null&&!virtuallist.isEmpty()){
        	logisterLayout.setVisibility(View.GONE);
        	logisterTittleTV.setVisibility(View.GONE);
        }
        else{
        	logisterLayout.setVisibility(View.VISIBLE);
        	logisterTittleTV.setVisibility(View.VISIBLE);	
        }
        
        // 0 selects the refund view and 2 or 4 the return view; any other value sets no title and
        // sends no request, so neither onResponse nor onErrorResponse runs.
        int shipping_status = order.getShipping_status();
        // 退款
        if (0 == shipping_status) {
            super.setTitleText(ResourceUtil.getStringId(context, "refund_title"));

            applyRefundLayout.setVisibility(View.VISIBLE);
            applyRegoodsLayout.setVisibility(View.GONE);
            // The account and reason fields are disabled with transparent backgrounds so they read
            // as plain text in this detail view.
            refundAccount.setEnabled(false);
            refundAccount.setBackgroundColor(Color.TRANSPARENT);
            refundReason.setEnabled(false);
            refundReason.setBackgroundColor(Color.TRANSPARENT);

            // requestType is what tells onResponse which response class to cast to. There is only
            // one field, so only the request sent last is read correctly.
            requestType = REFUND;
            getOrderApplyDetail();
        }
        // 退货
        else if (2 == shipping_status || 4 == shipping_status) {
            super.setTitleText(ResourceUtil.getStringId(context,
                    "regoods_title"));

            applyRefundLayout.setVisibility(View.GONE);
            applyRegoodsLayout.setVisibility(View.VISIBLE);

            // Only the return branch makes the status row visible; the refund branch still sets
            // its icon and text in onResponse.
            regoodsLayout.setVisibility(View.VISIBLE);

            regoodsAccount.setEnabled(false);
            regoodsAccount.setBackgroundColor(Color.TRANSPARENT);
            regoodsReason.setEnabled(false);
            regoodsReason.setBackgroundColor(Color.TRANSPARENT);
            regoodsLogisticsId.setEnabled(false);
            regoodsLogisticsId.setBackgroundColor(Color.TRANSPARENT);
            regoodsLogisticsCompany.setEnabled(false);
            regoodsLogisticsCompany.setBackgroundColor(Color.TRANSPARENT);

            requestType = RETURN_GOODS;
            getGoodsApplyDetail();
        }

    }

    /**
     * 填充退款商品的详细清单
     * 
     * @param goodlist
     */
    private void paddingRefundDetail(List<ApplyGoodInfo> goodlist) {
        // Null or empty lists add no rows.
        if (goodlist == null || goodlist.isEmpty()) {
            return;
        }

        for (int i = 0; i < goodlist.size(); i++) {
            ApplyGoodInfo goodInfo = goodlist.get(i);

            // Each item gets a fresh row inflated without a parent and appended to
            // refundGoodsDetail, so calling this twice would list the goods twice.
            View view = LayoutInflater.from(this).inflate(
                    ResourceUtil
                            .getLayoutId(context, "apply_detail_orderitem"),
                    null);
            mHolder = new ViewHolder(view);

            // 商品图
            ImageView iconImg = (ImageView) $(ResourceUtil.getId(context,
                    "goods_img"));
            // 商品名字
            TextView goodsName = (TextView) $(ResourceUtil.getId(context,
                    "goods_name"));
            // 商品规格
            TextView goodsSpec = (TextView) $(ResourceUtil.getId(context,
                    "goods_spec"));
            // 商品价格
            TextView goodsPrice = (TextView) $(ResourceUtil.getId(context,
                    "goods_price"));
            // 商品数量
            TextView goodsNum = (TextView) $(ResourceUtil.getId(context,
                    "goods_num"));

            imageLoader.displayImage(goodInfo.getGoodImg(), iconImg);

            goodsName.setText(goodInfo.getGoodName());
            // Quantity comes from the item itself, e.g. 3 gives "x3"; the return list uses
            // regoodsNum instead.
            goodsNum.setText("x" + goodInfo.getGoodNumber());
            goodsSpec.setText(goodInfo.getSpceName());

            // The group_good_price string is used as a format pattern with the two-decimal price
            // as its argument.
            goodsPrice.setText(String.format(
                    getString(ResourceUtil.getStringId(context,
                            "group_good_price")),
                    format.format(goodInfo.getGoodPrice())));
            refundGoodsDetail.addView(view);
        }
    }

    /**
     * 填充退货商品的详细清单
     * 
     * @param goodlist
     */
    @SuppressLint("NewApi")
    private void paddingReturnGoodsDetail(List<ApplyGoodInfo> goodlist) {

        // 递送recid和goodid
        String recid = getIntent().getStringExtra("recId");
        // recId and goodId come from the intent, and only list items matching both are shown, so
        // the return view lists just the item the request is about.
        String goodId = getIntent().getStringExtra("goodId");

        if (goodlist != null && goodlist.size() != 0) {

            for (int i = 0; i < goodlist.size(); i++) {
                ApplyGoodInfo goodInfo = goodlist.get(i);
                if (goodId.equals(goodInfo.getGoodId())
                        && recid.equals(goodInfo.getRecId())) {

                    View view = LayoutInflater.from(this).inflate(
                            ResourceUtil.getLayoutId(context,
                                    "apply_detail_orderitem"),
                            null);
                    mHolder = new ViewHolder(view);

                    // 商品图
                    ImageView iconImg = (ImageView) $(ResourceUtil.getId(
                            context, "goods_img"));
                    // 商品名字
                    TextView goodsName = (TextView) $(ResourceUtil.getId(
                            context, "goods_name"));
                    // 商品规格
                    TextView goodsSpec = (TextView) $(ResourceUtil.getId(
                            context, "goods_spec"));
                    // 商品价格
                    TextView goodsPrice = (TextView) $(ResourceUtil.getId(
                            context, "goods_price"));
                    // 商品数量
                    TextView goodsNum = (TextView) $(ResourceUtil.getId(
                            context, "goods_num"));

                    imageLoader.displayImage(goodInfo.getGoodImg(), iconImg);

                    goodsName.setText(goodInfo.getGoodName());
                    // The shown quantity comes from regoodsNum, not from the item's own good
                    // number.
                    goodsNum.setText("x" + regoodsNum());
                    goodsSpec.setText(goodInfo.getSpceName());

                    goodsPrice.setText(String.format(
                            getString(ResourceUtil.getStringId(context,
                                    "group_good_price")),
                            format.format(goodInfo.getGoodPrice())));

                    // Logistics and reason fields are overwritten per matching item, so if several
                    // items matched, the last one's values remain.
                    regoodsLogisticsId.setText(goodInfo.getExpressnumber());
                    regoodsLogisticsCompany.setText(goodInfo.getExpressname());
                    regoodsReason.setText(goodInfo.getReason());

                    // 填充状态
                    // Return status is taken per item, not from the apply detail used by the
                    // refund branch.
                    setRegoodsStatus(goodInfo.getApplyStatus());
                    
                    applyGoodsLayout.addView(view);
                }
            }
        }

        // For orders with virtual items the return account label and row stay hidden, matching the
        // logistics block hidden in initViews.
        if(virtuallist!=null&&!virtuallist.isEmpty()){
        	regoodsAccountTV.setVisibility(View.GONE);
        	regoodsAccountLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * 虚拟商品数减去 virtualstatus 为 1 的个数
	 */
	private int regoodsNum() {
		
		// Counts virtual entries whose virtualstatus is not 1, e.g. four entries with one at
		// status 1 give 3; null or empty gives 0.
		if(virtuallist!=null&&!virtuallist.isEmpty()){
			int num = virtuallist.size();
			for(int i=0;i<virtuallist.size();i++){
				if(1 == virtuallist.get(i).getVirtualstatus()){
					num --;
				}
			}
		return num;
		}
		return 0;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before initViews so every lookup by name finds its view.
        super.setContentView(ResourceUtil
                .getLayoutId(this, "activity_refund_detail"));
        super.onCreate(savedInstanceState);
        context = this;
        initViews();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure the whole detail scroll view is hidden; a null error only shows the
        // weak-network toast, otherwise the unexpected-result layout is filled from the error
        // status and message.
        cancelProgress();
        rootLayout.setVisibility(View.GONE);
        if (error == null) {
            showToast(ResourceUtil.getStringId(context, "weak_net"));
        } else {
            super.initUnexpectedLayout(unexpected,
                    Utils.errorImg(error.mStatus),
                    Utils.error(error.mStatus, this, error.message));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResponse(Object response) {
        cancelProgress();
        // The detail scroll view is shown again in case an earlier error hid it.
        rootLayout.setVisibility(View.VISIBLE);

        // Only the last request's kind is in requestType, so the cast below depends on it still
        // matching this response.
        if (requestType == REFUND) {
            RefundDetailRespone refundResponse = (RefundDetailRespone) response;
            ApplyDetail applyDetail = refundResponse.getApplydetail();
            ApplyOrderGoodDetail orderDetail = refundResponse.getOrderdetail();
            if (orderDetail != null) {

                orderNO.setText(orderDetail.getOrder_sn());
                String consignee = orderDetail.getConsignee();
                if (Utils.isEmpty(consignee)) {
                    applyNameLayout.setVisibility(View.VISIBLE);
                    applyName.setText(consignee);
                } else {
                    applyNameLayout.setVisibility(View.GONE);
                }
                applyPhone.setText(orderDetail.getMobile());

                // The amount string is parsed as a double, so a non-numeric value throws
                // NumberFormatException; e.g. "12.5" shows "￥12.50".
                refundMoney.setText("￥"
                        + format.format(Double.parseDouble(orderDetail
                                .getOrder_amount())));

                applyTime.setText(orderDetail.getAdd_time());
                paddingRefundDetail(orderDetail.getGoodsList());
            }
            // A missing or empty Alipay account hides the refund account row; a present one shows
            // it and hides the return account row.
            String account = applyDetail.getAlipayAcount();
            if (account == null || account.isEmpty()) {
                refundAccountTV.setVisibility(View.GONE);
                refundAccountLayout.setVisibility(View.GONE);
            }else{
            	regoodsAccountTV.setVisibility(View.GONE);
            	regoodsAccountLayout.setVisibility(View.GONE);
            	refundAccountTV.setVisibility(View.VISIBLE);
                refundAccountLayout.setVisibility(View.VISIBLE);
                refundAccount.setText(account);
            }

            refundReason.setText(applyDetail.getReason());
            // Refund status text and icon come from the apply detail's state, using the same
            // mapping as returns.
            setRegoodsStatus(applyDetail.getState());

        } else {
        	
        		// Return requests never show the account row, so it is hidden before anything is
        		// filled.
        		regoodsAccountTV.setVisibility(View.GONE);
        		regoodsAccountLayout.setVisibility(View.GONE);
        	
            ReturnGoodsDetailRespone returnResponse = (ReturnGoodsDetailRespone) response;
            if (returnResponse != null) {
                ApplyOrderGoodDetail orderDetail = returnResponse
                        .getOrdergooddetail();

                // orderDetail is used without a null check once returnResponse is non-null.
                orderNO.setText(orderDetail.getOrder_sn());
                String consignee = orderDetail.getConsignee();
                if (Utils.isEmpty(consignee)) {
                    applyNameLayout.setVisibility(View.VISIBLE);
                    applyName.setText(consignee);
                } else {
                    applyNameLayout.setVisibility(View.GONE);
                }
                applyPhone.setText(orderDetail.getMobile());

                applyTime.setText(orderDetail.getAdd_time());
                // The return amount uses the group_good_price pattern, while the refund branch
                // prefixes "￥" directly.
                regoodsMoney.setText(String.format(
                        getString(ResourceUtil.getStringId(context,
                                "group_good_price")), format.format(Double
                                .parseDouble(orderDetail.getOrder_amount()))));
                paddingReturnGoodsDetail(orderDetail.getGoodsList());
            }
        }
    }

    /**
     * Required by View.OnClickListener; no click is handled here.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 设置退货订单状态
     * 
     * @param state
     */
    public void setRegoodsStatus(String state) {

        String iconName = null;
        String stateName = null;
        // Maps the four known state strings to drawable and string resource names, which are then
        // resolved by name through ResourceUtil.
        if ("processing".equals(state)) {
            iconName = "wait_check";
            stateName = "order_wait_deal";
        } else if ("rejected".equals(state)) {
            iconName = "rerurn_no_pass";
            stateName = "order_nopass";
        } else if ("agreed".equals(state)) {
            iconName = "rerurn_pass";
            stateName = "order_pass";
        } else if ("refund".equals(state)) {
            iconName = "rerurn_no_pay";
            stateName = "order_payed";
        }

        regoodsWaitIv
                .setImageResource(ResourceUtil.getDrawableId(context, iconName));
        regoodsWaitTv.setText(getString(ResourceUtil.getStringId(context,
                stateName)));
    }
}
