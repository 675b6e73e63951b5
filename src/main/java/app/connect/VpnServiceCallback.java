/*
 * View contract that adds three events on top of BaseView: a selected BaseNative item, each
 * BaseService.State change, and a stop notice.
 */
package app.connect;

import com.github.shadowsocks.bg.BaseService;

import app.ads.model.BaseNative;

import lib.mvp.base.common.view.BaseView;

import org.jetbrains.annotations.NotNull;

public interface VpnServiceCallback extends BaseView {
  void onItemSelected(@NotNull BaseNative item);

  void onStateChanged(@NotNull BaseService.State state);

  void onStopped();
}
