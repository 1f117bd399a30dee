/*
 * Lists three recipient delivery instructions, each with an id and a wire value. buildSelectItems
 * and getDisplayName produce localized picker entries. fromId and fromJsonValue map a picked id,
 * or a server value, back to a constant.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public enum RecipientDropDownEnum {

    DONT_DELIVER(0,"do_not_deliver"),
    LEAVE_CONCIERGE(1,"leave_with_concierge"),
    LEAVE_DOOR(2,"leave_at_door");

    Integer id;
    String jsonValue;

    RecipientDropDownEnum(int id , String jsonValue) {
        this.id = id;
        this.jsonValue = jsonValue;
    }

    public static RecipientDropDownEnum fromJsonValue(String value) {
        // Unlike fromId, empty or unknown text gives null rather than a default, so callers must
        // handle null.
        if(TextUtils.isEmpty(value))return null;
        for (RecipientDropDownEnum p : RecipientDropDownEnum.values()) {
            if (value.equals(p.getJsonValue())){
                return p;
            }
        }
        return null;
    }

    public static List<SelectItemList> buildSelectItems(Context context) {
        // Entries are built in id order 0, 1, 2, matching the cases that fromId maps back.
        List<SelectItemList> selectItems = new ArrayList<>();
        selectItems.add(new SelectItemList(DONT_DELIVER.getId(),getDisplayName(DONT_DELIVER,context)));
        selectItems.add(new SelectItemList(LEAVE_CONCIERGE.getId(),getDisplayName(LEAVE_CONCIERGE,context)));
        selectItems.add(new SelectItemList(LEAVE_DOOR.getId(),getDisplayName(LEAVE_DOOR,context)));
        return selectItems;
    }

    public static String getDisplayName(RecipientDropDownEnum p , Context context){
        // A null argument throws NullPointerException at this switch.
        switch (p){
            case DONT_DELIVER:
                return context.getString(R.string.dont_deliver);

            case LEAVE_CONCIERGE:
                return context.getString(R.string.leave_concierge);

            case LEAVE_DOOR:
                return context.getString(R.string.leave_door);

            default:
                return context.getString(R.string.please_select);

        }
    }

    public static RecipientDropDownEnum fromId(long id) {

        // Ids outside 0 to 2 fall back to LEAVE_CONCIERGE, so 5 gives LEAVE_CONCIERGE.
        switch (((int) id)) {
            case 0:
                return DONT_DELIVER;
            case 1:
                return LEAVE_CONCIERGE;
            case 2:
                return LEAVE_DOOR;
            default:
                return LEAVE_CONCIERGE;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
