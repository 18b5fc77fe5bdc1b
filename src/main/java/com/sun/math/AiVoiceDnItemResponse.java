package com.sun.math;

import java.io.Serializable;

/**
 * One entry of the remote dnList file, kept in MusicApplication.voiceItems.
 */
public class AiVoiceDnItemResponse implements Serializable {
    public String name;
    public String url;
}
