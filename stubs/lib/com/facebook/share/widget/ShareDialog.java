// Stand-in for the Facebook SDK's ShareDialog (not used as a service here): only a field type in the app.
package com.facebook.share.widget;

public class ShareDialog {
}
