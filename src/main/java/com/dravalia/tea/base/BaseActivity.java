/*
 * Base for the app's activities. It fixes the startup order, registers each instance with the
 * application for the activity's lifetime, and offers shared helpers for toasts, a title bar and
 * the status bar. onCreate registers with BaseApp, sets the subclass layout and stores the
 * context. It then calls initEvent, setStatusBarDarkMode, initValue and initView in that order, so
 * every hook can look up views. Toasts go through a Handler and reuse one Toast. Title helpers
 * bind to fixed view ids that the subclass layout must contain.
 */
package com.dravalia.tea.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.dravalia.tea.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the concrete subclass, for use as a log tag.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;


    protected Toast toast;
    /**
     * Message code the toast handler matches. Any other what value returns false from the
     * callback, so the Handler's own handleMessage receives it.
     */
    protected int MSG_TOAST = 0x9901;
    static {
        // Runs once when the class loads. It lets AppCompat widgets use vector drawables from
        // resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected LinearLayout ll_title;
    protected TextView tv_title, tv_title_left, tv_title_right;
    /**
     * Back icon for the title bar. initTitle reads it when called, so setLeftBackDrawable must run
     * before initTitle to have any effect.
     */
    protected int leftBackDrawable = R.drawable.title_back_black;
    /**
     * Set to true whenever an initTitle overload installs a right-hand title or icon.
     * setIsRightTitle can also change it.
     */
    protected boolean isRightTitle = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Activity管理,绑定
        BaseApp.getInstance().registerAct(this);

        // Must come before the hooks below, because $ searches this content view.
        setContentView(getLayoutId());

        // Assigned before the hooks so that subclasses and the toast handler can use mContext.
        mContext = this;

        initEvent();

        /**设计标准为黑色，android默认字体为白色*/
        setStatusBarDarkMode();

        initValue();


        initView();
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Created while the activity object is constructed, so it posts to that thread's looper.
     * showToast can therefore be called from a worker thread and the toast still shows on that
     * looper.
     */
    protected Handler toastHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TOAST) {
                String text = (String) msg.obj;
                // One Toast is reused, so a new message replaces the text of the toast already
                // showing instead of queuing behind it.
                if (toast == null) {
                    toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(text);
                }
                int height = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度（像素）

                // Places the toast near the top, offset by one eighth of the screen height. On a
                // display 1920 pixels high that is 240 pixels down.
                toast.setGravity(Gravity.TOP, 0, height / 8);

                toast.show();
                return true;
            }
            return false;
        }
    });

    /**
     * Queues the text rather than showing it directly, so the toast appears when the handler's
     * looper reaches the message.
     */
    protected void showToast(String text) {
        Message msg = new Message();
        msg.what = MSG_TOAST;
        msg.obj = text;
        toastHandler.sendMessage(msg);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerAct in onCreate, so the application stops tracking this activity as
        // it is destroyed.
        BaseApp.getInstance().unRegisterAct(this);

        super.onDestroy();
    }

    protected void initEvent() {
    }

    protected void stateBarTransParent() {
        // The translucent status flag exists from API 19 on, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Computed once per process by the static block below. It stays false if the property lookup
     * throws.
     */
    private static boolean isMiUi;

    static {
        isMiUi = false;

        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. invoke
            // passes the Class object as receiver, which a static method ignores.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getDeclaredMethod("get", String.class);
            String val = (String) mtd.invoke(clz, "ro.miui.ui.version.name");
            // True only when the version string sorts at or after "V6" with String.compareTo and
            // the device runs below Android N.
            isMiUi = val.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    private void setMIUIStatusBarDarkMode() {

        // Does nothing unless the static check succeeded. On success the vendor extra flag is
        // passed as both value and mask, which switches dark icons on.
        if (isMiUi) {

            Class clazz = getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置状态栏的黑色或者白色文字
    public static boolean setMeiZuDarkMode(Window window, boolean darkFlag) {
        // Returns false at once on Android N and later, without touching the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        }
        boolean result = false;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field darkFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlags.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit constant is static, so it is read with a null receiver. value is this
                // window's vendor flag word. For value 0b0101 and bit 0b0010, dark gives 0b0111
                // and light clears it back to 0b0101.
                int bit = darkFlags.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkFlag) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to lp take effect only once they are written back with setAttributes.
                window.setAttributes(lp);
                // Reached only when every reflective step succeeded. A missing field throws and
                // leaves result false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @return model: 0, normal; 1, MIUI; 2, FLYME; 3, M+
     */
    private int getStatusBarLightMode() {
        // Tries each path in turn and stops at the first that applies, returning the code of that
        // path. The vendor probe through setMeiZuDarkMode already switches icons dark as a side
        // effect.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isMiUi) {
                result = 1;
            } else {
                if (setMeiZuDarkMode(getWindow(), true)) {
                    result = 2;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later, asks for a light status bar, which gives dark icons,
                    // and lets content draw under the bar.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    result = 3;
                }
            }
        }
        return result;
    }

    // -------------------------------------------------------------
    // Method for Framework
    // -------------------------------------------------------------

    protected abstract int getLayoutId();

    /**
     * Called after initEvent and the status bar setup, and before initView.
     */
    protected abstract void initValue();

    protected abstract void initView();

    // -------------------------------------------------------------
    // Method for Help
    // -------------------------------------------------------------

    protected <T extends View> T $(int resId) {
        // The generic return lets callers assign without a cast. The type is unchecked, so
        // assigning to the wrong view type fails with ClassCastException at the assignment.
        return findViewById(resId);
    }

    protected void setStatusBarDarkMode() {

        boolean isLight = true;//true黑色状态栏字体
        // Applies through UltimateBarX. Content is not fitted below the bar, the bar is made
        // transparent, and light(true) asks for dark text and icons. Subclasses may override this
        // to change the look.
        UltimateBarX.statusBar(this)
                .fitWindow(false)
                .light(isLight)
                .transparent()
                .apply();
    }

    protected void jump(Class<?> clazz) {
        // Starts the target with a plain explicit intent that carries no extras or flags.
        startActivity(new Intent(mContext, clazz));
    }

    protected void setLeftBackDrawable(int res) {
        leftBackDrawable = res;
    }

    protected void initTitle(int resId) {
        initTitle(getString(resId), true);
    }

    protected void initTitle(String title) {
        initTitle(title, true);
    }

    protected void initTitle(int resId, boolean isShowBack) {
        initTitle(getString(resId), isShowBack);
    }

    protected void initTitle(String title, boolean isShowBack) {
        initTitle(title, null, isShowBack);

    }

    /**
     * Needs a layout containing ll_title, tv_title, tv_title_left and tv_title_right. The back
     * icon's bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
     * variant, draws nothing without bounds.
     */
    protected void initTitle(String title, String rightTitle, boolean isShowBack) {
        tv_title_left = $(R.id.tv_title_left);
        tv_title_right = $(R.id.tv_title_right);
        tv_title = $(R.id.tv_title);
        ll_title = $(R.id.ll_title);
        Drawable drawable = ContextCompat.getDrawable(this, leftBackDrawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title.setText(title);
        if (isShowBack) {
            tv_title_left.setCompoundDrawables(drawable, null, null, null);
            tv_title_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // A null rightTitle leaves the right view and isRightTitle untouched. The click forwards
        // to whatever listener is set at tap time, so setOnTitleRightClickListener may also be
        // called later.
        if (rightTitle != null) {
            isRightTitle = true;
            tv_title_right.setText(rightTitle);
            tv_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onTitleRightClickListener){
                        onTitleRightClickListener.onClick(v);
                    }
                }
            });
        }

    }

    protected void initTitle(String title, int rightResId, boolean isShowBack) {
        tv_title_left = $(R.id.tv_title_left);
        tv_title_right = $(R.id.tv_title_right);
        tv_title = $(R.id.tv_title);
        ll_title = $(R.id.ll_title);
        Drawable drawable = ContextCompat.getDrawable(this, leftBackDrawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title.setText(title);
        if (isShowBack) {
            tv_title_left.setCompoundDrawables(drawable, null, null, null);
            tv_title_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // A rightResId of 0 means no right icon. Otherwise the text is cleared so that only the
        // icon shows.
        if (rightResId != 0) {
            isRightTitle = true;
            tv_title_right.setText("");

            Drawable drawableRight = ContextCompat.getDrawable(this, rightResId);
            // The bounds use the back icon's minimum size, so the right icon is drawn at that same
            // size.
            drawableRight.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_title_right.setCompoundDrawables(null, null, drawableRight, null);
            tv_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onTitleRightClickListener){
                        onTitleRightClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Requires initTitle to have run first, because ll_title is assigned only there. The same
     * holds for the other title setters below.
     */
    protected void setTitleBackgroundResource(int resId){
        ll_title.setBackgroundResource(resId);
    }

    protected void setTitleBackgroundColor(int color){
        ll_title.setBackgroundColor(color);
    }

    protected void setTitleText(String title) {
        tv_title.setText(title);
    }

    protected void setTitleTextColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * Relies on tv_title_right from initTitle. Passing false uses GONE, so the view also gives up
     * its space.
     */
    protected void setIsRightTitle(boolean isRight) {
        isRightTitle = isRight;
        if (isRight) {
            tv_title_right.setVisibility(View.VISIBLE);
        } else {
            tv_title_right.setVisibility(View.GONE);
        }
    }

    protected void setTitleRightText(String number) {
        tv_title_right.setText(number);
    }

    /**
     * Read on each tap of the right title, so replacing it also affects views that are already
     * wired.
     */
    private View.OnClickListener onTitleRightClickListener;
    public void setOnTitleRightClickListener(View.OnClickListener onClickListener) {
        onTitleRightClickListener = onClickListener;
    }

}
