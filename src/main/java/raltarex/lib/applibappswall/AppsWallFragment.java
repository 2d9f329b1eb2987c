/*
 * Fragment whose whole view is an AppsWall built in code and initialised with no loading listener,
 * so it needs no layout file.
 */
package raltarex.lib.applibappswall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AppsWallFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppsWall appsWall = new AppsWall(getActivity());
        appsWall.init(null);

        return appsWall;
    }
}
