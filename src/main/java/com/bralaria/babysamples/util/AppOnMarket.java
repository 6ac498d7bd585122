/*
 * Holds an app's version code and change text, mapped by the Simple XML framework with field
 * defaults: the version is bound to a version_code element and the change text to an element named
 * after its field. Equality and hash code both use the two fields.
 */
package com.bralaria.babysamples.util;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root
public class AppOnMarket {

    @Element(name = "version_code")
    public int version;

    public String change;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppOnMarket that = (AppOnMarket) o;

        if (version != that.version) return false;
        // A null change text equals only another null change text; otherwise String equality
        // decides.
        if (change != null ? !change.equals(that.change) : that.change != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = version;
        result = 31 * result + (change != null ? change.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppOnMarket{" +
                "version=" + version +
                ", change='" + change + '\'' +
                '}';
    }
}
