/*
 * Lists the two address kinds, each with a numeric id and a lowercase string value, and turns them
 * into localized choices for a selection list.
 */
package com.miretor.wings.data;

import android.content.Context;

import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public enum AddressTypeEnum {
    RESIDENT(0, "residential"),
    BUSINESS(1, "business");

    String value;
    Integer id;

    AddressTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Builds the choices in a fixed order, residential first and then business, pairing each id
     * with its localized label.
     */
    public static List<SelectItemList> getSelectItems(Context context){
        List<SelectItemList> list = new ArrayList<>();

        list.add(new SelectItemList(RESIDENT.getId(), getLabel(RESIDENT, context)));
        list.add(new SelectItemList(BUSINESS.getId(), getLabel(BUSINESS, context)));

        return list;
    }

    /**
     * Any value outside the two cases falls back to the residential label.
     */
    public static String getLabel(AddressTypeEnum unit, Context context) {
        switch (unit) {
            case RESIDENT:
                return context.getString(R.string.address_type_resident);
            case BUSINESS:
                return context.getString(R.string.address_type_busines);
            default:
                return context.getString(R.string.address_type_resident);
        }
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are shared by every caller, so this setter changes the id everyone sees.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
