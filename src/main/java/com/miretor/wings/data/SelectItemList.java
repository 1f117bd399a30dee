/*
 * Pairs an integer id with a name for selection lists; toString returns only the name, so anything
 * that renders the object as text shows its name, or null when unset.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class SelectItemList implements Serializable {
    private Integer id;
    private String name;

    public SelectItemList() {
        super();
    }

    public SelectItemList(Integer id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
