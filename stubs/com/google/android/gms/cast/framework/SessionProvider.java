// Stand-in for the Google Cast SDK (its framework needs the Play services app): a provider of extra (non-Cast) session kinds. The
// app registers none.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
