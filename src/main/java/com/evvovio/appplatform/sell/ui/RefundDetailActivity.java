/*
 * Shows a refund or goods-return application for one order and posts it to the server. initViews
 * reads the OrderDetail and tradeStatus extras and looks up the refund and return widgets. By
 * order status and shipping status it then fills either the refund page through paddingRefundGoods
 * or the return page through paddingReturnGoods. The apply button's listener repeats that status
 * choice at click time, checks the inputs, and calls applyOrderRefund or applyReturnGoods, each of
 * which sets requestType before posting. The Volley callbacks use requestType to pick the success
 * toast, set the result and close the screen, or show an error toast.
 */
package com.evvovio.appplatform.sell.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.bean.GoodSpac;
import com.evvovio.appplatform.common.bean.GoodsItem;
import com.evvovio.appplatform.common.ui.BaseActivity;
import com.evvovio.appplatform.common.ui.ViewHolder;
import com.evvovio.appplatform.common.utils.ResourceUtil;
import com.evvovio.appplatform.common.utils.Utils;
import com.evvovio.appplatform.sell.bean.OrderDetail;
import com.evvovio.appplatform.sell.bean.VirtualExpensing;
import com.evvovio.framework.cachefoundation.http.VolleyHttpClient;
import com.evvovio.framework.vo.BaseResponse;
import com.evvovio.framework.volley.Response;
import com.evvovio.framework.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * title : 退款详情页
 */
public class RefundDetailActivity extends BaseActivity implements
		View.OnClickListener, Response.Listener<Object>,
		Response.CacheListener<Object>, Response.ErrorListener {

	/**
	 * These two values are stored in requestType before a request is posted, so onResponse can tell
	 * which success message to show.
	 */
	private static final int ORDER_REFUND = 1;
	private static final int ORDER_RETURNGOODS = 2;
	/**
	 * Shared Volley client from BaseApplication. Both request methods post through it and pass
	 * this activity as the success, cache and error listener.
	 */
	private VolleyHttpClient volleyHttpClient; // 异步请求框架
	private Context context; // 上下文对象
	private ImageLoader imageLoader; // 图片加载工具类
	private int requestType;// 请求类型 2、申请退货请求 1、申请退款请求
	private OrderDetail order; // 订单
	private TextView orderNO; // 订单号
	private EditText regoodsLogisticsId; // 提交申请退货界面的物流单号
	private EditText regoodsLogisticsCompany;// 提交申请退货界面的物流公司
	private LinearLayout applyNameLayout; // 名称布局
	private TextView applyName; // 名称
	private TextView applyPhone; // 手机号码
	private TextView applyTime; // 申请时间
	private LinearLayout applyRefundLayout; // 申请退款界面
	private TextView refundMoney; // 退款金额
	private EditText refundReason;// 申请退款界面的退货原因
	private LinearLayout refundAccountLayout;// 申请退款界面的退款账户布局
	private TextView refundAccountTV; // 申请退款界面的退款账户名称
	private EditText refundAccount; // 申请退款界面的退款账户
	private TextView regoodsMoney; // 提交申请退货界面的实际退款金额
	private EditText regoodsReason; // 提交申请退货界面的退货原因
	private LinearLayout regoodsAccountLayout; // 提交申请退货界面的退款账户layout
	private TextView regoodsAccountTV; // 提交申请退货界面的退款账户名称
	private EditText regoodsAccount; // 提交申请退货界面的退款账户
	private LinearLayout applyLayout; // 提交申请界面布局
	private Button applyBtn; // 进入申请退款界面或提交申请退货界面布局
	private int orderStatus; // 订单状态
	private LinearLayout applyGoodsLayout; // 提交申请界面的商品布局
	private List<GoodsItem> goodsList; // 商品集合
	private LinearLayout regoodsLayout; // 提交申请退货layout
	private LinearLayout applyRegoodsLayout;// 提交申请退货界面
	private int orderType;// 订单类型
	private String reason; // 退款或退货原因
	/**
	 * Pattern held as a constant; no code in this class reads it.
	 */
	private static final String REPLACE_ACCOUNT = "[a-z]*[A-Z]*\\d*-*_*\\s*";
	private LinearLayout refundGoodsDetail;
	private List<VirtualExpensing> virtuallist;
	private LinearLayout logisterLayout;
	private TextView logisterTittleTV;
	private ScrollView rootLayout; // 提交申请跟布局
	/**
	 * Two decimal places with at least one integer digit, so 5 formats as "5.00" and 1234.5 as
	 * "1234.50".
	 */
	private DecimalFormat format = new DecimalFormat("##0.00");
	public static final int LIST_POSTION = 1;
	/**
	 * Only goods whose getTuiHuo() equals this value (0) get a row on the return page.
	 */
	private static final int TUIHUO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate and before initViews, so every later view lookup
		// can find its id in it.
		setContentView(ResourceUtil.getLayoutId(this, "activity_refund_detail"));
		super.onCreate(savedInstanceState);
		// context has to be set before initViews, because every ResourceUtil lookup there passes
		// it.
		context = this;
		initViews();
	}

	/**
	 * title : 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		super.setLeftButton();
		volleyHttpClient = BaseApplication.getInstance().getVolleyHttpClient();
		imageLoader = BaseApplication.getInstance().getImageLoader();
		rootLayout = (ScrollView) $(ResourceUtil.getId(context, "root_layout"));
		rootLayout.setVisibility(View.VISIBLE);
		orderNO = (TextView) $(ResourceUtil.getId(context, "apply_regoods_id"));
		applyNameLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"apply_name_layout"));
		applyName = (TextView) $(ResourceUtil.getId(context,
				"apply_regoods_name"));
		applyPhone = (TextView) $(ResourceUtil.getId(context,
				"apply_regoods_phone"));
		applyTime = (TextView) $(ResourceUtil.getId(context,
				"apply_regoods_time"));
		// Both widget groups are looked up here, before the status switch below, because the fill
		// methods and the logistics views use these fields. Calling the fill methods first would
		// dereference null views.
		initRefundView();
		initReGoodsView();
		applyLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"apply_layout"));
		applyBtn = (Button) $(ResourceUtil.getId(context, "apply_btn"));
		// tradeStatus defaults to 0 when the extra is missing; it is stored in orderType, which
		// this class does not read again.
		orderType = getIntent().getIntExtra("tradeStatus", 0);
		order = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
		// With no order or no goods list, the apply layout stays hidden and no listener is
		// attached, so nothing can be submitted.
		if (order != null) {
			orderStatus = order.getOrder_status();
			goodsList = order.getGoodsList();
			if (goodsList != null) {
				applyBtn.setOnClickListener(applyBtnListener);
				applyLayout.setVisibility(View.VISIBLE);
				orderNO.setText(order.getOrder_sn());
				String name = order.getConsignee();
				// The name row is shown only when Utils.isEmpty returns true for the consignee.
				if (Utils.isEmpty(name)) {
					applyNameLayout.setVisibility(View.VISIBLE);
					applyName.setText(name);
				} else {
					applyNameLayout.setVisibility(View.GONE);
				}
				String phone = order.getTel();
				// A null or empty tel falls back to the mobile number, which may itself be null.
				if (phone == null || phone.isEmpty()) {
					phone = order.getMobile();
				}
				applyPhone.setText(phone);
				applyTime.setText(order.getAdd_time());
				// 虚拟物品
				virtuallist = order.getVirtuallist();
				// With no virtual entries, the logistics title and fields are shown, and
				// applyReturnGoodsuses them as required inputs. With virtual entries they are
				// hidden and not checked.
				if (virtuallist == null || virtuallist.isEmpty()) {
					logisterLayout.setVisibility(View.VISIBLE);
					logisterTittleTV.setVisibility(View.VISIBLE);
				} else {
					logisterLayout.setVisibility(View.GONE);
					logisterTittleTV.setVisibility(View.GONE);
				}
				// Status 1 fills the refund or return page; statuses 4, 6 and 7 fill the return
				// page, as the button listener expects.
				switch (orderStatus) {
				case 1:
					// 如果该订单已发货，则进来的时候显示申请退货页面
					if (order.getShipping_status() == 2) {
						paddingReturnGoods();
					} else {
						super.setTitleText(ResourceUtil.getStringId(context,
								"apply_refund"));
						refundMoney.setText("￥"
								+ format.format(order.getOrder_amount()));
						applyRefundLayout.setVisibility(View.VISIBLE);
						applyRegoodsLayout.setVisibility(View.GONE);
						regoodsLayout.setVisibility(View.GONE);
						applyBtn.setText(getString(ResourceUtil.getStringId(
								context, "apply_refund")));
						paddingRefundGoods();
					}
					break;
				case 4:
				case 6:
				case 7:
					paddingReturnGoods();
					break;
				}
			}
		}
	}

	/**
	 * title : 填充待发货订单和配送中订单的商品
	 */
	@SuppressLint("NewApi")
	private void paddingRefundGoods() {
		if (goodsList != null) {
			int size = goodsList.size();
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					final GoodsItem goodsItem = goodsList.get(i);
					// Each goods item gets its own inflated row, added to refundGoodsDetail at the
					// end of the loop.
					View view = LayoutInflater.from(this).inflate(
							ResourceUtil.getLayoutId(context,
									"apply_detail_orderitem"), null);
					mHolder = new ViewHolder(view);
					ImageView photoImg = (ImageView) $(ResourceUtil.getId(
							context, "goods_img"));
					TextView nameTV = (TextView) $(ResourceUtil.getId(context,
							"goods_name"));
					TextView specTV = (TextView) $(ResourceUtil.getId(context,
							"goods_spec"));
					TextView priceTV = (TextView) $(ResourceUtil.getId(context,
							"goods_price"));
					TextView numberTV = (TextView) $(ResourceUtil.getId(context,
							"goods_num"));
					// activity_type is read from the intent for every row and must be present,
					// since equals and isEmpty are called on it.
					String activity_type = getIntent().getStringExtra(
							"activity_type");
					imageLoader.displayImage(goodsItem.getImgUrl(), photoImg);
					nameTV.setText(goodsItem.getName());
					GoodSpac goodSpec = goodsItem.getSpecs();
					if (goodSpec != null) {
						specTV.setText(goodSpec.getSpec_1_name()
								+ goodSpec.getSpec_1()
								+ goodSpec.getSpec_2_name()
								+ goodSpec.getSpec_2());
					} else {
						specTV.setText(goodsItem.getSpecName());
					}
					double goodsAmount = 0;
					// integralMall rows show the score string with nowPrice cast to int, dropping
					// any fraction, and goodsAmount stays 0.
					if (activity_type.equals("integralMall")) {
						priceTV.setText(String.format(
								getString(ResourceUtil.getStringId(context,
										"score")), (int) goodsItem
										.getNowPrice()));
					} else {
						// With an empty activity_type the price comes from the spec. With no spec,
						// the price text is left as inflated and the amount stays 0.
						if (activity_type.isEmpty()) {
							if (goodsItem.getSpecs() != null) {
								priceTV.setText(String
										.format(getString(
												ResourceUtil.getStringId(
														context,
														"group_good_price")),
												format.format(goodsItem
														.getSpecs().getPrice())));
								goodsAmount = goodsItem.getSpecs().getPrice();
							}
						} else {
							priceTV.setText(String.format(getString(
									ResourceUtil.getStringId(context,
											"group_good_price")),
									format.format(goodsItem.getNowPrice())));
							// Other activity types multiply unit price by quantity: nowPrice 12.5
							// with goodsNum 3 gives 37.5, shown as 37.50.
							goodsAmount = goodsItem.getNowPrice()
									* goodsItem.getGoodsNum();
						}
					}
					// regoodsMoney is overwritten on each pass, so after the loop it holds the
					// amount of the last row.
					regoodsMoney.setText(String.format(getString(ResourceUtil
							.getStringId(context, "group_good_price")),
							format.format(goodsAmount)));
					numberTV.setText("x" + goodsItem.getGoodsNum());
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The product page receives "integralMall" only when the order's
							// extension code equals it, and "common" in every other case.
							String activities_type = "";
							if (order.getExtension_code().equals(
									"integralMall")) {
								activities_type = "integralMall";
							} else {
								activities_type = "common";
							}
							Intent intent = Utils.intentEPortal(context,
									"com.evvovio.appplatform.sell.ui.ProductDetailActivity");
							// The page is started only when Utils.intentEPortal returns an intent
							// with a resolved component; otherwise the tap does nothing.
							if (intent != null
									&& intent.getComponent() != null) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("productbean", goodsItem);
								intent.putExtra("activity_type",
										activities_type);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
					refundGoodsDetail.addView(view);
				}
			}
		}
	}

	/**
	 * title : 点击进入申请退货界面或提交申请退货
	 */
	View.OnClickListener applyBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same status cases as in initViews are used here, so the button submits whichever
			// page was filled. For any other status the tap does nothing.
			switch (orderStatus) {
			case 1: // 如果已经发货 则直接进入退货流程
				if (order.getShipping_status() == 2) {
					applyReturnGood();
				} else {
					reason = refundReason.getText().toString();
					// A false result from Utils.isEmpty for the reason stops the request and shows
					// a toast asking for a reason.
					if (!Utils.isEmpty(reason)) {
						showToast(ResourceUtil.getStringId(context,
								"add_refund_reason"));
						return;
					}
					// The refund account is always sent as an empty string from this screen.
					applyOrderRefund("", reason);
				}
				break;
			case 4: // 退货
			case 6:
			case 7:
				applyReturnGood();
				break;
			}

		}
	};

	/**
	 * title : 初始化申请退货所需要的控件
	 */
	private void initReGoodsView() {
		regoodsLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"apply_regoods_statelayout"));
		applyGoodsLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"apply_goods_detail"));
		applyRegoodsLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"apply_regoods_layout"));
		regoodsMoney = (TextView) $(ResourceUtil.getId(context,
				"apply_regoods_money"));
		regoodsAccount = (EditText) $(ResourceUtil.getId(context,
				"apply_regoods_account"));
		regoodsAccountTV = (TextView) $(ResourceUtil.getId(context,
				"regoods_account_tv"));
		regoodsAccountLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"regoods_account_layout"));
		regoodsLogisticsId = (EditText) $(ResourceUtil.getId(context,
				"apply_regoods_logisticsid"));
		regoodsLogisticsCompany = (EditText) $(ResourceUtil.getId(context,
				"apply_regoods_logisticscompany"));
		regoodsReason = (EditText) $(ResourceUtil.getId(context,
				"apply_regoods_reason"));
		logisterTittleTV = (TextView) $(ResourceUtil.getId(context,
				"logister_tittle_tv"));
		logisterLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"logister_tittle_layout"));
		// Each text field gets the Enter-key filter from noEnter.
		noEnter(regoodsLogisticsId);
		noEnter(regoodsLogisticsCompany);
		noEnter(regoodsReason);
		// Account rows start hidden on both pages, and this class never shows them again.
		regoodsAccountTV.setVisibility(View.GONE);
		regoodsAccountLayout.setVisibility(View.GONE);
	}

	/**
	 * title : 初始化申请退款所需要的控件
	 */
	private void initRefundView() {
		applyRefundLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"apply_refund_layout"));
		refundMoney = (TextView) $(ResourceUtil.getId(context,
				"apply_refund_money"));
		refundAccount = (EditText) $(ResourceUtil.getId(context,
				"apply_refund_account"));
		refundAccountTV = (TextView) $(ResourceUtil.getId(context,
				"refund_account_tv"));
		refundAccountLayout = (LinearLayout) $(ResourceUtil.getId(context,
				"refund_account_layout"));
		refundReason = (EditText) $(ResourceUtil.getId(context,
				"apply_refund_reason"));
		refundGoodsDetail = (LinearLayout) $(ResourceUtil.getId(context,
				"refund_goods_detail"));
		noEnter(refundReason);
		refundAccountTV.setVisibility(View.GONE);
		refundAccountLayout.setVisibility(View.GONE);
	}

	/**
	 * title : 进入展示申请退货界面
	 */
	@SuppressLint("NewApi")
	public void paddingReturnGoods() {
		super.setTitleText(ResourceUtil.getStringId(context, "apply_regoods"));
		applyRegoodsLayout.setVisibility(View.VISIBLE);
		regoodsLayout.setVisibility(View.VISIBLE);
		applyRefundLayout.setVisibility(View.GONE);
		applyBtn.setText(getString(ResourceUtil.getStringId(context,
				"apply_regoods")));
		String activity_type = getIntent().getStringExtra("activity_type");
		// goodsList must be non-null here; initViews calls this only after checking it.
		for (int i = 0; i < goodsList.size(); i++) {
			final GoodsItem goodsItem = goodsList.get(i);
			int tuiHuo = goodsItem.getTuiHuo();
			if (tuiHuo == TUIHUO) {
				View view = LayoutInflater
						.from(this)
						.inflate(
								ResourceUtil.getLayoutId(context,
										"apply_return_detail_items"), null);
				mHolder = new ViewHolder(view);
				ImageView photoImg = (ImageView) $(ResourceUtil.getId(context,
						"goods_img"));
				TextView nameTV = (TextView) $(ResourceUtil.getId(context,
						"goods_name"));
				TextView specTV = (TextView) $(ResourceUtil.getId(context,
						"goods_spec"));
				TextView priceTV = (TextView) $(ResourceUtil.getId(context,
						"goods_price"));
				TextView numberTV = (TextView) $(ResourceUtil.getId(context,
						"goods_num"));
				final CheckBox checkboxView = (CheckBox) $(ResourceUtil.getId(
						context, "checkbox"));
				// Rows start checked, so by default each listed item's recId goes into goodsIds
				// right after the row is built.
				checkboxView.setChecked(true);
				imageLoader.displayImage(goodsItem.getImgUrl(), photoImg);
				nameTV.setText(goodsItem.getName());
				GoodSpac goodSpec = goodsItem.getSpecs();
				if (goodSpec != null) {
					specTV.setText(goodSpec.getSpec_1_name()
							+ goodSpec.getSpec_1()
							+ goodSpec.getSpec_2_name()
							+ goodSpec.getSpec_2());
				} else {
					specTV.setText(goodsItem.getSpecName());
				}
				double goodsAmount = 0;
				if (activity_type.equals("integralMall")) {
					priceTV.setText(String.format(
							getString(ResourceUtil.getStringId(context,
									"score")), (int) goodsItem.getNowPrice()));
				} else {
					if (activity_type.isEmpty()) {
						if (goodsItem.getSpecs() != null) {
							priceTV.setText(String.format(getString(ResourceUtil
									.getStringId(context, "group_good_price")),
									format.format(goodsItem.getSpecs().getPrice())));
							goodsAmount = goodsItem.getSpecs().getPrice();
						}
					} else {
						priceTV.setText(String.format(getString(ResourceUtil
								.getStringId(context, "group_good_price")),
								format.format(goodsItem.getNowPrice())));
						goodsAmount = goodsItem.getNowPrice()
								* goodsItem.getGoodsNum();
					}
				}
				// Unlike the refund page, the amount field here always shows the whole order
				// amount, not a per-row amount.
				regoodsMoney.setText(String.format(getString(ResourceUtil
						.getStringId(context, "group_good_price")),
						format.format(order.getOrder_amount())));
				numberTV.setText("x" + regoodsNum());
				// Always true at this point because of setChecked above, so the initial selection
				// is recorded without waiting for a check-change event.
				if (checkboxView.isChecked()) {
					goodsIds.add(goodsItem.getRecId());
					isCheck.put(goodsItem.getRecId(), true);
				}
				// The check-change listener keeps goodsIds and isCheck in step with the box.
				// Unchecking removes one matching recId from goodsIds, and checking adds it back.
				checkboxView
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton checkedView, boolean isChecked) {
								if (checkboxView.isChecked()) {
									goodsIds.add(goodsItem.getRecId());
									isCheck.put(goodsItem.getRecId(), true);
								} else {
									goodsIds.remove(goodsItem.getRecId());
									isCheck.put(goodsItem.getRecId(), false);
								}
							}
						});
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String activities_type = "";
						if (order.getExtension_code().equals(
								"integralMall")) {
							activities_type = "integralMall";
						} else {
							activities_type = "common";
						}
						Intent intent = Utils.intentEPortal(context,
								"com.evvovio.appplatform.sell.ui.ProductDetailActivity");
						if (intent != null && intent.getComponent() != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("productbean", goodsItem);
							intent.putExtra("activity_type", activities_type);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				applyGoodsLayout.addView(view);
			}
		}
	}

	/**
	 * title : 申请退货
	 */
	@SuppressLint("NewApi")
	private void applyReturnGood() {
		// Checks run in a fixed order and stop at the first failure: at least one selected item,
		// then the logistics number and company (only when there are no virtual entries), then the
		// reason.
		reason = regoodsReason.getText().toString();
		String logisticsId = regoodsLogisticsId.getText().toString();
		String logisticsName = regoodsLogisticsCompany.getText().toString();
		if (goodsIds == null || goodsIds.isEmpty()) {
			showToast(ResourceUtil.getStringId(context, "select_return_goods"));
			return;
		}
		if (virtuallist == null || virtuallist.isEmpty()) {
			if (!Utils.isEmpty(logisticsId)) {
				showToast(ResourceUtil.getStringId(context, "logistics_id"));
				return;
			}
			if (!Utils.isEmpty(logisticsName)) {
				showToast(ResourceUtil.getStringId(context, "logistics_name"));
				return;
			}
		}
		if (!Utils.isEmpty(reason)) {
			showToast(ResourceUtil.getStringId(context, "return_goods_reason"));
			return;
		}
		// Reaching this call guarantees recIds is non-empty, which applyReturnGoods relies on when
		// it reads recIds.get(0).
		applyReturnGoods("", reason, logisticsId, logisticsName, goodsIds);
	}

	/**
	 * recIds of the checked return rows, in the order they were checked; sent as the returninfos
	 * array.
	 */
	List<String> goodsIds = new ArrayList<String>();
	/**
	 * Latest checked state for each recId, written by the return rows' checkbox code.
	 */
	private final Map<String, Boolean> isCheck = new HashMap<String, Boolean>();

	/**
	 * title : 申请退货 2、申请退货
	 */
	public void applyReturnGoods(String liupayAccount, String reason,
			String expressnumber, String expressname, List<String> recIds) {
		showProgress();
		// requestType is set before posting so onResponse shows the return-goods message.
		requestType = ORDER_RETURNGOODS;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		int size = recIds.size();
		// Builds a JSON array of quoted ids: ["11","12"] for two ids, ["11"] for one. An empty
		// list would throw at get(0).
		if (size > 1) {
			for (int i = 0; i < size - 1; i++) {
				stringBuilder.append("\"" + recIds.get(i) + "\",");
			}
			stringBuilder.append("\"" + recIds.get(size - 1) + "\"");
		} else {
			stringBuilder.append("\"" + recIds.get(0) + "\"");
		}
		stringBuilder.append("]");
		String urlString = Utils
				.createServerUrl("/index.php?g=Api&m=Usercenter&a=setReturnGoodApplyV2");
		Map<String, String> params = new HashMap<String, String>();
		// The request body is a single form field "params" holding a hand-built JSON object. The
		// user-typed values go through escapeJson so a quote or newline cannot end the string
		// early.
		StringBuffer buffer = new StringBuffer("{\"orderid\":\"").append(
				order.getOrder_id());
		buffer.append("\",\"token\":\"")
				.append(BaseApplication.getInstance().getmToken());
		buffer.append("\",\"userid\":\"")
				.append(BaseApplication.getInstance().getUser_2().getUserid());
		buffer.append("\",\"expressnumber\":\"").append(escapeJson(expressnumber));
		buffer.append("\",\"expressname\":\"").append(escapeJson(expressname));
		buffer.append("\",\"liupayaccount\":\"").append(escapeJson(liupayAccount));
		buffer.append("\",\"reason\":\"").append(escapeJson(reason));
		buffer.append("\",\"returninfos\":")
				.append(stringBuilder.toString() + "}");
		params.put("params", buffer.toString());
		// The response is parsed as BaseResponse, and this activity handles success, cache and
		// error.
		volleyHttpClient.post(urlString, BaseResponse.class, null, params,
				this, this, this, false);
	}

	/**
	 * 转义 JSON 字符串值中的特殊字符
	 */
	private static String escapeJson(String value) {
		// A null value returns null. StringBuffer.append then writes the four letters null into
		// the JSON.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again: a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * title : 申请退款
	 */
	public void applyOrderRefund(String liupayaccount, String reason) {
		showProgress();
		// Unlike the return request, the refund request sends each value as its own form field
		// rather than one JSON string.
		requestType = ORDER_REFUND;
		String urlString = Utils
				.createServerUrl("/index.php?g=Api&m=Usercenter&a=setOrderRefundApply");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", order.getOrder_id());
		params.put("token", BaseApplication.getInstance().getmToken());
		params.put("liupayaccount", liupayaccount);
		params.put("reason", reason);
		params.put("userid", BaseApplication.getInstance().getUser_2()
				.getUserid());
		volleyHttpClient.post(urlString, BaseResponse.class, null, params,
				this, this, this, false);
	}

	/**
	 * title : 计算待收货中订单申请退货商品数
	 */
	private int regoodsNum() {
		// Counts virtual entries whose virtualstatus is not 1: three entries with one at status 1
		// give 2. A null or empty list gives 0.
		int size = 0;
		if (virtuallist != null && !virtuallist.isEmpty()) {
			size = virtuallist.size();
		} else {
			return 0;
		}
		for (int i = 0; i < virtuallist.size(); i++) {
			if (1 == virtuallist.get(i).getVirtualstatus()) {
				size--;
			}
		}
		return size;
	}

	private void noEnter(EditText edittext) {
		// Returning true consumes the action, so only events whose key code is Enter are
		// swallowed. Editor actions that come with a null event return false and keep their
		// default handling.
		edittext.setOnEditorActionListener(new

		TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
	}

	@Override
	public void onResponse(Object response) {
		// The progress dialog shown by either request method is closed first, whatever the
		// outcome.
		cancelProgress();
		// requestType chooses the success message. Any other value shows no toast but still
		// continues below.
		if (requestType == ORDER_REFUND) {
			showToast(ResourceUtil.getStringId(context, "refund_success"));
		} else if (requestType == ORDER_RETURNGOODS) {
			showToast(ResourceUtil.getStringId(context, "return_goods_success"));
		}
		// Result code 100, the refresh flag and both finish calls happen only when the order
		// screen's intent resolves to a component. Otherwise the toast is shown but this screen
		// stays open.
		Intent intent = Utils.intentEPortal(
				context, "com.evvovio.appplatform.sell.ui.OrderActivity");
		if (intent != null && intent.getComponent() != null) {
			setResult(100, intent);
			BaseApplication.getInstance().setRefresh(true);
			BaseApplication.getInstance().finish();
			finish();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		cancelProgress();
		// A null error shows the weak-network toast. Otherwise the text comes from Utils.error
		// using the error's status and message, and the refresh flag is cleared.
		if (error == null) {
			showToast(ResourceUtil.getStringId(context, "weak_net"));
		} else {
			showToast(Utils.error(error.mStatus, this, error.message));
			BaseApplication.getInstance().setRefresh(false);
		}
	}

	/**
	 * Cached responses are ignored; only a network response through onResponse closes the screen.
	 */
	@Override
	public void onCacheResponse(Object response) {
	}
}
