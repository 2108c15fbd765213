/*
 * Builds a Parcelable.Creator by wrapping the given callbacks in
 * ParcelableCompatCreatorHoneycombMR2.
 */
package android.support.htf.os;

import android.os.Parcelable;

class ParcelableCompatCreatorHoneycombMR2Stub {
    static <T> Parcelable.Creator<T> instantiate(ParcelableCompatCreatorCallbacks<T> callbacks) {
        return new ParcelableCompatCreatorHoneycombMR2<T>(callbacks);
    }
}
