/*
 * Holds a car park's charging information as a bean: begin and end times as longs, a free time, a
 * cycle range, a per-time charge, a text range content and a standard type code, each behind a
 * getter and setter.
 */
package ray.wisdomgo.entity.response;

/**
 * 停车场计费信息
 */
public class CsList {
    /**
     * The primitive fields beginTime, endTime and standardType read 0 when never set. The boxed
     * Integer, Double and String fields read null instead, so reads of those need a null check
     * before unboxing.
     */
    private long beginTime;
    private long endTime;
    private Integer freeTime;
    private Integer cycleRange;
    private Double chargeByTime;
    private String rangeContent;
    private int standardType;

    public int getStandardType() { return standardType; }

    public void setStandardType(int standardType) { this.standardType = standardType; }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Integer getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(Integer freeTime) {
        this.freeTime = freeTime;
    }

    public Integer getCycleRange() {
        return cycleRange;
    }

    public void setCycleRange(Integer cycleRange) {
        this.cycleRange = cycleRange;
    }

    public Double getChargeByTime() {
        return chargeByTime;
    }

    public void setChargeByTime(Double chargeByTime) {
        this.chargeByTime = chargeByTime;
    }

    public String getRangeContent() {
        return rangeContent;
    }

    public void setRangeContent(String rangeContent) {
        this.rangeContent = rangeContent;
    }
}
