/*
 * Plain value holder for an image URL, a title and a long time, with equality over all three
 * fields so instances can be compared or used as keys in hash-based collections.
 */
package com.bralaria.babysamples.ui;

public class PairImageTitle {

    private String imgUrl;
    private String title;
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PairImageTitle that = (PairImageTitle) o;

        // Null-safe field comparison: two null URLs or two null titles count as equal, while a
        // null and a non-null value do not.
        return time == that.time && !(imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null)
                && !(title != null ? !title.equals(that.title) : that.title != null);
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0, which keeps hashCode consistent with equals.
        int result = imgUrl != null ? imgUrl.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves, the same scheme
        // Long.hashCode uses.
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PairImageTitle{" +
                "imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", time=" + time +
                '}';
    }
}
