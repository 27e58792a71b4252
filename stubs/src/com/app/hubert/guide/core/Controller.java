/* Stand-in for NewbieGuide's controller (com.app.hubert.guide.core.Controller), not served here.
 * A plain overlay: show() adds a FrameLayout over the activity's content (android.R.id.content)
 * holding the page's inflated layout and one transparent view over each highlighted view (tag
 * HIGHLIGHT_TAG, its click runs the HighlightOptions' listener). It counts the label in the
 * SharedPreferences file "NewbieGuide"; once shown showCounts times, show() does nothing unless
 * alwaysShow(true). A click on the overlay goes to the next page or removes it when the page is
 * everywhere-cancelable; so do the ids given to GuidePage.setLayoutRes. remove() removes it. */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    /** Tag of the transparent views that stand over the highlighted views. */
    public static final String HIGHLIGHT_TAG = "NewbieGuide.highlight";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final int showCounts;
    private final List<GuidePage> pages;
    private GuideLayout current;
    private int pageIndex = -1;

    Controller(Builder builder) {
        this.activity = builder.activity;
        this.label = builder.label;
        this.alwaysShow = builder.alwaysShow;
        this.showCounts = builder.showCounts;
        this.pages = new ArrayList<>(builder.guidePages);
    }

    public void show() {
        if (current != null || pages.isEmpty() || activity.isFinishing()) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(NewbieGuide.TAG, Context.MODE_PRIVATE);
        int shown = sp.getInt(label, 0);
        if (!alwaysShow && shown >= showCounts) {
            return;
        }
        sp.edit().putInt(label, shown + 1).apply();
        showPage(0);
    }

    /** Removes the overlay, whatever page it is on. */
    public void remove() {
        if (current != null) {
            ViewGroup parent = (ViewGroup) current.getParent();
            if (parent != null) {
                parent.removeView(current);
            }
            current = null;
        }
        pageIndex = -1;
    }

    private void showPage(int index) {
        remove();
        pageIndex = index;
        GuidePage page = pages.get(index);
        ViewGroup content = activity.findViewById(android.R.id.content);
        GuideLayout layout = new GuideLayout(activity);
        layout.setBackgroundColor(page.getBackgroundColor());
        layout.setClickable(true);
        layout.setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) {
                next();
            }
        });
        if (page.getLayoutResId() != 0) {
            View guideView = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layout, false);
            layout.addView(guideView);
            for (int id : page.getClickToDismissIds()) {
                View v = guideView.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(x -> next());
                }
            }
        }
        for (GuidePage.HighLight highLight : page.getHighLights()) {
            View cover = new View(activity);
            cover.setTag(HIGHLIGHT_TAG);
            HighlightOptions options = highLight.getOptions();
            if (options != null && options.getOnClickListener() != null) {
                cover.setOnClickListener(options.getOnClickListener());
            } else {
                cover.setOnClickListener(v -> {
                    if (page.isEverywhereCancelable()) {
                        next();
                    }
                });
            }
            layout.addCover(cover, highLight.getView());
        }
        content.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = layout;
    }

    private void next() {
        int nextIndex = pageIndex + 1;
        if (nextIndex < pages.size()) {
            showPage(nextIndex);
        } else {
            remove();
        }
    }

    /** The overlay: places each cover view over the bounds of the view it highlights. */
    private static final class GuideLayout extends FrameLayout {
        private final List<View[]> covers = new ArrayList<>();

        GuideLayout(Context context) {
            super(context);
        }

        void addCover(View cover, View target) {
            covers.add(new View[]{cover, target});
            addView(cover, new FrameLayout.LayoutParams(0, 0));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            for (View[] pair : covers) {
                View target = pair[1];
                if (target == null) {
                    continue;
                }
                target.getLocationInWindow(at);
                int x = at[0] - own[0];
                int y = at[1] - own[1];
                pair[0].layout(x, y, x + target.getWidth(), y + target.getHeight());
            }
        }
    }
}
