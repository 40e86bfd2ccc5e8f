// Stand-in for Google sign-in (a sign-in service; not served here). The host answers the sign-in intent
// (action ACTION_SIGN_IN) with a result intent whose String extras carry the account:
//   "googleSignIn.id" (required for success), "googleSignIn.email", "googleSignIn.displayName", "googleSignIn.photoUrl".
// A missing result intent or a missing "googleSignIn.id" is an unsuccessful sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stand_in.SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("googleSignIn.id") == null) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra("googleSignIn.photoUrl");
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra("googleSignIn.id"),
                data.getStringExtra("googleSignIn.email"),
                data.getStringExtra("googleSignIn.displayName"),
                photo == null ? null : Uri.parse(photo)));
    }
}
