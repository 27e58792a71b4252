/* Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: an axis's range, granularity, label count and value formatter. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    /** The set minimum, or 0 when none was set. */
    public float getAxisMinimum() {
        return axisMinimum == null ? 0f : axisMinimum;
    }

    /** The set maximum, or 0 when none was set. */
    public float getAxisMaximum() {
        return axisMaximum == null ? 0f : axisMaximum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The set formatter, or a default one printing the value with as many decimals as the granularity needs. */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            int digits = 0;
            for (float g = granularity; digits < 6 && g > 0 && g != Math.floor(g); g *= 10) {
                digits++;
            }
            StringBuilder pattern = new StringBuilder("###,###,##0");
            if (digits > 0) {
                pattern.append('.');
                for (int i = 0; i < digits; i++) {
                    pattern.append('0');
                }
            }
            final DecimalFormat format = new DecimalFormat(pattern.toString());
            valueFormatter = (value, axis) -> format.format(value);
        }
        return valueFormatter;
    }
}
