/* Stand-in for NewbieGuide's page (com.app.hubert.guide.model.GuidePage), not served here: the
 * views to highlight, the layout to inflate over the screen and whether a click anywhere closes it. */
package com.app.hubert.guide.model;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutResId;
    private int[] clickToDismissIds = new int[0];
    private int backgroundColor = Color.argb(0xb2, 0, 0, 0);

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        highLights.add(new HighLight(view, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    /** The guide's layout; a click on any of the given ids inside it goes on (next page or close). */
    public GuidePage setLayoutRes(int resId, int... id) {
        this.layoutResId = resId;
        this.clickToDismissIds = id == null ? new int[0] : id;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    /** One highlighted view and its options. */
    public static final class HighLight {
        private final View view;
        private final HighlightOptions options;

        HighLight(View view, HighlightOptions options) {
            this.view = view;
            this.options = options;
        }

        public View getView() {
            return view;
        }

        public HighlightOptions getOptions() {
            return options;
        }
    }
}
