/*
 * Builds object pools on the support Pools classes whose acquire never returns null: when the
 * backing pool is empty, the Factory creates a new object. On release, a Resetter clears the
 * object before it goes back. For objects implementing Poolable, the ReleaseVerifier flag is set
 * false on acquire and true on release, so code can call throwIfReleased to catch use after
 * release. Pools of Poolable types share a no-op resetter, while list pools clear each list.
 */
package com.melvalia.viral.video;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final FactoryPools.Resetter<Object> noOpResetter = new FactoryPools.Resetter() {
    public void reset(Object object) {
    }
  };



  public static <T extends FactoryPools.Poolable> Pools.Pool<T> createPool(int size, FactoryPools.Factory<T> factory) {
    return createPool(new Pools.SimplePool(size), factory);
  }

  public static <T extends FactoryPools.Poolable> Pools.Pool<T> createSynchronizedPool(int size, FactoryPools.Factory<T> factory) {
    return createPool(new Pools.SynchronizedPool(size), factory);
  }


  public static <T> Pools.Pool<List<T>> createListPool() {
    // The default list pool holds up to 20 idle lists.
    return createListPool(20);
  }

  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    Factory<List<T>> factory = new Factory<List<T>>() {
      public List<T> create() {
        return new ArrayList<>();
      }
    };
    Resetter<List<T>> resetter = new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    };
    // List pools are synchronized, so several threads may share one.
    return createPool(new Pools.SynchronizedPool(size), factory, resetter);
  }

  private static <T extends FactoryPools.Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, FactoryPools.Factory<T> factory) {
    return createPool(pool, factory, getNoOpResetter());
  }

  private static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
    return new FactoryPools.FactoryPool(pool, factory, resetter);
  }


  private static <T> FactoryPools.Resetter<T> getNoOpResetter() {
    return (FactoryPools.Resetter)noOpResetter;
  }

  static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final FactoryPools.Factory<T> factory;
    private final FactoryPools.Resetter<T> resetter;

    FactoryPool(Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    public T acquire() {
      Object result = this.pool.acquire();
      if(result == null) {
        result = this.factory.create();
        // The creation message is logged only when verbose logging is enabled for the FactoryPools
        // tag.
        if(Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      if(result instanceof FactoryPools.Poolable) {
        ((FactoryPools.Poolable)result).getVerifier().setReleased(false);
      }

      return (T) result;
    }

    public boolean release(T instance) {
      if(instance instanceof FactoryPools.Poolable) {
        ((FactoryPools.Poolable)instance).getVerifier().setReleased(true);
      }

      this.resetter.reset(instance);
      // Returns the backing pool's answer; the support pools return false when full, and the
      // object is then not kept.
      return this.pool.release(instance);
    }
  }


  public interface Poolable {
    ReleaseVerifier getVerifier();
  }

  public interface Resetter<T> {
    void reset(T object);
  }

  public interface Factory<T> {
    T create();
  }
}
