package app.auth;

import app.core.BillingHelper;
import app.core.BillingParams;
import app.core.ProductBuilder;
import app.core.ProductDetails;
import app.core.ProductDetailsParams;
import app.core.ProductInfo;
import app.core.QueryParams;
import app.gauge.GaugeBuilder;
import app.listeners.CallbackHandler;
import app.notification.NotificationStyle;
import app.purchase.PurchaseHelper;
import app.tasks.CallbackTask;
import app.ui.toast.Toaster;
import app.work.tasks.BluetoothSession;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzbe;
import com.google.android.gms.internal.play_billing.zzco;

import java.util.ArrayList;
import java.util.HashSet;

/** Queries the owner's product, by product details (type 0) or by SKU details (other types). */
public final class PurchaseQuery extends NotificationStyle {
    /**
     * 0 selects the product-details path; any other value takes the SKU path.
     */
    public final int queryType;
    public final BillingLoggerPreference owner;

    public PurchaseQuery(
            BillingLoggerPreference pref, int mode) {
        super(pref, false);
        this.queryType = mode;
        this.owner = pref;
    }

    @Override
    public final void reset() {
        switch (this.queryType) {
            case 0:
                // Only the owner's key is queried, as an "inapp" product.
                ArrayList<ProductInfo> list = new ArrayList();
                ProductBuilder productBuilder = new ProductBuilder();
                productBuilder.productId = this.owner.key;
                productBuilder.productType = "inapp";
                list.add(new ProductInfo(productBuilder));
                CallbackTask detailsParams = new CallbackTask(21, false);
                // These checks enforce product-details query rules: the list is non-empty, and
                // products share one type, where play_pass_subs is not counted. With a single
                // product both checks pass.
                if (list.isEmpty()) {
                    throw new IllegalArgumentException("Product list cannot be empty.");
                }
                HashSet productTypes = new HashSet();
                for (ProductInfo productInfo : list) {
                    if (!"play_pass_subs".equals(productInfo.productType)) {
                        productTypes.add(productInfo.productType);
                    }
                }
                if (productTypes.size() > 1) {
                    throw new IllegalArgumentException(
                            "All products should be of the same product type.");
                }
                detailsParams.productList = zzco.zzk(list);
                if (detailsParams.productList == null) {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                }
                BluetoothSession session = new BluetoothSession(detailsParams);
                CallbackHandler detailsListener =
                        new CallbackHandler(
                                this, 20);
                ((BillingHelper) this.owner.context)
                        .queryDetails(session, detailsListener);
                return;
            default:
                ArrayList<String> arrayList = new ArrayList();
                arrayList.add(this.owner.key);
                // The query gets its own copy of the id list.
                ArrayList<String> queryList = new ArrayList(arrayList);
                QueryParams queryParams = new QueryParams();
                queryParams.productList = queryList;
                CallbackHandler skuListener =
                        new CallbackHandler(
                                this, 21);
                ((BillingHelper) this.owner.context)
                        .querySkus(queryParams, skuListener);
                return;
        }
    }

    @Override
    public final BillingParams toPurchaseParams(Object obj) {
        switch (this.queryType) {
            case 0:
                ProductDetails productDetails = (ProductDetails) obj;
                ArrayList detailsParamsList = new ArrayList();
                GaugeBuilder paramsBuilder = new GaugeBuilder(3);
                paramsBuilder.productDetails = productDetails;
                // offerToken is set only when one-time offer details carry a non-null token.
                if (productDetails.getOneTimeOfferDetails() != null) {
                    productDetails.getOneTimeOfferDetails().getClass();
                    String str = productDetails.getOneTimeOfferDetails().offerToken;
                    if (str != null) {
                        paramsBuilder.offerToken = str;
                    }
                }
                zzbe.zzc(
                        (ProductDetails) paramsBuilder.productDetails,
                        "ProductDetails is required for constructing ProductDetailsParams.");
                // Subscription products also need an offerToken, checked with zzbe.zzc.
                if (((ProductDetails) paramsBuilder.productDetails).subscriptionOffers != null) {
                    zzbe.zzc(
                            (String) paramsBuilder.offerToken,
                            "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }
                detailsParamsList.add(new ProductDetailsParams(paramsBuilder));
                PurchaseHelper flowParamsBuilder =
                        new PurchaseHelper(20, false);
                flowParamsBuilder.tertiary = new Toaster(19);
                flowParamsBuilder.primary = new ArrayList(detailsParamsList);
                return flowParamsBuilder.buildBillingParams();
            default:
                SkuDetails skuDetails = (SkuDetails) obj;
                PurchaseHelper skuParamsBuilder =
                        new PurchaseHelper(20, false);
                skuParamsBuilder.tertiary = new Toaster(19);
                ArrayList skuList = new ArrayList();
                skuList.add(skuDetails);
                skuParamsBuilder.secondary = skuList;
                return skuParamsBuilder.buildBillingParams();
        }
    }

    @Override
    public final String getProductId(Object obj) {
        switch (this.queryType) {
            case 0:
                return ((ProductDetails) obj).productId;
            default:
                // org.json optString returns an empty string when "productId" is absent.
                return ((SkuDetails) obj).b.optString("productId");
        }
    }
}
