package com.obteno.music;

/**
 * Class containing names of Android manifest permissions.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obteno.music.permission.C2D_MESSAGE";
  }
}
