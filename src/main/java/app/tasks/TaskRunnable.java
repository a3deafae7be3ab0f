/*
 * Forwards an int and an object to a receiver chosen by kind: kinds 0 and 1 call b(method,
 * argument) on their receiver types. Every other kind treats receiver as a BaseVPNService and
 * argument as its ConnectLogCallback, and starts connect logging.
 */
package app.tasks;

import androidx.profileinstaller.c_2;

import app.core.BaseVPNService;
import app.core.CompletionListener;

import async.AsyncResult;

import db.IdStore;

import storage.AppPreferences;

public final class TaskRunnable implements Runnable {
    public final Object receiver;
    public final int method;
    public final Object argument;
    public final int kind;
    public TaskRunnable(int method, int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.method = method;
        this.argument = argument;
    }
    public void run() {
        // The default label sits before case 1, but Java still sends 1 to its own case; only other
        // values reach default.
        switch (kind) {
            case 0:
                ((androidx.profileinstaller.b_2)receiver).b.b(method, argument);
                break;

            default:
                BaseVPNService vpn = (BaseVPNService) receiver;
                BaseVPNService.ConnectLogCallback local = (BaseVPNService.ConnectLogCallback) argument;

                // Without a stored original_ip nothing is logged and no id is requested.
                String ip = AppPreferences.getPreferences().getString("original_ip", null);
                if (ip != null) {
                    AsyncResult ref = IdStore.getInstance().getId();
                    BaseVPNService.FirebaseConnectLogger obj = new BaseVPNService.FirebaseConnectLogger(vpn, method, ip, local);
                    // The logger is built now but handed to a CompletionListener registered on the
                    // pending id result.
                    ref.addListener(new CompletionListener(0, obj));
                }
                break;

            case 1:
                ((c_2.c_3)receiver).b(method, argument);
                break;
        }
    }
}
