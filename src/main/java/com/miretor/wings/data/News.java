/*
 * Plain serializable holder for a news entry's id, name and int resId, filled only through
 * setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class News implements Serializable {

    /**
     * id starts at 0 rather than null, so getId returns 0 until setId is called.
     */
    private Long id=0L;
    private String name;
    private int resId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
