/*
 * Sets the two injected fields of SmartWatchRWService through static methods that assign them
 * directly, which works because those fields are package-private and this class is in the same
 * package. The constructor keeps neither provider.
 */
package ru.melritra.pandora.smartwatch;

import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import unnamed.WatchState;

public final class SmartWatchRWServiceMembersInjector implements MembersInjector<SmartWatchRWService> {
  public SmartWatchRWServiceMembersInjector(Provider<SessionManager> appStateProvider,
      Provider<WatchState> watchStateProvider) {
  }

  public static void injectAppState(SmartWatchRWService instance, SessionManager appState) {
    instance.appState = appState;
  }

  public static void injectWatchState(SmartWatchRWService instance, WatchState watchState) {
    instance.watchState = watchState;
  }
}
