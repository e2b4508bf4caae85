/*
 * BeanUtil.getList fills these fields by reflection, matching each JSON key to the field of the
 * same name. Renaming a field such as love_count makes that key be skipped. There are no setters.
 * The implicit no-arg constructor is what BeanUtil calls, and because every field is a String,
 * numbers arrive as text.
 */
package com.caltavia.tools.anim.model;

/**
 * One charging tip/tone from the server; BeanUtil fills the fields by name.
 */
public class HotTone {
    private String id;
    private String a_id;
    private String a_name;
    private String resurl;
    private String love_count;
    private String name;
    private String imgurl;
    private String imgurl1;

    public String getId() {
        return id;
    }

    public String getA_id() {
        return a_id;
    }

    public String getA_name() {
        return a_name;
    }

    public String getResurl() {
        return resurl;
    }

    public String getLove_count() {
        return love_count;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurl1() {
        return imgurl1;
    }
}
