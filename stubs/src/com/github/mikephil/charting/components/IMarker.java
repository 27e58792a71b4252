/* Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a marker shown for a selected value. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    /** Called with the selected entry; the marker updates its content. */
    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();
}
