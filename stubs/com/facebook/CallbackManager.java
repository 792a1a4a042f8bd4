/* Stand-in for the Facebook SDK's callback manager (see FacebookSdk): hands each page's answer to
 * the callback registered for its request code. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	class Impl implements CallbackManager {
		private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

		public void registerCallback(int requestCode, Callback callback) {
			mCallbacks.put(requestCode, callback);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			Callback callback = mCallbacks.get(requestCode);
			if (callback == null) {
				return false;
			}
			callback.onActivityResult(resultCode, data);
			return true;
		}
	}
}
