package nl.brabetor.app.helper

import android.app.Activity

import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.joda.time.Duration
import org.joda.time.Instant

object InAppReviewManager {

    /**
     * Set Date of app open in Shared Preferences if user didn't see the review yet.
     */
    @JvmStatic
    fun setAppOpenDateForReview() {
        val lastAppOpenDate = SharedPreferencesHelper.getDateAppOpenForReview()
        val didShowReviewOnce = SharedPreferencesHelper.didShowReviewOnce()
        // Stores the date only once; EPOCH means no date has been saved yet, so later opens do not
        // move the seven-day window.
        if (!didShowReviewOnce && lastAppOpenDate == Instant.EPOCH) {
            SharedPreferencesHelper.setDateAppOpenForReview()
        }
    }

    /**
     * Check if the conditions are met for the in-app-review to show.
     *
     * If user didn't see the in-app-review yet and 7 days have passed since app open.
     *
     * @return a [Boolean] that represents if the in-app-review can be show or not.
     */
    @JvmStatic
    fun shouldShowReviewFlow(): Boolean {
        val lastAppOpenDate = SharedPreferencesHelper.getDateAppOpenForReview()
        // With no stored date the value is EPOCH, so this is true right away; for example, a date
        // saved on day 0 passes from just after day 7.
        val daysPassedSinceLastAppOpenDate = Instant.now().isAfter(lastAppOpenDate.plus(Duration.standardDays(7)))
        val didShowReviewOnce = SharedPreferencesHelper.didShowReviewOnce()
        return !didShowReviewOnce && daysPassedSinceLastAppOpenDate
    }

    @JvmStatic
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                // Reviews are disabled when the flow completes, whether or not a review dialog
                // appeared, since the Play API does not report that.
                flow.addOnCompleteListener {
                    SharedPreferencesHelper.disableReviews()
                }
            } else {
                // A failed request is recorded in Crashlytics and reviews stay enabled, so the
                // flow may be tried again.
                task.exception?.let {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }
        }
    }
}
