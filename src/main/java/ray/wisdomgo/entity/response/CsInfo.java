/*
 * Holds one charging standard entry as a bean of four boxed fields: time, range time, a Double
 * charge and final time, each read and written only through its getter and setter.
 */
package ray.wisdomgo.entity.response;

/**
 * 单个计费标准类
 *
 */
public class CsInfo {
    /**
     * All four fields are boxed, so they stay null until set, and code that unboxes them must
     * check for null first.
     */
    private Integer time;
    private Integer rangeTime;
    private Double charge;
    private Integer finalTime;

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getRangeTime() {
        return rangeTime;
    }

    public void setRangeTime(Integer rangeTime) {
        this.rangeTime = rangeTime;
    }

    public Double getCharge() {
        return charge;
    }

    public void setCharge(Double charge) {
        this.charge = charge;
    }

    public Integer getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(Integer finalTime) {
        this.finalTime = finalTime;
    }


}
