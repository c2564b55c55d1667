/*
 * Sends the app's server requests through Retrofit and turns each reply into changes to the shared
 * Structure cache, calls on registered callback interfaces and EventBus events. One instance is
 * made by initInstance and fetched with getInstance. Screens register their callbacks through the
 * setters, and replies call those callbacks without checks, so each callback a reply path uses
 * must be registered before that request is sent. startLogin stores the user id and API key in
 * DaliSharedPreferences, and every other request reads them back from there. getAllObjects fills
 * Structure with groups, plans and scenarios, which the action methods then look up by id and
 * change in place.
 */
package ixnono.deus.com.me6dalicopy.REST;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ixnono.deus.com.me6dalicopy.Callback.ActionGroupCallback;
import ixnono.deus.com.me6dalicopy.Callback.DisplayObjectInScenariosCallback;
import ixnono.deus.com.me6dalicopy.Callback.DisplayObjectsCallback;
import ixnono.deus.com.me6dalicopy.Callback.LoginCallback;
import ixnono.deus.com.me6dalicopy.Callback.NoInternetConnection;
import ixnono.deus.com.me6dalicopy.Callback.PostponeActionCallback;
import ixnono.deus.com.me6dalicopy.Callback.ScenarioActionCallback;
import ixnono.deus.com.me6dalicopy.Dali;
import ixnono.deus.com.me6dalicopy.EventBus.GroupActionEvent;
import ixnono.deus.com.me6dalicopy.EventBus.GroupActionSuccess;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.AllObjects;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.HCLME6Group;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.ME6Group;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Plan;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Scenarios;
import ixnono.deus.com.me6dalicopy.Model.PostponeAutomod;
import ixnono.deus.com.me6dalicopy.Model.SetColorForRGBGroup;
import ixnono.deus.com.me6dalicopy.Model.SetDimmerStatus;
import ixnono.deus.com.me6dalicopy.Model.SetTempForHCLGroup;
import ixnono.deus.com.me6dalicopy.Model.TurnOffGroup;
import ixnono.deus.com.me6dalicopy.Model.TurnOffPlan;
import ixnono.deus.com.me6dalicopy.Model.TurnOnGroup;
import ixnono.deus.com.me6dalicopy.Model.TurnOnPlan;
import ixnono.deus.com.me6dalicopy.Model.TurnOnScenario.TurnOnScenario;
import ixnono.deus.com.me6dalicopy.Model.UserLogin;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.Storage.Structure;
import ixnono.deus.com.me6dalicopy.Storage.UserInfo;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QueryMaker {
    /**
     * Stays null until initInstance runs, and getInstance returns it as is, so calling getInstance
     * first gives null.
     */
    private static QueryMaker instance;

    /**
     * Gets the main object list from getAllObjects. It also gets signedIntoAnotherDevice on error
     * code 101 in getAllObjects, setDimmer, turnOnGroup, turnOffGroup, setTemp and both plan
     * actions.
     */
    private DisplayObjectsCallback displayObjectsCallback;
    /**
     * Receives codes 300 and 301 from setDimmer, turnOnGroup, turnOffGroup and setTemp, with the
     * action type and value needed to repeat the action.
     */
    private PostponeActionCallback postponeActionCallback;
    private LoginCallback logincallback;
    /**
     * Told of successes in setDimmer, turnOnGroup, turnOffGroup and setTemp, and of plan results
     * and plan errors through planSuccess or actionSuccess.
     */
    private ActionGroupCallback actionGroupCallback;
    private DisplayObjectInScenariosCallback displayObjectInScenariosCallback;
    /**
     * Gets every outcome of turnOnScenario except a non-2xx reply, which reports nothing.
     */
    private ScenarioActionCallback scenarioAction;
    /**
     * Called by getAllObjects both when the call fails and when the server answers with a non-2xx
     * status.
     */
    private NoInternetConnection noInternetConnection;
    /**
     * Taken from Dali.get() at construction and used here only to read string resources.
     */
    private Context context;

    /**
     * Private, so the only way to get an instance is through initInstance.
     */
    private QueryMaker(){
        context = Dali.get();
    }

    /**
     * Only the first call creates the instance. Later calls keep it, along with every callback
     * already registered on it.
     */
    public static void initInstance(){
        if (instance == null){
            instance = new QueryMaker();
        }
    }

    public static QueryMaker getInstance(){
        return instance;
    }

    public void setDisplayObjectInScenariosCallback(DisplayObjectInScenariosCallback displayObjectInScenariosCallback) {
        this.displayObjectInScenariosCallback = displayObjectInScenariosCallback;
    }

    /**
     * Maps a server error code to a localized message from the string resources. The known codes
     * are 0 to 3, 100 to 104 and 200. Any other code gets the unknown-error text with the code
     * appended, so 7 gives that text followed by "(7).".
     */
    public String errorHandler(int errorCode) {
        String localError;
        switch (errorCode) {
            case 0:
                localError = context.getResources().getString(R.string.error_code_0);
                break;
            case 1:
                localError = context.getResources().getString(R.string.error_code_1);
                break;
            case 2:
                localError = context.getResources().getString(R.string.error_code_2);
                break;
            case 3:
                localError = context.getResources().getString(R.string.error_code_3);
                break;
            case 100:
                localError = context.getResources().getString(R.string.error_code_100);
                break;
            case 101:
                localError = context.getResources().getString(R.string.error_code_101);
                break;
            case 102:
                localError = context.getResources().getString(R.string.error_code_102);
                break;
            case 103:
                localError = context.getResources().getString(R.string.error_code_103);
                break;
            case 104:
                localError = context.getResources().getString(R.string.error_code_104);
                break;
            case 200:
                localError = context.getResources().getString(R.string.error_code_200);
                break;
            default:
                localError = context.getResources().getString(R.string.error_code_unknown) + "(" + Integer.toString(errorCode) + ").";
                break;
        }
        return localError;
    }

    /**
     * Picks the text for a finished action by index: 0 change_dim_ok, 1 change_color_ok, 2
     * change_temp_ok, 3 change_on_group_ok, 4 change_off_group_ok. Any other value returns an
     * empty string instead of failing.
     */
    public String getSuccessMessage(int code) {
        String localMessage = "";
        switch (code) {
            case 0:
                localMessage = context.getResources().getString(R.string.change_dim_ok);
                break;
            case 1:
                localMessage = context.getResources().getString(R.string.change_color_ok);
                break;
            case 2:
                localMessage = context.getResources().getString(R.string.change_temp_ok);
                break;
            case 3:
                localMessage = context.getResources().getString(R.string.change_on_group_ok);
                break;
            case 4:
                localMessage = context.getResources().getString(R.string.change_off_group_ok);
                break;
        }
        return localMessage;
    }

    public void setPostponeActionCallback(PostponeActionCallback postponeActionCallback) {
        this.postponeActionCallback = postponeActionCallback;
    }

    public void setLogincallback(LoginCallback logincallback) {
        this.logincallback = logincallback;
    }

    public void setNoInternetConnection(NoInternetConnection noInternetConnection) {
        this.noInternetConnection = noInternetConnection;
    }

    /**
     * Returns whatever was registered last, or null if setLogincallback was never called.
     */
    public LoginCallback getLogincallback() {
        return logincallback;
    }
    public void setDisplayObjectsCallback(DisplayObjectsCallback displayObjectsCallback){
        this.displayObjectsCallback = displayObjectsCallback;
    }

    public void setActionGroupCallback(ActionGroupCallback actionGroupCallback) {
        this.actionGroupCallback = actionGroupCallback;
    }

    public void setScenarioAction(ScenarioActionCallback scenarioAction) {
        this.scenarioAction = scenarioAction;
    }

    /**
     * Returns whatever was registered last, or null if setActionGroupCallback was never called.
     */
    public ActionGroupCallback getActionGroupCallback() {
        return actionGroupCallback;
    }

    /**
     * Sends the "login" request. On a positive answer it keeps the API key, user id and group id
     * in UserInfo and persists the user id and key under "userId" and "token", the keys every
     * other request reads. A non-2xx reply is only logged and logincallback is not called. A
     * failed call reports the check-internet text.
     */
    public void startLogin(
            final String login,
            final String password){

        final Call<UserLogin> call = ApiClient
                .startAuthorization()
                .create(ApiInterface.class)
                .getAuthorization("login", login, password);

        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                if (response.isSuccessful()){
                    Log.d("NANADEV" , "Ответ сервера: " + response.body().getAnswer());
                    Log.d("NANADEV" , "ID пользователя: " + response.body().getUserId());
                    Log.d("NANADEV" , "ID группы: " + response.body().getAccountGroupId());
                    // The login flag first takes the answer as it is, so a refused login leaves it
                    // false.
                    UserInfo.getInstance().setIsLogIn(response.body().getAnswer());

                    if (response.body().getAnswer()){
                        UserInfo.getInstance().setIsLogIn(true);
                        UserInfo.getInstance().setApiKey(response.body().getApiKey());
                        UserInfo.getInstance().setUserID(response.body().getUserId());
                        UserInfo.getInstance().setGroupID(response.body().getAccountGroupId());
                        // The user id is saved as text because every request reads it back with
                        // getStringSharedPreferences and passes it on as a String.
                        DaliSharedPreferences.getInstance().setStringSharedPreferences("userId", String.valueOf(response.body().getUserId()));
                        DaliSharedPreferences.getInstance().setStringSharedPreferences("token", response.body().getApiKey());
                        // Called only after the credentials are saved, so requests started from
                        // loginSuccess already find them in preferences.
                        logincallback.loginSuccess();
                    }else if (!response.body().getAnswer()) {
                        // Error code 0 with a false answer means the server's own message is shown
                        // as is. Other codes are mapped through errorHandler.
                        if (response.body().getErrorCode() == 0){
                            logincallback.loginFailed(response.body().getErrorMessage());
                        } else {
                            logincallback.loginFailed(errorHandler(response.body().getErrorCode()));
                        }
                        // The log always shows the mapped text, even when code 0 sent the server's
                        // own message to the callback.
                        Log.d("NANADEV", errorHandler(response.body().getErrorCode()));
                    }
                }else {
                    Log.d("NANADEV" , String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
                logincallback.loginFailed(context.getResources().getString(R.string.check_internet_connection));
                Log.d("NANADEV", "No Internet " + t.toString());
            }
        });
    }

    /**
     * Loads every object with its plans and, from the reply, rebuilds both the flat lists kept in
     * Structure and the two ordered lists the screens show. A positive reply first flattens all
     * plans, scenarios and groups into Structure, then builds the display lists from the saved
     * expanded ids. A negative reply only reacts to code 101, and a transport failure or a non-2xx
     * status goes to noInternetConnection.
     */
    public void getAllObjects(){

        // Both values are read again on each call, so they follow the most recent startLogin.
        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");


        Call<AllObjects> call = ApiClient
                .getAllGroups()
                .create(ApiInterface.class)
                .getAllGroups("getAllObjects", userId, apiKey);

        call.enqueue(new Callback<AllObjects>() {
            @Override
            public void onResponse(Call<AllObjects> call, Response<AllObjects> response) {
                if (response.isSuccessful()){
                    if (response.body().getAnswer()){
                        List<ME6Group> groups = new ArrayList<>();
                        List<Plan> plans = new ArrayList<>();
                        List<Scenarios> scenarios = new ArrayList<>();

                        //Формируем списки групп сценариев и планов на основе ответа сервера
                        for (int i = 0; i < response.body().me6Objects.size(); i++) {
                            // Each plan is added to the plans list before its flags are set below,
                            // but it is the same object, so the stored plan carries the empty and
                            // turned_on values set afterwards.
                            for (int k = 0; k < response.body().me6Objects.get(i).plans.size(); k++) {
                                plans.add(response.body().me6Objects.get(i).plans.get(k));

                                //Помечаем, что план пустой, если в нем нет групп
                                if (response.body().me6Objects.get(i).plans.get(k).ME6Groups.size()==0 && response.body().me6Objects.get(i).plans.get(k).daliGroupses.size()==0
                                        && response.body().me6Objects.get(i).plans.get(k).rgbGroupses.size()==0 && response.body().me6Objects.get(i).plans.get(k).hclGroupses.size()==0){
                                    // A plan counts as empty only when all four of its group lists
                                    // are empty. This loop only ever sets the flag to true.
                                    response.body().me6Objects.get(i).plans.get(k).setEmpty(true);
                                }

                                //Узнаем, включен/выключен план
                                if (Structure.getInstance().checkGroupState(response.body().me6Objects.get(i).plans.get(k))) {
                                    response.body().me6Objects.get(i).plans.get(k).turned_on = 1;
                                } else {
                                    response.body().me6Objects.get(i).plans.get(k).turned_on = 0;
                                }

                                //Собираем сценарии из планов в scenarios
                                for (int s = 0; s < response.body().me6Objects.get(i).plans.get(k).scenarioses.size(); s++) {
                                    scenarios.add(response.body().me6Objects.get(i).plans.get(k).scenarioses.get(s));
                                }

                                //Собираем группы из планов в groups
                                for (int j = 0; j < response.body().me6Objects.get(i).plans.get(k).ME6Groups.size(); j++) {
                                    // Groups are gathered per plan in a fixed order: ME6Groups,
                                    // then daliGroupses, rgbGroupses and hclGroupses. For example,
                                    // a plan with one ME6 group and two RGB groups adds ME6, RGB,
                                    // RGB before the next plan's groups.
                                    groups.add(response.body().me6Objects.get(i).plans.get(k).ME6Groups.get(j));
                                }
                                for (int q = 0; q < response.body().me6Objects.get(i).plans.get(k).daliGroupses.size(); q++) {
                                    // The daliGroupses, rgbGroupses and hclGroupses entries go
                                    // into the same List<ME6Group>, so their elements are ME6Group
                                    // or subclasses of it.
                                    groups.add(response.body().me6Objects.get(i).plans.get(k).daliGroupses.get(q));
                                }
                                for (int w = 0; w < response.body().me6Objects.get(i).plans.get(k).rgbGroupses.size(); w++) {
                                    groups.add(response.body().me6Objects.get(i).plans.get(k).rgbGroupses.get(w));
                                }
                                for (int e = 0; e < response.body().me6Objects.get(i).plans.get(k).hclGroupses.size(); e++) {
                                    groups.add(response.body().me6Objects.get(i).plans.get(k).hclGroupses.get(e));
                                }
                            }
                        }
                        //Сохраняем все данные в структуре(в singletone)
                        Structure.getInstance().setGroups(groups);
                        // The flat lists are handed to Structure before the display lists are
                        // built. The action methods later look groups, plans and scenarios up
                        // there by id.
                        Structure.getInstance().setPlans(plans);
                        Structure.getInstance().setScenarios(scenarios);

                        //буфер (в том порядке, в каком нужно отображать в приложении)
                        List<Object> objectToShow = new ArrayList<>();
                        // objectToShowInScenarios follows the same pattern with scenarios in place
                        // of groups. It uses its own sets of expanded ids, so the two lists expand
                        // independently.
                        List<Object> objectToShowInScenarios = new ArrayList<>();

                        //Заполняем буфер раскрывшимися объектами
                        for(int i = 0; i < response.body().me6Objects.size(); i++) {
                            objectToShow.add(response.body().me6Objects.get(i));
                            objectToShowInScenarios.add(response.body().me6Objects.get(i));
                            // Expansion is remembered in Structure by id, not on the objects,
                            // because every load produces new objects. Here the saved ids are
                            // copied back into isExpanded.
                            if (Structure.getInstance().getSaveIDExpandedObjects().contains(response.body().me6Objects.get(i).id)){
                                response.body().me6Objects.get(i).isExpanded = true;
                                for (int k = 0; k < response.body().me6Objects.get(i).plans.size(); k++) {
                                    objectToShow.add(response.body().me6Objects.get(i).plans.get(k));
                                    if (Structure.getInstance().getSaveIDExpandedPlans().contains(response.body().me6Objects.get(i).plans.get(k).id)){
                                        response.body().me6Objects.get(i).plans.get(k).isExpanded = true;
                                        // Groups are listed in the same four-list order used for
                                        // the flat groups list above.
                                        for (int j = 0; j < response.body().me6Objects.get(i).plans.get(k).ME6Groups.size(); j++) {
                                            objectToShow.add(response.body().me6Objects.get(i).plans.get(k).ME6Groups.get(j));
                                        }
                                        for (int q = 0; q < response.body().me6Objects.get(i).plans.get(k).daliGroupses.size(); q++) {
                                            objectToShow.add(response.body().me6Objects.get(i).plans.get(k).daliGroupses.get(q));
                                        }
                                        for (int w = 0; w < response.body().me6Objects.get(i).plans.get(k).rgbGroupses.size(); w++) {
                                            objectToShow.add(response.body().me6Objects.get(i).plans.get(k).rgbGroupses.get(w));
                                        }
                                        for (int e = 0; e < response.body().me6Objects.get(i).plans.get(k).hclGroupses.size(); e++) {
                                            objectToShow.add(response.body().me6Objects.get(i).plans.get(k).hclGroupses.get(e));
                                        }
                                    }
                                }
                            }
                            if (Structure.getInstance().getSaveIDExpandedObjectsInScenario().contains(response.body().me6Objects.get(i).id)){
                                response.body().me6Objects.get(i).isExpandedInScenario = true;
                                for (int k = 0; k < response.body().me6Objects.get(i).plans.size(); k++){
                                    objectToShowInScenarios.add(response.body().me6Objects.get(i).plans.get(k));
                                    if (Structure.getInstance().getSaveIDExpandedPlanInScenario().contains(response.body().me6Objects.get(i).plans.get(k).id)){
                                        response.body().me6Objects.get(i).plans.get(k).isExpandedInScenario = true;
                                        for (int j = 0; j < response.body().me6Objects.get(i).plans.get(k).scenarioses.size(); j++){
                                            objectToShowInScenarios.add(response.body().me6Objects.get(i).plans.get(k).scenarioses.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        //отдаем списки на отображение
                        displayObjectInScenariosCallback.displayScenarios(objectToShowInScenarios);
                        displayObjectsCallback.displayObjects(objectToShow);
                        Log.d("NANADEV", response.raw().toString());
                    }else {
                        Log.d("NANADEV" , "error_code: " + String.valueOf(response.body().getErrorCode()));
                        // Only code 101 is acted on. Other refusals are only logged, and no
                        // callback is told.
                        if (response.body().getErrorCode() == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        }
                    }
                }else {
                    Log.d("NANADEV" ,"Ошибка пир получении объектов, ошибка в ответе" + String.valueOf(response.code()));
                    // A non-2xx status is handled the same way as having no connection.
                    noInternetConnection.noInternetConnection();
                }
            }

            @Override
            public void onFailure(Call<AllObjects> call, Throwable t) {
                Log.d("inetTest", "NoInternetConnection " + t.toString());
                noInternetConnection.noInternetConnection();

            }
        });
    }

    /**
     * Sends "group-dim" with the level for one group. The parameters take the level first and the
     * group id second, while the request takes the group id first. On success the cached group
     * gets the sent level and isRequesting is cleared, then actionGroupCallback and an EventBus
     * GroupActionSuccess both get the change_dim_ok text. If Structure no longer holds the group,
     * nothing is reported.
     */
    public void setDimmer(final int dimmerProgress, final int groupId){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");

        ApiInterface apiService = ApiClient.setDimmerProgress().create(ApiInterface.class);
        // For the group actions apiKey comes before userId, while getAllObjects and the plan,
        // scenario and postpone requests pass userId first. Each order must match the ApiInterface
        // method it calls.
        Call<SetDimmerStatus> call = apiService.getDimmerProgress("group-dim", apiKey, userId, groupId, dimmerProgress);

        call.enqueue(new Callback<SetDimmerStatus>() {
            @Override
            public void onResponse(Call<SetDimmerStatus> call, Response<SetDimmerStatus> response) {
                if (response.isSuccessful()){
                    if (response.body().answer){
                        ME6Group group = Structure.getInstance().getGroupById(groupId);
                        if (group!=null){
                            group.isRequesting = false;
                            // The cached level changes only after the server accepts, so a refused
                            // or failed request leaves the old dim in place.
                            group.dim = dimmerProgress;
                            actionGroupCallback.actionSuccess(getSuccessMessage(0));
                            EventBus.getDefault().post(new GroupActionSuccess(getSuccessMessage(0)));
                        }
                    }else {
                        // Error dispatch shared by the group actions. Code 0 shows the server's
                        // own text. Codes 300 and 301 call postponeAction with 1 or 2, the action
                        // type and its value, so the action can be replayed after postponeAutomod.
                        // Code 101 means signed in on another device. Any other code gets
                        // localized text from errorHandler.
                        if (response.body().errorCode == 0) {
                            EventBus.getDefault().post(new GroupActionEvent(response.body().errorMessage, groupId));
                        }else if (response.body().errorCode == 300){
                            postponeActionCallback.postponeAction(1, "dim", true, groupId, dimmerProgress);
                        }else if (response.body().errorCode == 301){
                            postponeActionCallback.postponeAction(2, "dim", true, groupId, dimmerProgress);
                        }else if (response.body().errorCode == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        }else{
                            EventBus.getDefault().post(new GroupActionEvent(errorHandler(response.body().errorCode), groupId));
                        }
                    }
                }else {
                    // A non-2xx reply is reported with the same check-internet text as a failed
                    // call. The other group actions do the same, except setColor.
                    String noInternet = context.getResources().getString(R.string.check_internet_connection);
                    EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
                }
            }
            @Override
            public void onFailure(Call<SetDimmerStatus> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
            }
        });
    }

    /**
     * Sends "group-on" for one group. On success the cached group is marked on and its plan's
     * turned_on is worked out again, then actionGroupCallback and EventBus get the
     * change_on_group_ok text. Refusals follow the same code dispatch as setDimmer.
     */
    public void turnOnGroup(final int groupId){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");

        final Call<TurnOnGroup> call = ApiClient
                .turnOnGroup()
                .create(ApiInterface.class)
                .turnOnGroup("group-on", apiKey, userId, groupId);


        call.enqueue(new Callback<TurnOnGroup>() {
            @Override
            public void onResponse(Call<TurnOnGroup> call, Response<TurnOnGroup> response) {
                if (response.isSuccessful()){
                    if (response.body().answer){
                        Log.d("NANADEV", "Включить");
                        ME6Group group = Structure.getInstance().getGroupById(groupId);
                        if (group!= null){
                            group.isRequesting = false;
                            Log.d("NANADEV", "лала" + String.valueOf(group.getTurnedOn()));
                            // The group is switched before isPlanOff is asked, so the plan's
                            // recomputed state already counts this change. group.planId must name
                            // a plan Structure holds, because the plan is used without a check.
                            group.setTurnedOn(1);
                            actionGroupCallback.actionSuccess(getSuccessMessage(3));
                            Plan plan = Structure.getInstance().getPlanById(group.planId);
                            if (Structure.getInstance().isPlanOff(plan)){
                                plan.turned_on = 0;
                            }else {
                                plan.turned_on = 1;
                            }
                            EventBus.getDefault().post(new GroupActionSuccess(getSuccessMessage(3)));
                        }
                    }else {
                        if (response.body().errorCode == 0) {
                            EventBus.getDefault().post(new GroupActionEvent(response.body().errorMessage, groupId));
                        }else if (response.body().errorCode == 300){
                            // Value 0 is passed because switching has no level. postponeAutomod
                            // does not use the value for "on" or "off".
                            postponeActionCallback.postponeAction(1, "on", true, groupId, 0);
                        }else if (response.body().errorCode == 301){
                            postponeActionCallback.postponeAction(2, "on", true, groupId, 0);
                        }else if (response.body().errorCode == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        }else {
                            EventBus.getDefault().post(new GroupActionEvent(errorHandler(response.body().errorCode), groupId));
                        }
                    }
                }else {
                    String noInternet = context.getResources().getString(R.string.check_internet_connection);
                    EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
                }
            }

            @Override
            public void onFailure(Call<TurnOnGroup> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
            }
        });
    }

    /**
     * Same flow as turnOnGroup, but with "group-off". Success sets the group's flag to 0,
     * recomputes the plan's turned_on from isPlanOff after that change, and reports
     * change_off_group_ok.
     */
    public void turnOffGroup(final int groupId){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");

        final Call<TurnOffGroup> call = ApiClient
                .turnOffGroup()
                .create(ApiInterface.class)
                .turnOffGroup("group-off", apiKey, userId, groupId);

        call.enqueue(new Callback<TurnOffGroup>() {
            @Override
            public void onResponse(Call<TurnOffGroup> call, Response<TurnOffGroup> response) {
                if (response.isSuccessful()) {
                    if (response.body().answer) {
                        ME6Group group = Structure.getInstance().getGroupById(groupId);
                        if (group != null) {
                            group.isRequesting = false;
                            Log.d("NANADEV", "лала" + String.valueOf(group.getTurnedOn()));
                            group.setTurnedOn(0);
                            actionGroupCallback.actionSuccess(getSuccessMessage(4));
                            Plan plan = Structure.getInstance().getPlanById(group.planId);
                            if (Structure.getInstance().isPlanOff(plan)){
                                plan.turned_on = 0;
                            }else {
                                plan.turned_on = 1;
                            }
                            EventBus.getDefault().post(new GroupActionSuccess(getSuccessMessage(4)));
                        }
                    }else {
                        if (response.body().errorCode == 0) {
                            EventBus.getDefault().post(new GroupActionEvent(response.body().errorMessage, groupId));
                        }else if (response.body().errorCode == 300){
                            // The type "off" tells postponeAutomod to replay turnOffGroup for this
                            // group.
                            postponeActionCallback.postponeAction(1, "off", true, groupId, 0);
                        }else if (response.body().errorCode == 301){
                            postponeActionCallback.postponeAction(2, "off", true, groupId, 0);
                        }else if (response.body().errorCode == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        }else{
                            EventBus.getDefault().post(new GroupActionEvent(errorHandler(response.body().errorCode), groupId));
                        }
                    }
                }else {
                    String noInternet = context.getResources().getString(R.string.check_internet_connection);
                    EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
                }
            }
            @Override
            public void onFailure(Call<TurnOffGroup> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
            }
        });
    }

    /**
     * Sends "rgb-group-rgb". Success only posts an event. Every nonzero error code is shown
     * through errorHandler.
     */
    public void setColor(final int groupId, final int red, final int green, final int blue){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");
        ApiInterface apiService = ApiClient.setColor().create(ApiInterface.class);


        // The three channel values are sent as given, with no range check here.
        Call<SetColorForRGBGroup> call = apiService.setColor("rgb-group-rgb",
                apiKey, userId, groupId, red, green, blue);

        call.enqueue(new Callback<SetColorForRGBGroup>() {
            @Override
            public void onResponse(Call<SetColorForRGBGroup> call, Response<SetColorForRGBGroup> response) {
                if (response.isSuccessful()){
                    if (response.body().answer){
                        EventBus.getDefault().post(new GroupActionSuccess(getSuccessMessage(1)));
                    } else {
                        if (response.body().errorCode == 0) {
                            EventBus.getDefault().post(new GroupActionEvent(response.body().errorMessage, groupId));
                        }else{
                            EventBus.getDefault().post(new GroupActionEvent(errorHandler(response.body().errorCode), groupId));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SetColorForRGBGroup> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
            }
        });
    }

    /**
     * Sends "hcl-group-temp" with a temperature value. On success the cached group gets the new
     * temperature and isRequesting is cleared, and change_temp_ok goes to actionGroupCallback and
     * EventBus. Refusals use the shared dispatch with type "hcl" and the temperature as value.
     */
    public void setTemp(final int groupId, final int tempValue){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");
        ApiInterface apiService = ApiClient.setColor().create(ApiInterface.class);

        Call<SetTempForHCLGroup> call = apiService.setTemp("hcl-group-temp",
                apiKey, userId, groupId, tempValue);

        call.enqueue(new Callback<SetTempForHCLGroup>() {
            @Override
            public void onResponse(Call<SetTempForHCLGroup> call, Response<SetTempForHCLGroup> response) {
                if (response.isSuccessful()){
                    if (response.body().answer){
                        // Precondition: groupId must name a group Structure holds, and that object
                        // must be an HCLME6Group. Otherwise the cast or the field access below
                        // throws.
                        HCLME6Group group = (HCLME6Group) Structure.getInstance().getGroupById(groupId);
                        group.isRequesting = false;
                        group.setTemp(tempValue);
                        actionGroupCallback.actionSuccess(getSuccessMessage(2));
                        EventBus.getDefault().post(new GroupActionSuccess(getSuccessMessage(2)));
                    } else {
                        if (response.body().errorCode == 0) {
                            EventBus.getDefault().post(new GroupActionEvent(response.body().errorMessage, groupId));
                        }else if (response.body().errorCode == 300){
                            postponeActionCallback.postponeAction(1, "hcl", true, groupId, tempValue);
                        }else if (response.body().errorCode == 301){
                            postponeActionCallback.postponeAction(2, "hcl", true, groupId, tempValue);
                        }else if (response.body().errorCode == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        }else{
                            EventBus.getDefault().post(new GroupActionEvent(errorHandler(response.body().errorCode), groupId));
                        }
                    }
                }else {
                    String noInternet = context.getResources().getString(R.string.check_internet_connection);
                    EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
                }
            }
            @Override
            public void onFailure(Call<SetTempForHCLGroup> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                EventBus.getDefault().post(new GroupActionEvent(noInternet, groupId));
            }
        });
    }

    /**
     * Sends "floor-on". isRequesting is cleared on any 2xx reply, whether it succeeded or not.
     * Error texts also go through actionSuccess, and plans do not use EventBus.
     */
    public void turnOnPlan(final int planId){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");

        final Call<TurnOnPlan> call = ApiClient
                .turnPlan()
                .create(ApiInterface.class)
                .turnOnPlan(userId, apiKey, "floor-on", planId);

        call.enqueue(new Callback<TurnOnPlan>() {
            @Override
            public void onResponse(Call<TurnOnPlan> call, Response<TurnOnPlan> response) {
                if (response.isSuccessful()){
                    // The plan is looked up before the answer is checked, which is what lets
                    // isRequesting be cleared for refusals as well.
                    Plan plan = Structure.getInstance().getPlanById(planId);
                    if (plan != null)
                        plan.isRequesting = false;

                    // planSuccess runs only when Structure still holds the plan. A positive answer
                    // for an unknown plan id reports nothing.
                    if (response.body().answer){
                        if (plan != null){
                            Log.d("plantest", "planSuccess: " + "Команда на вклдюение принята и план найден");
                            plan.turned_on = 1;
                            actionGroupCallback.planSuccess(planId, true);
                        }
                    }else {
                        if (response.body().errorCode == 0) {
                            actionGroupCallback.actionSuccess(response.body().errorMessage);
                        }else if (response.body().errorCode == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        } else{
                            actionGroupCallback.actionSuccess(errorHandler(response.body().errorCode));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TurnOnPlan> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                actionGroupCallback.actionSuccess(noInternet);
            }
        });
    }

    /**
     * Same flow as turnOnPlan, but with "floor-off". A positive answer sets the plan's turned_on
     * to 0 and calls planSuccess with false. Refusals and failed calls go through actionSuccess in
     * the same way.
     */
    public void turnOffPlan(final int planId){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");

        final Call<TurnOffPlan> call = ApiClient
                .turnPlan()
                .create(ApiInterface.class)
                .turnOffPlan(userId, apiKey, "floor-off", planId);

        call.enqueue(new Callback<TurnOffPlan>() {
            @Override
            public void onResponse(Call<TurnOffPlan> call, Response<TurnOffPlan> response) {
                if (response.isSuccessful()){
                    Plan plan = Structure.getInstance().getPlanById(planId);
                    if (plan != null)
                        plan.isRequesting = false;

                    if (response.body().answer){
                        if (plan != null){
                            Log.d("plantest", "planSuccess: " + "Команда на выклдюение принята и план найден");
                            plan.turned_on = 0;
                            actionGroupCallback.planSuccess(planId, false);
                        }
                    }else {
                        if (response.body().errorCode == 0) {
                            actionGroupCallback.actionSuccess(response.body().errorMessage);
                        }else if (response.body().errorCode == 101){
                            displayObjectsCallback.signedIntoAnotherDevice();
                        } else{
                            actionGroupCallback.actionSuccess(errorHandler(response.body().errorCode));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TurnOffPlan> call, Throwable t) {
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                actionGroupCallback.actionSuccess(noInternet);
            }
        });
    }

    /**
     * Sends "scenario-apply" and checks the result the server returns for each group. If no known
     * group failed, scenarioState is called. Otherwise scenarioError gets the titles of the failed
     * groups. Refusals and failed calls go to scenarioServerError.
     */
    public void turnOnScenario(final int scenarioId){

        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");

        final Call<TurnOnScenario> call = ApiClient
                .turnPlan()
                .create(ApiInterface.class)
                .turnOnScenario(userId, apiKey, "scenario-apply", scenarioId);
        call.enqueue(new Callback<TurnOnScenario>() {
            @Override
            public void onResponse(Call<TurnOnScenario> call, Response<TurnOnScenario> response) {
                if (response.isSuccessful()){
                    List<String> errorGroups = new ArrayList<>();
                    boolean isActivated;
                    if (response.body().answer){
                        Log.d("NANADEV", "Scenarios answer " + response.raw().body().toString());

                        for (int i = 0; i < response.body().data.scenarioGroupsList.size(); i++) {
                            // An entry whose data is null counts as a failed group. Its title is
                            // collected only when Structure knows the group, so an unknown group
                            // id does not block activation. Example: three entries where the
                            // second has null data and belongs to a group titled "Hall" give
                            // errorGroups ["Hall"], so scenarioError is called.
                            if (response.body().data.scenarioGroupsList.get(i).data == null) {
                                ME6Group group = Structure.getInstance().getGroupById(response.body().data.scenarioGroupsList.get(i).groupId);
                                if (group != null) {
                                    errorGroups.add(group.title);
                                }
                            }
                        }
                        // The scenario counts as activated only when no failed group title was
                        // collected.
                        isActivated = errorGroups.size() == 0;
                        if (isActivated) {
                            // Scenarios listed in canceledScenarios are set to activated = 0
                            // before scenarioState runs, so its handler already sees them as 0.
                            // Ids that Structure does not hold are skipped.
                            if (response.body().data.canceledScenarios.length != 0) {
                                for (int i = 0; i < response.body().data.canceledScenarios.length; i++) {
                                    int id = response.body().data.canceledScenarios[i];
                                    Scenarios scenario = Structure.getInstance().getScenarioById(id);
                                    if (scenario != null) {
                                        scenario.activated = 0;
                                    }
                                }
                            }
                            // The activated flag of scenarioId itself is not changed here.
                            // scenarioState only receives the id.
                            scenarioAction.scenarioState(scenarioId);
                        } else {
                            scenarioAction.scenarioError(scenarioId, errorGroups);
                        }
                    }else {
                        if (response.body().errorCode == 0) {
                            scenarioAction.scenarioServerError(response.body().errorMessage, scenarioId);
                        }else{
                            // Any nonzero code, 101 included, is passed to scenarioServerError as
                            // localized text from errorHandler.
                            scenarioAction.scenarioServerError(errorHandler(response.body().errorCode), scenarioId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TurnOnScenario> call, Throwable t) {
                Log.d("dcsdcs", "dscsdcds");
                String noInternet = context.getResources().getString(R.string.check_internet_connection);
                scenarioAction.scenarioServerError(noInternet, scenarioId);
            }
        });
    }


    /**
     * Sends "group-postpone-automode" for a group with the interval string as given. On a positive
     * answer it stores the returned time in the group's postponeAutomodTS and replays the action
     * named by type with value. A refusal, a non-2xx reply or a failed call does nothing, and the
     * original action is not repeated.
     */
    public void postponeAutomod(final int groupId, String interval, final String type, final int value){
        final String userId = DaliSharedPreferences.getInstance().getStringSharedPreferences("userId");
        final String apiKey = DaliSharedPreferences.getInstance().getStringSharedPreferences("token");
        Log.d("postpone", "onResponse: " + "запрос на интервал");

        // The postpone request builds its ApiInterface from ApiClient.setTemp(), and its arguments
        // pass userId before apiKey.
        ApiInterface postponeAutomod = ApiClient.setTemp().create(ApiInterface.class);
        Call<PostponeAutomod> postponeAutomodCall = postponeAutomod.
                postponeAutomod(userId, apiKey, "group-postpone-automode", groupId, interval);
        postponeAutomodCall.enqueue(new Callback<PostponeAutomod>() {
            @Override
            public void onResponse(Call<PostponeAutomod> call, Response<PostponeAutomod> response) {
                if (response.isSuccessful()){
                    if (response.body().answer){
                        ME6Group group = Structure.getInstance().getGroupById(groupId);
                        if (group != null){
                            // The time is stored only if Structure still holds the group, but the
                            // replay below runs either way.
                            group.postponeAutomodTS = response.body().time;
                        }
                        //после отсрочки автомода повторяем исходное действие
                        switch (type){
                            case "on":
                                turnOnGroup(groupId);
                                break;
                            case "off":
                                turnOffGroup(groupId);
                                break;
                            case "dim":
                                // setDimmer takes the value first and the group id second, the
                                // reverse of setTemp below.
                                setDimmer(value, groupId);
                                break;
                            case "hcl":
                                setTemp(groupId, value);
                                break;
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<PostponeAutomod> call, Throwable t) {

            }
        });
    }




}
