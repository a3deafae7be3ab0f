/*
 * Runs one small task per call, picked by an integer mode, with a single target object cast to
 * whatever type that task needs, so one Runnable class can carry many unrelated callbacks. run
 * switches on mode and usually makes one call on the cast target. Mode 3 goes through
 * onAllConstraintsMet, which moves a handler out of its initial state and either arms a timer or
 * calls c(). Each mode must be paired with a target of the type its branch casts to, or run throws
 * ClassCastException.
 */
package app.tasks;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.room.IMultiInstanceInvalidationService;
import androidx.room.InvalidationTracker;
import androidx.work.impl.background.systemalarm.c_2;

import com.facebook.appevents.q;
import com.inmobi.media.af_2;
import com.inmobi.media.af_2$f;
import com.inmobi.media.ai_2;
import com.inmobi.media.an;
import com.inmobi.media.ao;
import com.inmobi.media.av;
import com.inmobi.media.ay;
import com.inmobi.media.bh_2;
import com.inmobi.media.dw;
import com.inmobi.media.fv;
import com.inmobi.media.n_2;

import app.crashshield.CrashShieldHandler;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

import dropdown.DropdownIconDelegate;

import flags.PendingFlag;

import invalidation.MultiInstanceClient;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import timer.DelayTimer;

import toggle.ToggleButtons;
import toggle.ToggleHost;

import work.WorkId;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; values outside 0 to 17 take the default branch.
     */
    public final int mode;
    public final Object target;
    public DispatchRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Acts at most once per handler: the first call flips h from 0 to 1 and then arms a timer or
     * calls c(), and later calls only log.
     */
    private void onAllConstraintsMet() {
        c_2 handler = (c_2) target;
        // Work is only started once, from the initial state
        if (handler.h == 0) {
            handler.h = 1;
            Logger.get().debug(c_2.n, "onAllConstraintsMet for " + handler.d);
            // When this check on handler.m returns true, a timer is armed for the work id;
            // otherwise handler.c() runs straight away.
            if (handler.e.e.j(handler.m, null)) {
                DelayTimer timer = handler.e.d;
                WorkId id = handler.d;
                // Stopping any earlier timer and storing the new runnable and listener all happen
                // under timer.lock, so other code synchronized on that lock sees both maps updated
                // together.
                synchronized (timer.lock) {
                    Logger.get().debug(DelayTimer.TAG, "Starting timer for " + id);
                    timer.stopTimer(id);
                    DelayTimer.TimeoutRunnable runnable = new DelayTimer.TimeoutRunnable(timer, id);
                    timer.timers.put(id, runnable);
                    timer.listeners.put(id, handler);
                    // Time limit of ten minutes
                    timer.scheduler.handler.postDelayed(runnable, 600000L);
                }
            } else {
                handler.c();
            }
        } else {
            Logger.get().debug(c_2.n, "Already started work for " + handler.d);
        }
    }

    public void run() {
        Object w = target;
        switch (mode) {
            case 0:
                Context ctx = (Context)w;
                Executor ex;

                // Core size 0 and maximum 1 with an unbounded queue means tasks run one at a time
                // on at most one thread, which ends as soon as the queue is empty because
                // keep-alive is zero; a new executor is built on every run.
                ex = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                ex.execute(new androidx.activity.h_2(3, ctx));
                break;

            case 1:
                // A null target fails here with NullPointerException before the check below.
                Objects.requireNonNull(w);
                // The enclosing instance is never set, so this always throws
                Intrinsics.checkNotNullParameter(null, "this$0");
                throw null;

            case 2:
                MultiInstanceClient obj = (MultiInstanceClient) w;
                try {
                    IMultiInstanceInvalidationService svc = obj.service;
                    // With no bound service nothing is registered and clientId keeps its old
                    // value.
                    if (svc != null) {
                        // If registerCallback throws RemoteException, the observer below is never
                        // added and the failure is only logged.
                        obj.clientId = svc.registerCallback(obj.callback, obj.name);
                        InvalidationTracker tracker = obj.tracker;
                        InvalidationTracker.Observer observer = obj.observer;
                        // The observer must be set before this runs; otherwise an
                        // uninitialized-property exception is thrown, and the catch below does not
                        // handle it.
                        if (observer == null)
                            Intrinsics.throwUninitializedPropertyAccessException("observer");
                        else
                            tracker.addObserver(observer);
                    }
                }
                catch (RemoteException e) {
                    Log.w("ROOM", "Cannot register multi-instance invalidation callback", e);
                }
                break;

            case 3:
                onAllConstraintsMet();
                break;

            case 4:
                q reason = (q) w;

                // When the class is marked ignored, the call is skipped entirely.
                if (CrashShieldHandler.isIgnored(com.facebook.appevents.i_2.class))
                    return;

                try {
                    Intrinsics.checkNotNullParameter(reason, "$reason");
                    com.facebook.appevents.i_2.d(reason);
                }
                catch (Throwable t) {
                    CrashShieldHandler.report(com.facebook.appevents.i_2.class, t);
                }
                break;

            case 5:
                DropdownIconDelegate o = (DropdownIconDelegate) w;


                // The icon follows the popup's current showing state, and that same value is
                // cached in lastPopupShowing.
                boolean open = o.autoCompleteView.isPopupShowing();
                o.updateIcon(open);
                o.lastPopupShowing = open;
                break;


            case 6:
                ((com.google.android.material.timepicker.d_2) w).i();
                break;

            case 7:
                PendingFlag p = (PendingFlag) w;
                // Can only clear active, never set it: true and cancelled gives false, true and
                // not cancelled stays true, false stays false.
                p.active = p.active && !p.cancelled;
                break;

            case 8:
                ToggleHost host = (ToggleHost) w;

                ToggleButtons buttons = host.buttons;
                boolean state = host.checked;

                // Both buttons take the host's checked value, so they match each other after this
                // runs.
                buttons.primary.setChecked(state);
                buttons.secondary.setChecked(state);
                break;

            case 9:
                // Cases 9 to 17 and the default each pass the cast target to a single static
                // method.
                af_2$f.j(((af_2) w));

                break;
            case 10:
                ai_2.h0(((ai_2) w));

                break;
            case 11:
                an.e0(((an) w));

                break;
            case 12:
                ao.A(((ao) w));

                break;
            case 13:
                av.r(((av) w));

                break;
            case 14:
                bh_2.i(((ay) w));

                break;
            case 15:
                dw.b(((dw) w));

                break;
            case 16:
                fv.j(((fv) w));

                break;
            case 17:
                n_2.i(((n_2) w));

                break;
            // Any mode not matched above, including negative values, lands here and needs a
            // com.inmobi.media.q target.
            default:
                com.inmobi.media.q.h(((com.inmobi.media.q) w));
                break;
        }
    }
}
