/*
 * Sets up the Firebase Remote Config singleton once, when the class is first loaded, and gives it
 * defaults read from a bundled XML resource. The parser walks the XML events and collects each
 * entry's key and value text into a map, then passes that map to setDefaultsAsync. Loading the
 * class needs App's application context to be available already.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tools.free.fast.vpn.base.App;

import free.proxy.speed.vpnmaster.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RemoteConfigLoader {

  public static final RemoteConfigLoader INSTANCE = new RemoteConfigLoader();

  @SuppressLint(value = {"StaticFieldLeak"})
  public static final FirebaseRemoteConfig remoteConfig;

  static {
    FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
    Intrinsics.checkNotNullExpressionValue(instance, "FirebaseRemoteConfig.getInstance()");
    remoteConfig = instance;
    Context context = App.Companion.getAppContext();

    // Read the key/value entries of the bundled defaults XML.
    HashMap hashMap = new HashMap();
    XmlResourceParser xml = null;
    try {
      Resources resources = context.getResources();
      if (resources != null) {
        xml = resources.getXml(R.xml.remote_config_defaults);
        int eventType = xml.getEventType();
        // tagName holds the currently open tag, so only text directly inside key or value is kept.
        String tagName = null;
        String key = null;
        String value = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_TAG) {
            tagName = xml.getName();
          } else if (eventType == XmlPullParser.END_TAG) {
            // A pair is stored only when its entry closes with both parts set. For example, an
            // entry with key a and value 1 gives put("a", "1"), while an entry with no value is
            // dropped.
            if (xml.getName().equals("entry")) {
              if (key != null && value != null) {
                hashMap.put(key, value);
              }
              key = null;
              value = null;
            }
            // Clearing the tag on every end tag makes whitespace text between elements be ignored.
            tagName = null;
          } else {
            if (eventType == XmlPullParser.TEXT && tagName != null) {
              if (tagName.equals("key")) {
                key = xml.getText();
              } else if (tagName.equals("value")) {
                value = xml.getText();
              }
            }
          }
          eventType = xml.next();
        }
      }
    } catch (XmlPullParserException | IOException unused) {
    } finally {
      // The parser is closed on both normal and exceptional exit.
      if (xml != null) {
        xml.close();
      }
    }

    // This runs even after a parse exception or with null resources, so the defaults are whatever
    // was collected, possibly nothing.
    remoteConfig.setDefaultsAsync(hashMap);
  }
}
