package com.melvalia.viral.video;

import javax.annotation.Nullable;

/**
 * Maps a media request and its response to a follow-up Request, or to null when there is none.
 */
public interface Resolver {
  /**
   * Never resolves anything; it always returns null.
   */
  Resolver EMPTY = new Resolver() {
    @Override
    public Request resolve(MediaRequest mediaRequest, Response response) {
      return null;
    }
  };

  @Nullable
  Request resolve(MediaRequest mediaRequest, Response response);
}
