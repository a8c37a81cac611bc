// Stand-in for the Facebook SDK's sign-in and share screen. Facebook's service can't be had
// here: nothing signs anybody in on this screen; its host answers it with the result.
package com.facebook;

import android.app.Activity;

/**
 * Empty here; the SDK's activity shows the login or share dialog itself.
 */
public class FacebookActivity extends Activity {
}
