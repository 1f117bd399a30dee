package com.miretor.wings.data;

/**
 * Body of the customer settings update, written by Gson from its fields.
 */
public class SettingsDto {
    private final boolean push_status;

    public SettingsDto(boolean pushStatus) {
        this.push_status = pushStatus;
    }
}
