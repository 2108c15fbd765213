/*
 * Checks two DatabaseUtils helpers: one that joins selection argument arrays and one that joins
 * WHERE clauses with AND.
 */
package android.support.htf.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

	@Test
	public void appendSelectionArgsKeepsOrderAndPassesANullSide() {
		String[] a = {"1", "2"};
		String[] b = {"3"};
		assertArrayEquals(new String[] {"1", "2", "3"}, DatabaseUtils.appendSelectionArgs(a, b));
		// When one side is null, the other array comes back as the very same instance rather than
		// a new array.
		assertSame(a, DatabaseUtils.appendSelectionArgs(a, null));
		assertSame(b, DatabaseUtils.appendSelectionArgs(null, b));
	}

	@Test
	public void concatenateWhereWrapsBothSidesAndDropsAnEmptyOne() {
		// Each side is wrapped in parentheses so its OR stays inside its own clause. A null or
		// empty side is dropped and the other is returned unwrapped.
		assertEquals("(a = 1 OR b = 2) AND (c = 3)", DatabaseUtils.concatenateWhere("a = 1 OR b = 2", "c = 3"));
		assertEquals("a = 1", DatabaseUtils.concatenateWhere("a = 1", ""));
		assertEquals("a = 1", DatabaseUtils.concatenateWhere("a = 1", null));
		assertEquals("c = 3", DatabaseUtils.concatenateWhere(null, "c = 3"));
		assertEquals("c = 3", DatabaseUtils.concatenateWhere("", "c = 3"));
	}
}
