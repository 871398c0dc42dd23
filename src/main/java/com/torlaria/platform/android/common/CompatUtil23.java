/*
 * Isolates the API 23 runtime permission request behind one static method in its own class.
 */
package com.torlaria.platform.android.common;

import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(23)
class CompatUtil23 
{		
	@TargetApi(23)
	static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		activity.requestPermissions(permissions, requestCode);	
	}
	
}
