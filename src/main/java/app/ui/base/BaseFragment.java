/*
 * Base fragment whose subclasses build their content in createView, while it keeps one root view
 * for the fragment's lifetime and exposes the host activity and application context as fields.
 * onCreateView calls createView only the first time; later calls hand back the same view.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Activity activity;
    public Context appContext;
    public View rootView;
    
    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These fields are set here, after onCreateView, so activity and appContext are still null
        // inside the first createView call.
        activity = getActivity();
        appContext = activity.getApplicationContext();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is created once and reused; detach it from its previous parent
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        } else {
            // A view can have only one parent, so returning the old root while it is still
            // attached would make adding it throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
}
