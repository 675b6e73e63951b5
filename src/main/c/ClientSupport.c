/*
 * libClientSupport: the native half of com.tools.free.fast.vpn.servers.ClientSupport.
 * Only the two members the app calls are here: local() gives the bundled server list in
 * ServerEntity's JSON (every host on the loopback range, so pinging them stays on this machine),
 * mode() gives the key ServerListLoader decodes the remote list with.
 */
#include <jni.h>

static const char *LOCAL_SERVERS =
    "{\"content\":["
    "{\"ccode\":\"DE\",\"sname\":\"Germany\",\"city\":["
    "{\"cname\":\"Frankfurt\",\"ip\":\"127.0.0.2\",\"port\":8388,\"pwd\":\"de-fra-1\",\"method\":\"chacha20-ietf-poly1305\"}]},"
    "{\"ccode\":\"JP\",\"sname\":\"Japan\",\"city\":["
    "{\"cname\":\"Tokyo\",\"ip\":\"127.0.0.3\",\"port\":8388,\"pwd\":\"jp-tyo-1\",\"method\":\"aes-256-gcm\"}]},"
    "{\"ccode\":\"SG\",\"sname\":\"Singapore\",\"city\":["
    "{\"cname\":\"Singapore\",\"ip\":\"127.0.0.4\",\"port\":8388,\"pwd\":\"sg-sin-1\",\"method\":\"aes-256-gcm\"}]},"
    "{\"ccode\":\"US\",\"sname\":\"United States\",\"city\":["
    "{\"cname\":\"New York\",\"ip\":\"127.0.0.5\",\"port\":8388,\"pwd\":\"us-nyc-1\",\"method\":\"chacha20-ietf-poly1305\"},"
    "{\"cname\":\"Dallas\",\"ip\":\"127.0.0.6\",\"port\":8389,\"pwd\":\"us-dal-1\",\"method\":\"aes-128-gcm\"}]}"
    "]}";

static const char *LIST_KEY = "vpnmaster-list-key";

JNIEXPORT jstring JNICALL
Java_com_tools_free_fast_vpn_servers_ClientSupport_local(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, LOCAL_SERVERS);
}

JNIEXPORT jstring JNICALL
Java_com_tools_free_fast_vpn_servers_ClientSupport_mode(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, LIST_KEY);
}
