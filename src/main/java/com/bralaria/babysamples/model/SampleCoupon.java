/*
 * Holds one <coupon> element read by Simple XML. Title, description, link and image come from
 * child elements of those names and stay null when absent.
 */
package com.bralaria.babysamples.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A free sample offer of the coupon feed.
 */
@Default(value = DefaultType.FIELD, required = false)
@Root(name = "coupon")
public class SampleCoupon {
    /**
     * Excluded from XML reading, so only setId gives it a value.
     */
    @Transient
    private long id;
    private String title;
    private String description;
    private String link;
    private String image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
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
}
