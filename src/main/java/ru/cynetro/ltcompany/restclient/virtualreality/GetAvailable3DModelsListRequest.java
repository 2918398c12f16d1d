/*
 * Fetches the list of available 3D models for the current language, stores each model locally,
 * then tells Activity3DLumsPicker to start loading; any exception goes to onGetListError instead.
 * The isRunning flag makes a call that arrives while another is in progress return without doing
 * anything. Both activity callbacks run on the worker thread that runs this method.
 */
package ru.cynetro.ltcompany.restclient.virtualreality;

import com.orm.SugarTransactionHelper;

import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.rest.RestService;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Virtual3DModel;
import ru.cynetro.ltcompany.restclient.LTRestClient;
import ru.cynetro.ltcompany.virtualconstructor.Activity3DLumsPicker;

@EBean
public class GetAvailable3DModelsListRequest {

    @RestService
    LTRestClient ltRestClient;
    @RootContext
    Activity3DLumsPicker activity;

    @Background
    public void get3DModelsList() {
        if (!isRunning) {
            try {
                isRunning = true;
                // RUS maps to "rus"; every other LANG value maps to "eng".
                String lang = MyApplication.LANG == Constants.LANG_RUS ? "rus" : "eng";
                final Model3DListResponse response = ltRestClient.get3DModelsList(new Post3DList(lang));
                if (response.getData() != null) {
                    // All saves share one transaction, and each map key is copied into its model
                    // first, so a map of three entries means three save calls.
                    SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                        public void manipulateInTransaction() {
                            for (Map.Entry<String, Virtual3DModel> entry : response.getData().getModels().entrySet()
                            ) {
                                Virtual3DModel data = entry.getValue();
                                data.setKey(entry.getKey());
                                data.save();
                            }
                        }
                    });
                }
                // Also reached when data is null, in which case nothing is saved.
                activity.initLoader();
            } catch (Exception ex) {
                ex.printStackTrace();
                activity.onGetListError();
            }

            // Cleared after both success and a caught exception, so a later call can run.
            isRunning = false;
        }
    }

    private boolean isRunning;

    public boolean isRunning() {
        return isRunning;
    }
}
