/*
 * Fragment base that hands its loading callbacks to the host activity's shared dialog. The host
 * must be a BaseAct, or the cast throws ClassCastException.
 */
package raltarex.lib.shequ.ui.base;

import android.support.v4.app.Fragment;

import raltarex.lib.shequ.utils.Logger;
import raltarex.lib.shequ.utils.OnLoadingListener;

public class BaseFrag extends Fragment implements OnLoadingListener {
    Logger logger = Logger.getLogger();

    @Override
    public void onLoading() {
        ((BaseAct) getActivity()).onLoading();
    }

    @Override
    public void onLoaded() {
        ((BaseAct) getActivity()).onLoaded();
    }
}
