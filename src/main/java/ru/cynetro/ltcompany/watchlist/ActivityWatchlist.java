/*
 * Hosts one watchlist fragment in the fragment_watch container and sets the action bar title. The
 * isMainMenu extra chooses between the menu list of saved luminaires and the checklist for adding
 * a family's luminaires, and the key extra is passed on as keyFamily.
 */
package ru.cynetro.ltcompany.watchlist;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_watchlist)
public class ActivityWatchlist extends ParentRootMenuActivity {
    @Extra
    boolean isMainMenu;

    @Extra
    String key;

    @AfterViews
    void init() {
        getSupportActionBar().setTitle(getString(R.string.mainMenuWathclist));

        if (isMainMenu) {
            // The tag lookup stops a recreated activity, whose fragment manager restores the
            // earlier fragment, from adding a second copy.
            if (getSupportFragmentManager().findFragmentByTag(FragmentWatchlistFromMenu.TAG) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_watch,
                        FragmentWatchlistFromMenu_.builder().keyFamily(key).build(), FragmentWatchlistFromMenu.TAG).commit();
            }
        } else {
            if (getSupportFragmentManager().findFragmentByTag(FragmentAddToWatchlistFromOwerview.TAG) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_watch,
                        FragmentAddToWatchlistFromOwerview_.builder().keyFamily(key).build(), FragmentAddToWatchlistFromOwerview.TAG).commit();
            }
        }
    }
}
