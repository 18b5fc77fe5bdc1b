/*
 * Response shape: data holds a TextTransResponse carrying a list of TextTranAn.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class TextTranslateResponse implements Serializable {

    public TextTransResponse data;

    public class TextTransResponse implements Serializable {
        public List<TextTranAn> translations;
    }
}
