package app.server;

import android.view.View;

import com.tools.free.fast.vpn.main.ConnServerEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Passes the clicked row's server to the adapter's listener.
 */
public final class ItemClickListener implements View.OnClickListener {
  public final ServerAdapter adapter;
  public final ServerAdapter.ServerViewHolder holder;

  @Override
  public final void onClick(View view) {
    // The position is read at click time, so it follows list changes. A negative value means no
    // valid row, and the click is ignored.
    int position = this.holder.getAdapterPosition();
    if (position >= 0) {
      Collection collection = this.adapter.servers;
      // An empty or unassigned list ignores the click.
      if (!(collection == null || collection.isEmpty())) {
        ArrayList servers = this.adapter.servers;
        Intrinsics.checkNotNull(servers);
        // Also drops clicks on rows past the end of a list that shrank after binding.
        if (position < servers.size()) {
          ServerAdapter serverAdapter = this.adapter;
          ServerAdapter.OnServerClickListener onServerClickListener = serverAdapter.listener;
          ArrayList currentServers = serverAdapter.servers;
          Intrinsics.checkNotNull(currentServers);
          Object obj = currentServers.get(position);
          Intrinsics.checkNotNullExpressionValue(obj, "mList!![pos]");
          onServerClickListener.onServerClick((ConnServerEntity) obj);
        }
      }
    }
  }

  public ItemClickListener(ServerAdapter serverAdapter, ServerAdapter.ServerViewHolder serverViewHolder) {
    this.adapter = serverAdapter;
    this.holder = serverViewHolder;
  }
}
