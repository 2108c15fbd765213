/*
 * Unchecked Android runtime exception that only carries a message.
 */
package android.support.htf.app;

import android.util.AndroidRuntimeException;

final class SuperNotCalledException extends AndroidRuntimeException
{
	public SuperNotCalledException(String msg){
		super(msg);	
	}
}
