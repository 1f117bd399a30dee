/*
 * Wraps a single OrderStatus in a small holder that is set by the constructor or the setter and
 * read back unchanged.
 */
package com.miretor.wings.data;

public class RefreshTab {

   private OrderStatus orderStatus;

    public RefreshTab(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public RefreshTab() {
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }
}
