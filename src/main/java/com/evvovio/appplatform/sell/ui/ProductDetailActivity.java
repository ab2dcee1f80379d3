/*
 * Shows one product's detail page and lets the user pick a spec and quantity, add the product to
 * the cart, buy it now, mark it as a favorite, or open the comments, cart and consultation
 * screens. onCreate reads the intent extras, initializeView binds the views and starts location,
 * and getProductDetail requests the detail. onResponse then fills the page through response() and
 * builds the bottom spec dialog through onCreateDialog. All network calls share one set of
 * listeners, so currentRequest records which request was sent last, and onResponse and
 * onErrorResponse branch on it. The selected spec (goodSpac), the quantity cap (maxBuy) and the
 * dialog's views are shared between the page, the dialog and SpacAdapter, and a purchase is handed
 * on by appending the item to ShopHomeActivity's goods list before AddOrderActivity is started.
 */
package com.evvovio.appplatform.sell.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.bean.GoodSpac;
import com.evvovio.appplatform.common.bean.GoodsItem;
import com.evvovio.appplatform.common.bean.GoodsTag;
import com.evvovio.appplatform.common.bean.ThemeStyle;
import com.evvovio.appplatform.common.bean.UserInfo;
import com.evvovio.appplatform.common.ui.BaseActivity;
import com.evvovio.appplatform.common.ui.adapter.ImageAdapterTwo;
import com.evvovio.appplatform.common.utils.ResourceUtil;
import com.evvovio.appplatform.common.utils.Utils;
import com.evvovio.appplatform.common.view.CirclePageIndicator;
import com.evvovio.appplatform.common.view.MyScrollView;
import com.evvovio.appplatform.communication.ui.member.LoginActivity;
import com.evvovio.appplatform.communication.ui.message.OnLineMessageActivity;
import com.evvovio.appplatform.sell.bean.GoodDetail;
import com.evvovio.appplatform.sell.bean.ProductDetail;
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
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements Response.Listener<Object>, Response.CacheListener<Object>,
        Response.ErrorListener, OnGetGeoCoderResultListener {

    /**
     * Upper bound for any quantity; it is also used in place of a goods number of -1 reported by
     * the server.
     */
    private static final int MAX_BUY = 99;
    /**  本页面参数定义--标签  **/
    private int isCollect = 0;
    /**
     * Largest quantity the + button allows. dialogView sets it from the first spec's stock or from
     * the goods number, and SpacAdapter resets it each time another spec is tapped.
     */
    private int maxBuy = 0;
    /**
     * Taken from the "isshow" extra; a value of 1 makes the spec dialog open by itself once the
     * detail arrives.
     */
    private int isshow = 0;
    private GoodDetail detail;
    private List<GoodSpac> specList;
    /**
     * Currently selected spec. It starts as the first entry of specList and is replaced on each
     * spec tap; its spec id and price are what the cart and order paths use for non-unified goods.
     */
    private GoodSpac goodSpac;
    private GoodsItem goodsItem;
    private String goodId;
    private DecimalFormat format = new DecimalFormat("##0.00");
    private TextView dialogGoCart;
    private TextView dialogNowBuy;

    /**  本页面view控件定义    **/
    private Context context;
    /**
     * Bottom spec dialog. It stays null until onCreateDialog runs on a detail response, so the
     * clicks that show or dismiss it rely on that response having arrived.
     */
    private Dialog dialog;
    private ImageView mBack;
    private TextView title;
    private LinearLayout freightLayout;
    private RelativeLayout titleLayout;
    private FrameLayout unexpectedLayout;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private TextView name;                //商品标题
    private TextView preferentialPrice;   //商品价格
    /**
     * Price label inside the dialog, assigned in dialogView; the spec grid rewrites it on each tap
     * in "common" mode.
     */
    private TextView price;
    private TextView nowPrice;
    private LinearLayout mRemainTimeLayout;
    private LinearLayout discountLayout;
    private LinearLayout collect;
    private LinearLayout consulte;
    private TextView consulteLine;
    private WebView detailText;
    private TextView toCart;
    private TextView nowBuy;
    private TextView discountType;
    private TextView salesNum;
    private TextView myAddress;
    private RelativeLayout comment;
    private RelativeLayout showView;
    private MyScrollView sView;
    private ImageView rawCollect;
    private LinearLayout goodsTagLayout;
    private TextView expierenceNum;
    private RelativeLayout serialLinear;
    private TextView showSerial;
    private ImageView add;
    private ImageView goCart;
    private TextView freightFees;
    private LinearLayout scroe;
    private TextView showScroe;
    private TextView goodsTag;
    private ImageView peopleNumImg;
    /**    请求状态   **/
    private static final int REQUEST_STATE_DETAIL = 1;
    private static final int REQUEST_STATE_ADDCART = 3;
    private static final int REQUEST_STATE_ADD_COLLECTION = 4;

    /**     标签    **/
    private static final int SHOPREQUESTCODE = 101; //登录后刷新详情的请求code
    /**
     * Holds whichever REQUEST_STATE_* call was issued last. Each request method sets it before
     * posting, and the shared callbacks read it to decide how to treat the reply.
     */
    private int currentRequest;                //本页面请求状态标签
    private int numEdit;                       //商品数目
    private UserInfo userInfo;
    private ImageAdapterTwo imageAdapter;
    private ProductDetail productDetail;
    private ImageLoader imageloader;
    private VolleyHttpClient volleyHttpClient;
    private ThemeStyle themeStyle;             //主题

    private LocationClient locationClient;
    private EditText num;
    private GeoCoder mSearch;

    /**
     * This class compares it with "common" and "integralMall"; for the dialog's cart button, a
     * null or empty value is treated like "common".
     */
    private String activityType; //活动类型

    /**
     * 百度地图的标签
     */
    private boolean isFirstLoc = true;

    /**
     * Handles the cart button on the page and the one in the dialog. Without a login it closes the
     * dialog, shows a toast and starts the login screen without a request code, so coming back
     * does not refetch the detail. An empty or zero quantity shows the dialog with a warning. In
     * "integralMall" mode it skips the cart and goes straight to order entry; every other mode
     * posts to the cart.
     */
    @SuppressLint("NewApi")
    private void addCart() {
        if (userInfo == null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            showToast(ResourceUtil.getStringId(context, "fisrt_logon"));
            Intent intent = Utils.intentEPortal(this, "com.evvovio.appplatform.common.ui.UserLogin");
            if (intent != null && intent.getComponent() != null) {
                startActivity(intent);
            }
        } else if (num.getText().toString().isEmpty() || Integer.valueOf(num.getText().toString()) == 0) {
            dialog.show();
            showToast(ResourceUtil.getStringId(context, "exceed_min"));
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            int buyNum = Integer.valueOf(num.getText().toString().trim()); //商品数量

            if (activityType.equals("integralMall")) {
                // The balance is checked against the points the order is charged,
                // detail.getIsintegral() times buyNum.
                if (userInfo.getIntegral_amount() < buyNum * detail.getIsintegral()) {
                    // For example, with a balance of 500 points, 3 items at 200 points each need
                    // 600, so only the integral_nothing toast appears and no order is started.
                    showToast(ResourceUtil.getStringId(context, "integral_nothing"));
                } else {
                    if (productDetail.getDetail().getUnifiedspec() == 0) {  // 非统一规格
                        productDetail.getDetail().setSpacId(goodSpac.getSpec_id());
                    }
                    productDetail.getDetail().setBuyNum(buyNum);
                    productDetail.getDetail().setScore(goodsItem.getIntegration());
                    maxBuy = detail.getGoodsnumber();
                    // A goods number of -1 becomes the cap of 99, which is also written as the
                    // item's max buy number; any other value leaves the item's max buy number as
                    // it was.
                    if (maxBuy == -1) {
                        maxBuy = MAX_BUY;
                        productDetail.getDetail().setMaxBuyNum(maxBuy);
                    }
                    // This second setScore call overwrites the one above, so the item keeps
                    // detail.getIsintegral() as its score.
                    productDetail.getDetail().setScore(detail.getIsintegral());
                    // The item is not put into the intent. It is handed over by appending it to
                    // the list from ShopHomeActivity.getGoodsItems(), and the intent carries only
                    // the activity type and the actId extra this screen received.
                    ShopHomeActivity.getGoodsItems().add(productDetail.getDetail());
                    Intent intent = Utils.intentEPortal(context, "com.evvovio.appplatform.sell.ui.AddOrderActivity");
                    if (intent != null && intent.getComponent() != null) {
                        intent.putExtra("activity_type", "integralMall");
                        intent.putExtra("actId", getIntent().getStringExtra("actId"));
                        startActivity(intent);
                    }
                }
            } else {
                addShoppingCart();
            }
        }
    }

    /**
     * 加入购物车
     */
    private void addShoppingCart() {
        // currentRequest is set first, so when this post returns, onResponse shows add_success and
        // closes the dialog.
        currentRequest = REQUEST_STATE_ADDCART;
        String url = Utils.createServerUrl("/index.php?g=Api&m=Usercenter&a=mall_usedShoppiungCart");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("user_id", userInfo.getUserid());
        postParams.put("token", BaseApplication.getInstance().getmToken());
        postParams.put("operating", "add");
        postParams.put("goodsId", detail.getGoodsId());
        // spec_id is sent only for non-unified goods (unifiedspec 0); unified goods are identified
        // by goodsId alone.
        if (productDetail.getDetail().getUnifiedspec() == 0) {  // 非统一规格
            postParams.put("spec_id", goodSpac.getSpec_id());
        }
        postParams.put("good_num", num.getText().toString().trim());
        volleyHttpClient.post(url, BaseResponse.class, null, postParams, this, this, this, false);
    }

    /**
     * 获取商品详情
     */
    private void getProductDetail() {
        // Progress shown here is closed by cancelProgress in whichever callback runs.
        showProgress();
        currentRequest = REQUEST_STATE_DETAIL;
        String url = Utils.createServerUrl("/index.php?g=Api&m=Goodsdetail&a=mall_getgooddetailV3");
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("userId", userInfo.getUserid());
        }
        // goodsId comes from the serialized "productbean" extra when one was passed, otherwise
        // from the "activityId" extra.
        if (goodsItem != null) {
            params.put("goodsId", goodsItem.getId());
        } else {
            params.put("goodsId", goodId);
        }
        // lng and lat are whatever the application holds at this moment. MyLocationListener stores
        // new values only on its first fix that lacks a city, which may come after this request
        // has gone out.
        params.put("lng", BaseApplication.getInstance().getLng());
        params.put("lat", BaseApplication.getInstance().getLat());
        params.put("token", BaseApplication.getInstance().getmToken());
        // Fetched without cache, so onCacheResponse receives nothing to handle.
        volleyHttpClient.getWithoutCache(url, ProductDetail.class, null, this, this, this, params);
    }

    /**
     * 百度地图set位置
     */
    private void setLocation() {
        // 反地理编码检索
        mSearch = GeoCoder.newInstance();
        // Reverse-geocode replies come back to this activity's onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
        locationClient = new LocationClient(this); // 声明LocationClient类
        locationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setProdName("LocationDemo"); // 设置定位的客户端
        option.setScanSpan(10000); // 设置定时定位的时间间隔。单位毫秒
        locationClient.setLocOption(option);
        locationClient.start();
        // An immediate fix is requested only if start() has taken effect; otherwise the only
        // result is a debug log line.
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            Log.d("LocSDK_2.0_Demo1", "locClient is null or not started");
        }
    }

    /**
     * 界面图片的
     *
     * @param imgUrlList
     */
    public void addHeadView(List<String> imgUrlList) {
        // The first call creates the adapter, attaches the indicator at page 0 and keeps every
        // image page alive in the pager. Later calls, such as a refetch after login, only swap the
        // URLs in the existing adapter.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapterTwo(this, imgUrlList, viewPager);
            viewPager.setAdapter(imageAdapter);
            viewPager.setOffscreenPageLimit(imgUrlList.size());
            indicator.setViewPager(viewPager);
            indicator.setCurrentItem(0);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            imageAdapter.refreshDatas(imgUrlList);
        }
        Utils.refresh(viewPager, imgUrlList.size());
    }

    /**
     * 特殊规格处理
     *
     * @param gs
     */
    public List<String> addSpecToLayout(List<GoodSpac> gs) {
        // Builds one label per spec, in specList order, by joining the non-empty spec_1 to spec_4
        // values with "、"; SpacAdapter relies on this order matching specList. With spec_1 "Red",
        // spec_2 "XL" and the rest empty, the label is "Red、XL". The separator is written before
        // specs 2 to 4 whether or not spec_1 was present, so an empty spec_1 with spec_2 "XL"
        // gives "、XL". A null or empty input returns an empty list.
        List<String> str_names = new ArrayList<String>();
        if (gs == null || gs.isEmpty()) {
            return str_names;
        }
        for (int i = 0; i < gs.size(); i++) {
            String str_name = "";
            String spec1 = gs.get(i).getSpec_1();
            if(!TextUtils.isEmpty(spec1)){
                str_name += spec1;
            }
            String spec2 = gs.get(i).getSpec_2();
            if(!TextUtils.isEmpty(spec2)){
                str_name += "、" + spec2;
            }
            String spec3 = gs.get(i).getSpec_3();
            if(!TextUtils.isEmpty(spec3)){
                str_name += "、" +spec3;
            }
            String spec4 = gs.get(i).getSpec_4();
            if (!TextUtils.isEmpty(spec4)) {
                str_name += "、" + spec4;
            }
            str_names.add(str_name);
        }
        return str_names;
    }

    // 这是一个带gridview的弹出框
    @SuppressLint("NewApi")
    public View dialogView() {
        // Inflates the spec dialog and wires it up. It also assigns the fields price, num, add,
        // dialogGoCart and dialogNowBuy, which the page's click handlers and SpacAdapter use
        // afterwards. It reads detail, productDetail and specList, so it must run after
        // response().
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayoutId(context, "standard_dialog"), null);
        final ImageView img = (ImageView) view.findViewById(ResourceUtil.getId(context, "img"));
        price = (TextView) view.findViewById(ResourceUtil.getId(context, "price"));
        ImageView close = (ImageView) view.findViewById(ResourceUtil.getId(context, "close"));
        TextView explain = (TextView) view.findViewById(ResourceUtil.getId(context, "explain"));
        TextView standard = (TextView) view.findViewById(ResourceUtil.getId(context, "standard"));
        GridView gridView = (GridView) view.findViewById(ResourceUtil.getId(context, "product_spec_gridview"));
        final ImageView minus = (ImageView) view.findViewById(ResourceUtil.getId(context, "minus"));
        num = (EditText) view.findViewById(ResourceUtil.getId(context, "num"));
        add = (ImageView) view.findViewById(ResourceUtil.getId(context, "add"));
        dialogGoCart = (TextView) view.findViewById(ResourceUtil.getId(context, "dialog_go_cart"));

        // Cart button rule: hidden for goodtype 1; otherwise shown for a null, empty or "common"
        // activity type and hidden for any other type. onResponse and the serial_good_linear click
        // apply the same rule again.
        if (detail != null && 1 == detail.getGoodtype()) {
            dialogGoCart.setVisibility(View.GONE);
        } else {
            if (activityType != null && !activityType.isEmpty()) {
                if (activityType.equals("common")) {
                    dialogGoCart.setVisibility(View.VISIBLE);
                } else {
                    dialogGoCart.setVisibility(View.GONE);
                }
            } else {
                dialogGoCart.setVisibility(View.VISIBLE);
            }
        }
        dialogGoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCart();
            }
        });
        dialogNowBuy = (TextView) view.findViewById(ResourceUtil.getId(context, "dialog_now_buy"));
        dialogNowBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same login and quantity checks as addCart, except that a negative
                // number also counts as too small and the dialog is not shown again.
                if (userInfo == null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showToast(ResourceUtil.getStringId(context, "fisrt_logon"));
                    Intent intent = Utils.intentEPortal(context, "com.evvovio.appplatform.common.ui.UserLogin");
                    if (intent != null && intent.getComponent() != null) {
                        startActivity(intent);
                    }
                } else if (num.getText().toString().isEmpty() || Integer.valueOf(num.getText().toString().trim()) <= 0) {
                    showToast(ResourceUtil.getStringId(context, "exceed_min"));
                } else {
                    // Non-unified goods take their spec id and price from the selected goodSpac;
                    // unified goods take the product's shop price.
                    if (productDetail.getDetail().getUnifiedspec() == 0) {  // 非统一规格
                        productDetail.getDetail().setSpacId(goodSpac.getSpec_id());
                        productDetail.getDetail().setShopprice(goodSpac.getPrice());
                    } else {
                        productDetail.getDetail().setShopprice(detail.getShopprice());
                    }
                    productDetail.getDetail().setBuyNum(Integer.valueOf(num.getText().toString().trim()));
                    maxBuy = detail.getGoodsnumber();
                    if (maxBuy == -1) {
                        maxBuy = MAX_BUY;
                        productDetail.getDetail().setMaxBuyNum(maxBuy);
                    }
                    productDetail.getDetail().setGiveIntegral(detail.getGiveIntegral());
                    if (activityType != null && activityType.equals("integralMall")) {
                        productDetail.getDetail().setScore(detail.getIsintegral());
                    }
                    // As in addCart, the item reaches the order screen through the shared
                    // ShopHomeActivity list. activity_type defaults to "common" when none was
                    // passed in.
                    ShopHomeActivity.getGoodsItems().add(productDetail.getDetail());
                    Intent intent = Utils.intentEPortal(context, "com.evvovio.appplatform.sell.ui.AddOrderActivity");
                    if (intent != null && intent.getComponent() != null) {
                        if (activityType != null && !activityType.isEmpty()) {
                            intent.putExtra("activity_type", activityType);
                        } else {
                            intent.putExtra("activity_type", "common");
                        }
                        intent.putExtra("actId", getIntent().getStringExtra("actId"));
                        startActivity(intent);
                    }
                }
            }
        });
        // This local price hides the price TextView field, which is why this.price is used below.
        // The first spec is preselected; if it has no stock, the dialog's cart button is greyed
        // and made unclickable until a spec tap turns it back on (see SpacAdapter.firstTap).
        double price = 0.0;
        if (specList != null && !specList.isEmpty()) {
            goodSpac = specList.get(0);
            price = goodSpac.getPrice();
            if (goodSpac.getStock() == 0) {
                dialogGoCart.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(context, "gray_999999")));
                dialogGoCart.setClickable(false);
            }
        } else {
            price = detail.getShopprice();
        }
        // Non-"common" goods show their point cost instead of a money price and lose the consult
        // entry and the dialog's cart button.
        if (activityType.equals("common")) {
            this.price.setText(getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(price)));
        } else {
            consulte.setVisibility(View.GONE);
            consulteLine.setVisibility(View.GONE);
            this.price.setText(getString(ResourceUtil.getStringId(context, "score"), detail.getIsintegral()));
            dialogGoCart.setVisibility(View.GONE);
        }

        if (detail != null && 1 == detail.getGoodtype()) {
            dialogGoCart.setVisibility(View.GONE);
        }
        // The dialog thumbnail is the first product image, and it is hidden when there are no
        // images.
        if (detail.getGoodsImgs() == null || detail.getGoodsImgs().length == 0) {
            img.setVisibility(View.GONE);
        } else {
            imageloader.displayImage(detail.getGoodsImgs()[0], img);
        }

        // Spec dimension names are joined with "/" in order, skipping empty ones, so "Color", ""
        // and "Size" give "Color/Size".
        List<String> specName = new ArrayList<String>();
        if (!detail.getSpecnameone().isEmpty()) {
            specName.add(detail.getSpecnameone());
        }
        if (!detail.getSpecnametwo().isEmpty()) {
            specName.add(detail.getSpecnametwo());
        }
        if (!detail.getSpecnamethree().isEmpty()) {
            specName.add(detail.getSpecnamethree());
        }
        if (!detail.getSpecnamefour().isEmpty()) {
            specName.add(detail.getSpecnamefour());
        }
        // 显示顺序问题：规格1/规格2/规格3
        String nameString = "";
        for (int i = 0; i < specName.size(); i++) {
            if (i == 0) {
                nameString = specName.get(i);
            } else {
                nameString += "/" + specName.get(i);
            }
        }
        explain.setText(nameString);

        // maxBuy is chosen per case. Non-unified goods with specs clamp the first spec's stock to
        // 1..99 and label the first spec. Non-unified goods without specs, and unified goods, use
        // the goods number, with -1 becoming 99. Unified goods show the product name instead of
        // the spec grid.
        if (productDetail.getDetail().getUnifiedspec() == 0) {// 非统一规格
            if (specList != null && !specList.isEmpty()) {
                List<String> list = addSpecToLayout(specList);
                goodSpac = specList.get(0);
                showSerial.setText(getString(ResourceUtil.getStringId(context, "serial_string"), list.get(0)));
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(new SpacAdapter(this, list));
                maxBuy = maxBuy(goodSpac.getStock());
            } else {
                maxBuy = detail.getGoodsnumber();
                if (maxBuy == -1) {
                    maxBuy = MAX_BUY;
                }
            }

        } else { // 统一规格
            maxBuy = detail.getGoodsnumber();
            if (maxBuy == -1) {
                maxBuy = MAX_BUY;
            }
            standard.setText(detail.getGoodsname());
            gridView.setVisibility(View.GONE);
        }

        // With a cap of 1 or less, the + icon starts greyed.
        if (maxBuy <= 1) {
            add.setImageResource(ResourceUtil.getDrawableId(context, "add_nothing"));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1, so "1" stays 1. Each step also rewrites showSerial
                // with the goods_num text plus the new count, replacing any spec label shown
                // there.
                if (!num.getText().toString().isEmpty()) {
                    numEdit = Integer.parseInt(num.getText().toString());
                    if (numEdit > 1) {
                        numEdit--;
                        num.setText(String.valueOf(numEdit));
                        showSerial.setText(getString(ResourceUtil.getStringId(context, "goods_num")) + numEdit);
                    }
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!num.getText().toString().isEmpty()) {
                    numEdit = Integer.parseInt(num.getText().toString());
                    Log.e("+++++", numEdit + "");
                    Log.e("+++++", maxBuy + "");
                    // The + button stops at maxBuy: with maxBuy 5, a quantity of "5" stays 5.
                    if (numEdit < maxBuy) {
                        numEdit++;
                        num.setText(String.valueOf(numEdit));
                        showSerial.setText(getString(ResourceUtil.getStringId(context, "goods_num")) + numEdit);
                    }
                }
            }
        });
        num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes only the icons, the toast and showSerial, and leaves the text as typed.
                // With maxBuy 5: "1" greys minus, "3" enables both buttons, "5" greys plus, and
                // "7" greys plus and shows the exceed_max toast. Empty text changes nothing.
                if (!s.toString().isEmpty()) {
                    if (Integer.parseInt(s.toString()) <= 1) {
                        minus.setImageResource(ResourceUtil.getDrawableId(context, "minus_nothing"));
                        if (maxBuy <= 1) {
                            add.setImageResource(ResourceUtil.getDrawableId(context, "add_nothing"));
                        } else {
                            add.setImageResource(ResourceUtil.getDrawableId(context, "add_have"));
                        }
                    } else if (Integer.parseInt(s.toString()) >= maxBuy) {
                        minus.setImageResource(ResourceUtil.getDrawableId(context, "minus_have"));
                        add.setImageResource(ResourceUtil.getDrawableId(context, "add_nothing"));
                        if (Integer.parseInt(s.toString()) > maxBuy) {
                            showToast(ResourceUtil.getStringId(context, "exceed_max"));
                        }
                    } else {
                        minus.setImageResource(ResourceUtil.getDrawableId(context, "minus_have"));
                        add.setImageResource(ResourceUtil.getDrawableId(context, "add_have"));
                    }
                    showSerial.setText(getString(ResourceUtil.getStringId(context, "goods_num")) + s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });
        return view;
    }

    /**
     * Scans every spec price for the lowest and highest value and expects a non-empty list, since
     * it reads index 0 first. Prices 12.5, 8 and 20 give {8.0, 20.0}.
     */
    public double[] getMinMaxPrice(List<GoodSpac> list) {
        double[] result = new double[2];
        double min = list.get(0).getPrice();
        double max = list.get(0).getPrice();
        for (int i = 0; i < list.size(); i++) {
            double temp = list.get(i).getPrice();
            if (min > temp) {
                min = temp;
            }
            if (max < temp) {
                max = temp;
            }
        }
        result[0] = min;
        result[1] = max;
        return result;
    }

    /**
     * Binds the page views, hides the discount, countdown and original-price views, registers this
     * activity as the click listener, and starts location. context must already be set, because
     * every id is resolved through it.
     */
    public void initializeView() {
        volleyHttpClient = BaseApplication.getInstance().getVolleyHttpClient();
        imageloader = BaseApplication.getInstance().getImageLoader();
        mBack = (ImageView) findViewById(ResourceUtil.getId(context, "user_title_left"));
        mBack.setOnClickListener(this);
        title = (TextView) findViewById(ResourceUtil.getId(context, "user_title"));
        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "user_title_layout"));
        discountType = (TextView) findViewById(ResourceUtil.getId(context, "discount_type"));
        discountType.setVisibility(View.GONE);
        myAddress = (TextView) findViewById(ResourceUtil.getId(context, "shop_address"));
        goodsTag = (TextView) findViewById(ResourceUtil.getId(context, "goods_tag"));
        goodsTagLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "goods_tag_layout"));
        themeStyle = BaseApplication.getInstance().getThemeStyle();
        // userInfo is null when nobody is logged in; onClick reloads it on every tap.
        userInfo = BaseApplication.getInstance().getUser_2();
        if (themeStyle != null && !TextUtils.isEmpty(themeStyle.getTitlebgcolor())) {
            titleLayout.setBackgroundColor(Utils.getSimpleColor(themeStyle.getTitlebgcolor()));
        }
        // The title bar starts fully transparent over the banner; the scroll listener below makes
        // it opaque.
        titleLayout.getBackground().setAlpha(0); // 透明度   0：全透明   255：不透明
        showView = (RelativeLayout) findViewById(ResourceUtil.getId(context, "show"));
        sView = (MyScrollView) findViewById(ResourceUtil.getId(context, "scrollview"));
        viewPager = (ViewPager) findViewById(ResourceUtil.getId(context, "list_banner_viewpager"));
        indicator = (CirclePageIndicator) findViewById(ResourceUtil.getId(context, "list_banner_viewpager_indicator"));
        unexpectedLayout = (FrameLayout) findViewById(ResourceUtil.getId(context, "unexpected_layout"));
        name = (TextView) findViewById(ResourceUtil.getId(context, "name"));
        nowPrice = (TextView) findViewById(ResourceUtil.getId(context, "buy_view_orgin_price_tv"));
        nowPrice.setVisibility(View.GONE);
        preferentialPrice = (TextView) findViewById(ResourceUtil.getId(context, "buy_view_price_tv"));
        discountLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "discount"));
        discountLayout.setVisibility(View.GONE);
        mRemainTimeLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "time"));
        mRemainTimeLayout.setVisibility(View.GONE);
        freightLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "freight"));
        freightLayout.setVisibility(View.VISIBLE);
        freightFees = (TextView) findViewById(ResourceUtil.getId(context, "freight_fees"));
        scroe = (LinearLayout) findViewById(ResourceUtil.getId(context, "scroe"));
        showScroe = (TextView) findViewById(ResourceUtil.getId(context, "tv_scroe"));
        showSerial = (TextView) findViewById(ResourceUtil.getId(context, "tv_serial"));
        salesNum = (TextView) findViewById(ResourceUtil.getId(context, "buy_view_people_num_tv"));
        detailText = (WebView) findViewById(ResourceUtil.getId(context, "detail_tv"));
        toCart = (TextView) findViewById(ResourceUtil.getId(context, "add_to_cart"));
        nowBuy = (TextView) findViewById(ResourceUtil.getId(context, "now_buy"));
        nowBuy.setOnClickListener(this);
        toCart.setOnClickListener(this);
        expierenceNum = (TextView) findViewById(ResourceUtil.getId(context, "groupon_expierence_num_tv"));
        serialLinear = (RelativeLayout) findViewById(ResourceUtil.getId(context, "serial_good_linear"));
        serialLinear.setOnClickListener(this);
        comment = (RelativeLayout) findViewById(ResourceUtil.getId(context, "comment"));
        rawCollect = (ImageView) findViewById(ResourceUtil.getId(context, "collect_raw"));
        collect = (LinearLayout) findViewById(ResourceUtil.getId(context, "collect"));
        consulte = (LinearLayout) findViewById(ResourceUtil.getId(context, "consulte"));
        consulteLine = (TextView) findViewById(ResourceUtil.getId(context, "consulte_line"));
        goCart = (ImageView) findViewById(ResourceUtil.getId(context, "go_cart"));
        peopleNumImg = (ImageView) findViewById(ResourceUtil.getId(context, "buy_view_people_num_img"));
        peopleNumImg.setVisibility(View.GONE);
        setLocation();
        comment.setOnClickListener(this);
        collect.setOnClickListener(this);
        consulte.setOnClickListener(this);
        goCart.setOnClickListener(this);
        sView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Once the scroll passes the banner's height, the title and an opaque bar appear.
                // With a 600 px banner, scrollY 601 shows them and 600 hides them.
                if (scrollY > viewPager.getHeight()) {
                    title.setVisibility(View.VISIBLE);
                    titleLayout.getBackground().setAlpha(255);
                } else {
                    title.setVisibility(View.GONE);
                    titleLayout.getBackground().setAlpha(0);
                }
            }
        });
    }

    /**
     * Clamps a stock count to the range 1..MAX_BUY: 150 gives 99, 40 gives 40, and 0 or -1 give 1.
     */
    public int maxBuy(int buy) {
        if (buy > MAX_BUY) {
            buy = MAX_BUY;
        } else if (buy < 1) {
            buy = 1;
        }
        return buy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the login started from the collect branch uses SHOPREQUESTCODE. Returning from
            // it refetches the detail whatever the result code, which rebuilds the page and the
            // dialog.
            case SHOPREQUESTCODE:
                getProductDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCacheResponse(Object response) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // userInfo is read again on every click, so a login done elsewhere is picked up before the
        // checks below.
        userInfo = BaseApplication.getInstance().getUser_2();
        if (v.getId() == ResourceUtil.getId(context, "user_title_left")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "add_to_cart")) {
            addCart();
        } else if (v.getId() == ResourceUtil.getId(context, "comment")) {
            Intent intent = Utils.intentEPortal(this, "com.evvovio.appplatform.sell.ui.SellCommonListActivity");
            if (intent != null && intent.getComponent() != null) {
                intent.putExtra("goodsId", detail.getGoodsId());
                intent.putExtra("common_listview_type", 20);
                startActivity(intent);
            }
        } else if (v.getId() == ResourceUtil.getId(context, "serial_good_linear")) {
            // This branch shows the dialog's cart button again after the now_buy branch hid it,
            // except for goodtype 1 and for a non-"common" activity type.
            if (productDetail.getDetail().getUnifiedspec() == 0) {
                if (1 != detail.getGoodtype() && (activityType.isEmpty() || activityType.equals("common"))) {
                    dialogGoCart.setVisibility(View.VISIBLE);
                }
                if (specList != null && !specList.isEmpty()) {
                    dialog.show();
                } else {
                    showToast(ResourceUtil.getStringId(this, "goods_no_spac"));
                }
            } else {
                dialog.show();
            }
        } else if (v.getId() == ResourceUtil.getId(context, "go_cart")) {
            Intent intent = Utils.intentEPortal(this, "com.evvovio.appplatform.sell.ui.ShoppingCartActivity");
            if (intent != null && intent.getComponent() != null) {
                intent.putExtra("parentname", getString(ResourceUtil.getStringId(context, "nav_cart")));
                startActivity(intent);
            }
        } else if (v.getId() == ResourceUtil.getId(context, "collect")) {
            // A login started from here uses startActivityForResult, so onActivityResult refetches
            // the detail afterwards.
            if (userInfo == null) {
                showToast(ResourceUtil.getStringId(context, "fisrt_logon"));
                Intent intent = Utils.intentEPortal(this, "com.evvovio.appplatform.common.ui.UserLogin");
                if (intent != null && intent.getComponent() != null) {
                    startActivityForResult(intent, SHOPREQUESTCODE);
                }
            } else {
                // When isCollect is 0 the request sends "add", otherwise "delete"; onResponse
                // flips isCollect when the reply arrives.
                if (isCollect == 0) {
                    operatingCollect(detail.getGoodsId(), "add");
                } else {
                    operatingCollect(detail.getGoodsId(), "delete");
                }
            }
        } else if (v.getId() == ResourceUtil.getId(context, "consulte")) {
            // Consultation opens the message screen when the application holds a non-empty log id,
            // and the member login screen otherwise.
            Intent intent = (BaseApplication.getInstance().getLogId() != null && !BaseApplication.getInstance().getLogId().isEmpty()) ?
                    new Intent(this, OnLineMessageActivity.class) : new Intent(this, LoginActivity.class);
            ProductDetailActivity.this.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(context, "now_buy")) {
            if (userInfo == null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                showToast(ResourceUtil.getStringId(context, "fisrt_logon"));
                Intent intent = Utils.intentEPortal(this, "com.evvovio.appplatform.common.ui.UserLogin");
                if (intent != null && intent.getComponent() != null) {
                    startActivity(intent);
                }
            } else {
                // Buy now opens the dialog with its cart button hidden, leaving only the dialog's
                // buy button. Non-unified goods without specs only get the goods_no_spac toast.
                if (productDetail.getDetail().getUnifiedspec() == 0) {
                    if (specList != null && !specList.isEmpty()) {
                        dialog.show();
                        dialogGoCart.setVisibility(View.GONE);
                    } else {
                        showToast(ResourceUtil.getStringId(this, "goods_no_spac"));
                    }
                } else {
                    dialog.show();
                    dialogGoCart.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "activity_sell_goods"));
        super.onCreate(savedInstanceState);
        // The extras read here are "isshow", "productbean" (a GoodsItem), "activityId" and
        // "activity_type". context is assigned before initializeView because view lookups go
        // through it, and getProductDetail comes last because it needs the volleyHttpClient that
        // initializeView fetches.
        context = this;
        isshow = getIntent().getIntExtra("isshow", 0);
        goodsItem = (GoodsItem) getIntent().getSerializableExtra("productbean");
        goodId = getIntent().getStringExtra("activityId");
        activityType = getIntent().getStringExtra("activity_type");
        initializeView();
        getProductDetail();
    }

    public void onCreateDialog() {
        // Runs on every detail response, so a refetch builds a new dialog, and dialogView
        // reassigns num, add, dialogGoCart and price. The window sits at the bottom of the screen
        // and takes the display's full width.
        dialog = new Dialog(this, ResourceUtil.getStyleId(context, "GoodsDialogStyle"));
        dialog.setContentView(dialogView());
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(ResourceUtil.getStyleId(context, "mystyle"));
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

    @Override
    protected void onDestroy() {
        // The WebView is emptied and destroyed, the geocoder is released and the location client
        // is stopped, which ends the 10 s location updates.
        if (detailText != null) {
            detailText.removeAllViews();
            detailText.destroy();
        }
        mSearch.destroy();
        super.onDestroy();
        locationClient.stop();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Progress is closed first for any failure; a null error only shows the weak_net toast.
        super.cancelProgress();
        if (error == null) {
            showToast(ResourceUtil.getStringId(context, "weak_net"));
            return;
        }
        // A failed detail load makes the title bar visible and opaque and shows the error page in
        // unexpectedLayout, with an image and text chosen from the status. Failed cart or favorite
        // calls only show a toast.
        if (REQUEST_STATE_DETAIL == currentRequest) {
            title.setVisibility(View.VISIBLE);
            titleLayout.getBackground().setAlpha(255);
            super.initUnexpectedLayout(unexpectedLayout, Utils
                            .errorImg(error.mStatus),
                    Utils.error(error.mStatus, this, error.message));
        } else {
            showToast(Utils.error(error.mStatus, this, error.message));
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing or failed result shows the map_search_result toast. Otherwise only the city is
        // displayed, while the full address goes to the log.
        if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
            showToast(ResourceUtil.getStringId(context, "map_search_result"));
            return;
        }
        String str = result.getAddressDetail().city;
        Log.i("address", result.getAddressDetail().province + str + result.getAddressDetail().district + result.getAddressDetail().street);
        myAddress.setText(str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed on to the WebView so it resumes along with the activity; onPause does the
        // reverse.
        if (detailText != null) {
            detailText.onResume();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        if (detailText != null) {
            detailText.onPause();
        }
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResponse(Object response) {
        // currentRequest decides how the reply is read; progress is closed first.
        super.cancelProgress();
        switch (currentRequest) {
            case REQUEST_STATE_DETAIL:
                response(response);
                // The dialog is built only after response() has set detail, productDetail and
                // specList, because dialogView reads them.
                onCreateDialog();
                if (productDetail.getDetail().getUnifiedspec() == 0) {// 非统一规格
                    if (specList != null && !specList.isEmpty()) {
                        // isshow 1 opens the dialog at once. Non-unified goods need specs for
                        // that; without them only goods_no_spac is shown. After the dialog opens,
                        // the cart-button rule from dialogView is applied again.
                        if (isshow == 1) {
                            dialog.show();
                            if (detail != null && 1 == detail.getGoodtype()) {
                                dialogGoCart.setVisibility(View.GONE);
                            } else {
                                if (activityType != null && !activityType.isEmpty()) {
                                    if (activityType.equals("common")) {
                                        dialogGoCart.setVisibility(View.VISIBLE);
                                    } else {
                                        dialogGoCart.setVisibility(View.GONE);
                                    }
                                } else {
                                    dialogGoCart.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        showToast(ResourceUtil.getStringId(this, "goods_no_spac"));
                    }
                } else {
                    // Unified goods have no spec label, so the serial row shows the quantity
                    // instead: the goods_num text followed by the num field's content.
                    showSerial.setText(getString(ResourceUtil.getStringId(context, "goods_num")) + num.getText().toString().trim());
                    if (isshow == 1) {
                        dialog.show();
                        if (detail != null && 1 == detail.getGoodtype()) {
                            dialogGoCart.setVisibility(View.GONE);
                        } else {
                            if (activityType != null && !activityType.isEmpty()) {
                                if (activityType.equals("common")) {
                                    dialogGoCart.setVisibility(View.VISIBLE);
                                } else {
                                    dialogGoCart.setVisibility(View.GONE);
                                }
                            } else {
                                dialogGoCart.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Applied whether or not the dialog opened, and it can only hide the button, never
                // show it.
                if (detail != null && 1 == detail.getGoodtype()) {
                    dialogGoCart.setVisibility(View.GONE);
                } else {
                    if (activityType != null && !activityType.isEmpty()) {
                        if (!activityType.equals("common")) {
                            dialogGoCart.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case REQUEST_STATE_ADDCART:
                // A successful cart add closes the dialog.
                showToast(ResourceUtil.getStringId(context, "add_success"));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case REQUEST_STATE_ADD_COLLECTION:
                // The reply just flips the stored state. An isCollect of 0 means "add" was sent,
                // so the icon changes to collected and isCollect becomes 1; otherwise the reverse
                // happens.
                if (isCollect == 0) {
                    rawCollect.setImageResource(ResourceUtil.getDrawableId(context, "collect_ture"));
                    isCollect = 1;
                    showToast(ResourceUtil.getStringId(context, "store_success"));
                } else {
                    rawCollect.setImageResource(ResourceUtil.getDrawableId(context, "collect_false"));
                    isCollect = 0;
                    showToast(ResourceUtil.getStringId(context, "store_canncel"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param goodsId
     * @param operating 收藏操作
     */
    public void operatingCollect(String goodsId, String operating) {
        // currentRequest is set before posting so that onResponse toggles isCollect; operating is
        // "add" or "delete", as chosen in onClick.
        currentRequest = REQUEST_STATE_ADD_COLLECTION;
        showProgress(ResourceUtil.getStringId(context, "request_processing"));
        String url = Utils.createServerUrl("/index.php?g=Api&m=Usercenter&a=mall_usedFavorites");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("user_id", userInfo.getUserid());
        postParams.put("token", BaseApplication.getInstance().getmToken());
        postParams.put("operating", operating);
        postParams.put("goodsId", goodsId);
        volleyHttpClient.post(url, BaseResponse.class, null, postParams, this, this, this, false);
    }

    @SuppressLint("NewApi")
    public void response(Object response) {
        // Fills the page from the detail reply and stores productDetail, detail and specList for
        // the dialog and the click handlers.
        sView.setVisibility(View.VISIBLE);
        String price = "";
        productDetail = (ProductDetail) response;
        detail = productDetail.getDetail();
        // Unified goods (unifiedspec 1) in "common" mode set the favorite icon from
        // detail.getIscollect(): with isCollect at 0, a server value of 0 shows the empty icon,
        // and any other value shows the filled one and sets isCollect to 1. Other modes show the
        // point cost, hide collect, consult and buy now, and relabel the cart button as now_buy;
        // in "integralMall" mode addCart then goes straight to order entry.
        if (1 == productDetail.getDetail().getUnifiedspec()) {
            if (activityType.equals("common")) {
                if (detail.getIscollect() == isCollect) {
                    rawCollect.setImageResource(ResourceUtil.getDrawableId(context, "collect_false"));
                } else {
                    rawCollect.setImageResource(ResourceUtil.getDrawableId(context, "collect_ture"));
                    isCollect = 1;
                }
                price = getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(detail.getShopprice()));
            } else {
                collect.setVisibility(View.GONE);
                consulte.setVisibility(View.GONE);
                consulteLine.setVisibility(View.GONE);
                nowBuy.setVisibility(View.GONE);
                price = getString(ResourceUtil.getStringId(context, "score"), detail.getIsintegral());
                toCart.setText(ResourceUtil.getStringId(context, "now_buy"));

            }
            // A goods number of 0 greys out and disables the page's cart button.
            if (detail.getGoodsnumber() == 0) {
                toCart.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(context, "gray_999999")));
                toCart.setClickable(false);
            }
        } else {
            // For other goods, specList is stored and its first entry is preselected.
            specList = productDetail.getSpec();
            if (specList != null && !specList.isEmpty()) {
                goodSpac = specList.get(0);
                if (activityType.equals("common")) {
                    if (detail.getIscollect() == isCollect) {
                        rawCollect.setImageResource(ResourceUtil.getDrawableId(context, "collect_false"));
                    } else {
                        rawCollect.setImageResource(ResourceUtil.getDrawableId(context, "collect_ture"));
                        isCollect = 1;
                    }
                    // One spec shows its own price; several specs show a range. For 8 and 20, the
                    // group_good_price text carries 8.00 and "—20.00" is appended after it.
                    if (specList.size() == 1) {
                        price = getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(goodSpac.getPrice()));
                    } else {
                        double[] minMaxPrice = getMinMaxPrice(specList);
                        double min = minMaxPrice[0];
                        double max = minMaxPrice[1];
                        price = getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(min)) + "—" + format.format(max);
                    }
                } else {
                    collect.setVisibility(View.GONE);
                    consulte.setVisibility(View.GONE);
                    consulteLine.setVisibility(View.GONE);
                    nowBuy.setVisibility(View.GONE);
                    price = getString(ResourceUtil.getStringId(context, "score"), detail.getIsintegral());
                    toCart.setText(ResourceUtil.getStringId(context, "now_buy"));
                }
                // The stock of the preselected first spec decides whether the cart button starts
                // disabled; the first spec tap turns it back on.
                if (goodSpac.getStock() == 0) {
                    toCart.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(context, "gray_999999")));
                    toCart.setClickable(false);
                }
            } else {
                // With no specs, the shop price is shown, the cart button is disabled and
                // goods_no_spac is shown as a toast.
                price = getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(detail.getShopprice()));
                toCart.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(context, "gray_999999")));
                toCart.setClickable(false);
                showToast(ResourceUtil.getStringId(this, "goods_no_spac"));
            }
        }
        // goodtype 1 hides both cart buttons on the page.
        if (detail != null && 1 == detail.getGoodtype()) {
            toCart.setVisibility(View.GONE);
            goCart.setVisibility(View.GONE);
        } else {
            toCart.setVisibility(View.VISIBLE);
            goCart.setVisibility(View.VISIBLE);
        }
        preferentialPrice.setText(price);
        List<String> imgUrlList = new ArrayList<String>();
        for (int i = 0; i < detail.getGoodsImgs().length; i++) {
            imgUrlList.add(detail.getGoodsImgs()[i]);
        }
        addHeadView(imgUrlList);
        name.setText(detail.getGoodsname());
        title.setText(detail.getGoodsname());
        salesNum.setText(getString(ResourceUtil.getStringId(context, "sort_sales_num"), detail.getSales()));
        // The HTML description loads with JavaScript enabled and the server host as its base URL,
        // so relative paths resolve against that host. MyWebViewClient then resizes its images.
        WebSettings setting = detailText.getSettings();
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);
        detailText.setWebViewClient(new MyWebViewClient());
        detailText.loadDataWithBaseURL(BaseApplication.getInstance().getmHostUrl(), detail.getDesc(), "text/html", "UTF-8", null);

        // An isshopping value of 1 shows the free freight text. Otherwise a freight string such as
        // "12" is parsed and shown as 12.00, and with no freight the logistics text gets an empty
        // amount.
        if (detail.getIsshopping() == 1) {
            freightFees.setText(ResourceUtil.getStringId(context, "free_freight"));
        } else if (detail.getFreight() != null && !detail.getFreight().isEmpty()) {
            double freight = Double.valueOf(detail.getFreight());
            freightFees.setText(String.format(getString(ResourceUtil.getStringId(context, "logistics_cost")), format.format(freight)));
        } else {
            freightFees.setText(String.format(getString(ResourceUtil.getStringId(context, "logistics_cost")), ""));
        }
        // The points row appears only when the goods give points.
        if (detail.getGiveIntegral() != 0) {
            scroe.setVisibility(View.VISIBLE);
            showScroe.setText(getString(ResourceUtil.getStringId(context, "goods_scroe"), detail.getGiveIntegral()));
        }


        expierenceNum.setText(getString(ResourceUtil.getStringId(context, "expirence_num"), detail.getComments()));
        List<GoodsTag> goodsTags = detail.getTags();
        if (goodsTags != null && !goodsTags.isEmpty()) {
            // Tag names are joined with "，", so "New" and "Hot" give "New，Hot". Without tags the
            // tag row becomes invisible but keeps its space in the layout.
            int size = goodsTags.size();
            String tags = "";
            if (size > 1) {
                tags = goodsTags.get(0).getName();
                for (int i = 1; i < size; i++) {
                    tags += "，" + goodsTags.get(i).getName();
                }
            } else {
                tags = goodsTags.get(0).getName();
            }
            goodsTag.setText(tags);
        } else {
            goodsTagLayout.setVisibility(View.INVISIBLE);
        }
        showView.setVisibility(View.VISIBLE);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load, this script sets every img to full width with automatic height
            // so description images fit the WebView's width.
            view.loadUrl("javascript:"
                    + "var imgs = document.getElementsByTagName('img');"
                    + "for(var i = 0; i<imgs.length; i++){"
                    + "imgs[i].style.width = '100%';"
                    + "imgs[i].style.height = 'auto';" + "}"
            );
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same WebView and returns true to mark it as handled.
            view.loadUrl(url);
            return true;
        }
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix that has a city shows it directly. Only the first fix without a city stores
            // its coordinates in the application and asks the geocoder for the city, which arrives
            // in onGetReverseGeoCodeResult; later fixes without a city are ignored.
            if (bdLocation != null) {
                if (bdLocation.getCity() != null) {
                    myAddress.setText(bdLocation.getCity());
                } else if (isFirstLoc) {
                    isFirstLoc = false;
                    // 移动到某经纬度
                    LatLng point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    BaseApplication.getInstance().setLat(String.valueOf(bdLocation.getLatitude()));
                    BaseApplication.getInstance().setLng(String.valueOf(bdLocation.getLongitude()));
                    try {
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("HotelAddressActivity=", "err=" + e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * 动态规格
     */
    class SpacAdapter extends BaseAdapter {
        private Context con;
        private List<String> list;
        private ViewCouponHoler holder;
        // 标记选中的图标用
        private List<Boolean> show = new ArrayList<Boolean>();
        /**
         * Position of the highlighted spec; its start value of 0 matches goodSpac being preset to
         * the first spec.
         */
        private int index = 0;
        /**
         * True until the first spec tap, which is when buttons greyed for an out-of-stock first
         * spec are enabled again.
         */
        private boolean firstTap = true;

        public SpacAdapter(Context con, List<String> list) {
            // list holds the labels from addSpecToLayout, in the same order as specList.
            this.list = list;
            this.con = con;
            holder = new ViewCouponHoler();
            for (int i = 0; i < list.size(); i++) {
                show.add(false);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Reads the GoodSpac at the same position, so list and specList must have the same
            // length and order.
            final GoodSpac rowSpac = specList.get(position);
            if (view == null) {
                holder = new ViewCouponHoler();
                view = LayoutInflater.from(con).inflate(ResourceUtil.getLayoutId(con, "good_spec_item"), null);
                holder.name = (TextView) view.findViewById(ResourceUtil.getId(con, "tv_spec"));
                holder.rlView = (RelativeLayout) view.findViewById(ResourceUtil.getId(con, "rl_view"));
                view.setTag(holder);
            } else {
                holder = (ViewCouponHoler) view.getTag();
            }
            holder.name.setText(list.get(position));
            // Out-of-stock specs get the grey style and are marked unclickable, and no listener is
            // attached to them here.
            if (rowSpac.getStock() == 0) {
                holder.rlView.setBackgroundResource(ResourceUtil.getDrawableId(con, "bg_grid_nothing"));
                holder.name.setTextColor(con.getResources().getColor(ResourceUtil.getColorId(con, "white")));
                view.setClickable(false);
            } else {

                // In-stock rows are highlighted when they sit at index and drawn plain otherwise.
                if (index == position) {
                    holder.rlView.setBackgroundResource(ResourceUtil.getDrawableId(con, "bg_grid_have"));
                    holder.name.setTextColor(con.getResources().getColor(ResourceUtil.getColorId(con, "white")));
                } else {
                    holder.rlView.setBackgroundResource(ResourceUtil.getDrawableId(con, "bg_grid"));
                    holder.name.setTextColor(con.getResources().getColor(ResourceUtil.getColorId(con, "black")));
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // A tap puts that spec's stock, clamped to 1..99, into maxBuy. On the
                        // first tap it also turns the + icon and both cart buttons back on,
                        // whether or not they had been greyed.
                        maxBuy = maxBuy(rowSpac.getStock());
                        if (firstTap) {
                            add.setImageResource(ResourceUtil.getDrawableId(context, "add_have"));
                            dialogGoCart.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(context, "btn_cart")));
                            dialogGoCart.setClickable(true);
                            toCart.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(context, "btn_cart")));
                            toCart.setClickable(true);
                            firstTap = false;
                        }
                        showSerial.setText(getString(
                                ResourceUtil.getStringId(con, "serial_string"),
                                list.get(position)));

                        // The price labels on the page and in the dialog follow the spec only in
                        // "common" mode; point goods keep their point text.
                        if (activityType.equals("common")) {
                            price.setText(getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(rowSpac.getPrice())));
                            preferentialPrice.setText(getString(ResourceUtil.getStringId(context, "group_good_price"), format.format(rowSpac.getPrice())));
                        }
                        // goodSpac becomes the spec used by the cart and order paths, and
                        // redrawing moves the highlight to this position.
                        goodSpac = rowSpac;
                        index = position;
                        SpacAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class ViewCouponHoler {
            private TextView name;
            private RelativeLayout rlView;
        }
    }
}
