/* Stand-in for NewbieGuide's builder (com.app.hubert.guide.core.Builder), not served here: collects
 * the label, the pages and the show count for a Controller. */
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    String label;
    boolean alwaysShow;
    int showCounts = 1;
    final List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The key under which the guide remembers that it has been shown. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** Shows the guide on every show(), whatever was remembered for the label. */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** How many times show() may display the guide for this label (default 1). */
    public Builder setShowCounts(int count) {
        this.showCounts = count;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    public Controller build() {
        if (label == null || label.isEmpty()) {
            throw new IllegalArgumentException("the guide's label must be set");
        }
        return new Controller(this);
    }

    /** Builds and shows at once. */
    public Controller show() {
        Controller controller = build();
        controller.show();
        return controller;
    }
}
