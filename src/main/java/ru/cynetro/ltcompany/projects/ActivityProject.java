/*
 * Hosts FragmentProject for a single project and passes it the key and title received as extras.
 * The fragment is added only when none tagged "FragmentProject" exists, so after recreation the
 * restored fragment is reused instead of duplicated.
 */
package ru.cynetro.ltcompany.projects;

import android.support.v4.app.FragmentManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_project)
public class ActivityProject extends ParentRootMenuActivity {

    @Extra
    String projectKey;
    @Extra
    String title;

    @AfterViews
    void init(){
        // Устанавливаем заголовок экрана
        getSupportActionBar().setTitle(R.string.activityProjectTitle);
        // Определяем чи присутствует фрагмент
        if (getSupportFragmentManager().findFragmentByTag("FragmentProject") == null) {
            @SuppressWarnings("ResourceType") FragmentManager fm = getSupportFragmentManager();
            FragmentProject fragmentProject = FragmentProject_.builder().key(projectKey).title(title).build();
            fm.beginTransaction().replace(R.id.containerProject,
                    fragmentProject, "FragmentProject").commit();
        }
    }
}
