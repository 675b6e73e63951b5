package app.service.ping;

import app.core.data.ConnectionInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects server results. Only the first finishFiltering call delivers them.
 */
public class ServerFilter {

  public final String tag = "ServerFilter";
  public final long timeoutSeconds = 8;

  public final List<Job> jobs = new ArrayList<Job>();
  public final AtomicBoolean filtering = new AtomicBoolean(false);
  public final boolean collecting = true;
  public ProxyServiceController serviceController;
  public Function1<? super ArrayList<ConnectionInfo>, Unit> onFinished;

  /**
   * Only msg is null-checked.
   */
  public void log(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
  }

  // Runs only once: hands the results over, stops pinging and cancels the jobs.
  public final void finishFiltering(ArrayList<ConnectionInfo> list) {
    // getAndSet lets only the first caller through. Until ProxyConnectManager resets filtering
    // for the next probe run, later calls do nothing.
    if (!filtering.getAndSet(true)) {
      log("\u8fde\u901a\u6d4b\u8bd5\u5b8c\u6210\u4e4b\u540e,\u53ef\u4f9b\u9009\u62e9\u7684\u6709:->" + list);
      Function1<? super ArrayList<ConnectionInfo>, Unit> callback = onFinished;
      if (callback != null) {
        callback.invoke(list);
      }

      // Cleared after the call so the callback can't run a second time.
      onFinished = null;
      try {
        ProxyServiceController controller = serviceController;
        if (controller != null) {
          controller.stop(null);
        }
      } catch (Exception unused) {
      }

      for (Job job : jobs) {
        job.cancel((CancellationException) null);
      }
    }
  }
}
