/*
 * Lists the three ways an item can be matched, each with a numeric id and a server text value. It
 * turns them into localized labels and a selection list through the application context.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public enum MatchTypeEnum {

    EXACT_ITEM(0, "exact_item"),
    SIMILAR_ITEM(1, "similar_item"),
    FAILED_TO_FIND(2, "failed_to_find");

    Integer id;
    String value;

    MatchTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    public Integer getId() {

        return id;
    }

    public String getValue() {
        return value;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Empty, null or unrecognised text falls back to EXACT_ITEM, e.g. "similar_item" gives
     * SIMILAR_ITEM but "other" gives EXACT_ITEM. The comparison is case-sensitive.
     */
    public static MatchTypeEnum findByValue(String value) {
        if(TextUtils.isEmpty(value)){
         return EXACT_ITEM;
        }
        for (MatchTypeEnum mte : MatchTypeEnum.values()) {
            if (value.equals(mte.value)) {
                return mte;
            }
        }

        return EXACT_ITEM;
    }

    /**
     * Builds a fresh list in id order 0, 1, 2, pairing each id with its localized label.
     */
    public static List<SelectItemList> getList() {
        List<SelectItemList> list = new ArrayList<SelectItemList>();
        list.add(new SelectItemList(EXACT_ITEM.getId(), getLabel(EXACT_ITEM)));
        list.add(new SelectItemList(SIMILAR_ITEM.getId(), getLabel(SIMILAR_ITEM)));
        list.add(new SelectItemList(FAILED_TO_FIND.getId(), getLabel(FAILED_TO_FIND)));
        return list;
    }

    public static String getLabel(MatchTypeEnum matchTypeEnum){
        Context context = WingApplication.getApplicationCtx();
        switch (matchTypeEnum) {
            case EXACT_ITEM:
                return context.getString(R.string.match_type_1);
            case SIMILAR_ITEM:
                return context.getString(R.string.match_type_2);
            case FAILED_TO_FIND:
                return context.getString(R.string.match_type_3);
        }
        // Reached only when the switch matches no case; it gives the same label as EXACT_ITEM.
        return context.getString(R.string.match_type_1);
    }
}
