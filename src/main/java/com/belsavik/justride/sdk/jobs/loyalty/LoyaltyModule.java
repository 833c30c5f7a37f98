/*
 * Registers the three loyalty jobs in the service locator, taking each one's collaborators from
 * it. Registration order matters: each later constructor fetches an earlier job from the locator.
 * GetLoyaltyCountersJob is added before GetRedeemLoyaltyTicketInfoJob, which is added before
 * RedeemLoyaltyTicketJob. The login, HTTP, JSON, station, product, UUID and cache services are
 * fetched from the locator here, so they need to be registered before this runs.
 */
package com.belsavik.justride.sdk.jobs.loyalty;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.network.loyalty.LoyaltyHttpJobs;
import com.belsavik.justride.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.service_locator.Module;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.state.RedeemLoyaltyTicketInfoCache;

public class LoyaltyModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(new GetLoyaltyCountersJob(
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(LoyaltyHttpJobs.class),
            serviceLocator.get(JsonConverter.class)
        ));

        // Depends on the GetLoyaltyCountersJob added just above.
        serviceLocator.addService(new GetRedeemLoyaltyTicketInfoJob(
            serviceLocator.get(GetLoyaltyCountersJob.class),
            serviceLocator.get(StationsRepository.class),
            serviceLocator.get(ProductLookupJob.class),
            serviceLocator.get(PlatformUUIDGenerator.class),
            serviceLocator.get(RedeemLoyaltyTicketInfoCache.class)
        ));

        // Depends on the GetRedeemLoyaltyTicketInfoJob added just above, whose cache holds the
        // info entries this job redeems.
        serviceLocator.addService(new RedeemLoyaltyTicketJob(
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(GetRedeemLoyaltyTicketInfoJob.class),
            serviceLocator.get(LoyaltyHttpJobs.class)
        ));
    }
}
