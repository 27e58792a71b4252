/* Stand-in for NewbieGuide's highlight options (com.app.hubert.guide.model.HighlightOptions), not
 * served here: carries the click listener of a highlighted area. */
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {
    private View.OnClickListener onClickListener;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        /** Called when the highlighted area is clicked. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
