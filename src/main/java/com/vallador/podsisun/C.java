package com.vallador.podsisun;

/**
 * Constants used in playback.
 */
public final class C {

  /** Tag for the media session. */
  public static final String MEDIA_SESSION_TAG = "audio_demo";

  /** Id for the playback notification. */
  public static final int PLAYBACK_NOTIFICATION_ID = 1;
}
