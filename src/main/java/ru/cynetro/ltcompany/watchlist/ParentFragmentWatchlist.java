/*
 * Shared base for both watchlist fragments: it supplies the fragment_watchlist layout, the
 * keyFamily argument and the empty view, and leaves initList empty so each subclass sets up its
 * own grid.
 */
package ru.cynetro.ltcompany.watchlist;

import android.view.View;
import android.widget.GridView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentProductFragment;

@EFragment
public abstract class ParentFragmentWatchlist extends ParentProductFragment{
    @FragmentArg
    String keyFamily;
    @ViewById(android.R.id.empty)
    View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_watchlist;
    }

    @Override
    public void initList(GridView gridView) {
    }
}
