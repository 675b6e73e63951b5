package lib.mvp.base.common.view

import android.app.Activity

/**
 * What a presenter asks of its view.
 */
interface BaseView {

    /**
     * The activity hosting this view; an activity that is its own view returns itself.
     */
    fun getHostActivity(): Activity = this as Activity

    fun showLoading(show: Boolean)
}
