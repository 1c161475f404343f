package com.ads.mediation;

import com.ads.mediation.aqh;
import com.ads.mediation.aqv;
import com.ads.mediation.are;
import com.ads.mediation.ys;

import mobi.calnotro.cleaner.modules.feedback.jsonbean.FeedBackInfo;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;

/**
 * Feedback interface; each call supplies its own url string.
 */
public interface FeedbackApi {

    @aqv
    public ys<ApiResult<String>> submitFeedback(@are String url, @aqh FeedBackInfo.Feedback feedback);

}
