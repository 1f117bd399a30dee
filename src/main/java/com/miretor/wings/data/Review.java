package com.miretor.wings.data;

/**
 * A customer's rating of an order; a null id means it is not saved yet.
 */
public class Review {

    private Long id;
    private Long orderId;
    private Integer star;
    private String comment;

    public Long getId() {
        return id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getStar() {
        return star;
    }

    public String getComment() {
        return comment;
    }
}
