/*
 * Function adapter that calls PlayEntitlementManager.mapProductId with the stored product id and
 * each incoming string, then returns that result. Composition uses the interface defaults.
 */
package app.billing.entitlement;


import java.util.function.Function;

public final class ProductIdMapper implements Function {
    public final String productId;

    public ProductIdMapper(String productId) {
        this.productId = productId;
    }

    @Override
    public final Object apply(Object obj) {
        return PlayEntitlementManager.mapProductId(productId, (String) obj);
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
