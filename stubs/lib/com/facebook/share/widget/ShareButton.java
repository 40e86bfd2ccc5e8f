// Stand-in for the Facebook SDK's ShareButton (not used as a service here): a plain Button that keeps its content; it posts nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.SharePhotoContent;

public class ShareButton extends Button {

    private SharePhotoContent shareContent;

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShareContent(SharePhotoContent content) {
        shareContent = content;
    }
}
