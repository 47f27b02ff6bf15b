/*
 * Shows a two-column grid of goods fetched page by page from the goods-list endpoint, with sort
 * tabs, a self-operated toggle, a keyword search and a right-hand drawer of filters. initValue
 * creates the backing lists and adapters. initView then binds them and starts one request each for
 * categories, brands, origins, price bands and the first goods page. The sort, search, toggle,
 * refresh and confirm controls set filter and sort fields and the page number, then call getList,
 * which reads all of those fields when it builds the request. Tapping a goods item opens
 * ProductDetailActivity for a result, and a RESULT_OK from it is passed back to this activity's
 * caller.
 */
package com.dravalia.tea.ui.shop;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.CommodityAdapter;
import com.dravalia.tea.adapter.CommodityBrandAdapter;
import com.dravalia.tea.adapter.CommodityCategoryAdapter;
import com.dravalia.tea.adapter.CommodityOriginAdapter;
import com.dravalia.tea.adapter.CommodityPriceAdapter;
import com.dravalia.tea.adapter.ComplexAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.GoodsBrandDataBean;
import com.dravalia.tea.bean.GoodsCategoryDataBean;
import com.dravalia.tea.bean.GoodsOriginDataBean;
import com.dravalia.tea.bean.GoodsPriceDataBean;
import com.dravalia.tea.bean.ProductBean;
import com.dravalia.tea.event.OnAddCartEvent;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品列表
 */
public class CommodityActivity extends BaseActivity {
    /**
     * 商品详情请求码
     */
    private final int TO_GOODS_DETAIL = 0x1005;
    /**
     * view
     */
    private EditText et_search;
    private ImageView img_to_cart;
    private TextView tv_reset;
    private TextView tv_confirm_filter;
    private DrawerLayout dlt_root;
    private TextView tv_complex;
    private TextView tv_sale_volume;
    private TextView tv_price;
    private CheckBox cb_self_sale;
    private TextView tv_filter;
    private RecyclerView rv_brands;
    private RecyclerView rv_category;
    private RecyclerView rv_list_from;  // 地区
    private RecyclerView rv_list_price; // 价格
    private EditText et_low_price;
    private EditText et_high_price;
    private TextView tv_left;
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    /**
     * 数据
     */
    private List<GoodsCategoryDataBean.DataBean.StrainListBean> categoryBeen;
    private CommodityCategoryAdapter categoryAdapter;
    private GoodsCategoryDataBean categoryDataBean;
    private List<GoodsBrandDataBean.DataBean.BrandListBean> hotBrandListBeen;
    private CommodityBrandAdapter brandAdapter;
    private GoodsBrandDataBean goodsBrandDataBean;
    private List<GoodsOriginDataBean.DataBean.OriginListBean> originListBeen;
    private CommodityOriginAdapter originAdapter;
    private GoodsOriginDataBean goodsOriginDataBean;
    private List<GoodsPriceDataBean.DataBean.PriceListBean> priceListBeen;
    private CommodityPriceAdapter priceAdapter;
    private GoodsPriceDataBean goodsPriceDataBean;
    /**
     * Labels of the three entries in the sort popup, built on the first showPop call and null
     * until then; entry indexes 0, 1 and 2 become setComplex types 0, 1 and 2.
     */
    private List<String> complexBeen;
    /**
     * Backing list for commodityAdapter: a page 1 response replaces its contents and later pages
     * are appended.
     */
    private List<ProductBean.DataBean.GoodsListBean> commodityBeen;
    private CommodityAdapter commodityAdapter;
    /**
     * Created by showPop on its first call and reused for every later call.
     */
    private PopupWindow groupPop;
    /**
     * 综合列表适配器
     */
    private ComplexAdapter complexAdapter;
    /**
     * 是否有下一页
     */
    private boolean hasMore = true;
    /**
     * 页号
     */
    private int pageNum = 1;

    /**
     * Items per page, sent as pageSize and also used with the reported total to decide hasMore.
     */
    private int pageSize = 10;
    // 供应商id
    private int suppliers_id = 0;
    // 商品id
    private String goods_ids = "";
    // 品类分类id
    private String cat_id = "";
    // 品牌id
    private String brand_id = "";
    // 地区id
    private String origin_id = "";
    // 价格id
    private String price_id = "";
    // 搜索关键字
    private String search_word = "";
    /**
     * 最低价格
     */
    private String b_price = "";
    /**
     * 最高价格
     */
    private String e_price = "";
    // 自营
    private int self_support = 0;
    // 综合排序
    private int default_sort = 1;
    // 评论数排序
    private int commnet_sort = 0;
    // 最新
    private int new_sort = 0;
    // 销量
    private int sales_sort = 0;
    // 价格
    private int price_sort = 0;

    /**
     * Layout resource in which initView looks up every view by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity;
    }

    /**
     * Creates the lists and adapters that setData and addListener use, so they must exist before
     * those run.
     */
    @Override
    protected void initValue() {
        // A missing cat_id extra gives 0, so the goods and brand requests send "0" until
        // clearFilter empties it.
        cat_id = String.valueOf(getIntent().getIntExtra("cat_id", 0));
        // Defaults to 0 when no extra is given and is not changed anywhere else.
        suppliers_id = getIntent().getIntExtra("suppliers_id", 0);
        // getStringExtra returns null when the extra is absent; whatever it returns is passed to
        // addParam as goods_ids on every list request.
        goods_ids = getIntent().getStringExtra("goods_ids");
        // After being handed to their adapters here, these list fields are only cleared or
        // appended to, never reassigned.
        commodityBeen = new ArrayList<>();
        commodityAdapter = new CommodityAdapter(mContext, commodityBeen);
        categoryBeen = new ArrayList<>();
        categoryAdapter = new CommodityCategoryAdapter(mContext, categoryBeen);
        hotBrandListBeen = new ArrayList<>();
        brandAdapter = new CommodityBrandAdapter(mContext, hotBrandListBeen);
        originListBeen = new ArrayList<>();
        originAdapter = new CommodityOriginAdapter(mContext, originListBeen);
        priceListBeen = new ArrayList<>();
        priceAdapter = new CommodityPriceAdapter(mContext, priceListBeen);
    }

    @Override
    protected void initView() {
        et_search = $(R.id.et_search);
        img_to_cart = $(R.id.img_to_cart);
        tv_reset = $(R.id.tv_reset);
        tv_confirm_filter = $(R.id.tv_confirm_filter);
        dlt_root = $(R.id.dlt_root);
        tv_complex = $(R.id.tv_complex);
        tv_sale_volume = $(R.id.tv_sale_volume);
        tv_price = $(R.id.tv_price);
        cb_self_sale = $(R.id.cb_self_sale);
        tv_filter = $(R.id.tv_filter);
        rv_brands = $(R.id.rv_brands);
        rv_category = $(R.id.rv_category);
        et_low_price = $(R.id.et_low_price);
        et_high_price = $(R.id.et_high_price);
        tv_left = $(R.id.tv_left);
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        rv_list_from = $(R.id.rv_list_from);
        rv_list_price = $(R.id.rv_list_price);
        // Adapters and listeners are attached before the five requests start, so results can
        // arrive in any order and still land in lists already bound to their views.
        setData();
        addListener();
        // These four requests run only here, and their callbacks append to the lists without
        // clearing them first.
        getCategory();
        getBrandList();
        getOriginList();
        getPriceList();
        // First goods page, with pageNum 1, default_sort 1 and the cat_id taken from the intent.
        getList();
    }

    /**
     * Goods and price bands are laid out in two columns; categories, brands and origins in three.
     */
    private void setData() {
        rv_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_list.setAdapter(commodityAdapter);
        rv_category.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_category.setAdapter(categoryAdapter);
        rv_brands.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_brands.setAdapter(brandAdapter);
        rv_list_from.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_list_from.setAdapter(originAdapter);
        rv_list_price.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_list_price.setAdapter(priceAdapter);
    }

    /**
     * Registers every click, editor and refresh handler. The sort, search, toggle, refresh and
     * confirm handlers set pageNum to 1 before getList, so the response replaces the grid rather
     * than extending it.
     */
    private void addListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    // 搜索功能
                    pageNum = 1;
                    // The keyword is stored even when empty. A blank search then shows only the
                    // toast and sends no request, but search_word stays empty for later requests.
                    search_word = et_search.getText().toString();
                    if (search_word == null || search_word.equals("")) {
                        showToast(getString(R.string.please_input_search_key));
                    } else {
                        getList();
                    }
                    return true;
                }
                return false;
            }
        });
        // Opens the sort popup; the sort only changes when an entry is picked there.
        tv_complex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });
        // Sales tab: resets the price arrow, unselects the sort tab and restores its label, then
        // asks for sales order.
        tv_sale_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_uncheck);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_price.setCompoundDrawables(null, null, drawable, null);
                tv_sale_volume.setSelected(true);
                tv_complex.setSelected(false);
                tv_complex.setText(R.string.complex);
                // setComplex(3) clears the default, comment and newest flags but leaves sales_sort
                // and price_sort alone, so the next two lines set them.
                setComplex(3);
                sales_sort = 1;
                price_sort = 0;
                pageNum = 1;
                getList();
            }
        });
        // The price tab toggles direction. A price_sort of 1 becomes -1 with the up arrow; any
        // other value (0 or -1) becomes 1 with the down arrow. Taps from a fresh state go 0 to 1,
        // then 1 to -1, then -1 to 1.
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_complex.setSelected(false);
                tv_complex.setText(R.string.complex);
                tv_sale_volume.setSelected(false);
                sales_sort = 0;
                if (price_sort == 1) {
                    price_sort = -1;
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_check_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable, null);
                } else {
                    price_sort = 1;
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_check_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable, null);
                }
                // This runs after price_sort is set and does not touch it, so the new direction is
                // kept; any type other than 3 would reset it to 0.
                setComplex(3);
                pageNum = 1;
                getList();
            }
        });
        // Sends self_support 1 or 0 and reloads from page 1, keeping the current sort and filters.
        cb_self_sale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                if (ischeck) {
                    self_support = 1;
                } else {
                    self_support = 0;
                }
                pageNum = 1;
                getList();
            }
        });
        // Drawer item taps only highlight the item and record its id; no request goes out until
        // the confirm button is pressed.
        categoryAdapter.setOnItemClickListener(new CommodityCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                categoryAdapter.setSelectIndex(index);
                // Replaces the cat_id from the intent, so the confirmed list and every later
                // request use the picked category.
                cat_id = String.valueOf(categoryBeen.get(index).getId());
            }
        });
        brandAdapter.setOnItemClickListener(new CommodityBrandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                brandAdapter.setSelectIndex(index);
                brand_id = String.valueOf(hotBrandListBeen.get(index).getId());
            }
        });
        priceAdapter.setOnItemClickListener(new CommodityPriceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                priceAdapter.setSelectIndex(index);
                price_id = String.valueOf(priceListBeen.get(index).getId());
            }
        });
        originAdapter.setOnItemClickListener(new CommodityOriginAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                originAdapter.setSelectIndex(index);
                origin_id = String.valueOf(originListBeen.get(index).getId());
            }
        });

        // Pull to refresh reloads page 1 with the current filters; the success callback clears the
        // grid before adding results.
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getList();
            }
        });
        srl_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                if (hasMore) {
                    // The page number is advanced before the request; a failed request takes it
                    // back.
                    pageNum = pageNum + 1;
                    getList();
                } else {
                    // With no more pages, only the load-more animation ends, after a 500 ms delay,
                    // and no request is sent.
                    srl_list.finishLoadMore(500);
                }
            }
        });

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter drawer slides in from the right edge.
                dlt_root.openDrawer(Gravity.RIGHT);
            }
        });
        img_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Config.isLogin is read at tap time to choose between the cart and the login
                // screen.
                if (Config.isLogin) {
                    startActivity(new Intent(mContext, CartActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        // Reset only clears fields and highlights; the grid keeps its current results until the
        // next request.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilter();
            }
        });
        tv_confirm_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounds are read as raw text, so empty boxes leave b_price or e_price empty.
                b_price = et_low_price.getText().toString();
                e_price = et_high_price.getText().toString();
                // A parse failure is caught and ignored, leaving the typed text in b_price and
                // e_price.
                try {
                    // The range check runs only when both boxes are filled; a single filled box is
                    // sent as typed.
                    if (!b_price.equals("") && !e_price.equals("")) {
                        double bp = Double.parseDouble(b_price);
                        double ep = Double.parseDouble(e_price);
                        // The high bound must exceed the low by more than 0.1. With 5 and 20 the
                        // strings are rewritten as "5.0" and "20.0". With 5 and 5.05 the
                        // difference is 0.05, so only the toast is shown and the typed text stays.
                        if (ep - bp > 0.1) {
                            b_price = String.valueOf(bp);
                            e_price = String.valueOf(ep);
                        } else {
                            showToast(getString(R.string.end_price_must_over_start));
                        }
                    }
                } catch (Exception e) {
                }
                // Whatever the check's outcome, the drawer closes and page 1 is requested with the
                // recorded ids and bounds.
                dlt_root.closeDrawers();
                pageNum = 1;
                getListPre();
            }
        });

        commodityAdapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {
            @Override
            public void onAddCart(int position) {
                // Adding to the cart needs a login; without one the login screen opens and nothing
                // is added.
                if (Config.isLogin) {
                    // Adds one unit of the tapped goods.
                    addCart(commodityBeen.get(position).getGoods_id(), 1);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("goods_id", commodityBeen.get(position).getGoods_id());
                // Started for a result so that onActivityResult can match TO_GOODS_DETAIL.
                startActivityForResult(intent, TO_GOODS_DETAIL);
            }
        });
    }

    /**
     * Sends goods_id and goods_num to the add-cart endpoint. On a success result it posts
     * OnAddCartEvent on the default EventBus and shows a toast; on any other result it shows the
     * server message. The goods grid is not reloaded.
     */
    private void addCart(int goods_id, int goods_num) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.addCart)
                .addParam("goods_id", goods_id)
                .addParam("goods_num", goods_num)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "addCart-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            EventBus.getDefault().post(new OnAddCartEvent());
                            showToast(R.string.add_suc);
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The loading dialog is closed on failure as well as on success.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 与商品详情交互
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results are ignored. On RESULT_OK from the detail screen, this
        // activity also reports RESULT_OK and closes, so the result moves one more screen back.
        if (requestCode == TO_GOODS_DETAIL && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Called only from the confirm button. Only a null cat_id is replaced with "0"; the empty
     * string stored by clearFilter is passed on unchanged.
     */
    private void getListPre() {
        if (cat_id == null) {
            cat_id = "0";
        }
        getList();
    }

    /**
     * Empties the price boxes, clears the highlight in all four drawer lists with index -1, and
     * empties their ids and both bounds. Sort flags, search word, self_support and page number are
     * kept, and no request is sent.
     */
    private void clearFilter() {
        et_low_price.setText("");
        et_high_price.setText("");
        categoryAdapter.setSelectIndex(-1);
        brandAdapter.setSelectIndex(-1);
        originAdapter.setSelectIndex(-1);
        priceAdapter.setSelectIndex(-1);
        cat_id = "";
        brand_id = "";
        origin_id = "";
        price_id = "";
        b_price = "";
        e_price = "";
    }

    /**
     * Sends every filter, every sort flag and the page number to the goods-list endpoint. On
     * success, pageNum decides whether the grid is replaced (page 1) or extended; on failure, a
     * page above 1 is stepped back so that load-more asks for it again.
     */
    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getGoodsList)
                .addParam("suppliers_id", suppliers_id)
                .addParam("goods_ids", goods_ids)
                .addParam("cat_id", cat_id)
                .addParam("brand_id", brand_id)
                .addParam("origin_id", origin_id)
                .addParam("price_id", price_id)
                .addParam("search_word", search_word)
                .addParam("b_price", b_price)
                .addParam("e_price", e_price)
                .addParam("self_support", String.valueOf(self_support))
                .addParam("default_sort", String.valueOf(default_sort))
                .addParam("commnet_sort", String.valueOf(commnet_sort))
                .addParam("price_sort", String.valueOf(price_sort))
                .addParam("sales_sort", String.valueOf(sales_sort))
                .addParam("new_sort", String.valueOf(new_sort))
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("pageSize", String.valueOf(pageSize))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        // Both finish calls run on every response, since the same callback serves
                        // pull-to-refresh and load-more.
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        // The clear happens before parsing, so a page 1 response with a
                        // non-success result also leaves the grid empty.
                        if (pageNum == 1) {
                            commodityBeen.clear();
                        }
                        ProductBean bean = new Gson().fromJson(response.body(), ProductBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            // hasMore compares the reported total with the pages loaded so far.
                            // With pageSize 10 and a total of 25, pages 1 and 2 give true and page
                            // 3 gives false. A missing data object also gives false.
                            if (bean.getData() != null && bean.getData().getTotal() > pageNum * pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // A missing goods list adds nothing, but the adapter below is still
                            // refreshed.
                            if (bean.getData() != null && bean.getData().getGoodsList() != null) {
                                commodityBeen.addAll(bean.getData().getGoodsList());
                            }
                        } else {
                            showToast(bean.getMsg());
                        }
                        // Runs for success and non-success results alike, so an emptied page 1 is
                        // redrawn as empty.
                        commodityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        // Undoes the load-more increment: a failed page 3 sets pageNum back to 2,
                        // and the next load-more asks for 3 again. Page 1 is never decremented.
                        if (pageNum > 1) pageNum--;
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Fetches brands for the cat_id current at the call, which at startup is the one from the
     * intent; picking another category later does not reload the brands.
     */
    private void getBrandList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getBrandList)
                .addParam("cat_id", cat_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getBrandList-body：" + response.body());
                        Gson gson = new Gson();
                        goodsBrandDataBean = gson.fromJson(response.body(), GoodsBrandDataBean.class);
                        if (WebUrl.SUCCESS == goodsBrandDataBean.getResult()) {
                            if ((goodsBrandDataBean.getData() != null) && (goodsBrandDataBean.getData().getBrandList() != null)) {
                                hotBrandListBeen.addAll(goodsBrandDataBean.getData().getBrandList());
                            }
                            // On a success result the adapter is refreshed even when no brand list
                            // came back.
                            brandAdapter.notifyDataSetChanged();
                        } else {
                            showToast(goodsBrandDataBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Fetches the origin entries for the drawer; they are appended and shown only when the
     * response carries a list.
     */
    private void getOriginList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getOriginList).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getOriginList-body：" + response.body());
                Gson gson = new Gson();
                goodsOriginDataBean = gson.fromJson(response.body(), GoodsOriginDataBean.class);
                if (WebUrl.SUCCESS == goodsOriginDataBean.getResult()) {
                    if ((goodsOriginDataBean.getData() != null) && (goodsOriginDataBean.getData().getOriginList() != null)) {
                        originListBeen.addAll(goodsOriginDataBean.getData().getOriginList());
                        originAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(goodsOriginDataBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Fetches the category entries for the drawer. Its log line uses the label getOriginList-body,
     * so category responses appear under that label.
     */
    private void getCategory() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getStrainList).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getOriginList-body：" + response.body());
                Gson gson = new Gson();
                categoryDataBean = gson.fromJson(response.body(), GoodsCategoryDataBean.class);
                if (WebUrl.SUCCESS == categoryDataBean.getResult()) {
                    if ((categoryDataBean.getData() != null) && (categoryDataBean.getData().getStrainList() != null)) {
                        categoryBeen.addAll(categoryDataBean.getData().getStrainList());
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(categoryDataBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Fetches the price bands for the drawer; a tapped band's id is stored in price_id.
     */
    private void getPriceList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getPriceList).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getPriceList-body：" + response.body());
                Gson gson = new Gson();
                goodsPriceDataBean = gson.fromJson(response.body(), GoodsPriceDataBean.class);
                if (WebUrl.SUCCESS == goodsPriceDataBean.getResult()) {
                    if ((goodsPriceDataBean.getData() != null) && (goodsPriceDataBean.getData().getPriceList() != null)) {
                        priceListBeen.addAll(goodsPriceDataBean.getData().getPriceList());
                        priceAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(goodsPriceDataBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Builds the sort popup on first use and shows it under the sort tab on each call. Picking
     * entry i marks it, sets the flags through setComplex(i) and reloads page 1.
     */
    private void showPop() {
        if (groupPop == null) {
            complexBeen = new ArrayList<>();
            complexBeen.add(getString(R.string.complex));
            complexBeen.add(getString(R.string.comment_most));
            complexBeen.add(getString(R.string.lastest_goods));
            complexAdapter = new ComplexAdapter(mContext, complexBeen);
            groupPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_complex, null);
            ListView lv_groups = view.findViewById(R.id.lv_groups);
            lv_groups.setAdapter(complexAdapter);
            lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    complexAdapter.setCheckIndex(i);
                    // The tab shows only the first two characters of the chosen label.
                    tv_complex.setText(complexBeen.get(i).substring(0, 2));
                    // Unselecting the sales tab and resetting the price arrow matches the flags
                    // setComplex(i) leaves, since types 0 to 2 set sales_sort and price_sort to 0.
                    tv_sale_volume.setSelected(false);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_uncheck);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable, null);
                    tv_complex.setSelected(true);
                    setComplex(i);
                    pageNum = 1;
                    getList();
                    // The popup is dismissed after the request starts and is kept for reuse.
                    groupPop.dismiss();
                }
            });
            groupPop.setContentView(view);
            groupPop.setBackgroundDrawable(new ColorDrawable(0xcccccc));
            groupPop.setOutsideTouchable(false);
            groupPop.setFocusable(true);
        }
        // Shown below tv_complex, shifted up by BaseUtils.dp2px(6.0F).
        groupPop.showAsDropDown(tv_complex, 0, -BaseUtils.dp2px(6.0F));
    }

    /**
     * Maps a sort type to the five flags that getList sends. Type 1 selects comment order and type
     * 2 newest, each with the other four flags at 0. Type 3 clears the default, comment and newest
     * flags. Any other value, including 0 from the popup's first entry, restores default_sort 1
     * with the rest at 0.
     */
    private void setComplex(int type) {
        if (type == 1) {
            default_sort = 0;
            commnet_sort = 1;
            new_sort = 0;
            sales_sort = 0;
            price_sort = 0;
        } else if (type == 2) {
            default_sort = 0;
            commnet_sort = 0;
            new_sort = 1;
            sales_sort = 0;
            price_sort = 0;
        } else if (type == 3) {
            // 销量/价格排序由调用方设置
            default_sort = 0;
            commnet_sort = 0;
            new_sort = 0;
        } else {
            default_sort = 1;
            commnet_sort = 0;
            new_sort = 0;
            sales_sort = 0;
            price_sort = 0;
        }
    }


}
