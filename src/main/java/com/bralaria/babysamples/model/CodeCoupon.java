/*
 * Holds one <coupon> element read by Simple XML. Every field maps to a child element of the same
 * name, and a missing element leaves its field null; only the id has a setter.
 */
package com.bralaria.babysamples.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A store's promotion code of the coupon feed; slug is the path of its page.
 */
@Default(value = DefaultType.FIELD, required = false)
@Root(name = "coupon")
public class CodeCoupon {
    /**
     * Not read from the XML, so it stays 0 until setId gives it a value.
     */
    @Transient
    private long id;
    private String store;
    private String description;
    private String code;
    private String slug;
    private String thumb;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStore() {
        return store;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getSlug() {
        return slug;
    }

    public String getThumb() {
        return thumb;
    }
}
