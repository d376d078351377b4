package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binding callback for the cache service; cacheBound is true while it is connected.
 */
final class CacheServiceConnection8 implements ServiceConnection
{
 final Audio75056 activity;
 
 CacheServiceConnection8(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void onServiceConnected(ComponentName name, 
  IBinder service)
 {
  ServiceBinder mediaBinder;
  
  mediaBinder = (ServiceBinder)service;
  activity.cacheService = (AudioCacheService)mediaBinder.getService();
  activity.cacheBound = true;
  
  // Each activity passes its own file name, so the two cache connections use different files.
  activity.cacheService.loadOrQueue("Audio75056_cache.dat");
  activity.getPlaylistMode();
 }

 @Override
 public final void onServiceDisconnected(ComponentName name)
 {
  // cacheService is dropped after the flag, so the screen falls back to its cache intents.
  activity.cacheBound = false;
  activity.cacheService = null;
  activity.getPlaylistMode();
 }
}
