/*
 * Sends the store query for one product, the owner's key, and later turns the returned details
 * object into purchase-flow parameters or a product id. queryType fixes the API for all three
 * methods: 0 uses the product-details API and any other value uses the SKU-details API. The object
 * passed to toPurchaseParams and getProductId must be the details type that matches this choice,
 * or the cast throws ClassCastException. Replies go to a CallbackHandler built with this query and
 * a code that differs between the two paths.
 */
package app.auth;

import app.listeners.CallbackHandler;
import app.notification.NotificationStyle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

/** Queries the owner's product, by product details (type 0) or by SKU details (other types). */
public final class PurchaseQuery extends NotificationStyle {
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
                // The product list holds a single in-app entry whose id is the owner's preference
                // key.
                ArrayList<QueryProductDetailsParams.Product> list = new ArrayList();
                list.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(this.owner.key)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                CallbackHandler detailsListener =
                        new CallbackHandler(
                                this, 20);
                ((BillingClient) this.owner.context).queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder().setProductList(list).build(), detailsListener);
                return;
            default:
                // The SKU path sends the same single id, as an in-app SKU, in a list of one.
                ArrayList<String> arrayList = new ArrayList();
                arrayList.add(this.owner.key);
                ArrayList<String> queryList = new ArrayList(arrayList);
                SkuDetailsParams queryParams = SkuDetailsParams.newBuilder()
                        .setSkusList(queryList)
                        .setType(BillingClient.ProductType.INAPP)
                        .build();
                CallbackHandler skuListener =
                        new CallbackHandler(
                                this, 21);
                ((BillingClient) this.owner.context)
                        .querySkuDetailsAsync(queryParams, skuListener);
                return;
        }
    }

    @Override
    public final BillingFlowParams toPurchaseParams(Object obj) {
        // Type 0 wraps the ProductDetails in a one-element details list, while other types pass
        // the SkuDetails to the builder directly.
        switch (this.queryType) {
            case 0:
                ProductDetails productDetails = (ProductDetails) obj;
                ArrayList detailsParamsList = new ArrayList();
                // The builder takes the one-time offer's token from the details itself.
                detailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());
                return BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(detailsParamsList)
                        .build();
            default:
                SkuDetails skuDetails = (SkuDetails) obj;
                return BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        }
    }

    @Override
    public final String getProductId(Object obj) {
        // Returns the product id for type 0 and the SKU string for any other type.
        switch (this.queryType) {
            case 0:
                return ((ProductDetails) obj).getProductId();
            default:
                return ((SkuDetails) obj).getSku();
        }
    }
}
