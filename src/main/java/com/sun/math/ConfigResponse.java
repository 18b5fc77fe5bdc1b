/*
 * Serializable holder of eleven public int settings, each 0 unless assigned.
 */
package com.sun.math;

import java.io.Serializable;

public class ConfigResponse implements Serializable {


    public int adOpen;

    public int close;

    public int adCount;

    public int loginClose;
    public int signCount;

    public int synCount;

    public int synClose;

    public int adInCount;

    public int adInOpen;

    public int newAdOpen;

    public int synNextClose;
}
