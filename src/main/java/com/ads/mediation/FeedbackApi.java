/*
 * Retrofit call that posts a feedback object to a full URL given per call and emits the server's
 * ApiResult wrapper once.
 */
package com.ads.mediation;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import mobi.calnotro.cleaner.modules.feedback.jsonbean.FeedBackInfo;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;

public interface FeedbackApi {

    @POST
    public Single<ApiResult<String>> submitFeedback(@Url String url, @Body FeedBackInfo.Feedback feedback);

}
