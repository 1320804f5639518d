package net.jalleza.spiritlevel;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
