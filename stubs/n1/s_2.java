// Stand-in for Navigation's NavDeepLinkRequest built from an Intent (that constructor is internal):
// the intent's data, action and type as a public NavDeepLinkRequest.
package n1;

import android.content.Intent;

import androidx.navigation.NavDeepLinkRequest;

public final class s_2 {
    public final NavDeepLinkRequest request;

    public s_2(Intent intent) {
        NavDeepLinkRequest.Builder builder = intent.getData() != null
                ? NavDeepLinkRequest.Builder.fromUri(intent.getData())
                : NavDeepLinkRequest.Builder.fromAction(intent.getAction() != null ? intent.getAction() : Intent.ACTION_VIEW);
        if (intent.getData() != null && intent.getAction() != null) {
            builder.setAction(intent.getAction());
        }
        if (intent.getType() != null) {
            builder.setMimeType(intent.getType());
        }
        this.request = builder.build();
    }
}
