/* Stand-in for the customer-service SDK's product card (the SDK is not served here): carries nothing. */
package com.qiyukf.unicorn.api;

public class ProductDetail {
}
