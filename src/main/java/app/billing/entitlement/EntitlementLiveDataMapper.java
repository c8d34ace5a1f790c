/*
 * Function adapter that turns each product id into a new EntitlementLiveData bound to the stored
 * manager. BaseEntitlementManager uses it as the value mapper when it indexes products, and
 * andThen and compose use the interface defaults.
 */
package app.billing.entitlement;


import java.util.function.Function;

public final class EntitlementLiveDataMapper implements Function {
    public final BaseEntitlementManager manager;

    public EntitlementLiveDataMapper(BaseEntitlementManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object obj) {
        return BaseEntitlementManager.entitlementFor(manager, (String) obj);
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
