/*
 * Click handler for one server row that looks up the row's entity at click time and forwards it to
 * the adapter's listener.
 */
package app.server;

import android.view.View;

import com.tools.free.fast.vpn.main.ConnServerEntity;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
  public final ServerAdapter adapter;
  public final ServerAdapter.ServerViewHolder holder;

  @Override
  public final void onClick(View view) {
    // getAdapterPosition returns -1 when the holder has no current position, for example while it
    // is being removed, so such clicks are dropped.
    int position = this.holder.getAdapterPosition();
    if (position >= 0) {
      ArrayList<ConnServerEntity> servers = this.adapter.servers;
      if (!(servers == null || servers.isEmpty())) {
        // The list may have shrunk since the row was bound, so the index is checked again here.
        if (position < servers.size()) {
          this.adapter.listener.onServerClick(servers.get(position));
        }
      }
    }
  }

  public ItemClickListener(ServerAdapter serverAdapter, ServerAdapter.ServerViewHolder serverViewHolder) {
    this.adapter = serverAdapter;
    this.holder = serverViewHolder;
  }
}
