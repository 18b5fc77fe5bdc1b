/*
 * Response shape: data holds a LanListResponse whose languages list carries SunLanInfo entries,
 * each a language string and a name string.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class TextLanListResponse implements Serializable {

    public LanListResponse data;

    public class LanListResponse implements Serializable {
        public List<SunLanInfo> languages;
    }

    public class SunLanInfo implements Serializable {
        public String language;
        public String name;
    }
}
