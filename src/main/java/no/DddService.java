/*
 * A Nordic DFU service whose only customization is routing its notification tap to
 * NotificationActivity.
 */
package no;

import android.app.Activity;

import com.talsatra.remfitactive.nordicota.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DddService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
