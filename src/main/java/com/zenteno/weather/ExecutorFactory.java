package com.zenteno.weather;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * Stateless factory, so one shared instance serves every caller.
 */
public final class ExecutorFactory implements Factory<Executor> {
  public static final ExecutorFactory INSTANCE = new ExecutorFactory();

  public static ExecutorFactory create() {
    return INSTANCE;
  }

  public static Executor provideExecutor() {
    // Fails at injection time instead of handing out a null Executor.
    return Preconditions.checkNotNull(ExecutorModule.executor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Executor get() {
    return provideExecutor();
  }
}
