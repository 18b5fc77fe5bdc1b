/*
 * Serializable holder for one image URI stored as a string.
 */
package com.sun.math;

import java.io.Serializable;

public class ImageUriInfo implements Serializable {

    public String imageUri;
}
