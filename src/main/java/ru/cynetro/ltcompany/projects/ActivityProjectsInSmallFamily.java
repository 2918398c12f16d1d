/*
 * Hosts FragmentProjectsInSmallFamily in the shared activity_projects container and forwards the
 * title and key extras to it. The tag lookup prevents adding the fragment again when the activity
 * is recreated with its fragments restored.
 */
package ru.cynetro.ltcompany.projects;

import android.support.v4.app.FragmentManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_projects)
public class ActivityProjectsInSmallFamily extends ParentRootMenuActivity {

    @Extra
    String title;
    @Extra
    String key;

    @SuppressWarnings("ResourceType")
    @AfterViews
    void init(){
        if (getSupportFragmentManager().findFragmentByTag("FragmentProjectsInSmallFamily") == null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentProjectsInSmallFamily fragmentProjectsInSmallFamily = FragmentProjectsInSmallFamily_.builder()
                    .title(title).key(key).build();
            fragmentManager.beginTransaction()
                    .replace(R.id.projectsContainer, fragmentProjectsInSmallFamily, "FragmentProjectsInSmallFamily")
                    .commit();
        }
    }
}
