/*
 * Marker shown over a tapped point of the training chart. refreshContent truncates the point's x
 * to an int loop and searches times for it, then uses the found index to read the matching values
 * from precision and recall. When no entry matches, the marker shows 0 for both values. After the
 * text is set, the marker lays itself out and reports the loop to the optional listener.
 */
package com.jalvedor.app.gdt.ui.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.jalvedor.app.gdt.R;

/**
 * Marker of the training chart: shows the loop, precision and recall of the tapped point (x is the
 * loop, looked up in times) and reports that loop to the OnPointClickListener.
 */
public class LineChartMarkView extends MarkerView {
    private final IAxisValueFormatter xAxisValueFormatter;
    /**
     * These are parallel arrays: precision[i] and recall[i] belong to times[i], so precision and
     * recall must be at least as long as times.
     */
    private final int[] precision, recall, times;
    private final TextView tvLoop, tvPrecision, tvRecall;
    private OnPointClickListener onPointClickListener;

    public interface OnPointClickListener {
        void onPointClick(int loop);
    }

    public LineChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter, int[] precision, int[] recall, int[] times) {
        super(context, R.layout.layout_markview);
        this.xAxisValueFormatter = xAxisValueFormatter;
        this.precision = precision;
        this.recall = recall;
        this.times = times;
        tvLoop = findViewById(R.id.tv_loop);
        tvPrecision = findViewById(R.id.tv_precision);
        tvRecall = findViewById(R.id.tv_recall);
    }

    public void setOnPointClickListener(OnPointClickListener onPointClickListener) {
        this.onPointClickListener = onPointClickListener;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so an x of 3.7 is looked up as loop 3.
        int loop = (int) e.getX();
        int index = -1;
        // Linear scan; if a loop appears twice, the first index wins, and a null times leaves
        // index at -1.
        for (int i = 0; times != null && i < times.length; i++) {
            if (times[i] == loop) {
                index = i;
                break;
            }
        }
        // The formatter is called with a null axis, so it must not depend on that argument;
        // without a formatter, the plain loop number is shown.
        String x = xAxisValueFormatter != null ? xAxisValueFormatter.getFormattedValue(e.getX(), null) : String.valueOf(loop);
        tvLoop.setText(getContext().getString(R.string.label_mark_loop, x));
        // For example, with times {1,5,10}, precision {80,85,90} and a tap at x=5, the index is 1
        // and 85 is shown; a tap at x=7 finds no entry and shows 0.
        tvPrecision.setText(getContext().getString(R.string.label_mark_precision, index >= 0 ? precision[index] : 0));
        tvRecall.setText(getContext().getString(R.string.label_mark_recall, index >= 0 ? recall[index] : 0));
        // super measures and lays the marker out, so it must run after the texts change, or the
        // marker keeps the size of the previous content.
        super.refreshContent(e, highlight);
        if (onPointClickListener != null) {
            // The chart refreshes the marker on each redraw while a point stays highlighted, so
            // the listener can receive the same loop more than once.
            onPointClickListener.onPointClick(loop);
        }
    }
}
