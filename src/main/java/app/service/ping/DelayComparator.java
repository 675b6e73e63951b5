package app.service.ping;

import com.tools.free.fast.vpn.main.ConnServerEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Orders servers by getDelay through Intrinsics.compare.
 */
public final class DelayComparator implements Comparator {

  @Override
  public int compare(Object first, Object second) {
    int delay = 0;
    ConnServerEntity entity = (ConnServerEntity) first;
    ConnServerEntity entity2 = (ConnServerEntity) second;
    // A null on either side compares equal (0) to anything.
    if (entity != null && entity2 != null) {
      delay = Intrinsics.compare(entity.getDelay(), entity2.getDelay());
    }
    return delay;
  }
}
