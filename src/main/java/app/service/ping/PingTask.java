/*
 * Holds the state of one probe: an input stream that may be null, a type label, the target server,
 * and an alive flag.
 */
package app.service.ping;

import com.tools.free.fast.vpn.main.ConnServerEntity;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PingTask {

  @Nullable public final InputStream input;
  @NotNull public final String type;
  public final ConnServerEntity entity;
  /**
   * The only mutable field. It is set to true on construction and can be changed later by whoever
   * holds the task.
   */
  public boolean alive;

  public PingTask(@Nullable InputStream pingInput, @NotNull String type, @NotNull ConnServerEntity pingEntity) {
    Intrinsics.checkNotNullParameter(type, "type");
    Intrinsics.checkNotNullParameter(pingEntity, "pingEntity");
    this.input = pingInput;
    this.type = type;
    this.entity = pingEntity;
    this.alive = true;
  }
}
