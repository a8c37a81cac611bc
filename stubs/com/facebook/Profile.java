// Stand-in for the Facebook SDK's profile of the signed-in user, set by a login.
package com.facebook;

/**
 * Has no fields here, unlike the SDK's profile, which holds the user's id and name.
 */
public class Profile {
    private static Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
