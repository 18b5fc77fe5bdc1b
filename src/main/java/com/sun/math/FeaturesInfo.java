/*
 * Serializable holder for one type string, preserved by @Keep.
 */
package com.sun.math;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FeaturesInfo implements Serializable {

    public String type;
}
