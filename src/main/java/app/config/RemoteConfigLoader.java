package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Tasks;

import d.h.d.y.e_2;
import d.h.d.y.f_2;
import d.h.d.y.i_2;

import free.proxy.speed.vpnmaster.R;

import j.n.b.g_2;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the Remote Config instance and applies the bundled defaults once, when the class loads.
 */
public final class RemoteConfigLoader {

  public static final RemoteConfigLoader INSTANCE = new RemoteConfigLoader();

  @SuppressLint(value = {"StaticFieldLeak"})
  public static final f_2 remoteConfig;

  static {
    d.h.d.c firebaseApp = d.h.d.c.c();
    firebaseApp.a();
    f_2 instance = ((i_2) firebaseApp.d_5.a(i_2.class)).c();
    g_2.d(instance, "FirebaseRemoteConfig.getInstance()");
    remoteConfig = instance;
    Context context = remoteConfig.a;

    // Read the key/value entries of the bundled defaults XML.
    HashMap hashMap = new HashMap();
    // Parse errors are swallowed. Entries stored before the error are still used as defaults.
    try {
      Resources resources = context.getResources();
      if (resources != null) {
        XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
        int eventType = xml.getEventType();
        String tagName = null;
        String key = null;
        String value = null;
        // Event types are XmlPullParser constants: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4
        // TEXT.
        while (eventType != 1) {
          if (eventType == 2) {
            tagName = xml.getName();
          } else if (eventType == 3) {
            if (xml.getName().equals("entry")) {
              // An entry is kept only if both key and value were read. The pair is reset at each
              // closing entry tag so values don't carry over.
              if (key != null && value != null) {
                hashMap.put(key, value);
              }
              key = null;
              value = null;
            }
            // Cleared at every end tag, so text outside key and value tags is ignored.
            tagName = null;
          } else {
            if (eventType == 4 && tagName != null) {
              int hashCode = tagName.hashCode();
              // The hash test only narrows the match. The equals call decides.
              if (hashCode != 106079) {
                if (hashCode == 111972721 && tagName.equals("value")) {
                  value = xml.getText();
                }
              } else if (tagName.equals("key")) {
                key = xml.getText();
              }
            }
          }
          eventType = xml.next();
        }
      }
    } catch (XmlPullParserException | IOException unused) {
    }

    d.h.d.y.k.f_2 defaults = null;
    try {
      d.h.d.y.k.f_2.b builder = d.h.d.y.k.f_2.b();
      builder.a = new JSONObject(hashMap);
      defaults = new d.h.d.y.k.f_2(builder.a, builder.b, builder.c, builder.d_5);
    } catch (JSONException unused) {
      Tasks.forResult(null);
    }
    if (defaults != null) {
      remoteConfig.f.e(defaults).onSuccessTask(e_2.a);
    }
  }
}
