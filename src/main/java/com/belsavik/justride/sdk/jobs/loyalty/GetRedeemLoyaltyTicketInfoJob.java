/*
 * Builds and caches redeem-loyalty-ticket info for an origin and destination station pair. The
 * public method runs four steps: it gets unlocked counters, resolves both stations' zone ids,
 * keeps the counters whose zone list matches, then looks up mobile products for the trip. Each
 * private step throws LoyaltyDomainException on failure, which the public method catches and turns
 * back into a JobResult. A successful result gets a fresh random UUID and is stored in
 * RedeemLoyaltyTicketInfoCache, from which the by-id method later reads entries for
 * RedeemLoyaltyTicketJob.
 */
package com.belsavik.justride.sdk.jobs.loyalty;

import com.belsavik.justride.sdk.error.loyalty.LoyaltyError;
import com.belsavik.justride.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.LoyaltyCounterInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.LoyaltyCountersInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal;
import com.belsavik.justride.sdk.internal.models.loyalty.RedeemableProductInternal;
import com.belsavik.justride.sdk.internal.models.purchase.Product;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.state.RedeemLoyaltyTicketInfoCache;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class GetRedeemLoyaltyTicketInfoJob {

    /**
     * The only fulfilment type requested in the product lookup.
     */
    private static final String FULFILMENT_TYPE = "MOBILE";

    @Nonnull
    private final GetLoyaltyCountersJob getLoyaltyCountersJob;

    @Nonnull
    private final StationsRepository stationsRepository;

    @Nonnull
    private final ProductLookupJob productLookupJob;

    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;

    @Nonnull
    private final RedeemLoyaltyTicketInfoCache redeemLoyaltyTicketInfoCache;

    public GetRedeemLoyaltyTicketInfoJob(
        @Nonnull GetLoyaltyCountersJob getLoyaltyCountersJob,
        @Nonnull StationsRepository stationsRepository,
        @Nonnull ProductLookupJob productLookupJob,
        @Nonnull PlatformUUIDGenerator platformUUIDGenerator,
        @Nonnull RedeemLoyaltyTicketInfoCache redeemLoyaltyTicketInfoCache
    ) {
        this.getLoyaltyCountersJob = getLoyaltyCountersJob;
        this.stationsRepository = stationsRepository;
        this.productLookupJob = productLookupJob;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.redeemLoyaltyTicketInfoCache = redeemLoyaltyTicketInfoCache;
    }

    @Nonnull
    public JobResult<RedeemLoyaltyTicketInfoInternal> getRedeemLoyaltyTicketInfoInternal(
        int originStationId,
        int destinationStationId
    ) {
        try {
            // Counters are fetched before stations, so a counter failure is reported without any
            // station lookup being made.
            final List<LoyaltyCounterInternal> unlockedCounters = getUnlockedCounters();

            final String originZoneId = getStationZoneId(originStationId);
            final String destinationZoneId = getStationZoneId(destinationStationId);

            final List<LoyaltyCounterInternal> filteredCounters = filterCountersByZone(
                originZoneId,
                destinationZoneId,
                unlockedCounters);

            // Product lookup and caching happen only when at least one counter matches. Otherwise
            // code 105 is returned and nothing is cached.
            if (!filteredCounters.isEmpty()) {
                final List<RedeemableProductInternal> redeemableProducts = getRedeemableProducts(
                    originStationId,
                    destinationStationId
                );

                RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal
                    = new RedeemLoyaltyTicketInfoInternal(
                        redeemableProducts,
                        filteredCounters,
                        originStationId,
                        destinationStationId,
                        platformUUIDGenerator.randomUUID()
                    );

                // Cached before returning so RedeemLoyaltyTicketJob can find this info through
                // getRedeemLoyaltyTicketInfoInternalById.
                redeemLoyaltyTicketInfoCache.addRedeemLoyaltyTicketInfoInternal(redeemLoyaltyTicketInfoInternal);

                return new JobResult<>(redeemLoyaltyTicketInfoInternal, null);
            } else {
                return new JobResult<>(null, LoyaltyError.noRedeemableCounters());
            }
        } catch (LoyaltyError.LoyaltyDomainException exception) {
            return LoyaltyError.notifyLoyaltyError(exception.getFailure());
        }
    }

    /**
     * Requests only counters with status "UNLOCKED" and returns the parsed result list as is.
     */
    private List<LoyaltyCounterInternal> getUnlockedCounters() {
        JobResult<LoyaltyCountersInternal> countersJobResult
            = getLoyaltyCountersJob.getLoyaltyCounters(Set.of("UNLOCKED"));

        if (countersJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(countersJobResult.getFailure());
        }

        return countersJobResult.getSuccess().getResults();
    }

    /**
     * A failed lookup rethrows its own error, while a successful lookup with no station gives code
     * 104, e.g. "Station with ID 42 not found".
     */
    private String getStationZoneId(int stationId) {
        JobResult<StationInternal> stationJobResult =
            stationsRepository.getStation(stationId);

        if (stationJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(stationJobResult.getFailure());
        }

        if (stationJobResult.getSuccess() == null) {
            throw new LoyaltyError.LoyaltyDomainException(LoyaltyError.stationNotFound(stationId));
        }
        return stationJobResult.getSuccess().getZoneId();
    }

    private List<LoyaltyCounterInternal> filterCountersByZone(
        String originZoneId,
        String destinationZoneId,
        List<LoyaltyCounterInternal> allCounters
    ) {
        // List.equals compares size and order, so a counter matches only if its zone ids are
        // exactly [origin, destination]. For example, ["Z1","Z2"] matches a trip from zone Z1 to
        // Z2 but not one from Z2 to Z1, and ["Z1","Z2","Z3"] matches neither.
        List<String> zoneIds = List.of(originZoneId, destinationZoneId);
        return allCounters.stream()
            .filter(counter -> counter.getCounterCriteria()
                .getZoneIds()
                .equals(zoneIds))
            .collect(Collectors.toList());
    }

    private List<RedeemableProductInternal> getRedeemableProducts(
        int originStationId,
        int destinationStationId
    ) {
        // Both directions are queried: for stations 12 and 34 the ids are "12,34" and "34,12", so
        // products for either direction are offered.
        List<String> stationIds = List.of(
            originStationId + "," + destinationStationId,
            destinationStationId + "," + originStationId
        );
        List<String> fulfilmentTypes = List.of(FULFILMENT_TYPE);

        JobResult<List<Product>> productsJobResult
            = productLookupJob.execute(stationIds, fulfilmentTypes, null);

        if (productsJobResult.hasFailed()) {
            throw new LoyaltyError.LoyaltyDomainException(productsJobResult.getFailure());
        }

        // Each product is mapped field by field into a RedeemableProductInternal in the
        // constructor's parameter order.
        return productsJobResult.getSuccess()
            .stream()
            .map(product -> new RedeemableProductInternal(
                product.getId(),
                product.getJourneyId(),
                product.getExternalProductReference(),
                product.getFareType(),
                product.getName()
            ))
            .collect(Collectors.toList());
    }

    /**
     * Reads only the cache, with no network call; an id with no entry gives code 101.
     */
    @Nonnull
    public JobResult<RedeemLoyaltyTicketInfoInternal> getRedeemLoyaltyTicketInfoInternalById(
        @Nonnull String redeemLoyaltyTicketInfoId
    ) {
        RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal
            = redeemLoyaltyTicketInfoCache.getRedeemLoyaltyTicketInfoInternal(redeemLoyaltyTicketInfoId);

        if (redeemLoyaltyTicketInfoInternal == null) {
            return LoyaltyError.notifyLoyaltyError(LoyaltyError.loyaltyTicketInfoNotFound());
        } else {
            return new JobResult<>(redeemLoyaltyTicketInfoInternal, null);
        }
    }
}
