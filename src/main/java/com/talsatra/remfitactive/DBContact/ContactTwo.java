/*
 * Pairs a weekly step total with a date. Both are held as Strings, so the total is not parsed or
 * summed here.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactTwo {
    public String stepWeeklySum;
    public String date;

    // Empty constructor
    public ContactTwo() {

    }

    public String getStepWeeklySum() {
        return stepWeeklySum;
    }

    public void setStepWeeklySum(String stepWeeklySum) {
        this.stepWeeklySum = stepWeeklySum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // constructor
    public ContactTwo(String Total, String Date) {
        // Total fills stepWeeklySum and Date fills date.
        this.stepWeeklySum = Total;
        this.date = Date;
    }
}
