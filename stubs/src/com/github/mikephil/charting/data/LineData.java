/* Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the data sets shown by a LineChart. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the given data sets in its own list but, unlike the library, works out no y minimum or
 * maximum from them.
 */
public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet set : dataSets) {
            n += set.getEntryCount();
        }
        return n;
    }
}
