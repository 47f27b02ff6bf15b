/*
 * Shows one goods item and lets the user collect it, add it to the cart or buy it at once. The
 * goods id comes from the launching intent. initView binds the views, then getData and getComment
 * fetch goods info and a short comment list over HTTP, and their handlers fill the banner, prices,
 * shop block, web detail pane and first comment. The title tabs and the scroll view track each
 * other: a tab click sets isCheckClick and scrolls to that section's marker line. The scroll
 * listener picks the tab from scrollY but is muted until a delayed handler message clears the
 * flag. The spec popup can swap goodsId and reload, and its confirm callback routes to addCart or
 * orderSoon using the quantity it returns.
 */
package com.dravalia.tea.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.CommentImgAdapter;
import com.dravalia.tea.adapter.ProductDetailImgAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AssessBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.OrderResultBean;
import com.dravalia.tea.bean.OrderTabBean;
import com.dravalia.tea.bean.ProductDetailBean;
import com.dravalia.tea.event.OnAddCartEvent;
import com.dravalia.tea.ui.cart.AllCommentActivity;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.order.OrderActivity;
import com.dravalia.tea.ui.shop.CommodityActivity;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.PopGoodsInfo;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.WebUrl;
import com.dravalia.tea.widget.LineTextView;
import com.dravalia.tea.widget.MyScrollView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: ProductDetailActivity
 * @Description 该类的功能描述：产品详情页
 */
public class ProductDetailActivity extends BaseActivity
{
    /**
     * Both back controls call finish(); img_back sits in the page header and tv_back in the
     * floating title bar llt_title.
     */
    private ImageView img_back;
    private ViewPager vp_ban;
    /**
     * tv_banner_img_no shows the banner position as "current/total", updated on page change and
     * reset by initBanner.
     */
    private TextView tv_banner_img_no, tv_price, tv_name, tv_intro, tv_service, tv_no_assess_remain,
            tv_assess_num, tv_good_assess_rate, tv_assess_name, tv_buy_goods, tv_assess_content,
            tv_shop_name, tv_to_shop, tv_shop_name_detail, tv_collect, tv_add_to_cart, tv_buy_now,
            tv_back;
    /**
     * Holds the market price and is hidden when it equals the shop price.
     */
    private LineTextView tv_region_price;
    private LinearLayout llt_assess, llt_detail, llt_bottom_to_shop, llt_client_service,
            llt_to_cart, llt_title;
    private RecyclerView rv_assess_imgs;
    private ImageView img_assess_header, img_shop_logo, img_shop_logo_bottom;
    /**
     * ctl_title is the four-section tab bar inside llt_title; clt_web switches the web pane
     * between the two detail pages.
     */
    private CommonTabLayout ctl_title, clt_web;
    private WebView wv_detail;
    /**
     * Zero-height-agnostic anchors: only their getTop() is used, as scroll targets on tab click
     * and as thresholds for picking the current tab while scrolling.
     */
    private View v_line_assess, v_line_detail, v_line_shop;
    /**
     * Reports scrollY through its OnScrollListener, which drives the floating title and the
     * selected tab.
     */
    private MyScrollView sl_root;
    /**
     * Spec and quantity popup; it gets the loaded bean in setLoadData and calls back through the
     * listener set in addListener.
     */
    private PopGoodsInfo popGoodsInfo;

    /**
     * Last parsed goods response; null until the first getData reply. It is replaced on every
     * reply, even one whose result is not SUCCESS, so listeners re-check it and its data before
     * use.
     */
    private ProductDetailBean productDetailBean;
    /**
     * Last parsed comment response, replaced on each getComment reply and read only by setAssess.
     */
    private AssessBean assessBean;
    /**
     * goodsId starts as the intent extra (0 if absent) and changes when a spec is picked; every
     * request sends it. goodsNum is the quantity from the popup, 1 until onConfirm sets it.
     */
    private int goodsId, goodsNum = 1;
    /**
     * Built around viewImgs itself, so initBanner refills that same list in place and then
     * notifies the adapter.
     */
    private ProductDetailImgAdapter productDetailImgAdapter;
    private List<View> viewImgs;

    /**
     * The order of titles must match the case numbers in onTabSelect and the indices passed to
     * setCurrentTab in the scroll listener: 0 goods, 1 comments, 2 detail, 3 shop. detailTab index
     * 0 loads content_url and index 1 loads guige_url.
     */
    private String[] titles =
            {
                    "商品", "评价", "详情", "店铺"
            }, detailTab =
            {
                    "详情页", "规格参数"
            };
    /**
     * Tab entity lists fed to the two CommonTabLayout widgets in setData.
     */
    private ArrayList<CustomTabEntity> titleTabs, detailTabs;

    /**
     * TO_ORDER and TO_COMMODITY are matched in onActivityResult; TO_LOGIN is the request code for
     * every login launch.
     */
    private final int TO_ORDER = 0x1001, TO_COMMODITY = 0x1002, TO_LOGIN = 0x1003;


    /**
     * 标题栏点击后延时时间
     */
    private final int delay = 1500;
    /**
     * Message code that ends the click-scroll quiet period.
     */
    private final int CHECK_SCROLL = 0x1111;
    /**
     * True from a title-tab click until the delayed CHECK_SCROLL message arrives; while true the
     * scroll listener returns at once so the smooth scroll cannot flip the tab it is moving to.
     */
    private boolean isCheckClick = false;
    /**
     * Clears isCheckClick when CHECK_SCROLL arrives. Messages are not cancelled on a new click, so
     * after two quick clicks the first message clears the flag 1500 ms after the first click.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == CHECK_SCROLL)
            {
                isCheckClick = false;
            }
        }
    };

    /**
     * Reads the goods id and prepares the lists, adapter, tab entities and popup that initView and
     * setData need.
     */
    @Override
    protected void initValue()
    {
        Intent intent = getIntent();
        // Missing extra gives 0, which is still sent as goods_id.
        goodsId = intent.getIntExtra("goods_id", 0);
        viewImgs = new ArrayList<>();
        productDetailImgAdapter = new ProductDetailImgAdapter(viewImgs);
        titleTabs = new ArrayList<>();
        // One entity per title; the launcher mipmap is passed for both icon states.
        for (int i = 0; i < titles.length; i++)
        {
            titleTabs.add(new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        detailTabs = new ArrayList<>();
        for (int i = 0; i < detailTab.length; i++)
        {
            detailTabs.add(new OrderTabBean(detailTab[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }

        // Listener is attached later in addListener, once the views exist.
        popGoodsInfo = new PopGoodsInfo(mContext);
    }

    /**
     * Binds views, then runs setup and starts both network loads.
     */
    @Override
    protected void initView()
    {
        sl_root = $(R.id.sl_root);
        img_back = $(R.id.img_back);
        vp_ban = $(R.id.vp_ban);
        tv_banner_img_no = $(R.id.tv_banner_img_no);
        tv_price = $(R.id.tv_price);
        tv_region_price = $(R.id.tv_region_price);
        tv_collect = $(R.id.tv_collect);
        tv_name = $(R.id.tv_name);
        tv_intro = $(R.id.tv_intro);
        tv_service = $(R.id.tv_service);
        tv_no_assess_remain = $(R.id.tv_no_assess_remain);
        llt_assess = $(R.id.llt_assess);
        tv_assess_num = $(R.id.tv_assess_num);
        tv_good_assess_rate = $(R.id.tv_good_assess_rate);
        img_assess_header = $(R.id.img_assess_header);
        tv_assess_name = $(R.id.tv_assess_name);
        tv_buy_goods = $(R.id.tv_buy_goods);
        tv_assess_content = $(R.id.tv_assess_content);
        rv_assess_imgs = $(R.id.rv_assess_imgs);
        img_shop_logo = $(R.id.img_shop_logo);
        tv_shop_name = $(R.id.tv_shop_name);
        tv_to_shop = $(R.id.tv_to_shop);
        llt_detail = $(R.id.llt_detail);
        clt_web = $(R.id.clt_web);
        wv_detail = $(R.id.wv_detail);
        tv_shop_name_detail = $(R.id.tv_shop_name_detail);
        llt_bottom_to_shop = $(R.id.llt_bottom_to_shop);
        img_shop_logo_bottom = $(R.id.img_shop_logo_bottom);
        llt_client_service = $(R.id.llt_client_service);
        llt_to_cart = $(R.id.llt_to_cart);
        tv_add_to_cart = $(R.id.tv_add_to_cart);
        tv_buy_now = $(R.id.tv_buy_now);
        llt_title = $(R.id.llt_title);
        tv_back = $(R.id.tv_back);
        ctl_title = $(R.id.ctl_title);
        v_line_assess = $(R.id.v_line_assess);
        v_line_detail = $(R.id.v_line_detail);
        v_line_shop = $(R.id.v_line_shop);
        // setData must run before getData so the banner adapter is attached and the WebView
        // configured before a reply reaches initBanner and loadWeb.
        setData();
        addListener();
        getData();
        getComment();
    }

    /**
     * Feeds the tab entities to both tab bars, attaches the empty banner adapter and configures
     * the WebView.
     */
    private void setData()
    {
        ctl_title.setTabData(titleTabs);
        clt_web.setTabData(detailTabs);
        vp_ban.setAdapter(productDetailImgAdapter);
        initWeb();
    }

    private void addListener()
    {
        // onConfirm's num becomes goodsNum before the request so the chosen quantity is sent.
        popGoodsInfo.setOnItemClickListener(new PopGoodsInfo.OnItemClickListener()
        {
            @Override
            public void onItemCheck(int id)
            {
                // Picking another spec in the popup swaps goodsId and refetches the goods info
                // and its comments.
                goodsId = id;
                getData();
                getComment();
            }

            @Override
            public void onConfirm(int num, int type)
            {
                //1 加入购物车，否则立即下单
                goodsNum = num;
                // Type 1 adds to the cart; any other value places an immediate order.
                if (type == 1)
                {
                    addCart();
                }
                else
                {
                    orderSoon();
                }
            }
        });
        ctl_title.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                // Set before any scrolling starts so the first scroll events from the animation
                // are ignored.
                isCheckClick = true;
                switch (position)
                {
                    case 0:
                        // Hides the floating bar right away for the top section, since at scrollY
                        // 0 the listener would hide it anyway once the quiet period ends.
                        llt_title.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(CHECK_SCROLL, delay);
                        // Posted so the scroll runs on the UI queue after the click is handled,
                        // reading marker positions at that time.
                        sl_root.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                sl_root.smoothScrollTo(0, 0);
                            }
                        });
                        break;
                    case 1:
                        handler.sendEmptyMessageDelayed(CHECK_SCROLL, delay);
                        sl_root.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Target is the marker's top minus BaseUtils.dp2px(50); e.g. top
                                // 1200 and an offset of 150 gives scrollY 1050.
                                sl_root.smoothScrollTo(0, v_line_assess.getTop() - BaseUtils.dp2px(50));
                            }
                        });
                        break;
                    case 2:
                        handler.sendEmptyMessageDelayed(CHECK_SCROLL, delay);
                        sl_root.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Same rule with the detail marker.
                                sl_root.smoothScrollTo(0, v_line_detail.getTop() - BaseUtils.dp2px(50));
                            }
                        });
                        break;
                    case 3:
                        handler.sendEmptyMessageDelayed(CHECK_SCROLL, delay);
                        sl_root.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Same rule with the shop marker.
                                sl_root.smoothScrollTo(0, v_line_shop.getTop() - BaseUtils.dp2px(50));
                            }
                        });

                        break;
                }
            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });
        clt_web.setOnTabSelectListener(new OnTabSelectListener()
        {
                                           @Override
                                           public void onTabSelect(int position)
                                           {
                                               // Ignores tab switches until goods data has loaded.
                                               if (productDetailBean == null || productDetailBean.getData() == null)
                                               {
                                                   return;
                                               }
                                               switch (position)
                                               {
                                                   case 0:
                                                       // Both detail tabs read their URL from the current
                                                       // bean, so switching specs also switches these pages.
                                                       loadWeb(productDetailBean.getData().getGoodsInfo().getContent_url());
                                                       break;
                                                   case 1:
                                                       // Second tab shows the spec parameters page.
                                                       loadWeb(productDetailBean.getData().getGoodsInfo().getGuige_url());
                                                       break;
                                               }
                                           }

                                           @Override
                                           public void onTabReselect(int position)
                                           {

                                           }
                                       }
        );
        sl_root.setOnScrollListener(new MyScrollView.OnScrollListener()
        {
            @Override
            public void onScroll(int scrollY)
            {
                // Muted while a tab-click scroll is running.
                if (isCheckClick)
                {
                    return;
                }
                // Floating title appears once scrollY reaches half of BaseUtils.getWindowWidth;
                // with 1080 that is 540.
                if (scrollY >= BaseUtils.getWindowWidth(mContext) / 2)
                {
                    llt_title.setVisibility(View.VISIBLE);
                }
                else
                {
                    llt_title.setVisibility(View.GONE);
                }
                // Checked from the deepest section upward so the last marker passed wins. The 72
                // dp margin exceeds the 50 dp used for click targets, so a click-scroll ends past
                // its own threshold: top 2000, target 2000-150=1850, threshold 2000-216=1784, and
                // 1850 > 1784 keeps the clicked tab.
                if (scrollY > v_line_shop.getTop() - BaseUtils.dp2px(72))
                {
                    ctl_title.setCurrentTab(3);
                }
                else if (scrollY > v_line_detail.getTop() - BaseUtils.dp2px(72))
                {
                    ctl_title.setCurrentTab(2);
                }
                else if (scrollY > v_line_assess.getTop() - BaseUtils.dp2px(72))
                {
                    ctl_title.setCurrentTab(1);
                }
                else
                {
                    ctl_title.setCurrentTab(0);
                }
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Config.isLogin gates collecting; logged-out users go to LoginActivity under
                // TO_LOGIN.
                if (Config.isLogin)
                {
                    if (productDetailBean == null || productDetailBean.getData() == null)
                    {
                        return;
                    }
                    // collect holds the collection record id; above 0 means collected, so the tap
                    // cancels with that id, otherwise it adds.
                    if (productDetailBean.getData().getGoodsInfo().getCollect() > 0)
                    {
                        cancelCollect(productDetailBean.getData().getGoodsInfo().getCollect());
                    }
                    else
                    {
                        addCollection();
                    }
                }
                else
                {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();

            }
        });
        tv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        vp_ban.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // ViewPager positions are 0-based; the label is 1-based, e.g. position 0 of 4
                // shows "1/4".
                tv_banner_img_no.setText((position + 1) + "/" + viewImgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        llt_bottom_to_shop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Shop info may be absent even after a load, so every level is checked before
                // opening the shop page.
                if (productDetailBean != null && productDetailBean.getData() != null && productDetailBean.getData().getShopInfo() != null)
                {
                    Intent intent = new Intent(mContext, CommodityActivity.class);
                    intent.putExtra("suppliers_id", productDetailBean.getData().getShopInfo().getSuppliers_id());
                    startActivity(intent);
                }
                else
                {
                    // The toast asks the user to check the network and reopen the page.
                    showToast("请检查网络后，重新打开页面");
                }

            }
        });
        llt_assess.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the full comment list for the current goodsId with the total from C0.
                Intent intent = new Intent(mContext, AllCommentActivity.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("commentCount", productDetailBean.getData().getCommentStatistics().getC0());
                startActivity(intent);
            }
        });
        llt_client_service.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        // Opens the cart with no login check.
        llt_to_cart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(mContext, CartActivity.class));
            }
        });
        tv_add_to_cart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Shows the popup in mode 1, the add-to-cart case; nothing happens before goods
                // data exists.
                if (Config.isLogin)
                {
                    if (productDetailBean != null)
                    {
                        popGoodsInfo.show(getWindow().getDecorView(), 1);
                    }
                }
                else
                {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }
            }
        });
        tv_buy_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same as add-to-cart but mode 2, leading to orderSoon through onConfirm.
                if (Config.isLogin)
                {
                    if (productDetailBean != null)
                    {
                        popGoodsInfo.show(getWindow().getDecorView(), 2);
                    }
                }
                else
                {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }
            }
        });
    }

    /**
     * Sets up the detail WebView once; loadWeb later only changes the URL.
     */
    protected void initWeb()
    {
        // setMixedContentMode exists from API 21 (LOLLIPOP), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            wv_detail.getSettings().setMixedContentMode(WebSettings.
                    MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Detail pages run with JavaScript, UTF-8 default text and a single-column layout.
        wv_detail.getSettings().setJavaScriptEnabled(true);
        wv_detail.getSettings().setDefaultTextEncodingName("utf-8");
        wv_detail.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        wv_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        wv_detail.setVerticalScrollBarEnabled(false);
        wv_detail.setVerticalScrollbarOverlay(false);

        wv_detail.setHorizontalScrollBarEnabled(false);
        wv_detail.setHorizontalScrollbarOverlay(false);

        // Each override defers to the base behaviour; the URL hook only logs.
        wv_detail.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtils.e(TAG, url);
                // Returning the base value lets the WebView itself load the navigated URL.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Loads the given page into the detail pane.
     */
    private void loadWeb(String url)
    {
        // Null, empty and the literal text "null" all fall back to a fixed page; TextUtils.isEmpty
        // already covers null and empty.
        if (TextUtils.isEmpty(url) || url.equals("") || url.equals("null"))
        {
            wv_detail.loadUrl("https://www.baidu.com/");
        }
        else
        {
            LogUtils.e(TAG, url);
            wv_detail.loadUrl(url);
        }
    }

    /**
     * Fills the page from productDetailBean; getData calls it only after a SUCCESS result with
     * non-null data.
     */
    private void setLoadData()
    {
        // The popup gets the new bean first so its specs and prices match the goods shown.
        popGoodsInfo.setData(productDetailBean);
        initBanner();
        tv_price.setText(NumFormatUtils.formatPrice(productDetailBean.getData().getGoodsInfo().getShop_price()));
        // Equal shop and market prices hide the second price.
        if (productDetailBean.getData().getGoodsInfo().getShop_price() == productDetailBean.getData().getGoodsInfo().getMarket_price())
        {
            tv_region_price.setVisibility(View.GONE);
        }
        else
        {
            tv_region_price.setVisibility(View.VISIBLE);
            tv_region_price.setText(NumFormatUtils.formatPrice(productDetailBean.getData().
                    getGoodsInfo().getMarket_price()));
        }
        // Collect button state follows collect > 0 for both the selected flag and its label.
        tv_collect.setSelected(productDetailBean.getData().getGoodsInfo().getCollect() > 0);
        tv_collect.setText(productDetailBean.getData().getGoodsInfo().getCollect() > 0 ? R.string.cancel_collection : R.string.collection_txt);
        tv_name.setText(productDetailBean.getData().getGoodsInfo().getGoods_name());
        tv_intro.setText(productDetailBean.getData().getGoodsInfo().getGoods_desc());
        // Each load shows the content_url page in the web pane.
        loadWeb(productDetailBean.getData().getGoodsInfo().getContent_url());
        if (productDetailBean != null && productDetailBean.getData() != null && productDetailBean.
                getData().getShopInfo() != null)
        {
            tv_service.setText(productDetailBean.getData().getShopInfo().getFreight_desc());
            setShopInfo();
        }
        // C0 is the comment total, shown as e.g. "(12)"; Rate1 gets a percent sign, e.g. 95
        // becomes "95%".
        tv_assess_num.setText(String.format("(%d)", productDetailBean.getData().getCommentStatistics().getC0()));
        tv_good_assess_rate.setText(productDetailBean.getData().getCommentStatistics().getRate1() + "%");

    }

    /**
     * Copies shop logo and name into the shop section and the bottom bar.
     */
    private void setShopInfo()
    {
        // Bottom bar and shop section use different ImgLoadUtils loaders for the same logo.
        ImgLoadUtils.loadOrderShopLogo(mContext, productDetailBean.getData().getShopInfo().getShop_logo(), img_shop_logo_bottom);
        ImgLoadUtils.loadImg(mContext, productDetailBean.getData().getShopInfo().getShop_logo(), img_shop_logo);
        tv_shop_name.setText(productDetailBean.getData().getShopInfo().getShop_name());
        tv_shop_name_detail.setText(productDetailBean.getData().getShopInfo().getShop_name());
        // Reattached on each load; the click reads the bean current at click time.
        tv_to_shop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(mContext, CommodityActivity.class);
                intent.putExtra("suppliers_id", productDetailBean.getData().getShopInfo().getSuppliers_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the first returned comment, or a no-comments notice when the list is null or empty.
     */
    private void setAssess()
    {
        if (assessBean != null && assessBean.getData() != null && assessBean.getData().getCommentList() != null
                && assessBean.getData().getCommentList().size() > 0)
        {
            llt_assess.setVisibility(View.VISIBLE);
            tv_no_assess_remain.setVisibility(View.GONE);
            ImgLoadUtils.loadHeader(mContext, assessBean.getData().getCommentList().get(0).getHead_pic(), img_assess_header);
            tv_assess_name.setText(assessBean.getData().getCommentList().get(0).getUsername());
            tv_assess_content.setText(assessBean.getData().getCommentList().get(0).getContent());
            tv_buy_goods.setText(NumFormatUtils.formatTime(assessBean.getData().getCommentList().get(0).getAdd_time()));
            // Image grid is set only when the first comment has images.
            if (assessBean.getData().getCommentList().get(0).getImg() != null && assessBean.getData().getCommentList().get(0).getImg().size() > 0)
            {
                // Four images per row.
                rv_assess_imgs.setLayoutManager(new GridLayoutManager(mContext, 4));
                CommentImgAdapter adapter = new CommentImgAdapter(mContext, assessBean.getData().getCommentList().get(0).getImg());
                rv_assess_imgs.setAdapter(adapter);
            }

        }
        else
        {
            llt_assess.setVisibility(View.GONE);
            tv_no_assess_remain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds banner pages from the current bean's image list.
     */
    private void initBanner()
    {
        List<ProductDetailBean.DataBean.ImgListBean> imgListBeen = productDetailBean.getData().getImgList();

        // 重新加载商品时替换原有的轮播图
        viewImgs.clear();
        // One full-size ImageView per image URL, each opening the image viewer.
        for (int i = 0; i < imgListBeen.size(); i++)
        {
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImgLoadUtils.loadImg(mContext, imgListBeen.get(i).getImage_url(), view);
            // Captures the loop index for the click listener.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The viewer gets every banner URL, not just the tapped one.
                    ArrayList<String> list = new ArrayList<>();

                    for (int k = 0; k < imgListBeen.size(); k++)
                    {
                        list.add(imgListBeen.get(k).getImage_url());
                    }
                    Intent intent = new Intent(mContext, ImgScanActivity.class);
                    intent.putExtra("imgs", list);
                    // Index is passed 1-based, e.g. the first image sends 1.
                    intent.putExtra("index", finalI + 1);
                    startActivity(intent);

                }
            });
            viewImgs.add(view);
        }
        // Same list object the adapter holds, so notifying is enough.
        productDetailImgAdapter.notifyDataSetChanged();
        // Counter resets to the first page out of the new total.
        tv_banner_img_no.setText("1/" + viewImgs.size());
    }

    /**
     * Adds goodsNum of goodsId to the cart.
     */
    private void addCart()
    {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.addCart)
                .addParam("goods_id", goodsId)
                .addParam("goods_num", goodsNum)
                .excute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "addCart-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        // On SUCCESS an OnAddCartEvent goes out on the default EventBus; otherwise
                        // the server message is shown.
                        if (WebUrl.SUCCESS == bean.getResult())
                        {
                            EventBus.getDefault().post(new OnAddCartEvent());
                            showToast(R.string.add_suc);
                        }
                        else
                        {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        // Network failure only closes the loading dialog and logs.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });
    }

    /**
     * Requests an immediate order for goodsId and goodsNum.
     */
    private void orderSoon()
    {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.buynow)
                .addParam("goods_id", goodsId)
                .addParam("goods_num", goodsNum)
                .excute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "addCollection-body：" + response.body());
                        OrderResultBean bean = new Gson().fromJson(response.body(), OrderResultBean.class);
                        // On SUCCESS the parsed bean is handed to OrderActivity under TO_ORDER;
                        // otherwise the server message is shown.
                        if (WebUrl.SUCCESS == bean.getResult())
                        {
                            Intent intent = new Intent(mContext, OrderActivity.class);
                            intent.putExtra("data", bean);
                            startActivityForResult(intent, TO_ORDER);
                        }
                        else
                        {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // TO_ORDER with RESULT_OK closes this page. TO_COMMODITY with RESULT_OK passes RESULT_OK
        // to this page's caller and closes it. Other codes, including TO_LOGIN, do nothing here.
        switch (requestCode)
        {
            case TO_ORDER:
                if (Activity.RESULT_OK == resultCode)
                {
                    finish();
                }
                break;
            case TO_COMMODITY:
                if (Activity.RESULT_OK == resultCode)
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Fetches goods info for the current goodsId; it runs at start and after each spec pick.
     */
    private void getData()
    {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getGoodsInfo)
                .addParam("goods_id", goodsId)
                .excute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        LoadDialog.dismissLoad();
                        Gson gson = new Gson();
                        // Stored before the result check, so a failed reply still replaces the
                        // previous bean.
                        productDetailBean = gson.fromJson(response.body(), ProductDetailBean.class);
                        if (WebUrl.SUCCESS == productDetailBean.getResult())
                        {
                            if (productDetailBean.getData() != null)
                            {
                                setLoadData();
                            }
                        }
                        else
                        {
                            // A non-SUCCESS result shows the server message in a dialog whose
                            // confirm closes the page.
                            downRemain(productDetailBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });
    }


    /**
     * Fetches page 1 of comments for goodsId with comment_type 1 and page size 3; setAssess shows
     * the first entry.
     */
    private void getComment()
    {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCommentList)
                .addParam("goods_id", goodsId)
                .addParam("pageNum", "1")
                .addParam("comment_type", "1")
                .addParam("pageSize", "3")
                .excute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getComment-body：" + response.body());
                        Gson gson = new Gson();
                        assessBean = gson.fromJson(response.body(), AssessBean.class);
                        // setAssess handles a null bean or an empty list by showing the
                        // no-comments notice.
                        setAssess();
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });

    }


    /**
     * Marks goodsId as collected.
     */
    private void addCollection()
    {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.collectGoods)
                .addParam("goods_id", goodsId)
                .excute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "addCollection-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult())
                        {
                            // The returned collect_id is stored in the bean so the next tap
                            // cancels that record.
                            productDetailBean.getData().getGoodsInfo().setCollect(bean.getData().getCollect_id());
                            tv_collect.setText(R.string.cancel_collection);
                            tv_collect.setSelected(true);
                            showToast(R.string.collection_suc);
                        }
                        else
                        {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });

    }


    /**
     * 取消商品收藏
     *
     * @param id 收藏记录id
     */
    private void cancelCollect(int id)
    {
        // Sends the record id, and on SUCCESS sets collect to 0 so the next tap adds again.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelCollect)
                .addParam("collect_id", id)
                .excute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        LogUtils.e(TAG, "concelCollect-body：" + response.body());
                        Gson gson = new Gson();
                        LoadDialog.dismissLoad();
                        GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult())
                        {
                            // Zero marks the goods as not collected.
                            productDetailBean.getData().getGoodsInfo().setCollect(0);
                            tv_collect.setSelected(false);
                            tv_collect.setText(R.string.collection_txt);
                            showToast(R.string.cancel_collection_success);
                        }
                        else
                        {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });

    }

    /**
     * Shows msg in a RemainDialog; only confirm acts, by closing the page.
     */
    private void downRemain(String msg)
    {
        RemainDialog dialog = new RemainDialog(mContext, msg, false);
        dialog.setOnEventListener(new RemainDialog.OnEventListener()
        {
            @Override
            public void onCertain()
            {
                finish();
            }

            @Override
            public void onCancel()
            {

            }

            @Override
            public void onDismiss()
            {

            }
        });
        dialog.show();
    }

    /**
     * Layout that holds every view bound in initView.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_product_detail;
    }
}
