package app.connect;

import com.github.shadowsocks.bg.BaseService$State;

import app.ads.model.BaseNative;

import d.g.a.a.e.a;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for VPN service events: item selection, state changes and stop.
 */
public interface VpnServiceCallback extends a {
  void onItemSelected(@NotNull BaseNative item);

  void onStateChanged(@NotNull BaseService$State state);

  void onStopped();
}
