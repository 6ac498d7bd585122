/*
 * Holds one <coupon> element read by Simple XML, where each field maps to a child element of the
 * same name and stays null when that element is absent. The three dates are kept as the raw text
 * of their elements and are never parsed.
 */
package com.bralaria.babysamples.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A printable grocery coupon of the coupon feed, with its dates as the feed writes them.
 */
@Default(value = DefaultType.FIELD, required = false)
@Root(name = "coupon")
public class GroceryCoupon {
    /**
     * Skipped by the XML reader, so it is 0 until setId is called.
     */
    @Transient
    private long id;
    private String brand;
    private String description;
    private String link;
    private String image;
    private String activeDate;
    private String expiration;
    private String shutoff;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getShutoff() {
        return shutoff;
    }
}
