/*
 * Fetches the logged-in user's loyalty counters. It checks login status, calls the loyalty HTTP
 * endpoint with the account id and the requested statuses, and parses the body into
 * LoyaltyCountersInternal. Failures are returned in a JobResult rather than thrown, and all go
 * through notifyError, so a failed result always holds a loyalty-domain error. A status other than
 * 200 becomes code 200 with an HttpError cause, a parse failure becomes code 900 with a JsonError
 * cause, and errors from other domains become code 900.
 */
package com.belsavik.justride.sdk.jobs.loyalty;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.loyalty.LoyaltyError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.loyalty.LoyaltyCountersInternal;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.loyalty.LoyaltyHttpJobs;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Queries Loyalty Counters for the currently logged in user
 */
public class GetLoyaltyCountersJob {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    private final JsonConverter jsonConverter;

    @Nonnull
    private final LoyaltyHttpJobs loyaltyCountersHttpJobs;

    public GetLoyaltyCountersJob(
        @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull LoyaltyHttpJobs loyaltyCountersHttpJobs,
        @Nonnull JsonConverter jsonConverter
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.jsonConverter = jsonConverter;
        this.loyaltyCountersHttpJobs = loyaltyCountersHttpJobs;
    }

    /**
     * Obtains the Loyalty Counters for the currently logged in user if that user exists, if there is no user logged in this job will fail.
     */
    @Nonnull
    public JobResult<LoyaltyCountersInternal> getLoyaltyCounters(
        @Nonnull Set<String> statuses
    ) {
        // A failure of the login use case itself is passed to notifyError, which wraps it as code
        // 900 unless it is already a loyalty error.
        final JobResult<LoginStatus> loginStatusJobResult =
            getLoginStatusUseCase.execute();

        if (loginStatusJobResult.hasFailed()) {
            return notifyError(loginStatusJobResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusJobResult.getSuccess();
        // The account is read before the isLoggedIn check but only dereferenced after it, so a
        // logged-out status with no account is never touched.
        final UserAccount userAccount = loginStatus.getUserAccount();

        if (!loginStatus.isLoggedIn()) {
            // Code 100 is already in the loyalty domain, so notifyError returns it unchanged.
            return notifyError(LoyaltyError.noUserLoggedInError());
        }

        final JobResult<HttpResponse> httpResponseJobResult =
            loyaltyCountersHttpJobs.getLoyaltyCounters(userAccount.getAccountId(), statuses);

        if (httpResponseJobResult.hasFailed()) {
            return notifyError(httpResponseJobResult.getFailure());
        }
        final HttpResponse httpResponse = httpResponseJobResult.getSuccess();
        final int httpStatus = httpResponse.getStatusCode();
        // The body is decoded as UTF-8 before the status check so that error responses can carry
        // their body into the HttpError.
        final String httpString = new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);

        // Only exactly 200 is accepted; a 201 or 204, for example, is reported as code 200 with
        // the status and body in the cause.
        if (httpStatus != 200) {
            return notifyUnderlyingNetworkError(
                new HttpError(httpStatus, httpString)
            );
        }

        LoyaltyCountersInternal loyaltyCounters;

        try {
            // Only JSONException is caught here; any other exception thrown by the converter
            // propagates to the caller.
            loyaltyCounters = jsonConverter.convert(httpString, LoyaltyCountersInternal.class);
        } catch (JSONException exception) {
            return notifyUnexpectedError(
                new JsonError(exception.getLocalizedMessage())
            );
        }

        return new JobResult<>(loyaltyCounters, null);
    }

    @Nonnull
    private JobResult<LoyaltyCountersInternal> notifyUnexpectedError(
        @Nonnull Error cause
    ) {
        return notifyError(LoyaltyError.unexpectedError(cause));
    }

    @Nonnull
    private JobResult<LoyaltyCountersInternal> notifyUnderlyingNetworkError(
        @Nonnull Error cause
    ) {
        return notifyError(LoyaltyError.underlyingNetworkError(cause));
    }

    @Nonnull
    private JobResult<LoyaltyCountersInternal> notifyError(
        @Nonnull Error error
    ) {
        // Errors already in the loyalty domain, including the 200 and 900 wrappers, pass through
        // unchanged, so an error is never wrapped twice.
        if (error.getDomain().equals(LoyaltyError.DOMAIN)) {
            return new JobResult<>(null, error);
        } else {
            // Recursion ends after one step: notifyUnexpectedError builds a code 900 loyalty
            // error, which comes back here and takes the pass-through branch.
            return notifyUnexpectedError(error);
        }
    }
}
