package com.alvelor.game;

import android.content.Context;

/**
 * Looks a resource up by type and name at run time, so the code needs no R class of its
 * channel. 0 when the package has no such resource.
 */
public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
