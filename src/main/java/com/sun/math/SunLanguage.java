/*
 * Immutable value pairing a code string with a name string. Two instances are equal only when both
 * fields match and both objects are exactly SunLanguage; hashCode covers the same two fields, so
 * instances can serve as hash keys.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.Objects;

public class SunLanguage implements Serializable {

    public SunLanguage(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        // getClass comparison rather than instanceof: an instance of any subclass never equals a
        // SunLanguage.
        if (o == null || o.getClass() != SunLanguage.class)
            return false;
        SunLanguage that = (SunLanguage) o;
        // Objects.equals treats two null fields as equal instead of throwing.
        return Objects.equals(this.code, that.code) &&
                Objects.equals(this.name, that.name);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(code, name);
    }

    private final String code;
    private final String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
