/*
 * RecyclerView adapter that shows one row per ConnServerEntity, with a flag image and "code -
 * city" text. The servers list is set from outside through its field, and a null list means no
 * rows. Each created row gets an ItemClickListener, which sends the tapped entity to the
 * OnServerClickListener.
 */
package app.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.flag.CountryFlags;

import com.tools.free.fast.vpn.main.ConnServerEntity;

import free.proxy.speed.vpnmaster.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ServerAdapter extends RecyclerView.Adapter {

  @NotNull
  public final Context context;
  @NotNull
  public final OnServerClickListener listener;
  /**
   * Assigned directly by callers, and may be null.
   */
  public ArrayList<ConnServerEntity> servers;

  public ServerAdapter(@NotNull Context context, @NotNull OnServerClickListener onServerClickListener) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(onServerClickListener, "listener");
    this.context = context;
    this.listener = onServerClickListener;
  }

  @Override
  public int getItemCount() {
    ArrayList<ConnServerEntity> list = this.servers;
    return list != null ? list.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    ServerViewHolder serverViewHolder = (ServerViewHolder) holder;
    ConnServerEntity entity;
    Intrinsics.checkNotNullParameter(serverViewHolder, "holder");
    ArrayList<ConnServerEntity> list = this.servers;
    // If the index is out of range or the entity is null, the row is left as it was.
    if (list != null && i >= 0) {
      if (i < list.size() && (entity = list.get(i)) != null) {
        serverViewHolder.flagView.setImageResource(CountryFlags.getFlagResource(entity.getCountryCode()));
        // For example, code "US" and city "Dallas" show as "US - Dallas".
        serverViewHolder.nameView.setText(entity.getCountryCode() + " - " + entity.getCityName());
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
    Intrinsics.checkNotNullParameter(viewGroup, "parent");
    View view = LayoutInflater.from(this.context).inflate(R.layout.item_server, viewGroup, false);
    ServerViewHolder serverViewHolder = new ServerViewHolder(view);
    // The click listener is attached once, when the holder is created, rather than on every bind.
    // It reads the current position when clicked, so recycled rows still report the right entity.
    view.setOnClickListener(new ItemClickListener(this, serverViewHolder));
    return serverViewHolder;
  }

  /**
   * Receives the entity of the tapped row.
   */
  public interface OnServerClickListener {
    void onServerClick(@NotNull ConnServerEntity entity);
  }
  /**
   * Holds the flag and name views, found once so that binding does not search the view tree again.
   */
  public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView flagView;
    public TextView nameView;

    public ServerViewHolder(@NotNull View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "itemView");
      this.flagView = view.findViewById(R.id.img_flag);
      this.nameView = view.findViewById(R.id.tv_server_name);
    }
  }
}
