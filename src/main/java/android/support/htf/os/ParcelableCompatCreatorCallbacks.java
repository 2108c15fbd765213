/*
 * Callback pair for parcel creation, receiving a class loader alongside the parcel.
 */
package android.support.htf.os;

import android.os.Parcel;

public interface ParcelableCompatCreatorCallbacks<T>
{
	T createFromParcel(Parcel in, ClassLoader loader);
	T[] newArray(int size);
}
