/*
 * Holds one diary entry: an id, text fields for title, description, start and end date and time,
 * and location, plus a Date and an alarm flag. All values are set once by the constructor and read
 * through getters. The class is Serializable, so it can be passed as a Serializable extra or
 * written to a stream.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.Model;

import java.io.Serializable;
import java.util.Date;

public class Diary implements Serializable {
    private long id;
    /**
     * These fields are package-private rather than private, so other classes in this package can
     * read and change them directly.
     */
    String title , description , dateFrom , timeFrom , dateTo , timeTo , location;
    /**
     * This Date is held separately from the string dates and times and is not derived from them.
     */
    private Date date;
    private boolean alarmOn;

    /**
     * The constructor does no validation. Null strings and a null date are stored as given.
     */
    public Diary(long id, String title, String description, String dateFrom, String timeFrom, String dateTo, String timeTo, String location, Date date, boolean alarmOn) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.dateFrom = dateFrom;
        this.timeFrom = timeFrom;
        this.dateTo = dateTo;
        this.timeTo = timeTo;
        this.location = location;
        this.date = date;
        this.alarmOn = alarmOn;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public String getLocation() {
        return location;
    }

    public Date getDate() {
        return date;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }
}
