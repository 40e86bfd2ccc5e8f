/*
 * Holds one record with an integer id, a date, a title and a day-of-year value, the last kept as a
 * String rather than a number.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactRandom_Thought {
    public int RecordId;
    public String RecordDate;
    public String Title;
    public String DayOfYear;

    // Empty constructor
    public ContactRandom_Thought() {

    }


    /**
     * The parameter names match the fields exactly, so the this. prefix is what makes each
     * assignment reach the field. Without it the parameters would be assigned to themselves.
     */
    public ContactRandom_Thought(int RecordId, String RecordDate, String Title, String DayOfYear) {
        this.RecordId = RecordId;
        this.RecordDate = RecordDate;
        this.Title = Title;
        this.DayOfYear = DayOfYear;
    }

    public int getRecordId() {
        return RecordId;
    }

    public void setRecordId(int recordId) {
        this.RecordId = recordId;
    }

    public String getRecordDate() {
        return RecordDate;
    }

    public void setRecordDate(String recordDate) {
        this.RecordDate = recordDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getDayOfYear() {
        return DayOfYear;
    }

    public void setDayOfYear(String dayOfYear) {
        this.DayOfYear = dayOfYear;
    }
}
