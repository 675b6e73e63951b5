package app.server;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import j.n.a.l_2;
import j.n.b.g_2;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the auth result as a Boolean. The callback runs on every completion, with TRUE only on
 * success.
 */
public final class AuthCallback<TResult> implements OnCompleteListener<AuthResult> {
  public final l_2 callback;

  @Override
  public final void onComplete(@NotNull Task<AuthResult> it) {
    g_2.e(it, "it");
    if (it.isSuccessful()) {
      this.callback.invoke(Boolean.TRUE);
    } else {
      this.callback.invoke(Boolean.FALSE);
    }
  }

  public AuthCallback(l_2 callback) {
    this.callback = callback;
  }
}
