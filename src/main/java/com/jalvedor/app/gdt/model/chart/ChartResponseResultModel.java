/*
 * Chart response result that bundles a status code, a y-axis model, a metadata model, the
 * ChartDetailModel arrays and the last loop number. The nested models are held by reference
 * exactly as they are passed in. Every value can be changed later through its setter.
 */
package com.jalvedor.app.gdt.model.chart;

public class ChartResponseResultModel {

    private int status;
    private ChartYaxisModel yaxis;
    private ChartMetadataModel metadata;
    private ChartDetailModel detail;
    /**
     * last_loop has a getter and a setter but is not included in toString, so the logged text does
     * not show it.
     */
    private int last_loop;

    public ChartResponseResultModel(int status, ChartYaxisModel yaxis, ChartMetadataModel metadata, ChartDetailModel detail, int last_loop) {
        this.status = status;
        this.yaxis = yaxis;
        this.metadata = metadata;
        this.detail = detail;
        this.last_loop = last_loop;
    }

    public int getLast_loop() {
        return last_loop;
    }

    public void setLast_loop(int last_loop) {
        this.last_loop = last_loop;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ChartYaxisModel getYaxis() {
        return yaxis;
    }

    public void setYaxis(ChartYaxisModel yaxis) {
        this.yaxis = yaxis;
    }

    public ChartMetadataModel getMetadata() {
        return metadata;
    }

    public void setMetadata(ChartMetadataModel metadata) {
        this.metadata = metadata;
    }

    public ChartDetailModel getDetail() {
        return detail;
    }

    public void setDetail(ChartDetailModel detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Each nested model prints through its own toString, and a null model prints as null. For
        // example, detail prints the contents of its arrays.
        return "ChartResponseResultModel{" +
                "status=" + status +
                ", yaxis=" + yaxis +
                ", metadata=" + metadata +
                ", detail=" + detail +
                '}';
    }
}
