/*
 * Builds a shop home page from one index request. getData fetches the block data, parses it with
 * Gson and, on a success code, fills three sections: a timed banner carousel, a one-row grid of up
 * to four chosen goods, and a row of category images. Pull-to-refresh repeats the request and
 * rebuilds each section that comes back non-empty. Taps on banners, goods and categories all go
 * through jump, which picks a target screen from the entry's ctype. A background Timer turns the
 * carousel by sending messages to the Handler, and curIndex is shared by the timer, the page
 * listener and that handler.
 */
package com.dravalia.tea.ui.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.ProductDetailImgAdapter;
import com.dravalia.tea.adapter.ShopChoiceAdapter;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.bean.HomeDataBean;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopFragment extends BaseFragment {
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private ImageView img_shop;
    private TextView tv_to_cart;
    private TextView tv_search;
    private LinearLayout llt_title;
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_home;
    private ViewPager vp_ban;
    private RadioGroup rg_dot;
    private LinearLayout ll_sort;
    private RecyclerView rv_list;

    private HomeDataBean homeDataBean;
    /**
     * Index of the carousel page to show. The timer thread and the page listener write it, and the
     * handler reads it.
     */
    int curIndex=0;
    /**
     * Message codes: BAN moves the carousel to curIndex, and HEADER makes the title bar visible.
     */
    private final int HEADER=0x1001;
    private final int BAN=0x1002;
    Timer timer;
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HEADER:
                    llt_title.setVisibility(View.VISIBLE);
                    break;
                case BAN:
                    // If the pager is not set, the message is dropped.
                    if (vp_ban==null)return;
                    vp_ban.setCurrentItem(curIndex);
                    break;
            }
        }
    };
    @Override
    protected void initValue() {
        layoutManager=new VirtualLayoutManager(mContext);
        delegateAdapter=new DelegateAdapter(layoutManager,true);
    }

    @Override
    protected void initView() {
        img_shop=$(R.id.img_shop);
        tv_to_cart=$(R.id.tv_to_cart);
        tv_search=$(R.id.tv_search);
        llt_title=$(R.id.llt_title);
        srl_list=$(R.id.srl_list);
        rv_home=$(R.id.rv_home);
        vp_ban= $(R.id.vp_ban);
        rg_dot=$(R.id.rg_dot);
        rv_list=$(R.id.rv_list);
        ll_sort=$(R.id.ll_sort);
        // Only pull-to-refresh is used, because the page does no paging.
        srl_list.setEnableLoadMore(false);

        setData();
        addListener();
    }

    private void setData() {
        rv_home.setLayoutManager(layoutManager);
        // A dedicated pool for rv_home keeps up to 20 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_home.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);
        rv_home.setAdapter(delegateAdapter);
        // The first load starts as soon as the views are bound.
        getData();
    }
    /**
     * Builds one page per carousel entry in list order, so each page index matches its entry and
     * its dot. Entries with ctype 7 become video pages with a cover frame. Every other ctype
     * becomes an image page that opens its entry through jump when tapped. Video pages get no
     * click handler.
     */
    private List<View> initBan(final List<HomeDataBean.DataBean.ListBean> listBeen) {
        List<View> pages =new ArrayList<>();
        for (int i=0;i<listBeen.size();i++){
            if (listBeen.get(i).getCtype()==7){
                final VideoView videoView =new VideoView(mContext);
                videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                videoView.setVideoPath(listBeen.get(i).getExtend());
                videoView.setMediaController(new MediaController(mContext));
                // The cover is read from the video source here, before the page is returned, so
                // building the carousel waits for each video's first frame.
                final Bitmap cover=getBitmapFormUrl(listBeen.get(i).getExtend());
                if (cover!=null){
                    videoView.setBackground(new BitmapDrawable(cover));
                }
                // Info events switch the cover: while the video plays the background is cleared so
                // the video shows, and otherwise the cover is put back.
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (mp.isPlaying()){
                            videoView.setBackground(null);
                        }else {
                            videoView.setBackground(new BitmapDrawable(cover));
                        }
                        return false;
                    }
                });
                pages.add(videoView);
            }else {
                ImageView imageView =new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                ImgLoadUtils.loadBanner(mContext,listBeen.get(i).getBimgobject(),imageView);
                pages.add(imageView);
                // Copy of the loop index for the click listener, which needs an effectively final
                // value.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(listBeen.get(finalI));
                    }
                });
            }
        }
        return pages;
    }
    /**
     * 初始化轮播圆点
     */
    private void initRg(RadioGroup radioGroup, int count) {
        // Old dots are removed so a refresh does not add a second set.
        radioGroup.removeAllViews();
        for(int x=0;x<count;x++){
            RadioButton radioButton =new RadioButton(mContext);
            // Each dot is 6dp square with 3dp on either side, so the dots sit 12dp apart.
            RadioGroup.LayoutParams layoutParams =new RadioGroup.LayoutParams(BaseUtils.dp2px(6),BaseUtils.dp2px(6));
            layoutParams.setMargins(BaseUtils.dp2px(3),0,BaseUtils.dp2px(3),0);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setButtonDrawable(R.drawable.dot_home_ban_state);
            radioGroup.addView(radioButton);
        }
    }
    @Override
    public void onDestroy() {
        // Stops the carousel timer so no more page-turn messages are sent after the fragment is
        // destroyed.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }

    private void addBan(final List<HomeDataBean.DataBean.ListBean> listBeen) {
        final List<View> ban = initBan(listBeen);
        // getData calls this only with a non-empty list, so dot 0 exists for the cast below and
        // the modulo in the timer never divides by zero.
        initRg(rg_dot,listBeen.size());
        vp_ban.setAdapter(new ProductDetailImgAdapter(ban));
        // Up to 10 pages on each side of the current one stay built, so video and image pages are
        // not recreated while the carousel turns.
        vp_ban.setOffscreenPageLimit(10);
        vp_ban.setCurrentItem(0);
        RadioButton radioButton = (RadioButton) rg_dot.getChildAt(0);
        radioButton.setChecked(true);
        // A refresh replaces the previous load's listener, so only one follows the pages.
        vp_ban.clearOnPageChangeListeners();
        vp_ban.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The timer goes on from the page shown, also one the user swiped to.
                curIndex=position;
                RadioButton radioButton = (RadioButton) rg_dot.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every 3 seconds the carousel turns to the next page, after the last back to the first. A
        // refresh cancels the earlier timer so only one runs.
        curIndex=0;
        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With three entries, curIndex goes 0, 1, 2, 0. The page change itself runs
                // through the handler, not on this timer thread.
                curIndex=(curIndex+1)%listBeen.size();
                handler.sendEmptyMessage(BAN);
            }
        },3000,3000);
    }
    /**
     * Fills the category row with one inflated cell per entry, clearing earlier cells first so a
     * refresh does not stack rows. Tapping a cell's image calls jump for that entry.
     */
    private void addSort(final List<HomeDataBean.DataBean.ListBean> listBeen) {
        ll_sort.removeAllViews();
        for (int i=0;i<listBeen.size();i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_sort_grid,ll_sort,false);
            final ImageView imageView = view.findViewById(R.id.img_logo);
            ImgLoadUtils.loadBanner(mContext,listBeen.get(i).getBimgobject(),imageView);
            final HomeDataBean.DataBean.ListBean bean = listBeen.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(bean);
                }
            });
            ll_sort.addView(view);
        }
    }
    private void addNewChoice(final List<HomeDataBean.DataBean.ListBean> listBeen) {
        final List<HomeDataBean.DataBean.ListBean> dataBeen =new ArrayList<>();
        // Keeps at most the first four entries. With six goods, only indices 0 to 3 are shown,
        // which fill a single row of the four-column grid.
        for (int i=0;i<4&&i<listBeen.size();i++){
            dataBeen.add(listBeen.get(i));
        }
        ShopChoiceAdapter shopChoiceAdapter =new ShopChoiceAdapter(mContext,dataBeen);
        GridLayoutManager gridLayoutManager =new GridLayoutManager(mContext,4);
        shopChoiceAdapter.setOnItemClickListener(new ShopChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the trimmed list that the adapter shows.
                jump(dataBeen.get(position));
            }
        });
        rv_list.setLayoutManager(gridLayoutManager);
        rv_list.setAdapter(shopChoiceAdapter);
    }
    private void addListener() {
        img_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,CartActivity.class));
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CommodityActivity.class));
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    /**
     * Shows the loading dialog, then on success or error ends the refresh animation and dismisses
     * the dialog. On success, a section whose list is null or empty is not rebuilt and keeps what
     * an earlier load put there. A result other than WebUrl.SUCCESS changes no section.
     */
    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getIndexBlock).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                srl_list.finishRefresh();
                srl_list.finishLoadMore();
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getData："+response.body());
                Gson gson =new Gson();
                // The delegate adapter is cleared on every successful response, before the result
                // code is checked.
                delegateAdapter.clear();
                homeDataBean=gson.fromJson(response.body(),HomeDataBean.class);
                if (WebUrl.SUCCESS==homeDataBean.getResult()){
                    if (homeDataBean.getData().getCarouselList()!=null&&homeDataBean.getData().getCarouselList().size()>0){
                        addBan(homeDataBean.getData().getCarouselList());
                    }
                    if (homeDataBean.getData().getmGoodsList()!=null&&homeDataBean.getData().getmGoodsList().size()>0){
                        addNewChoice(homeDataBean.getData().getmGoodsList());
                    }
                    if (homeDataBean.getData().getCatelList()!=null&&homeDataBean.getData().getCatelList().size()>0){
                        addSort(homeDataBean.getData().getCatelList());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                srl_list.finishRefresh();
                srl_list.finishLoadMore();
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Maps an entry's ctype to a screen. Types 3 and 9 open a web page titled with the entry name,
     * loaded from extend when extend is non-empty. Type 4 opens CommodityActivity with extend as
     * goods_ids, and type 1 opens it with extend parsed to an int cat_id. Type 2 opens
     * ProductDetailActivity with extend as an int goods_id. Any other ctype starts nothing.
     */
    private void jump(HomeDataBean.DataBean.ListBean bean){
        LogUtils.e(TAG, "Ctype："+bean.getCtype());
        Intent intent = null;
        try {
            switch (bean.getCtype()){
                case 9:
                case 3:
                    intent =new Intent(mContext, GeneralWebActivity.class);
                    intent.putExtra("title",bean.getName());
                    if (bean.getExtend()!=null&&!bean.getExtend().equals("")){
                        intent.putExtra("url",bean.getExtend());
                    }
                    break;
                case 4:
                    //单品
                    intent =new Intent(mContext,CommodityActivity.class);
                    if (bean.getExtend()!=null&&!bean.getExtend().equals("")){
                        intent.putExtra("goods_ids",bean.getExtend());
                    }
                    break;
                case 1:
                    //二级分类
                    intent =new Intent(mContext, CommodityActivity.class);
                    if (bean.getExtend()!=null&&!bean.getExtend().equals("")){
                        // If extend is not a number, parseInt throws after the intent is built.
                        // The catch swallows the error and the screen still opens, only without
                        // this extra: extend "abc" opens CommodityActivity with no cat_id.
                        intent.putExtra("cat_id",Integer.parseInt(bean.getExtend()));
                    }
                    break;
                case 2:
                    //详情
                    intent =new Intent(mContext, ProductDetailActivity.class);
                    if (bean.getExtend()!=null&&!bean.getExtend().equals("")){
                        intent.putExtra("goods_id",Integer.parseInt(bean.getExtend()));
                    }
                    break;

            }
        }catch (Exception e){

        }
        if (intent!=null){
            startActivity(intent);
        }
    }
    /**
     * The first frame of the video at url, or null when it cannot be read.
     */
    public static Bitmap getBitmapFormUrl(String url){
        MediaMetadataRetriever retriever =new MediaMetadataRetriever();
        try {
            // The URL is opened with an empty header map, and the frame is requested at time zero.
            retriever.setDataSource(url,new HashMap<String, String>());
            return retriever.getFrameAtTime(0);
        }catch (Exception e){
            return null;
        }finally {
            // Runs whether or not the frame was read, and any error from release is ignored.
            try {
                retriever.release();
            }catch (Exception e){
            }
        }
    }
}
