/*
 * Declares the Retrofit calls to the server; every method POSTs a form-encoded body to the same
 * relative path "me6_api", so the "action" field is what tells the requests apart, and each reply
 * is parsed into its own model type. Each method returns an unexecuted Call, which the caller must
 * execute or enqueue. Argument order is not uniform: the group calls take action first, the plan,
 * scenario and postpone calls take userId, apiKey, then action, and getAllGroups puts userId
 * before apiKey.
 */
package ixnono.deus.com.me6dalicopy.REST;

import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.AllObjects;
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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Login sends the credentials as plain form fields; it is the only request here without userId
     * and apiKey.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<UserLogin> getAuthorization(@Field("action") String action,
                                     @Field("login") String login,
                                     @Field("password") String password);


    /**
     * Note the userId-then-apiKey order here, the reverse of the group calls below; swapping two
     * String arguments still compiles but posts the values under the wrong field names.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<AllObjects> getAllGroups(@Field("action") String action,
                                  @Field("userId") String userId,
                                  @Field("apiKey") String apiKey
    );

    /**
     * Posts a new dimVal for groupId and parses the reply as SetDimmerStatus.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<SetDimmerStatus> getDimmerProgress(@Field("action") String action,
                                            @Field("apiKey") String apiKey,
                                            @Field("userId") String userId,
                                            @Field("groupId") int groupId,
                                            @Field("dimVal") int dimVal);

    @FormUrlEncoded
    @POST("me6_api")
    Call<TurnOnGroup> turnOnGroup(@Field("action") String action,
                                  @Field("apiKey") String apiKey,
                                  @Field("userId") String userId,
                                  @Field("groupId") int groupId);

    @FormUrlEncoded
    @POST("me6_api")
    Call<TurnOffGroup> turnOffGroup(@Field("action") String action,
                                    @Field("apiKey") String apiKey,
                                    @Field("userId") String userId,
                                    @Field("groupId") int groupId);


    /**
     * Sends the red, green and blue components as three separate int fields, val_r, val_g and
     * val_b; no range is checked on this side.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<SetColorForRGBGroup> setColor(@Field("action") String action,
                                       @Field("apiKey") String apiKey,
                                       @Field("userId") String userId,
                                       @Field("groupId") int groupId,
                                       @Field("val_r") int val_r,
                                       @Field("val_g") int val_g,
                                       @Field("val_b") int val_b
    );


    /**
     * Sends a single int under the generic field name "val"; the reply is parsed as
     * SetTempForHCLGroup.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<SetTempForHCLGroup> setTemp(@Field("action") String action,
                                     @Field("apiKey") String apiKey,
                                     @Field("userId") String userId,
                                     @Field("groupId") int groupId,
                                     @Field("val") int val);


    /**
     * Plan calls address a floor by floorId rather than a group, and take userId, apiKey and
     * action in that order.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<TurnOnPlan> turnOnPlan(@Field("userId") String userId,
                                @Field("apiKey") String apikey,
                                @Field("action") String action,
                                @Field("floorId") int floorId
    );


    @FormUrlEncoded
    @POST("me6_api")
    Call<TurnOffPlan> turnOffPlan(@Field("userId") String userId,
                                  @Field("apiKey") String apikey,
                                  @Field("action") String action,
                                  @Field("floorId") int floorId
    );


    /**
     * The scenario is sent under the field name "id"; the reply is the TurnOnScenario tree of Data
     * and ScenarioGroups.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call <TurnOnScenario> turnOnScenario(@Field("userId") String userId,
                                         @Field("apiKey") String apikey,
                                         @Field("action") String action,
                                         @Field("id") int scenarioID
    );



    /**
     * minutes is a String, so whatever text the caller passes is posted as is, with no numeric
     * check.
     */
    @FormUrlEncoded
    @POST("me6_api")
    Call<PostponeAutomod> postponeAutomod(@Field("userId") String userId,
                                          @Field("apiKey") String apikey,
                                          @Field("action") String action,
                                          @Field("groupId") int groupId,
                                          @Field("minutes") String minutes
    );

}
