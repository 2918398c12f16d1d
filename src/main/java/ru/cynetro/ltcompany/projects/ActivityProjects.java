/*
 * Hosts the full project list in FragmentProjects and sets up the action bar with up navigation, a
 * title and a logo. Both methods run once views are injected. The tag check keeps a restored
 * fragment instead of stacking a second copy when the activity is recreated.
 */
package ru.cynetro.ltcompany.projects;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.R;

@EActivity(R.layout.activity_projects)
public class ActivityProjects extends ActionBarActivity {

    @SuppressWarnings("ResourceType")
    @AfterViews
    void init(){
        // Определяем чи присутствует фрагмент в котором будет содержаться список проектов
        if (getSupportFragmentManager().findFragmentByTag("FragmentProjects") == null){
            FragmentManager fm = getSupportFragmentManager();
            // Присоединяем к активности фрагмент со всеми проектами
            FragmentProjects fragmentProjects = FragmentProjects_.builder().build();
            fm.beginTransaction().replace(R.id.projectsContainer, fragmentProjects, "FragmentProjects").commit();
        }
    }

    @AfterViews
    public void initActionBar() {
        // Assumes the theme provides an action bar; otherwise getSupportActionBar returns null and
        // the next line throws.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(R.string.activityProjectsTitle);
        // Задаем иконку
        bar.setLogo(R.drawable.ic_square_menu_action_bar);
    }

}
