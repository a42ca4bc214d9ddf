/*
 * Pairs a display name with a drawable icon, both fixed at construction and read through getters.
 */
package com.app.tipsryze.models;

import android.graphics.drawable.Drawable;

public class MenuModel {
    Drawable img;

    public Drawable getImg() {
        return img;
    }

    String name;
    public MenuModel(String name,Drawable img){
        this.img=img;
        this.name=name;
    }

    public String getName() {
        return name;
    }
}
