/*
 * Holds one coupon's id, link, image URL and title, with getters and setters, and orders coupons
 * by title.
 */
package com.bralaria.babysamples.model;

/**
 * A Catalina coupon read from the coupon widget: its link, image and title.
 */
public class CatalinaCoupon implements Comparable<CatalinaCoupon> {
    private long id;
    private String link;
    private String imgUrl;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Orders coupons by title.
     */
    @Override
    public int compareTo(CatalinaCoupon other) {
        // String.valueOf turns a null title into the text "null", so a coupon without a title
        // sorts as if titled with that word rather than throwing.
        return String.valueOf(title).compareTo(String.valueOf(other.title));
    }
}
