/*
 * Redeems one loyalty ticket against a previously prepared info entry. redeemLoyaltyTicket reads
 * the account id and fetches the cached info by id. It then picks the first counter whose product
 * refs contain the external reference and the first product matching both reference and journey
 * id, and posts a create request with the info's stations and that product id. Each helper throws
 * LoyaltyDomainException on failure, caught once at the top and returned as a failed JobResult.
 * The info must first be created by GetRedeemLoyaltyTicketInfoJob, since only its cache is
 * consulted.
 */
package com.belsavik.justride.sdk.jobs.loyalty;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.loyalty.LoyaltyError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.loyalty.CreateLoyaltyTicketRequestInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.LoyaltyCounterInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.RedeemableProductInternal;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.loyalty.LoyaltyHttpJobs;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

public class RedeemLoyaltyTicketJob {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    private final GetRedeemLoyaltyTicketInfoJob getRedeemLoyaltyTicketInfoJob;

    @Nonnull
    private final LoyaltyHttpJobs loyaltyHttpJobs;

    public RedeemLoyaltyTicketJob(
        @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull GetRedeemLoyaltyTicketInfoJob getRedeemLoyaltyTicketInfoJob,
        @Nonnull LoyaltyHttpJobs loyaltyHttpJobs
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getRedeemLoyaltyTicketInfoJob = getRedeemLoyaltyTicketInfoJob;
        this.loyaltyHttpJobs = loyaltyHttpJobs;
    }

    @Nonnull
    public JobResult<Void> redeemLoyaltyTicket(
        @Nonnull String redeemLoyaltyTicketInfoId,
        @Nonnull String externalProductReference,
        @Nonnull String journeyId
    ) {
        try {
            // The account is checked first, so a missing user fails with code 100 whatever the
            // info id is.
            final String accountId = getAccountId();

            final RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal =
                getRedeemLoyaltyTicketInfoInternal(redeemLoyaltyTicketInfoId);

            // The counter is searched before the product, so when neither matches, code 102 is
            // reported rather than 103.
            final String counterId =
                findCounterId(
                    redeemLoyaltyTicketInfoInternal.getCounters(),
                    externalProductReference
                );

            final Integer productId =
                findProductId(
                    redeemLoyaltyTicketInfoInternal.getRedeemableProductsInternal(),
                    externalProductReference,
                    journeyId
                );

            final CreateLoyaltyTicketRequestInternal createLoyaltyTicketRequest =
                new CreateLoyaltyTicketRequestInternal(
                    redeemLoyaltyTicketInfoInternal.getOriginStationId(),
                    redeemLoyaltyTicketInfoInternal.getDestinationStationId(),
                    productId,
                    externalProductReference
                );

            postCreateLoyaltyTickets(accountId, counterId, createLoyaltyTicketRequest);

            // Success carries no payload because the result type is Void.
            return new JobResult<>(null, null);
        } catch (LoyaltyError.LoyaltyDomainException exception) {
            return LoyaltyError.notifyLoyaltyError(exception.getFailure());
        }
    }

    /**
     * Unlike the counters job, this does not check isLoggedIn. It fails only when the user account
     * is null, using code 100 with a different message.
     */
    private String getAccountId() {
        final JobResult<LoginStatus> loginStatusJobResult =
            getLoginStatusUseCase.execute();

        if (loginStatusJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(loginStatusJobResult.getFailure());
        }

        final Optional<UserAccount> optionalUserAccount = Optional.ofNullable(
            loginStatusJobResult.getSuccess().getUserAccount()
        );

        if (optionalUserAccount.isEmpty()) {
            Error noUserAccountAvailable =
                new LoyaltyError(LoyaltyError.CODE_NO_USER_LOGGED_IN, "User Account is not available", null);
            throw new LoyaltyError.LoyaltyDomainException(noUserAccountAvailable);
        }

        return optionalUserAccount.get().getAccountId();
    }

    /**
     * A failure from the by-id lookup, such as code 101 for an unknown id, is rethrown as is.
     */
    private RedeemLoyaltyTicketInfoInternal getRedeemLoyaltyTicketInfoInternal(String redeemLoyaltyTicketInfoId) {
        final JobResult<RedeemLoyaltyTicketInfoInternal> redeemLoyaltyTicketInfoJobResult =
            getRedeemLoyaltyTicketInfoJob.getRedeemLoyaltyTicketInfoInternalById(redeemLoyaltyTicketInfoId);

        if (redeemLoyaltyTicketInfoJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(redeemLoyaltyTicketInfoJobResult.getFailure());
        }

        return redeemLoyaltyTicketInfoJobResult.getSuccess();
    }

    /**
     * Matches on product reference only, not journey; when several counters match, the first in
     * the stored list order wins.
     */
    private String findCounterId(List<LoyaltyCounterInternal> counters, String externalProductReference) {
        final Optional<LoyaltyCounterInternal> optionalCounter =
            counters.stream()
                .filter(
                    counter -> counter.getCounterCriteria()
                        .getProductRefs()
                        .contains(externalProductReference)
                )
                .findFirst();

        if (optionalCounter.isEmpty()) {
            Error counterNotFound = new LoyaltyError(LoyaltyError.CODE_COUNTER_NOT_FOUND, "Counter not found", null);
            throw new LoyaltyError.LoyaltyDomainException(counterNotFound);
        }

        return optionalCounter.get().getCounterId();
    }

    /**
     * Both reference and journey id must match. For example, if two products share reference "R1"
     * with journeys "J1" and "J2", journeyId "J2" picks the second, and "J3" gives code 103.
     */
    private Integer findProductId(
        List<RedeemableProductInternal> redeemableProducts,
        String externalProductReference,
        String journeyId
    ) {
        final Optional<RedeemableProductInternal> optionalProduct =
            redeemableProducts.stream()
                .filter(
                    p -> p.getExternalProductRef()
                        .equals(externalProductReference)
                )
                .filter(p -> p.getJourneyId().equals(journeyId))
                .findFirst();

        if (optionalProduct.isEmpty()) {
            Error productNotFound = new LoyaltyError(LoyaltyError.CODE_PRODUCT_NOT_FOUND, "Product not found", null);
            throw new LoyaltyError.LoyaltyDomainException(productNotFound);
        }

        return optionalProduct.get().getProductId();
    }

    /**
     * Only status 202 counts as success. Any other status, including 200, becomes code 200 with an
     * HttpError holding the status and body. A transport failure is rethrown with its own error.
     */
    private void postCreateLoyaltyTickets(
        String accountId,
        String counterId,
        CreateLoyaltyTicketRequestInternal createLoyaltyTicketRequest
    ) {
        JobResult<HttpResponse> httpResponseJobResult =
            loyaltyHttpJobs.postCreateLoyaltyTickets(
                accountId,
                counterId,
                createLoyaltyTicketRequest
            );

        if (httpResponseJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(httpResponseJobResult.getFailure());
        }

        final HttpResponse httpResponse = httpResponseJobResult.getSuccess();
        final int httpStatus = httpResponse.getStatusCode();
        // Decoded before the status check so the body can go into the HttpError.
        final String httpString = new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);
        if (httpStatus != 202) {
            throw new LoyaltyError.LoyaltyDomainException(
                LoyaltyError.underlyingNetworkError(
                    new HttpError(httpStatus, httpString)
                )
            );
        }
    }
}
