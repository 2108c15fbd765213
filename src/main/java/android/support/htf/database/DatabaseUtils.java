/*
 * Merges selection-argument arrays and joins SQL WHERE clauses with AND. Each method passes one
 * input through unchanged when the other is null or empty.
 */
package android.support.htf.database;

import android.text.TextUtils;

/**
 * Static utility methods for dealing with databases and {@link Cursor}s.
 */
public class DatabaseUtils
{

	 public static String[] appendSelectionArgs(String[] originalValues, String[] newValues)
	 {

		 if (newValues == null)
		 {
			 return originalValues;
		 }

		 if (originalValues == null)
		 {
			 return newValues;
		 }

		 int oLen = originalValues.length;
		 int nLen = newValues.length;
		 // Original values come first, in the same order concatenateWhere keeps for clauses; {"a"}
		 // plus {"b","c"} gives {"a","b","c"}.
		 String[] values = new String[oLen + nLen];

		 int i;

		 for (i = 0; i < oLen; i++)
		 {
			 values[i] = originalValues[i];
		 }

		 for (i = 0; i < nLen; i++)
		 {
			 values[oLen + i] = newValues[i];
		 }

		 return values;

	 }


	 public static String concatenateWhere(String whereClause, String newWhere)
	 {

		 if (TextUtils.isEmpty(newWhere))
		 {
			 return whereClause;
		 }
		 if (TextUtils.isEmpty(whereClause))
		 {
			 return newWhere;
		 }

		 // The extra 9 covers "(", ") AND (" and ")"; "a=1" and "b=2" give "(a=1) AND (b=2)".
		 StringBuilder sb = new StringBuilder(whereClause.length() + newWhere.length() +
			 9);

		 sb.append("(");
		 sb.append(whereClause);
		 sb.append(") AND (");
		 sb.append(newWhere);
		 sb.append(")");

		 return sb.toString();

	 }


}
