package userview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view half of a user-module screen: it inflates its layout, finds its views and offers
 * setters to the fragment (a FragmentPresenter) that creates it. Subclasses name their layout in
 * getLayoutId and look up their views in initViews.
 */
public abstract class BaseView {

    private View rootView;
    private Activity activity;

    public abstract int getLayoutId();

    /** Inflates the layout into the container's parameters; the root is not attached. */
    public void create(LayoutInflater inflater, ViewGroup container, Activity activity) {
        this.activity = activity;
        this.rootView = inflater.inflate(getLayoutId(), container, false);
    }

    public View getRootView() {
        return rootView;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Called once the layout is inflated; looks up the views. */
    public void initViews() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /** Sets one click listener on each of the views named; ids the layout lacks are skipped. */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
