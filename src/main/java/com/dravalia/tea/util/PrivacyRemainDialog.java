/*
 * Modal dialog showing the service-agreement and privacy notice, with two tappable links that each
 * open GeneralWebActivity on a document, plus agree and cancel buttons. Back and outside taps
 * cannot close it, so one of the two buttons ends it. Each button reports onCertain or onCancel
 * and then dismisses, which in turn fires onDismiss. The view is built once in the constructor and
 * attached in show.
 */
package com.dravalia.tea.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravalia.tea.R;
import com.dravalia.tea.ui.GeneralWebActivity;

public class PrivacyRemainDialog {

    /**
     * The span offsets below are fixed character indices into this text. Any edit to it must move
     * them in step, or the links land on other characters.
     */
    private String remainTxt = "请务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在\"设置\"中查看、变更、删除个人信息并管理您的授权。\n您可以阅读《服务协议》和《隐私政策》了解详细信息。如果您同意，请点击\"同意\"开始接受我们的服务";
    private Context mContext;
    private Dialog mDialog;
    private View view;
    private OnEventListener onEventListener;

    public PrivacyRemainDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        // Together with setCancelable(false), this means the dialog closes only through the
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_remain, null);
        TextView tvRemain = view.findViewById(R.id.tv_remain);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        SpannableString spannable = new SpannableString(remainTxt);
        // Opens the agreement page in GeneralWebActivity with no token, the home icon flag on, and
        // the page title and address passed as extras.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 服务协议
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("isNeedToken", false);
                intent.putExtra("url", "https://doc.sample-shop.example/doc/protocol.html");
                intent.putExtra("isHomeIcon", true);
                mContext.startActivity(intent);
            }
        }, 113, 119, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same range blue: the ClickableSpan handles the tap and this span handles the
        // color.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue)), 113, 119, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only defers to the default link drawing, so this link looks like the first one.
                super.updateDrawState(ds);

            }

            @Override
            public void onClick(View widget) {
                // 隐私政策
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("isNeedToken", false);
                intent.putExtra("url", "https://doc.sample-shop.example/doc/privacy.html");
                intent.putExtra("isHomeIcon", true);
                mContext.startActivity(intent);
            }
        }, 120, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Gives the second link range the same blue coloring.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue)), 120, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemain.setText(spannable);
        // LinkMovementMethod routes taps to ClickableSpan; without it the links do not respond.
        tvRemain.setMovementMethod(LinkMovementMethod.getInstance());

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEventListener != null) {
                    onEventListener.onCertain();
                }
                // Dismisses after the callback, so the host sees onCertain and then onDismiss.
                mDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEventListener != null) {
                    onEventListener.onCancel();
                }
                // Likewise, the host sees onCancel and then onDismiss.
                mDialog.dismiss();
            }
        });


        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onEventListener != null) {
                    // Runs on every dismissal, which here follows either button, so code placed
                    // here runs in both the agree and cancel cases.
                    onEventListener.onDismiss();
                }
            }
        });


    }

    public void show() {
        // The content view is attached after show on every call, reusing the same inflated view
        // each time.
        mDialog.show();
        mDialog.setContentView(view);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener {
        void onCertain();

        void onCancel();

        void onDismiss();
    }
}
