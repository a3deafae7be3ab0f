/*
 * Builds MainActivity under Robolectric and calls click listeners directly with a throwaway View,
 * each made from a number and the home fragment. It then checks toasts, navigation and started
 * activities; tearDown closes the controller kept by launch().
 */
package app.ui

import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.SubscriptionFragment
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import testing.close
import testing.screen
import testing.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClickListenersTest {
    private var controller: ActivityController<MainActivity>? = null


    @After
    fun tearDown() = controller.close()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()


    @Test
    fun homeButtonsConnectAndOpenProductsAndUpLeadsHomeWithAMessage() {
        val activity = launch()
        val home = activity.getMainFragment()!!
        // Connecting without a network only says so.
        ActionClickListener(0, home).onClick(View(activity))
        assertEquals(activity.getString(R.string.log_no_internet), ShadowToast.getTextOfLatestToast())

        // Number 0 here leads to SubscriptionFragment; DeepLinkNavigator then returns to nav_home
        // and shows the given string as a toast.
        NavigationClickListener(0, home).onClick(View(activity))
        waitFor { activity.screen() is SubscriptionFragment }
        DeepLinkNavigator(activity.screen() as SubscriptionFragment, R.string.purchase_success).run()
        val navController = Navigation.findNavController(activity, R.id.navHostFragmentContainer)
        waitFor { navController.currentDestination?.id == R.id.nav_home }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.purchase_success)))
    }

    @Test
    fun moreTimeWithoutRewardedAdIsRefusedWithinHalfAMinuteOfTheLastOne() {
        val activity = launch()
        val home = activity.getMainFragment()!!
        ClickActionHandler(1, home).onClick(View(activity))
        // The second tap comes straight after the first, inside the half minute, so it is refused.
        ClickActionHandler(1, home).onClick(View(activity))
        assertEquals(activity.getString(R.string.try_again_later), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFinishedReviewRequestOpensTheReviewScreenUnlessItIsANoOp() {
        val activity = launch()
        val home = activity.getMainFragment()!!
        // Drains the activities started during launch, so the null check below sees only what the
        // listener starts.
        while (shadowOf(activity).nextStartedActivity != null) continue
        // FLAG_IMMUTABLE is required for creating a PendingIntent on recent Android versions.
        val confirmation = PendingIntent.getActivity(activity, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        val client = u1.j_2(Handler(Looper.getMainLooper()))
        // With true as the second argument nothing is started; with false below, the review screen
        // opens carrying the same PendingIntent as "confirmation_intent".
        ReviewCompleteListener(home, client).onComplete(Tasks.forResult(r8.a_2(confirmation, true)))
        assertNull(shadowOf(activity).nextStartedActivity)

        ReviewCompleteListener(home, client).onComplete(Tasks.forResult(r8.a_2(confirmation, false)))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayCoreDialogWrapperActivity::class.java.name, started.component!!.className)
        assertEquals(confirmation, started.getParcelableExtra<PendingIntent>("confirmation_intent"))
    }
}
