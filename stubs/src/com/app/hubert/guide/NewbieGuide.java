/* Stand-in for NewbieGuide (com.app.hubert.guide), not served here: the entry point of a
 * first-run guide overlay; with(Activity) starts a builder. See core.Controller for the overlay. */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public final class NewbieGuide {
    /** Name of the SharedPreferences file where shown labels are counted. */
    public static final String TAG = "NewbieGuide";

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
