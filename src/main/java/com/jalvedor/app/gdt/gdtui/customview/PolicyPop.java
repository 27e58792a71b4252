/*
 * Shows a full-screen popup asking the user to accept the privacy policy and the terms. It is
 * built once, on the first show call, and reused afterwards. The notice is joined from string
 * resources around two anchor tags and parsed as HTML. Each link span is then replaced with a
 * TextViewURLSpan, which opens NWebViewActivity with a fixed page and title. Accepting saves the
 * choice in SharedPreferenceUtils before dismissing, and exiting finishes a SplashScreenActivity
 * host.
 */
package com.jalvedor.app.gdt.gdtui.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.activity.NWebViewActivity;
import com.jalvedor.app.gdt.gdtui.activity.SplashScreenActivity;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

public class PolicyPop {
    private View parentView;
    private String TAG = "PolicyPop";
    private PopupWindow popupWindow;
    private Context context;

    public PolicyPop(Context context) {
        this.context = context;
    }

    public void show() {
        // The popup and parentView are created only once; later calls only show the same popup
        // again.
        if (null == popupWindow) {
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_policy, null);
            Button btnExit = view.findViewById(R.id.btn_exit);
            Button btnOk = view.findViewById(R.id.btn_ok);
            final TextView tvPolicy = view.findViewById(R.id.tv_policy);
            String tips4 = context.getString(R.string.important_tips4);
            // The href values are lookup keys compared in TextViewURLSpan.onClick, not web
            // addresses, so changing one here means changing it there too.
            String private_label = "<a href='private_policy'>" + context.getString(R.string.privacy_label) + " </a>";
            String tips5 = context.getString(R.string.important_tips5);
            String terms_label = "<a  href='service'>" + context.getString(R.string.terms_label) + " </a>";
            String tips6 = context.getString(R.string.important_tips6);
            String content = tips4 + private_label + tips5 + terms_label + tips6;
            // Html.fromHtml turns each anchor into a URLSpan whose URL is the raw href text.
            tvPolicy.setText(Html.fromHtml(content));
            // Setting a movement method makes the TextView keep Spannable text, which the cast
            // below depends on, and routes taps to clickable spans.
            tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvPolicy.getText();
            int ends = text.length();
            Spannable spannable = (Spannable) tvPolicy.getText();
            URLSpan[] urls = spannable.getSpans(0, ends, URLSpan.class);
            // The copy keeps the characters while clearSpans drops the URLSpans, whose default
            // click would send the href to an ACTION_VIEW intent. The loop then re-adds
            // TextViewURLSpan using the ranges read from the original spannable, since the copy no
            // longer has them.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
                style.setSpan(myURLSpan, spannable.getSpanStart(url),
                        spannable.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvPolicy.setText(style);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss listener is dropped first, so checkPolicy does not show the
                    // popup again on the finished splash screen.
                    if (popupWindow != null) {
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();
                    }
                    if (context instanceof SplashScreenActivity) {
                        ((SplashScreenActivity) context).finish();
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before dismissing, so it is already stored when the
                    // dismiss listener calls checkPolicy.
                    SharedPreferenceUtils.getInstance(context).setReadPolicy(true);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background, together with outside-touchable and focusable, lets the popup
            // close on an outside touch or on Back, and focusable also makes it take key input.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Every dismissal but exit calls checkPolicy when the host is the splash screen: OK,
            // outside touch or back.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (context instanceof SplashScreenActivity) {
                        ((SplashScreenActivity) context).checkPolicy();
                    }
                }
            });
            // Only an AppCompatActivity context gives an anchor; with any other context parentView
            // stays null and every show call displays nothing.
            if (context instanceof AppCompatActivity) {
                parentView = ((AppCompatActivity) context).getWindow().getDecorView();
            }
        }
        if (parentView != null)
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 在跳转隐私政策页面或服务条款页面时可以加一下自定义TextviewURLSpan
     */
    private class TextViewURLSpan extends ClickableSpan {
        /**
         * The href of the anchor this span replaced.
         */
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(Color.parseColor("#1374B8")); //前景色
            paint.setUnderlineText(false);  //去掉下划线
        }

        @Override
        public void onClick(View widget) {
            // Any href other than the two known keys does nothing when tapped.
            if (clickString.equals("private_policy")) {
                Intent intent = new Intent(context, NWebViewActivity.class);
                intent.putExtra("url", "https://www.policy-site.example/m/appprivacy");
                intent.putExtra("title", context.getString(R.string.privacy_nav));
                context.startActivity(intent);
            } else if (clickString.equals("service")) {
                Intent intent = new Intent(context, NWebViewActivity.class);
                intent.putExtra("url", "https://www.policy-site.example/m/appterms");
                intent.putExtra("title", context.getString(R.string.terms_nav));
                context.startActivity(intent);
            }
        }
    }
}
