/*
 * Immutable value describing a product that can be redeemed with loyalty counters: its numeric id,
 * journey id, external product reference, fare type and name. GetRedeemLoyaltyTicketInfoJob builds
 * these from product lookup results. RedeemLoyaltyTicketJob then searches them by external
 * reference and journey id to pick the productId sent in the create request.
 */
package com.belsavik.justride.sdk.internal.models.loyalty;

import java.util.Objects;

import javax.annotation.Nonnull;

public class RedeemableProductInternal {

    @Nonnull
    private final String externalProductRef;

    @Nonnull
    private final String fareType;

    @Nonnull
    private final String journeyId;

    @Nonnull
    private final String name;

    @Nonnull
    private final Integer productId;

    /**
     * Parameter order differs from the field order: productId comes first and name last, and the
     * mapping in GetRedeemLoyaltyTicketInfoJob passes arguments in exactly this order.
     */
    public RedeemableProductInternal(
        @Nonnull Integer productId,
        @Nonnull String journeyId,
        @Nonnull String externalProductRef,
        @Nonnull String fareType,
        @Nonnull String name
    ) {
        this.productId = productId;
        this.journeyId = journeyId;
        this.externalProductRef = externalProductRef;
        this.fareType = fareType;
        this.name = name;
    }

    /**
     * Value equality over all five fields, matching the fields hashed below, so two products are
     * equal only when every field matches; Objects.equals also tolerates nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RedeemableProductInternal that = (RedeemableProductInternal) o;
        return Objects.equals(productId, that.productId)
            && Objects.equals(journeyId, that.journeyId)
            && Objects.equals(externalProductRef, that.externalProductRef)
            && Objects.equals(fareType, that.fareType)
            && Objects.equals(name, that.name);
    }

    @Override public int hashCode() {
        return Objects
            .hash(productId, journeyId, externalProductRef, fareType, name);
    }

    @Nonnull
    public String getExternalProductRef() {
        return externalProductRef;
    }

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nonnull
    public String getJourneyId() {
        return journeyId;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nonnull
    public Integer getProductId() {
        return productId;
    }
}
