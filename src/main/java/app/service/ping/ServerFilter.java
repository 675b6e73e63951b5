package app.service.ping;

import d.h.c.b.x1;

import e.a.j1;

import d.b.a.a.d_2;

import d.b.a.d.i_2;

import j.n.a.l_2;
import j.n.b.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects server results. Only the first finishFiltering call delivers them.
 */
public class ServerFilter {

  public final String tag = "ServerFilter";
  public final int maxCount = 8;

  public final List<j1> jobs = new ArrayList<j1>();
  public final AtomicBoolean filtering = new AtomicBoolean(false);
  public final boolean collecting = true;
  public ProxyServiceController pingTask;
  public l_2<? super ArrayList<d_2>, j.g_2> onFinished;

  /**
   * Passing a null filter throws NullPointerException. Otherwise only msg is null-checked.
   */
  public static void log(ServerFilter filter, String msg, boolean flag, int mask, Object marker) {
    if (filter == null) {
      throw null;
    }
    g_2.e(msg, "msg");
  }

  // Runs only once: hands the results over, stops pinging and cancels the jobs.
  public static final void finishFiltering(ServerFilter filter, ArrayList list) {
    // getAndSet lets only the first caller through. No shown code resets filtering, so later calls
    // do nothing.
    if (!filter.filtering.getAndSet(true)) {
      log(filter, "\u8fde\u901a\u6d4b\u8bd5\u5b8c\u6210\u4e4b\u540e,\u53ef\u4f9b\u9009\u62e9\u7684\u6709:->" + list,
              false, 2, null);
      l_2 callback = filter.onFinished;
      if (callback != null) {
        callback.invoke(list);
      }

      // Cleared after the call so the callback can't run a second time.
      filter.onFinished = null;
      try {
        ProxyServiceController task = filter.pingTask;
        if (task != null) {
          task.stop(null);
          i_2.a();
        }
      } catch (Exception unused) {
      }

      Iterator<j1> it = filter.jobs.iterator();
      while (it.hasNext()) {
        x1.I(it.next(), null, 1, null);
      }
    }
  }
}
