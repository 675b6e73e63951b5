package lib.mvp.base.common.view;

import android.app.Activity;

/**
 * What a presenter asks of its view.
 */
public interface BaseView {

    /**
     * The activity hosting this view; an activity that is its own view returns itself.
     */
    default Activity getHostActivity() {
        return (Activity) this;
    }

    void showLoading(boolean show);
}
