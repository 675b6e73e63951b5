/*
 * Sorts servers by ascending delay. Integer.compare avoids the overflow that subtracting the two
 * values could cause.
 */
package app.service.ping;

import com.tools.free.fast.vpn.main.ConnServerEntity;

import java.util.Comparator;

/**
 * Orders servers by getDelay.
 */
public final class DelayComparator implements Comparator<ConnServerEntity> {

  @Override
  public int compare(ConnServerEntity entity, ConnServerEntity entity2) {
    int delay = 0;
    // If either side is null, the result is 0, so a null compares equal to any server.
    if (entity != null && entity2 != null) {
      delay = Integer.compare(entity.getDelay(), entity2.getDelay());
    }
    return delay;
  }
}
