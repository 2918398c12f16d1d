/*
 * Start screen that builds a fixed list of destinations and, on each creation, runs one setup step
 * depending on stored state: ask for a language, ask for a database type, or run the daily update
 * check. Choosing a database type or accepting an update offer calls downloadDatabase. That shows
 * a progress dialog, and GetDBUpdatesTask then reports back through updateProgressDialog and then
 * either onDownloadingComplete or onUpdateGetError. A completed download goes to ParcerTask, whose
 * onParsingComplete closes the dialog. The three task beans survive configuration changes, so
 * their callbacks reach the recreated activity. Dialogs are found again by fragment tag instead of
 * being kept in fields.
 */
package ru.cynetro.ltcompany.mainmenu;

import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.ParcerTask;
import ru.cynetro.ltcompany.downloads.ActivityDownloadsCategories_;
import ru.cynetro.ltcompany.enegryeffcalculator.ActivityEnergyEffCalculator_;
import ru.cynetro.ltcompany.illuminationcalculator.AcivityIlluminationCalculator_;
import ru.cynetro.ltcompany.news.ActivityNewsList_;
import ru.cynetro.ltcompany.products.ActivityProducts_;
import ru.cynetro.ltcompany.projects.ActivityProjects_;
import ru.cynetro.ltcompany.restclient.CheckUpdatesRequest;
import ru.cynetro.ltcompany.restclient.GetDBUpdatesTask;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;
import ru.cynetro.ltcompany.settings.ActivitySettings_;
import ru.cynetro.ltcompany.utils.Preferences_;
import ru.cynetro.ltcompany.virtualconstructor.ActivityVirtualConstructor_;
import ru.cynetro.ltcompany.watchlist.ActivityWatchlist_;
import ru.cynetro.ltcompany.wheretobuy.ActivityWhereToBuy_;

/**
 * Главное меню (стартовый экран). При первом запуске спрашивает язык, затем тип базы и скачивает
 * её; при последующих запусках проверяет наличие обновления базы.
 */
@EActivity(R.layout.activity_main_menu)
public class MainMenuActivity extends ActionBarActivity implements
        DialogLanguageSelect.OnLanguageSelectistener,
        DialogDatabaseTypeSelect.OnDatabaseTypeSelectListener,
        ParcerTask.OnParceInterface, GetDBUpdatesTask.OnUpdateInterface, ISimpleDialogListener {

    /**
     * REQ-код экрана настроек
     */
    public static final int REQ_SETTINGS = 1;

    /**
     * REQ-код диалога, предлагающего обновить базу
     */
    public static final int REQ_UPDATE_DATABASE_DIALOG = 20;

    /**
     * не чаще одной проверки обновления в сутки
     */
    private static final long CHECK_UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * Пункты меню по порядку: заголовки (позиция в списке = позиция в onMenuItemClick)
     */
    private static final int[] MENU_TITLES = {
            R.string.title_activity_activity_products,
            R.string.activityProjectsTitle,
            R.string.whereToBuyTitle,
            R.string.mainMenuNews,
            R.string.mainMenuDownloads,
            R.string.mainMenuEnEffCacl,
            R.string.mainMenuIllCalc,
            R.string.mainMenuVirtualLights,
            R.string.mainMenuWathclist,
            R.string.settingsScreenTitle
    };

    /**
     * The list uses the platform list id, so AndroidAnnotations binds both this field and the
     * click handler to the same ListView.
     */
    @ViewById(android.R.id.list)
    ListView listView;

    /**
     * класс для скачивания базы
     */
    @NonConfigurationInstance
    @Bean
    GetDBUpdatesTask getDBUpdatesTask;

    /**
     * класс для парсинга
     */
    @NonConfigurationInstance
    @Bean
    ParcerTask parcerTask;

    /**
     * класс для проверки наличия обновления
     */
    @NonConfigurationInstance
    @Bean
    CheckUpdatesRequest checkUpdatesRequest;

    /**
     * компактность базы, обновление которой предложено пользователю
     */
    @InstanceState
    boolean isCompactUpdate;

    /**
     * статус activity
     */
    private boolean isPaused;

    /**
     * данные инициализации
     */
    @AfterViews
    void init() {
        getSupportActionBar().setTitle(R.string.app_name);
        // The titles are resolved here on every creation, so after a language change the restarted
        // activity shows strings in the new locale.
        ArrayList<String> titles = new ArrayList<String>();
        for (int titleId : MENU_TITLES) {
            titles.add(getString(titleId));
        }
        // Row index equals the index in MENU_TITLES, and onMenuItemClick switches on that same
        // index, so a new item must be added in both places in the same order.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));

        // The three branches are exclusive and tested in order: no language, then no active
        // database, then the update check. At most one setup step runs per creation.
        Preferences_ prefs = new Preferences_(getApplicationContext());
        // язык еще не выбран - первый запуск
        if (TextUtils.isEmpty(prefs.language().get())) {
            // After recreation the dialog is restored by the fragment manager.
            if (getSupportFragmentManager().findFragmentByTag(DialogLanguageSelect.TAG) == null) {
                // A fresh show is skipped when the tagged fragment already exists, so a rotation
                // does not stack a second copy.
                DialogLanguageSelect.show(this);
            }
        }
        // нет активной базы - предлагаем выбрать и скачать
        else if (Utils.getDatabaseState() == null) {
            // Not while the choice is open or a download started from it is running.
            if (getSupportFragmentManager().findFragmentByTag(DialogDatabaseTypeSelect.TAG) == null
                    && getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG) == null) {
                // A running download also blocks this, because its DialogProgress tag is still
                // present while getDBUpdatesTask works.
                DialogDatabaseTypeSelect.show(this);
            }
        }
        // база есть - проверяем обновление (если включено и прошли сутки с прошлой проверки)
        else if (prefs.isCheckUpdate().get()
                && System.currentTimeMillis() - prefs.lastCheckUpdateTime().get() >= CHECK_UPDATE_INTERVAL) {
            // CHECK_UPDATE_INTERVAL is 24*60*60*1000 = 86,400,000 ms. The timestamp is stored
            // before the request, so a check that fails or is still running still counts, and the
            // next attempt waits a full day. For example, a check 23 hours after the last one is
            // skipped.
            prefs.lastCheckUpdateTime().put(System.currentTimeMillis());
            // The result comes back through showUpdateDialogDatabase.
            checkUpdatesRequest.checkForUpdate();
        }
    }

    /**
     * нажатие на пункт меню
     */
    @ItemClick(android.R.id.list)
    void onMenuItemClick(int position) {
        // Positions outside 0–9 do nothing.
        switch (position) {
            case 0:
                ActivityProducts_.intent(this).start();
                break;
            case 1:
                ActivityProjects_.intent(this).start();
                break;
            case 2:
                ActivityWhereToBuy_.intent(this).start();
                break;
            case 3:
                ActivityNewsList_.intent(this).start();
                break;
            case 4:
                ActivityDownloadsCategories_.intent(this).start();
                break;
            case 5:
                ActivityEnergyEffCalculator_.intent(this).start();
                break;
            case 6:
                AcivityIlluminationCalculator_.intent(this).start();
                break;
            case 7:
                ActivityVirtualConstructor_.intent(this).start();
                break;
            case 8:
                // isMainMenu(true) tells the watchlist it was opened from this menu and not from
                // another screen.
                ActivityWatchlist_.intent(this).isMainMenu(true).start();
                break;
            case 9:
                // Settings is the only item started for a result; its RESULT_OK is handled in
                // onSettingsResult.
                ActivitySettings_.intent(this).startForResult(REQ_SETTINGS);
                break;
        }
    }

    /**
     * настройки вернули RESULT_OK после смены языка - перезагружаем меню
     */
    @OnActivityResult(REQ_SETTINGS)
    void onSettingsResult(int resultCode) {
        // Any other result code, including the back button, leaves the current menu as it is.
        if (resultCode == RESULT_OK) {
            restartMenu();
        }
    }

    /**
     * перезапуск меню, чтобы строки взялись из нового языка
     */
    private void restartMenu() {
        // A new instance is started before finishing this one, so only one menu stays on the back
        // stack. The new init reads the titles and stored state again.
        MainMenuActivity_.intent(this).start();
        finish();
    }

    /**
     * выбран язык
     *
     * @param language "ru" или "en"
     */
    @Override
    public void onLanguageSelect(String language) {
        // сохраняем выбранный пользователем язык в настройках
        Preferences_ prefs = new Preferences_(getApplicationContext());
        // The language is stored before the restart, so the new instance's init finds a non-empty
        // language and moves to the database branch.
        prefs.language().put(language);
        // меняем язык в приложении
        MyApplication.setLocation(getApplicationContext());
        restartMenu();
    }

    /**
     * выбран тип базы - скачиваем её
     *
     * @param isCompactDatabase true - компактная, false - полная
     */
    @Override
    public void onDatabaseTypeSelect(boolean isCompactDatabase) {
        // Both the first-run choice and the update offer go through downloadDatabase.
        downloadDatabase(isCompactDatabase);
    }

    /**
     * на сервере есть обновление активной базы - предлагаем его скачать
     *
     * @param isCompact компактность активной базы
     * @param sizeMb    размер обновления в мегабайтах
     */
    public void showUpdateDialogDatabase(boolean isCompact, float sizeMb) {
        // The answer arrives from a background check; a paused activity cannot show a dialog,
        // so the offer waits for the next check.
        if (isPaused) {
            return;
        }
        // This is kept as instance state, so if the activity is recreated before the user answers,
        // onPositiveButtonClicked still downloads the matching database type.
        isCompactUpdate = isCompact;
        // String.format uses the default locale, so 3.5f shows as "3.50", or "3,50" under a
        // Russian locale. The request code sends the answer to onPositiveButtonClicked.
        SimpleDialogFragment.createBuilder(MainMenuActivity.this, getSupportFragmentManager())
                .setTitle(getString(R.string.mainMenuUpdateDatabaseQuestion))
                .setMessage(String.format("%.2f", sizeMb) + " " + getString(R.string.settingsProgressMb))
                .setPositiveButtonText(android.R.string.ok)
                .setNegativeButtonText(android.R.string.cancel)
                .setRequestCode(REQ_UPDATE_DATABASE_DIALOG)
                .setTag("updateDatabaseDialog")
                .show();
    }

    /**
     * действие при скачивании базы на телефон (текущего языка)
     */
    private void downloadDatabase(boolean compact) {
        // The dialog is shown with a cancel button. Pressing it comes back as REQ_CANCEL_PROGRESS
        // in onNeutralButtonClicked.
        showProgressDialog(getString(R.string.settigsDownloadingDatabase), true);
        // The language is MyApplication.LANG, so the downloaded database matches the current
        // interface language. Progress and results come back through the OnUpdateInterface
        // callbacks below.
        getDBUpdatesTask.getUpdates(compact, MyApplication.LANG, null);
    }

    /**
     * показать диалоговое оно с прогрессом
     *
     * @param message текст в диалоге
     */
    public void showProgressDialog(String message, boolean isShowCancelButton) {
        // If a progress dialog already exists, for example after a rotation, it is kept, and
        // message and isShowCancelButton are not applied to it.
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager().
                findFragmentByTag(DialogProgress.TAG);
        if (dialog == null) {
            // The orientation is locked only together with a new dialog, and hideProgressDialog is
            // where it is unlocked.
            DialogProgress.show(this, false, message, isShowCancelButton);
            // выключаем автоповорот для запрета изменения видимости диалога
            Utils.lockScreenOrientation(MainMenuActivity.this);
        }
    }

    /**
     * убрать диалоговое окно
     */
    public void hideProgressDialog() {
        // убираем старый диалог, если он уже был отображен
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager()
                .findFragmentByTag(DialogProgress.TAG);
        if (dialog != null) {
            // dismissAllowingStateLoss is used because this runs from task callbacks that can
            // arrive after the activity state was saved, when a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
        // разрешаем автоповорот
        Utils.unlockScreenOrientation(MainMenuActivity.this);
    }

    /**
     * обновляем данные прогрессдиалога
     *
     * @param textMessage        текстовое сообщение
     * @param sizeInMegaByte     загузка исчисляемая в мегабайтах
     * @param progressInPercente процент загрузки
     * @param intermediate       неизвестно сколько осталось вгружать
     * @param isCancelButtonShow разрешено ли отменить задание
     */
    @Override
    public void updateProgressDialog(String textMessage, String sizeInMegaByte,
                                     int progressInPercente, boolean intermediate,
                                     boolean isCancelButtonShow) {
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager()
                .findFragmentByTag(DialogProgress.TAG);
        if (dialog != null) {
            // Updates are dropped while no progress dialog exists, for example between a dismiss
            // and a new show.
            dialog.updateDialog(textMessage, sizeInMegaByte, progressInPercente, intermediate,
                    isCancelButtonShow);
        }
    }

    /**
     * загрузка завершена
     *
     * @param result загруженное обновление
     */
    @Override
    public void onDownloadingComplete(UpdateInfo result) {
        // The progress dialog stays open through parsing and is closed only in onParsingComplete.
        parcerTask.parseData(result);
    }

    /**
     * загрузка завершена с ошибкой
     *
     * @param e ошибка, всполывающая при загрузке
     */
    @Override
    public void onUpdateGetError(Exception e) {
        // On failure the dialog is closed and the orientation unlocked before the error is shown,
        // so the user can retry from the menu.
        hideProgressDialog();
        Utils.showToast(this, e.getLocalizedMessage());
    }

    /**
     * парсинг завершен
     */
    @Override
    public void onParsingComplete() {
        // The download-and-parse sequence ends here.
        hideProgressDialog();
    }

    /**
     * нажатие на кнопку диалога
     *
     * @param requestCode REQ-код диалога
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQ_UPDATE_DATABASE_DIALOG) {
            // The compact flag comes from the last update offer, not from a new choice by the
            // user.
            downloadDatabase(isCompactUpdate);
        }
    }

    /**
     * нажатие на кнопку диалога
     *
     * @param requestCode REQ-код диалога
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * нажатие на кнопку диалога
     *
     * @param requestCode REQ-код диалога
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {
        if (DialogProgress.REQ_CANCEL_PROGRESS == requestCode) {
            hideProgressDialog();
            // The screen is cleared first, then the task is cancelled. The line below also cancels
            // the AndroidAnnotations background jobs with id "download_id", interrupting one that
            // is running.
            getDBUpdatesTask.cancelTask();
            // отменяем загрузку файла
            BackgroundExecutor.cancelAll("download_id", true);
        }
    }

    /**
     * приостановка окна
     */
    @Override
    public void onPause() {
        super.onPause();
        // showUpdateDialogDatabase reads this flag and drops an update offer while it is true.
        isPaused = true;
    }

    /**
     * активизация окна
     */
    @Override
    public void onResume() {
        super.onResume();
        // From here on, update offers are shown again.
        isPaused = false;
    }
}
