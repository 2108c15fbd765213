/*
 * Checks that the creator built by ParcelableCompatCreatorHoneycombMR2Stub hands both the parcel
 * and the class loader to its callbacks and sizes new arrays through them.
 */
package android.support.htf.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableCompatCreatorTest {
	private ClassLoader seenLoader;

	@Test
	public void creatorHandsParcelAndLoaderToTheCallbacks() {
		Parcelable.Creator<String> creator = ParcelableCompatCreatorHoneycombMR2Stub.instantiate(new ParcelableCompatCreatorCallbacks<String>() {
			public String createFromParcel(Parcel in, ClassLoader loader) {
				// Recorded so the test can check that the loader arrived unchanged.
				seenLoader = loader;
				return in.readString();
			}

			public String[] newArray(int size) {
				return new String[size];
			}
		});
		Parcel parcel = Parcel.obtain();
		parcel.writeString("level 57");
		// Writing leaves the position after the string, and rewinding to 0 lets the callback read
		// it back.
		parcel.setDataPosition(0);
		ClassLoader loader = getClass().getClassLoader();

		assertEquals("level 57", ((Parcelable.ClassLoaderCreator<String>) creator).createFromParcel(parcel, loader));
		assertSame(loader, seenLoader);
		assertEquals(3, creator.newArray(3).length);
		parcel.recycle();
	}
}
