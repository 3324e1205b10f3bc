/*
 * Room type converters storing a Date as its epoch milliseconds in an INTEGER column and back,
 * with null passing through unchanged.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {

    @TypeConverter
    public static Date toDate(Long timestamp)
    {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date)
    {
        return date ==  null ? null : date.getTime();
    }
}
