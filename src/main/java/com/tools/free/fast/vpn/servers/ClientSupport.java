/*
 * Loads the native library ClientSupport when the class is initialised, and exposes five static
 * native methods that each take a context object.
 */
package com.tools.free.fast.vpn.servers;

public class ClientSupport {
    static {
        System.loadLibrary("ClientSupport");
    }
    public static native Boolean checked(Object context);
    public static native String local(Object context);
    public static native String mode(Object context);
    public static native String obtainName(Object context);
    public static native String obtainWhat(Object context);
}
