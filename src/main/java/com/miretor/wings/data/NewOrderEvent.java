package com.miretor.wings.data;

/**
 * Posted on the EventBus when an order was created or changed status, so the order lists reload.
 */
public class NewOrderEvent {
}
