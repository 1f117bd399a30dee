package com.miretor.wings.data;

/**
 * Posted on the EventBus when order data changed, so lists and details reload.
 */
public class RefreshEvent {
}
