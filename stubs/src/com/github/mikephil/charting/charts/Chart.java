/* Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the base of the charts: a plain View that keeps the components, the marker, the selection
 * listener and the selected value. It draws nothing. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** No animation: the data shows at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** The selected value, or null. */
    public Highlight getHighlighted() {
        return highlighted;
    }

    /** Selects a value as a tap would: the marker is refreshed with it and the listener told. */
    protected void select(Entry entry, Highlight highlight) {
        highlighted = entry == null ? null : highlight;
        if (highlighted == null) {
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            if (marker != null) {
                marker.refreshContent(entry, highlight);
            }
            if (selectionListener != null) {
                selectionListener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }
}
