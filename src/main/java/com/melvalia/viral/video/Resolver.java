/*
 * Declares one nullable hook that builds a follow-up request from an OkHttp route and response;
 * EMPTY always returns null.
 */
package com.melvalia.viral.video;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public interface Resolver {
  Resolver EMPTY = new Resolver() {
    @Override
    public Request resolve(Route route, Response response) {
      return null;
    }
  };

  @Nullable
  Request resolve(Route route, Response response);
}
