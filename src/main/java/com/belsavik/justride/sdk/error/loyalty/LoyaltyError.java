/*
 * Defines the loyalty error domain: an Error subclass fixed to the domain "loyalty", its named
 * error codes, and static factories that build specific errors. Jobs either return these errors
 * inside a JobResult or throw them wrapped in LoyaltyDomainException; their public methods catch
 * that exception and turn the error back into a result through notifyLoyaltyError. Codes 100 to
 * 105 are named constants, while the network (200) and unexpected (900) errors are literal codes
 * that always carry a cause.
 */
package com.belsavik.justride.sdk.error.loyalty;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.jobs.ErrorUtils;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LoyaltyError extends Error {

    public static final String DOMAIN = "loyalty";

    public static final Integer CODE_NO_USER_LOGGED_IN = 100;

    public static final Integer CODE_LOYALTY_TICKET_INFO_NOT_FOUND = 101;

    public static final Integer CODE_COUNTER_NOT_FOUND = 102;

    public static final Integer CODE_PRODUCT_NOT_FOUND = 103;

    public static final Integer CODE_STATION_NOT_FOUND = 104;

    public static final Integer CODE_NO_REDEEMABLE_COUNTERS_FOUND = 105;

    public LoyaltyError(@Nonnull Integer code, @Nonnull String description, @Nullable Error cause) {
        super(DOMAIN, code, description, cause);
    }

    @Nonnull
    public static <T> JobResult<T> notifyLoyaltyError(@Nonnull Error error) {
        // Called by the loyalty jobs' public methods after catching LoyaltyDomainException, and by
        // the by-id lookup, to build a failed JobResult of any type from the error.
        return ErrorUtils.notifyError(error, DOMAIN);
    }

    @Nonnull
    public static Error noUserLoggedInError() {
        return new LoyaltyError(
            CODE_NO_USER_LOGGED_IN,
            "See the 'Handling Errors from the SDK' page " +
                "(https://wiki.example/x/handling-errors) " +
                "for information about this error.",
            null
        );
    }

    @Nonnull
    public static Error loyaltyTicketInfoNotFound() {
        return new LoyaltyError(
            CODE_LOYALTY_TICKET_INFO_NOT_FOUND,
            "Loyalty ticket info not found",
            null
        );
    }

    @Nonnull
    public static Error stationNotFound(int stationId) {
        return new LoyaltyError(
            CODE_STATION_NOT_FOUND,
            "Station with ID " + stationId + " not found",
            null
        );
    }

    @Nonnull
    public static Error noRedeemableCounters() {
        return new LoyaltyError(
            CODE_NO_REDEEMABLE_COUNTERS_FOUND,
            "No redeemable counters found for the origin and destination provided",
            null
        );
    }

    /**
     * Code 200 has no named constant; the cause, such as an HttpError with status and body, is
     * kept so callers can inspect the original failure.
     */
    @Nonnull
    public static Error underlyingNetworkError(@Nonnull Error cause) {
        return new LoyaltyError(
            200,
            "Underlying network error.",
            cause
        );
    }

    /**
     * Code 900 wraps errors from other domains, such as JSON parse errors or login failures, so
     * the result stays in the loyalty domain.
     */
    @Nonnull
    public static Error unexpectedError(@Nonnull Error cause) {
        return new LoyaltyError(
            900,
            "Unexpected error.",
            cause
        );
    }

    /**
     * Unchecked, so private helpers can abort a multi-step job without returning results at each
     * step. The message is the error's description, and getFailure hands back the Error to be
     * returned as a JobResult.
     */
    public static class LoyaltyDomainException extends RuntimeException {

        private final Error failure;

        public LoyaltyDomainException(Error failure) {
            super(failure.getDescription());
            this.failure = failure;
        }

        public Error getFailure() {
            return failure;
        }
    }
}
