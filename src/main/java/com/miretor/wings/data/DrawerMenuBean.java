/*
 * Pairs a display title with an integer id. The one-argument constructor leaves id at 0.
 */
package com.miretor.wings.data;

public class DrawerMenuBean {
    protected int id;
    protected String title;

    public DrawerMenuBean(String title) {
        this.title= title;
    }

    public DrawerMenuBean(String title, int id) {
        this.title= title;
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
    public String getTitle() {
        return this.title;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setTitle(String title){
        this.title = title;
    }

}
