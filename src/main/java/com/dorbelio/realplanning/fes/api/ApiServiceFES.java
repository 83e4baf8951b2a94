/*
 * Declares the planning API's REST endpoints as a Retrofit interface, which ApiFES turns into a
 * working service. A method returns a Call that sends nothing until it is executed or enqueued,
 * and a Call runs only once, so a retry needs clone(). The session token goes in the
 * x-access-token header on every method except the email-and-password login. Records are created
 * by POST, read by GET with optional filters, changed by PUT on the collection path and removed by
 * DELETE with the id in the path.
 */
package com.dorbelio.realplanning.fes.api;

import com.dorbelio.realplanning.fes.api.response.ArtsResponse;
import com.dorbelio.realplanning.fes.api.response.CategoriesResponse;
import com.dorbelio.realplanning.fes.api.response.ClosuresResponse;
import com.dorbelio.realplanning.fes.api.response.CommissionsResponse;
import com.dorbelio.realplanning.fes.api.response.GenericResponse;
import com.dorbelio.realplanning.fes.api.response.InitialInterviewsResponse;
import com.dorbelio.realplanning.fes.api.response.InvestmentsResponse;
import com.dorbelio.realplanning.fes.api.response.LoginResponse;
import com.dorbelio.realplanning.fes.api.response.ObjectivesResponse;
import com.dorbelio.realplanning.fes.api.response.PatrimonialsResponse;
import com.dorbelio.realplanning.fes.api.response.ProductsResponse;
import com.dorbelio.realplanning.fes.api.response.Project30Response;
import com.dorbelio.realplanning.fes.api.response.ReferralResponse;
import com.dorbelio.realplanning.fes.api.response.ReferralsResponse;
import com.dorbelio.realplanning.fes.api.response.SchedulesResponse;
import com.dorbelio.realplanning.fes.api.response.UserResponse;
import com.dorbelio.realplanning.fes.api.response.VrusResponse;
import com.dorbelio.realplanning.fes.api.response.VrusesResponse;
import com.dorbelio.realplanning.fes.model.Art;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Investment;
import com.dorbelio.realplanning.fes.model.Objective;
import com.dorbelio.realplanning.fes.model.Patrimonial;
import com.dorbelio.realplanning.fes.model.Project30;
import com.dorbelio.realplanning.fes.model.Referral;
import com.dorbelio.realplanning.fes.model.Schedule;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL and keeps its
 * trailing v1 segment.
 */
public interface ApiServiceFES {

    /*
     * Objective
     */
    @POST("objectives")
    Call<GenericResponse> saveObjective(
            @Header("x-access-token") String token,
            @Body Objective objective
    );

    /**
     * Retrofit leaves a null month, year or business id out of the query string, so
     * getObjectives(token, 3, null, 7) requests objectives?month=3&business_id=7.
     */
    @GET("objectives")
    Call<ObjectivesResponse> getObjectives(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year,
            @Query("business_id") Integer businessId
    );

    /**
     * A null id is not allowed for a path value: Retrofit throws IllegalArgumentException and
     * sends nothing.
     */
    @DELETE("objectives/{id}")
    Call<GenericResponse> deleteObjective(
            @Header("x-access-token") String token,
            @Path("id") Integer objectiveId
    );

    /*
     * Closure
     */
    @POST("closures")
    Call<GenericResponse> saveClosure(
            @Header("x-access-token") String token,
            @Body Closure closure
    );

    /**
     * Takes the same three filters as getObjectives, and the overload below adds a team filter.
     */
    @GET("closures")
    Call<ClosuresResponse> getClosures(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year,
            @Query("business_id") Integer businessId
    );

    /**
     * Java picks this overload by its fifth argument, and a null teamId is dropped, so the request
     * then matches the four-argument form.
     */
    @GET("closures")
    Call<ClosuresResponse> getClosures(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year,
            @Query("business_id") Integer businessId,
            @Query("team_id") Integer teamId
    );

    /**
     * The URL carries no id, so the Closure body sent with the token is the only data that can say
     * which record to change.
     */
    @PUT("closures")
    Call<GenericResponse> updateClosure(
            @Header("x-access-token") String token,
            @Body Closure closure
    );

    /**
     * A null closureId throws before sending, just as in deleteObjective.
     */
    @DELETE("closures/{id}")
    Call<GenericResponse> deleteClosure(
            @Header("x-access-token") String token,
            @Path("id") Integer closureId
    );

    /*
     * Commission
     */
    @GET("commissions")
    Call<CommissionsResponse> getCommissions(
            @Header("x-access-token") String token,
            @Query("product_id") Integer product_id
    );

    /*
     * Art
     */
    @POST("arts")
    Call<GenericResponse> saveArt(
            @Header("x-access-token") String token,
            @Body Art art
            );

    /**
     * Arts take only month and year, with no business filter.
     */
    @GET("arts")
    Call<ArtsResponse> getArts(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year
    );

    @DELETE("arts/{id}")
    Call<GenericResponse> deleteArt(
            @Header("x-access-token") String token,
            @Path("id") Integer artId
    );

    /*
     * Categories and products
     */
    @GET("categories")
    Call<CategoriesResponse> getCategories(
            @Header("x-access-token") String token
    );

    /**
     * A null business id drops the filter, so the request goes to plain products.
     */
    @GET("products")
    Call<ProductsResponse> getProducts(
        @Header("x-access-token") String token,
        @Query("business_id") Integer id
    );

    /*
     * Referral
     */
    @POST("referrals")
    Call<ReferralResponse> saveReferral(
            @Header("x-access-token") String token,
            @Body Referral referral
    );

    /**
     * Unlike the other saves, saveReferral above answers with ReferralResponse, while this list
     * answers with ReferralsResponse.
     */
    @GET("referrals")
    Call<ReferralsResponse> getReferrals(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year
    );

    /**
     * The id goes in the path, so it must not be null.
     */
    @DELETE("referrals/{id}")
    Call<GenericResponse> deleteReferral(
            @Header("x-access-token") String token,
            @Path("id") Integer referralId
    );

    /*
     * Initial Interviews
     */
    @POST("initial_interviews")
    Call<GenericResponse> saveInitialInterviews(
            @Header("x-access-token") String token,
            @Body InitialInterview initialInterview
    );

    /**
     * The filters behave as in getArts, and a null month or year is left out.
     */
    @GET("initial_interviews")
    Call<InitialInterviewsResponse> getInitialInterviews(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year
    );

    /**
     * Same path rule as the other deletes: a null id throws before any request.
     */
    @DELETE("initial_interviews/{id}")
    Call<GenericResponse> deleteInitialInterviews(
            @Header("x-access-token") String token,
            @Path("id") Integer initialInterviewsId
    );

    /*
     * Investments
     */
    @POST("investments")
    Call<GenericResponse> saveInvestment(
            @Header("x-access-token") String token,
            @Body Investment investment
    );

    /**
     * Filtered by month and year only; nulls are omitted from the query.
     */
    @GET("investments")
    Call<InvestmentsResponse> getInvestments(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year
    );

    /**
     * Removes one investment by path id.
     */
    @DELETE("investments/{id}")
    Call<GenericResponse> deleteInvestment(
            @Header("x-access-token") String token,
            @Path("id") Integer investmentId
    );

    /*
     * Patrimonial
     */
    @POST("patrimonials")
    Call<GenericResponse> savePatrimonial(
            @Header("x-access-token") String token,
            @Body Patrimonial patrimonial
    );

    /**
     * Patrimonials are the only monthly records here, apart from closures, that also have an
     * update call.
     */
    @GET("patrimonials")
    Call<PatrimonialsResponse> getPatrimonials(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year
    );

    /**
     * Like updateClosure, this PUT targets the collection path and sends the record only in its
     * body.
     */
    @PUT("patrimonials")
    Call<GenericResponse> updatePatrimonial(
            @Header("x-access-token") String token,
            @Body Patrimonial patrimonial
    );

    /**
     * A null patrimonialId throws before sending.
     */
    @DELETE("patrimonials/{id}")
    Call<GenericResponse> deletePatrimonial(
            @Header("x-access-token") String token,
            @Path("id") Integer patrimonialId
    );

    /*
     * Project30
     */
    @POST("projects_30")
    Call<GenericResponse> saveProject30(
            @Header("x-access-token") String token,
            @Body Project30 project30
    );

    /**
     * Projects_30 have only this read and the save above, with no update or delete in this
     * interface.
     */
    @GET("projects_30")
    Call<Project30Response> getProject30(
            @Header("x-access-token") String token,
            @Query("month") Integer month,
            @Query("year") Integer year
    );

    /*
     * User
     */
    @GET("users/{id}")
    Call<UserResponse> getUserById(
            @Header("x-access-token") String token,
            @Path("id") Integer id
    );

    /*
     * Schedules
     */
    @GET("schedules")
    Call<SchedulesResponse> getSchedules(
            @Header("x-access-token") String token
    );

    /**
     * Schedules are read without any filter, since getSchedules above takes only the token.
     */
    @POST("schedules")
    Call<GenericResponse> saveSchedule(
            @Header("x-access-token") String token,
            @Body Schedule schedule
    );

    /**
     * A PUT on the collection path, so the Schedule body carries everything sent about which
     * record changes.
     */
    @PUT("schedules")
    Call<GenericResponse> updateSchedule(
            @Header("x-access-token") String token,
            @Body Schedule schedule
    );

    /**
     * The schedule id goes in the path and must not be null.
     */
    @DELETE("schedules/{id}")
    Call<GenericResponse> deleteSchedule(
            @Header("x-access-token") String token,
            @Path("id") Integer scheduleId
    );

    /*
     * Login
     */
    @POST("login")
    Call<LoginResponse> login(
            @Header("x-access-email") String email,
            @Header("x-access-password") String password
    );

    /**
     * Shares its name with the email login and differs by its single parameter, sending a token
     * instead of credentials to the same path with PUT.
     */
    @PUT("login")
    Call<LoginResponse> login(
            @Header("x-access-token") String token
    );

    /*
     * Vruses
     */
    @GET("vruses")
    Call<VrusesResponse> getVruses(
            @Header("x-access-token") String token
    );

    /**
     * The fixed sub-path vruses/latest resolves like the others and answers with the singular
     * VrusResponse, while getVruses answers with VrusesResponse.
     */
    @GET("vruses/latest")
    Call<VrusResponse> getLastVrus(
            @Header("x-access-token") String token
    );

}
