/*
 * Turns a Unix timestamp in seconds into relative-age text and a freshness flag. Both are computed
 * once in the constructor against the current clock and do not update later.
 */
package com.syledex.bayan.model;

import java.io.Serializable;

public class DateSetup implements Serializable {
    private Long currentDate;
    private Boolean fresh = false;
    private Long date;
    private String timePast;
    public DateSetup(){}
    public DateSetup(Long date){
        // The input is in seconds. Multiplying by 1000 in long arithmetic gives milliseconds,
        // matching currentTimeMillis without int overflow.
        this.date = date*1000;
        Long time = date*1000;
        this.currentDate = System.currentTimeMillis();
        Long diff = currentDate - time;
        // Fractional hours; for example, an item 90 minutes old gives a diff of 5,400,000 ms and
        // diffHours of 1.5.
        Float diffHours =  diff/(60*60*1000.0f);
        // Under an hour, including future timestamps where diff is negative, the item counts as
        // fresh.
        if (diffHours < 1){
            setTimePast("قبل لحظات");
            setFresh(true);
        }else if (diffHours>1 && diffHours<=2){
            setTimePast("قبل ساعة");
            setFresh(true);
        }else if (diffHours>2 && diffHours<=3){
            setTimePast("قبل ساعتين");
        }else if (diffHours>3 && diffHours<=24){
            // intValue truncates, so 5.9 hours is shown as 5.
            int diffHoursRounded = diffHours.intValue();
            setTimePast("قبل "+diffHoursRounded+" ساعات");
        }else if (diffHours>24 && diffHours<=48){
            setTimePast("نشر قبل يوم ");
        }
        else if (diffHours> 48 && diffHours <= 72){
            setTimePast("نشر قبل يومين ");
        }
        else if (diffHours > 72 && diffHours <= 264){
            // Whole days by integer division; for example, 100 hours gives 100/24 = 4.
            setTimePast("نشر قبل "+diffHours.intValue()/24+" أيام");
        }
        else{
            // Reached past 264 hours, which is 11 days; for example, 300 hours gives 12.
            setTimePast("نشر قبل "+diffHours.intValue()/24+" يوم");
        }

    }

    public String getTimePast() {
        return timePast;
    }

    public void setTimePast(String timePast) {
        this.timePast = timePast;
    }

    public boolean getFresh() {
        return fresh;
    }

    public void setFresh(Boolean fresh) {
        this.fresh = fresh;
    }

    @Override
    public String toString() {
        return "," + "Date: " + date
                + "," + "time past: " + timePast ;
    }
}
