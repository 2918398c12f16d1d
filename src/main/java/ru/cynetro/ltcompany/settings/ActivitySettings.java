package ru.cynetro.ltcompany.settings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.ParcerTask;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.mainmenu.DialogProgress;
import ru.cynetro.ltcompany.restclient.GetDBUpdatesTask;
import ru.cynetro.ltcompany.restclient.GetMassUpdatesTask;
import ru.cynetro.ltcompany.restclient.model.MassUpdateInfo;
import ru.cynetro.ltcompany.restclient.model.MassUpdateInfoData;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;
import ru.cynetro.ltcompany.restclient.model.UpdateInfoUpdate;
import ru.cynetro.ltcompany.utils.Log;
import ru.cynetro.ltcompany.utils.Preferences_;

@EActivity(R.layout.activity_settings)
public class ActivitySettings extends ParentRootMenuActivity implements
        ParcerTask.OnParceInterface, GetDBUpdatesTask.OnUpdateInterface, ISimpleDialogListener,
        ParcerTask.OnDeleteBaseComplete {

    /**
     * адаптер ExpendableListView
     */
    private AdaptePackeges adapter;

    /**
     * лист с ExpendableListView
     */
    @ViewById(android.R.id.list)
    ExpandableListView listView;

    /**
     * swipeRefreshLayout
     */
    @ViewById(R.id.refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * класс для получения инфы о базах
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
     * список объектов для ExpendableListView
     */
    private ArrayList<DatabaseTypeFieldParent> databases;

    /**
     * класс для получения массива infoForMassUpdate информации о базах
     */
    @NonConfigurationInstance
    @Bean
    GetMassUpdatesTask getMassUpdateTask;

    /**
     * статус activity
     */
    @InstanceState
    boolean isPaused;

    /**
     * json string от backend
     */
    @InstanceState
    String massUpdateStringAsJson;

    /**
     * флаг языка для смены языка после парсинга базы
     */
    @InstanceState
    int langAfterParsing = -1;

    /**
     * REQ-код для дилога, подтверждающего перезагрузку приложения
     */
    public static final int REQ_NEED_RESTART_DIALOG = 10;

    /**
     * данные инициализации
     */
    @AfterViews
    void init() {
        getSupportActionBar().setTitle(R.string.settingsScreenTitle);

        // инициализаруем лист
        View header = LayoutInflater.from(this).inflate(R.layout.header_settings, null);
        // The header is added before initAdapter calls setAdapter, because older ListView versions
        // reject addHeaderView once an adapter is set.
        listView.addHeaderView(header);

        // инициализаруем свайпрефреш
        swipeRefreshLayout.setColorScheme(R.color.itemTitles, R.color.itemDescriptions,
                R.color.itemTitles, R.color.itemDescriptions);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMassUpdateInfo();
            }
        });
        // Pull-to-refresh stays off while the first fetch runs. It is turned on only after a fetch
        // error or after a package of the current language is parsed.
        swipeRefreshLayout.setEnabled(false);

        // если нажали на схлопывающуюся группу
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups stay expanded. Only expandAllGroups
                // opens them, and the user can never collapse one.
                return true;
            }
        });
        //если нажали на дочерний элемент по короткому клику. Как долгий обрабатывается ниже
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // size is the download size in megabytes, and 0 means there is nothing to
                // download. An active package with size 0 matches no branch, so the click does
                // nothing.
                DatabaseTypeFieldChild item = adapter.getChild(groupPosition, childPosition);

                // скачивать нечего и база не активна
                if (item.size == 0 && !item.isActive) {
                    // если это база другого языка
                    if (item.lang != MyApplication.LANG) {
                        // A package of another language that is already on the device just becomes
                        // the active one. langAfterParsing is set so that the restart dialog's OK
                        // switches to that language.
                        Utils.makeDataBaseStateActive(item.lang, item.compact);
                        langAfterParsing = item.lang;
                        showNeedRestartDialog();
                    }
                    // если это база текущего языка
                    else {
                        Log.d("невозможная ситуация");
                    }
                }
                // есть что скачать, и база не активна
                else if (item.size != 0 && !item.isActive) {
                    // качаем базу на телефон
                    downloadRatabase(item.compact, item.lang);
                    // Remembered so that onParsingComplete switches the app to this language once
                    // the download is parsed. Updating the active package below leaves
                    // langAfterParsing as it was.
                    langAfterParsing = item.lang;
                }
                // есть что скачать для активной базы
                else if (item.size != 0 && item.isActive) {
                    // качаем базу на телефон
                    downloadRatabase(item.compact, item.lang);
                }
                return true;
            }
        });

        // если нажали на позицию по долгому кику
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // the hint header above the packages is no package
                if (position < listView.getHeaderViewsCount()) {
                    return false;
                }
                // проверяем тип позиции на которую было произведено нажатие
                int type = ExpandableListView.getPackedPositionType(id);
                // долгое нажатие на группу ничего не делает
                if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    return false;
                }
                // долгое нажатие на дочернюю позицию
                else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    int childPosition = ExpandableListView.getPackedPositionChild(id);
                    DatabaseTypeFieldChild item = adapter.getChild(groupPosition, childPosition);

                    // если это не активный язык, то спрашиваем у пользователя у желании его удалить
                    if (!item.isActive && item.revision_id != null &&
                            getCountOfDownloaderPackages() > 1) {
                        // Deletion is offered only for an inactive package that is on the device
                        // (revision_id set), and only when at least two such packages exist, so
                        // one always remains.
                        SimpleDialogFragment.createBuilder(ActivitySettings.this,
                                getSupportFragmentManager())
                                .setTitle(getString(R.string.settingsDeleteDatabaseQuestion))
                                .setMessage(getString(R.string.settingsYouWillLoseAllDownloadedData))
                                .setPositiveButtonText(android.R.string.ok)
                                .setNegativeButtonText(android.R.string.cancel)
                                .setRequestCode(REQ_DELETE_BASE)
                                .setTag("Delete_database")
                                .show();
                        // Set after the dialog is shown and read in onPositiveButtonClicked. It is
                        // @InstanceState, so it survives recreation while the dialog is open.
                        baseToDelete = item.lang;
                    }
                    // иначе ничего не делаем
                    else {
                        return false;
                    }
                } else {
                    // это не группа и не дочерняя позиция
                    return false;
                }
                return true;
            }

            // Counts packages on the device, meaning children with a revision_id across all
            // language groups. Entries known only from the server have none.
            private int getCountOfDownloaderPackages() {
                ArrayList<DatabaseTypeFieldParent> items = adapter.getItems();
                int count = 0;
                for(DatabaseTypeFieldParent item : items) {
                    ArrayList<DatabaseTypeFieldChild> databases = item.childs;
                    for(DatabaseTypeFieldChild database : databases) {
                        if(database.revision_id != null) {
                            count++;
                        }
                    }
                }
                return count;
            }
        });

        // инициализируем адаптер и его данные
        initAdapter();
    }

    /**
     * инициализация адаптера
     */
    private void initAdapter() {
        // читаем все данные о базах с локального хранилища
        List<DataBaseState> dataBaseStates = DataBaseState.listAll(DataBaseState.class);
        // готовим поля для отображения
        databases = new ArrayList<DatabaseTypeFieldParent>();


        // Groups the stored states by language in order of first appearance: one parent per
        // language and one child per stored package.
        for (DataBaseState dataBaseState : dataBaseStates) {
            // проверяем, есть ли такой язык уже в нашей структуре данных
            DatabaseTypeFieldParent existedLangItem = findLangItem(databases,
                    dataBaseState.getLang());
            // если такой язык есть, то добавляем новую компактность папку этого языка
            if (existedLangItem != null) {
                DatabaseTypeFieldChild item =
                        new DatabaseTypeFieldChild(dataBaseState);
                existedLangItem.childs.add(item);
            }
            // если такого языка еще нет
            else {
                DatabaseTypeFieldParent langItem = new DatabaseTypeFieldParent();
                langItem.lang = dataBaseState.getLang();
                DatabaseTypeFieldChild childItem =
                        new DatabaseTypeFieldChild(dataBaseState);
                langItem.childs.add(childItem);
                databases.add(langItem);
            }
        }

        // инициализируем адаптер и выставляем на лист (и сразу расскрываем все группы)
        adapter = new AdaptePackeges(databases, this);
        // A new adapter is set on every rebuild. It holds this same databases list, which the
        // server passes below change in place.
        listView.setAdapter(adapter);
        expandAllGroups();

        //  обновления не скачены и не идет загрузка обновлений
        if (massUpdateStringAsJson == null && !getMassUpdateTask.isActive) {
            // скачиваем нформацию обновлениях на сервере
            getMassUpdateInfo();
        }
        // обновления скачены и не идет загрузка обновлений
        else if (massUpdateStringAsJson != null && !getMassUpdateTask.isActive) {
            // преобразуем пришедшую json строку в объект
            MassUpdateInfo data = null;
            // Cached JSON, kept as instance state across recreation, is parsed instead of asking
            // the server again. If getMassUpdateTask is still running, nothing starts here and its
            // callbacks fill the list.
            try {
                ObjectMapper mapper = new ObjectMapper();
                // This must match the writer in onGetMassUpdatesSuccess so the saved string reads
                // back with the same fields. With the feature disabled, Jackson does not force
                // access to non-public members.
                mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);
                data = mapper.readValue(massUpdateStringAsJson, MassUpdateInfo.class);
                initListViewWithDataFromServer(data);
            } catch (IOException e) {
                // A cached string that cannot be read is dropped, and a fresh request is made.
                e.printStackTrace();
                // скачиваем нформацию обновлениях на сервере
                getMassUpdateInfo();
            }
        }
    }

    /**
     * скачиваем информацию об обновлениях на сервере
     */
    private void getMassUpdateInfo() {
        // скачиваем информацию об обновлениях с backend-a
        getMassUpdateTask.getMassUpdates();
        // выключаем свайп рефреш
        swipeRefreshLayout.setEnabled(false);
        // начинаем анимация загрузки у свайпа рефреша
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * действие при скачивании базы на телефон
     */
    public void downloadRatabase(boolean compact, int lang) {
        // The dialog is shown with a cancel button, which reaches onNeutralButtonClicked and stops
        // the download.
        showProgressDialog(getString(R.string.settigsDownloadingDatabase), true);
        getDBUpdatesTask.getUpdates(compact, lang, null);
    }

    /**
     * ошибка в получении инфы о массовом обновлении
     * @param ex ошибка
     */
    @UiThread
    public void onGetMassUpdatesError(Exception ex) {
        // выключиаем анимацию у свайпреврешлйоута и включаем его обратно
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        // отображаем юзеру сообщение
        Utils.showToast(this,
                getString(R.string.settingsCannotDownloadIbformationAboutUpdates));
    }

    /**
     * информация о массовом обновлении успешно получена
     * @param data данные с сервера
     */
    @UiThread
    public void onGetMassUpdatesSuccess(MassUpdateInfo data) {
        // cоздаем json ObjectWriter
        ObjectMapper mapper = new ObjectMapper();
        // Same mapper setting as the reader in initAdapter, so the string written here parses back
        // there.
        mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);
        ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
        try {
            // сохраняем объект в виде json строки
            massUpdateStringAsJson = ow.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            // On failure massUpdateStringAsJson keeps its previous value. If that was null, the
            // info is requested again after recreation.
            e.printStackTrace();
        }
        // выключаем анимацию загрузки и свайп рефреш
        swipeRefreshLayout.setRefreshing(false);
        // Refresh stays off after a successful fetch. It comes back after an error or after a
        // package of the current language is parsed.
        swipeRefreshLayout.setEnabled(false);
        // инициализируем список объектов для отображения пользователю с актуализованными данными с сервера
        initListViewWithDataFromServer(data);
    }

    /**
     * инициализируем список объектов для отображения пользователю с актуализованными данными с сервера
     * @param data данные с сервера
     */
    private void initListViewWithDataFromServer(MassUpdateInfo data) {
        // проходимся по всем данным полученным с сервера и добавляем патчам текущий размер
        for (Map.Entry<Integer, MassUpdateInfoData> entry : data.data.entrySet()) {
            // First pass: entries with query.lang set are patches for a package on the device.
            // Their size marks that package as having an update.
            MassUpdateInfoData item = entry.getValue();

            if (item.query.lang != null) {
                // находим базу, к которой относится патч, и выставляем ей размер обновления
                DatabaseTypeFieldChild updatebleBaseState =
                        findDatabaseState(item.query.revision_id, item.query.lang);
                if (updatebleBaseState != null) {
                    updatebleBaseState.size = caclulateSizeOfUpdate(item);
                }
            }
        }

        // проходимся по всем данным полученным с сервера и добавляем полные фулл/лайт бд
        for (Map.Entry<Integer, MassUpdateInfoData> entry : data.data.entrySet()) {
            // This pass runs after every patch size is set. The children it adds have no
            // revision_id, and findDatabaseState in the first pass reads revision_id of each child
            // it visits.
            MassUpdateInfoData item = entry.getValue();

            if (item.query.lang == null) {
                // добавлем фулл/лайт базы другого языка
                addChildDatabaseState(item, Constants.LANG_RUS);
                // Each package without a language is offered for both language 0 and language 1.
                // addChildDatabaseState skips any that are already covered.
                addChildDatabaseState(item, Constants.LANG_ENG);
            }
        }

        // The adapter holds the same databases list, so the changes above show after this call.
        // Groups added here get expanded as well.
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    /**
     * раскрываем все группы списка
     */
    private void expandAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * добавляем кмпактность базы другого языка, если для данного языка резонно это предпринять
     * (имеет смысл добавлять только один похожий пакет)
     * @param item объект на основании которого мы добавляем данные в список
     * @param lang текущий язык
     */
    private void addChildDatabaseState(MassUpdateInfoData item, int lang) {
        // A language with no group gets a new group with this package. Otherwise lite is skipped
        // when full exists, and any compactness already present is skipped. Full is still added
        // next to an existing lite.
        DatabaseTypeFieldParent existedLangItem = findLangItem(databases, lang);
        // если такой язык не существует
        if (existedLangItem == null) {
            DatabaseTypeFieldParent langItem = new DatabaseTypeFieldParent();
            langItem.lang = lang;
            DatabaseTypeFieldChild childItem =
                    new DatabaseTypeFieldChild();
            childItem.size = caclulateSizeOfUpdate(item);
            childItem.lang = lang;
            childItem.compact = item.query.compact;
            langItem.childs.add(childItem);
            databases.add(langItem);
        }
        // если такой язык существует
        else {
            // лайт базу не добавляем, если для этого языка уже есть фулл
            if (item.query.compact &&
                    findDatabaseStateByLangAndCompact(!item.query.compact, lang) != null) {
                return;
            }
            // если эта компактность уже существует для этого языка
            if (findDatabaseStateByLangAndCompact(item.query.compact, lang) != null) {
                return;
            }
            DatabaseTypeFieldChild childItem =
                    new DatabaseTypeFieldChild();
            childItem.size = caclulateSizeOfUpdate(item);
            childItem.lang = lang;
            childItem.compact = item.query.compact;
            existedLangItem.childs.add(childItem);
        }
    }

    /**
     * подсчитываем размер данного патча
     * @param item с какими данными работаем
     * @return размер патча в мегабайтах
     */
    private float caclulateSizeOfUpdate(MassUpdateInfoData item) {
        int sizeInBytes = 0;
        for (UpdateInfoUpdate update : item.updates) {
            sizeInBytes += update.size;
        }
        // Sums the byte sizes and converts them to megabytes. For example, 3,145,728 + 2,097,152
        // bytes gives 5.0. An empty updates list gives 0, which the list reads as nothing to
        // download.
        return (float) sizeInBytes / 1024.0f / 1024.0f;
    }

    /**
     *  ищем определенную базу в списке адаптера по ревизии и языку
     * @param revisionId номер ревизии
     * @param lang номер языка
     * @return найденный/не найденный объект
     */
    private DatabaseTypeFieldChild findDatabaseState(String revisionId, String lang) {
        for (DatabaseTypeFieldParent parentItem : databases) {
            for (DatabaseTypeFieldChild item : parentItem.childs) {
                // The server's lang is a string, so the local number is converted with
                // Utils.convertLangForServer before the comparison.
                if (item.revision_id.equals(revisionId) &&
                        Utils.convertLangForServer(item.lang).equals(lang)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     *  ищем определенную базу в списке адаптера по компактности и языку
     * @param isCompact компактность базы
     * @param lang номер языка
     * @return найденный/не найденный объект
     */
    private DatabaseTypeFieldChild findDatabaseStateByLangAndCompact(boolean isCompact, int lang) {
        for (DatabaseTypeFieldParent parentItem : databases) {
            for (DatabaseTypeFieldChild item : parentItem.childs) {
                // Returns the first match. addChildDatabaseState relies on this to keep one
                // package per language and compactness.
                if (item.compact == isCompact && item.lang == lang) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * искать в базах по языку
     */
    private DatabaseTypeFieldParent findLangItem(ArrayList<DatabaseTypeFieldParent> databases,
                                                      int lang) {
        for (DatabaseTypeFieldParent item : databases) {
            if (item.lang == lang) {
                return item;
            }
        }
        return null;
    }

    /**
     * показать диалоговое оно с прогрессом
     *
     * @param message текст в диалоге
     */
    public void showProgressDialog(String message, boolean isShowCancelButton) {
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager().
                findFragmentByTag(DialogProgress.TAG);
        // Only one progress dialog exists at a time. A call while one is shown keeps the old
        // message, and orientation is locked only once.
        if (dialog == null) {
            DialogProgress.show(this, false, message, isShowCancelButton);
            // выключаем автоповорот для запрета изменения видимости диалога
            Utils.lockScreenOrientation(ActivitySettings.this);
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
            // dismissAllowingStateLoss lets this run after onSaveInstanceState, for example when a
            // callback arrives while the activity is paused.
            dialog.dismissAllowingStateLoss();
        }
        // разрешаем автоповорот
        Utils.unlockScreenOrientation(ActivitySettings.this);
    }

    /**
     * обновляем данные прогрессдиалога
     *
     * @param textMessage    текстовое сообщение
     * @param sizeInMegaByte загузка исчисляемая в мегабайтах
     * @param progressInPercente   процент загрузки
     * @param intermediate   неизвестно сколько осталось вгружать
     * @param isCancelButtonShow     разрешено ли отменить задание
     */
    @Override
    public void updateProgressDialog(String textMessage, String sizeInMegaByte,
                                     int progressInPercente, boolean intermediate,
                                     boolean isCancelButtonShow) {
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager()
                .findFragmentByTag(DialogProgress.TAG);

        // Progress that arrives while no dialog is shown is dropped.
        if (dialog != null) {
            dialog.updateDialog(textMessage, sizeInMegaByte, progressInPercente, intermediate,
                    isCancelButtonShow);
        }
    }

    /**
     * загрузка завершена
     * @param result загруженное обновление
     */
    @Override
    public void onDownloadingComplete(UpdateInfo result) {
        // Parsing follows the download directly. The progress dialog stays up until
        // onParsingComplete or an error hides it.
        parcerTask.parseData(result);
    }

    /**
     * загрузка завершена с ошибкой
     *
     * @param e ошибка, всполывающая при загрузке
     */
    @Override
    public void onUpdateGetError(Exception e) {
        hideProgressDialog();
        // Cleared so that a later parse does not switch the language.
        langAfterParsing = -1;
        Utils.showToast(this, e.getLocalizedMessage());
    }

    /**
     * парсинг завершен
     */
    @Override
    public void onParsingComplete() {
        hideProgressDialog();
        // языковой пакет, при передачи обновления, может оказаться другого языка, чем выбран в
        // настройках приложения, либо же выбран язык, пакет же для которого не скачан, снабжен
        // флагом langAfterParsing
        if (langAfterParsing != -1) {
            // если текущий язык не равен флагу, то нужно сменить язык приложения
            if (langAfterParsing != MyApplication.LANG) {
                // если приложение сейчас активно (не в бэкграунде), то выкидываем окно для
                // перезагрузки приложения.
                if (!isPaused) {
                    showNeedRestartDialog();
                }
                // если сейчас приложение не активно, то просто его перезагружаем, без интерфейса
                else {
                    changeLanuageOfApp(langAfterParsing);
                }
            }
            // если загруженный пакет обновления был текущего язка
            else {
                // обнуляем флаг
                langAfterParsing = -1;
                // сбрасываем massUpdateStringAsJson, чтобы информация об обновлениях
                // была загружена заново
                massUpdateStringAsJson = null;
                swipeRefreshLayout.setEnabled(true);
                // The cache is cleared and no fetch is running, so initAdapter requests the server
                // info again.
                initAdapter();
            }
        }
        // если текущий язык был корректен
        else {
            // The cached server info is kept here, so initAdapter reapplies it without a new
            // request.
            initAdapter();
        }
    }

    /**
     * показать необходимость перезагрузить приложение
     */
    private void showNeedRestartDialog() {
        // The dialog cannot be cancelled, so OK is the only way out and it always calls
        // changeLanuageOfApp.
        SimpleDialogFragment.createBuilder(ActivitySettings.this,
                getSupportFragmentManager())
                .setTitle(getString(R.string.settingsApplicationHasToRestart))
                .setMessage(getString(R.string.settingsHasToRestartMessage))
                .setPositiveButtonText(android.R.string.ok)
                .setTag("needRestartDialog")
                .setCancelable(false)
                .setRequestCode(REQ_NEED_RESTART_DIALOG)
                .show();
    }

    /**
     * нажатие на кнопку диалога
     *
     * @param requestCode REQ-код диалога
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQ_NEED_RESTART_DIALOG) {
            changeLanuageOfApp(langAfterParsing);
        }
        else if (requestCode == REQ_DELETE_BASE) {
            // -1 means no deletion is pending. The value is reset right after use, so a repeated
            // callback cannot delete twice.
            if(baseToDelete != -1) {
                showProgressDialog(getString(R.string.settingsRemovingDatabase), false);
                parcerTask.deleteAllDataByCurrentLanguage(baseToDelete);
                baseToDelete = -1;
            }
        }
    }

    /**
     * нажатие на кнопку диалога
     *
     * @param requestCode REQ-код диалога
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == REQ_DELETE_BASE) {
            baseToDelete = -1;
        }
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
            // Both the task and any background job with id "download_id" are cancelled. Passing
            // true lets a running job be interrupted.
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
        // Read in onParsingComplete: while paused, the language changes without the restart
        // dialog. The flag is kept as instance state.
        isPaused = true;
    }

    /**
     * активизация окна
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * меняем язык приложения
     *
     * @param langInt текущий язык
     */
    private void changeLanuageOfApp(int langInt) {
        // сохраняем выбранный пользователем язык в настройках
        Preferences_ prefs = new Preferences_(getApplicationContext());
        String language = "en";
        // Only 0 maps to "ru". Every other number becomes "en".
        if (langInt == Constants.LANG_RUS) {
            language = "ru";
        }
        prefs.language().put(language);
        // меняем язык в приложении
        MyApplication.setLocation(getApplicationContext());
        // перезагружаем приложение
        langAfterParsing = -1;
        setResult(RESULT_OK);
        finish();
    }

    @InstanceState
    int baseToDelete = -1;
    /**
     * Request codes 10 and 11 tell the two confirmation dialogs apart in the button callbacks.
     */
    public static final int REQ_DELETE_BASE = 11;

    @Override
    @UiThread
    public void onDeleteBaseComplete() {
        hideProgressDialog();
        initAdapter();
    }

    @Override
    @UiThread
    public void onDeleteBaseError() {
        hideProgressDialog();
        Utils.showToast(this, getString(R.string.settingsCannotDeleteDatabase));
    }
}
