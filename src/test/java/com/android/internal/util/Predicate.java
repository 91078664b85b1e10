// The platform interface Fresco 0.14.1's image pipeline is built on; Android removed it, so the
// android-all that Robolectric runs lacks it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
