package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import j.n.b.g_2;

import org.jetbrains.annotations.NotNull;

/**
 * Invokes the callback only when the task succeeds. A failed task is dropped.
 */
public final class SuccessListener<TResult> implements OnCompleteListener<Boolean> {
  public final j.n.a.a callback;

  @Override
  public final void onComplete(@NotNull Task<Boolean> it) {
    g_2.e(it, "it");
    if (it.isSuccessful()) {
      this.callback.invoke();
    }
  }

  public SuccessListener(j.n.a.a callback) {
    this.callback = callback;
  }
}
