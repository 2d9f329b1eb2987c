/*
 * Base activity that shows one reusable progress dialog while loading, and removes it on onLoaded
 * or when the activity is destroyed.
 */
package raltarex.lib.wsq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;


class BaseAct extends AppCompatActivity implements OnLoadingListener {

    ProgressDialog mProgressDialog;

    protected Activity getActivity() {
        return this;
    }

    /**
     * Shows the existing dialog again if it was hidden; otherwise it creates and shows a new one
     * with no title or message.
     */
    @Override
    public void onLoading() {
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            mProgressDialog = ProgressDialog.show(getActivity(), null, null);
        }
    }

    /**
     * Clearing the reference after dismiss makes the next onLoading build a new dialog; calling
     * this twice does nothing extra.
     */
    @Override
    public void onLoaded() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes would leak its window.
        onLoaded();
        super.onDestroy();
    }

}
