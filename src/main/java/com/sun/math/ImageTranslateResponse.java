/*
 * Nested serializable model: a list of responses, each with text annotations holding a description
 * and a bounding polygon of integer x, y vertices.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class ImageTranslateResponse implements Serializable {

    public List<TransResponse> responses;

    /**
     * These inner classes are non-static, so creating one with new needs an enclosing
     * ImageTranslateResponse instance, and each holds a reference to it.
     */
    public class TransResponse implements Serializable {

        public List<TransTextAn> textAnnotations;

    }

    public class TransTextAn implements Serializable{

        public String description;
        public BoundingPoly boundingPoly;
    }

    public class BoundingPoly implements Serializable{


        public List<VerticeInfo> vertices;
    }

    public class VerticeInfo implements Serializable {

        public int x;
        public int y;
    }
}
