/*
 * Turns a Firebase AuthResult task into a one-argument callback that is called with true or false.
 * The AuthResult itself is not passed on.
 */
package app.server;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AuthCallback<TResult> implements OnCompleteListener<AuthResult> {
  public final Function1 callback;

  @Override
  public final void onComplete(@NotNull Task<AuthResult> it) {
    Intrinsics.checkNotNullParameter(it, "it");
    if (it.isSuccessful()) {
      this.callback.invoke(Boolean.TRUE);
    } else {
      this.callback.invoke(Boolean.FALSE);
    }
  }

  public AuthCallback(Function1 callback) {
    this.callback = callback;
  }
}
