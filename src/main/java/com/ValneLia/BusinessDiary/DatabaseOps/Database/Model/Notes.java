/*
 * Holds one note: an id, title, description, a color value, a font value, a text size and a Date.
 * All values are set once by the constructor and exposed through getters, and the class is
 * Serializable.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.Model;

import java.io.Serializable;
import java.util.Date;

public class Notes  implements Serializable {
    private long id;
    /**
     * Title, description and colorNote are package-private, so classes in this package can change
     * them without any setter.
     */
    String title , description;
    int colorNote;
    private int font;
    private float textsize;
    private Date date;

    /**
     * Values are stored as given, with no range checks on color, font or text size.
     */
    public Notes(long id, String title, String description, int colorNote, int font, float textsize, Date date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.colorNote = colorNote;
        this.font = font;
        this.textsize = textsize;
        this.date = date;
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

    public int getColorNote() {
        return colorNote;
    }

    public int getFont() {
        return font;
    }

    public float getTextsize() {
        return textsize;
    }

    public Date getDate() {
        return date;
    }
}
