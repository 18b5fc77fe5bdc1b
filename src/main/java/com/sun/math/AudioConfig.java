package com.sun.math;

import java.io.Serializable;

/**
 * Audio settings of a TextVoiceTranslateReq; no field of it is read or set yet.
 */
public class AudioConfig implements Serializable {
}
