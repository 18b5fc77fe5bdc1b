/*
 * Request bundling an AudioConfig, a VoiceCode and an InputText.
 */
package com.sun.math;

import java.io.Serializable;

public class TextVoiceTranslateReq implements Serializable {
    public AudioConfig audioConfig;
    public VoiceCode voice;
    public InputText input;
}
