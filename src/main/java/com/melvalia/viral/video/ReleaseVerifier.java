/*
 * Flag that FactoryPools sets when a pooled object is released; throwIfReleased throws
 * IllegalStateException while it is set.
 */
package com.melvalia.viral.video;

public abstract class ReleaseVerifier {
  public static ReleaseVerifier create() {
    return new DefaultReleaseVerifier();
  }

  private ReleaseVerifier() {}

  abstract void setReleased(boolean isReleased);

  public abstract void throwIfReleased();

  static class DefaultReleaseVerifier extends ReleaseVerifier {
    /**
     * Volatile, so a release on one thread is seen by checks on another.
     */
    private volatile boolean released;

    DefaultReleaseVerifier() {
    }

    @Override
    public void throwIfReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setReleased(boolean isReleased) {
      released = isReleased;
    }
  }
}
