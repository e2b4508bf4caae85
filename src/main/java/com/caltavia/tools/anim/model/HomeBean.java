/*
 * A plain data holder for one home-list entry, filled through its setters by
 * BeanHelper.jsonToHomeBeanList. It is Serializable so it can travel as an Intent or Bundle extra.
 */
package com.caltavia.tools.anim.model;

import java.io.Serializable;

/**
 * One animation of the home list; type "1" is a video.
 */
public class HomeBean implements Serializable {
    private String id;
    private String name;
    /**
     * Stored as text, so a JSON number 1 and a string "1" both end up as "1", and a missing key
     * becomes "".
     */
    private String type;
    private String res;
    private String img;
    private String entry;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
