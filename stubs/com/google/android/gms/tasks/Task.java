/* Stand-in for Google Play services' task (see auth.api.signin.GoogleSignIn): a finished result. */
package com.google.android.gms.tasks;

public class Task<TResult> {
	private final TResult mResult;
	private final Exception mException;

	public Task(TResult result, Exception exception) {
		mResult = result;
		mException = exception;
	}

	public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
		if (exceptionType.isInstance(mException)) {
			throw exceptionType.cast(mException);
		}
		return mResult;
	}
}
