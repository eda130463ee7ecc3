/*
 * ActiveAndroid model for the FeedTests table, holding a text, a category and a
 * java.sql.Timestamp; the no-argument constructor is the one the library uses for rows it loads.
 */
package com.talmera.Talmera.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.sql.Timestamp;

@Table(name = "FeedTests")
public class FeedTest extends Model {

    @Column(name = "Text")
    public String text;

    @Column(name = "Category")
    public String category;

    @Column(name = "NewTime")
	public Timestamp newtime;

    public FeedTest() {
        super();
    }

    public FeedTest(String text, String category, Timestamp newtime) {
        super();
        this.text = text;
        this.category = category;
        this.newtime = newtime;
    }
}
