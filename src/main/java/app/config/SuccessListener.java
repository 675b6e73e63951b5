/*
 * Completion listener for a Boolean task that runs its no-argument callback only on success.
 */
package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SuccessListener<TResult> implements OnCompleteListener<Boolean> {
  public final Function0 callback;

  @Override
  public final void onComplete(@NotNull Task<Boolean> it) {
    Intrinsics.checkNotNullParameter(it, "it");
    // Failed and canceled tasks are ignored, and the task's Boolean result is never read.
    if (it.isSuccessful()) {
      this.callback.invoke();
    }
  }

  public SuccessListener(Function0 callback) {
    this.callback = callback;
  }
}
