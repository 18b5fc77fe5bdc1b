/*
 * Serializable record with an int id, an int user id and eight strings for type, title, user name,
 * user logo, content, time, year and image. Every field is public and also has a getter and
 * setter, so direct access and the accessors read and write the same state. No value is checked or
 * converted: the time and year are plain strings.
 */
package com.sun.math;

import java.io.Serializable;

public class Shici implements Serializable {
    public int shici_id;
    public String shici_type;
    public String shici_title;
    public int user_id;
    public String user_name;
    public String user_logo;
    public String shici_content;
    public String shici_time;
    public String shici_year;
    public String shici_img;

    /**
     * Each accessor only copies the value in or out; null strings pass through, and unset ints
     * read as 0.
     */
    public int getShici_id() {
        return shici_id;
    }

    public void setShici_id(int shici_id) {
        this.shici_id = shici_id;
    }

    public String getShici_type() {
        return shici_type;
    }

    public void setShici_type(String shici_type) {
        this.shici_type = shici_type;
    }

    public String getShici_title() {
        return shici_title;
    }

    public void setShici_title(String shici_title) {
        this.shici_title = shici_title;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_logo() {
        return this.user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getShici_content() {
        return this.shici_content;
    }

    public void setShici_content(String shici_content) {
        this.shici_content = shici_content;
    }

    public String getShici_time() {
        return this.shici_time;
    }

    public void setShici_time(String shici_time) {
        this.shici_time = shici_time;
    }

    public String getShici_year() {
        return this.shici_year;
    }

    public void setShici_year(String shici_year) {
        this.shici_year = shici_year;
    }

    public String getShici_img() {
        return this.shici_img;
    }

    public void setShici_img(String shici_img) {
        this.shici_img = shici_img;
    }
}
