/*
 * Decides, from a fixed table of country codes to currency codes, whether a product's price
 * currency or a customer's country is in the listed set, and caches the answers in two static
 * maps. For a product, the currency comes from its one-time offer or from the first pricing phase
 * of its subscription offers. The product counts when that currency appears anywhere among the
 * table's values. A country counts when its code is one of the table's keys. The public methods
 * run the checks directly, while the package-private ones read and fill the caches.
 */
package app.billing.entitlement;

import com.android.billingclient.api.ProductDetails;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class TaxResponsibility {
    private static final logging.Logger log = logging.LoggerFactory.getLogger("TaxResponsibility");
    /**
     * Maps a currency code, possibly null, to its cached result. HashMap accepts a null key, so
     * every product without a readable currency shares one false entry.
     */
    private static final Map responsibilityByProduct = new HashMap();
    /**
     * Maps each country code to its cached result; isCountryResponsible fills it.
     */
    private static final Map responsibilityByCountry = new HashMap();
    /**
     * Keys are two-letter country codes and values are currency codes. Several countries share a
     * currency, so a value lookup matches if any key maps to that currency.
     */
    private static final Map countryCurrencies = MapFactory.ofEntries(new Map.Entry[]{MapEntries.entry("AT", "EUR"),
            MapEntries.entry("BE", "EUR"), MapEntries.entry("BG", "BGN"), MapEntries.entry("HR", "EUR"),
            MapEntries.entry("CY", "EUR"), MapEntries.entry("CZ", "CZK"), MapEntries.entry("DK", "DKK"),
            MapEntries.entry("EE", "EUR"), MapEntries.entry("FI", "EUR"), MapEntries.entry("FR", "EUR"),
            MapEntries.entry("DE", "EUR"), MapEntries.entry("GR", "EUR"), MapEntries.entry("HU", "HUF"),
            MapEntries.entry("IE", "EUR"), MapEntries.entry("IT", "EUR"), MapEntries.entry("LV", "EUR"),
            MapEntries.entry("LT", "EUR"), MapEntries.entry("LU", "EUR"), MapEntries.entry("MT", "EUR"),
            MapEntries.entry("NL", "EUR"), MapEntries.entry("PL", "PLN"), MapEntries.entry("PT", "EUR"),
            MapEntries.entry("RO", "RON"), MapEntries.entry("SK", "EUR"), MapEntries.entry("SI", "EUR"),
            MapEntries.entry("ES", "EUR"), MapEntries.entry("SE", "SEK"), MapEntries.entry("AU", "AUD"),
            MapEntries.entry("BH", "BHD"), MapEntries.entry("BD", "BDT"), MapEntries.entry("BY", "BYN"),
            MapEntries.entry("KH", "KHR"), MapEntries.entry("CM", ""), MapEntries.entry("CA", "CAD"),
            MapEntries.entry("CL", "CLP"), MapEntries.entry("EG", "EGP"), MapEntries.entry("GH", "GHS"),
            MapEntries.entry("IS", "ISK"), MapEntries.entry("IN", "INR"), MapEntries.entry("ID", "IDR"),
            MapEntries.entry("KE", "KES"), MapEntries.entry("LI", ""), MapEntries.entry("MY", "MYR"),
            MapEntries.entry("MX", "MXN"), MapEntries.entry("MD", "MDL"), MapEntries.entry("NP", "NPR"),
            MapEntries.entry("NG", "NGN"), MapEntries.entry("NO", "NOK"), MapEntries.entry("OM", "OMR"),
            MapEntries.entry("PR", "USD"), MapEntries.entry("RU", "RUB"), MapEntries.entry("SA", "SAR"),
            MapEntries.entry("RS", "RSD"), MapEntries.entry("SG", "SGD"), MapEntries.entry("ZA", "ZAR"),
            MapEntries.entry("KR", "KRW"), MapEntries.entry("TW", "TWD"), MapEntries.entry("TH", "THB"),
            MapEntries.entry("UG", "UGX"), MapEntries.entry("UA", "UAH"), MapEntries.entry("AE", "AED"),
            MapEntries.entry("US", "USD"), MapEntries.entry("UZ", "UZS"), MapEntries.entry("VN", "VND"),
            MapEntries.entry("AL", "ALL"), MapEntries.entry("GE", "GEL"), MapEntries.entry("KZ", "KZT"),
            MapEntries.entry("MA", "MAD"), MapEntries.entry("TR", "TRY"), MapEntries.entry("NZ", "NZD")});

    // Checks if the product is a tax responsibility of Google
    public static Boolean isResponsibleByCurrency(ProductDetails product, String currencyCode, String countryCode) {
        // Not cached; the result depends only on currencyCode. For example, "EUR" gives true, and
        // "JPY" gives false because no key maps to it.
        return checkCurrencyResponsibility(product, currencyCode, countryCode);
    }

    // Checks if the customer country is a tax responsibility of Google
    public static Boolean isResponsibleByCountry(String country, String countryCode) {
        // Not cached; the result depends only on country. For example, "FR" gives true, "JP" gives
        // false, and a null country throws NullPointerException.
        return checkCountryResponsibility(country, countryCode);
    }

    // Extracts the price currency code from the product's offer details
    private static String getOfferToken(ProductDetails product) {
        // Product types other than "inapp" and "subs" fall through to null, which later counts as
        // false.
        String productType = product.getProductType();
        if (productType.equals("inapp")) {
            // Currency of the one-time purchase offer
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = product.getOneTimePurchaseOfferDetails();
            return offerDetails == null ? null : offerDetails.getPriceCurrencyCode();
        } else if (productType.equals("subs")) {
            // Currency of the first pricing phase found among the subscription offers
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = product.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails == null) {
                return null;
            }
            // Offers with an empty pricing phase list are skipped. The first phase of the first
            // non-empty offer decides, even if later offers use other currencies.
            for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetails) {
                Iterator iterator = offerDetails.getPricingPhases().getPricingPhaseList().iterator();
                if (iterator.hasNext()) {
                    return ((ProductDetails.PricingPhase) iterator.next()).getPriceCurrencyCode();
                }
            }
        }
        return null;
    }

    // Checks if the product is a tax responsibility of Google
    static boolean isProductResponsible(ProductDetails product) {
        // The cache key is the currency, not the product id. Two products priced in "EUR"
        // therefore share one entry, and the second lookup skips both the check and its logging.
        String offerToken = getOfferToken(product);
        return (Boolean) responsibilityByProduct
                .computeIfAbsent(offerToken, token -> checkCurrencyResponsibility(product, offerToken, (String) token));
    }

    // Checks if the customer country is a tax responsibility of Google
    static boolean isCountryResponsible(String country) {
        // A null country reaches checkCountryResponsibility through computeIfAbsent and throws
        // NullPointerException there; nothing is cached in that case.
        return (Boolean) responsibilityByCountry
                .computeIfAbsent(country, countryCode -> checkCountryResponsibility(country, (String) countryCode));
    }

    // Checks if the product currency is a tax responsibility of Google
    private static Boolean checkCurrencyResponsibility(ProductDetails product, String offerToken, String countryCode) {
        log.debug("Checking tax responsibility for product {}", product.getProductId());
        log.debug("Currency code: {}", offerToken);
        // A null or empty currency gives false before any table lookup.
        if (offerToken == null || offerToken.isEmpty()) {
            return false;
        }
        // containsValue scans all entries, and the product cache saves that scan for currencies
        // already seen.
        boolean isGoogleResponsible = countryCurrencies.containsValue(offerToken);
        log.debug("Google responsibility: {}", isGoogleResponsible);
        return isGoogleResponsible;
    }

    // Checks if the customer country is a tax responsibility of Google
    private static Boolean checkCountryResponsibility(String country, String countryCode) {
        log.debug("Checking tax responsibility for country {}", country);
        Objects.requireNonNull(country);
        // Key membership decides. For example, "DE" is a key, so the result is true.
        boolean isGoogleResponsible = countryCurrencies.containsKey(country);
        log.debug("Google responsibility: {}", isGoogleResponsible);
        return isGoogleResponsible;
    }
}
